/*
 * Carries the outcome of a service call: a ServiceStatus, an optional typed response, an optional
 * exception, and an optional action that can re-run the original request with its name-value
 * parameters.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public final class ServiceResult<T> {

    private ServiceStatus status;
    private T response;
    private Exception error;

    private Action<ArrayList<NameValuePair>> retryOriginalRequest;

    /**
     * Leaves status null until setStatus is called.
     */
    public ServiceResult() {

    }

    public ServiceResult(ServiceStatus withServiceStatus) {
        this.setStatus(withServiceStatus);
    }

    /**
     * The exception constructor always marks the status as Error.
     */
    public ServiceResult(Exception withError) {
        this.setStatus(ServiceStatus.Error);
        this.setError(withError);
    }

    public void setStatus(ServiceStatus status) {
        this.status = status;
    }

    public ServiceStatus getStatus() {
        return this.status;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    public T getResponse() {
        return this.response;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public Exception getError() {
        return this.error;
    }

    public Action<ArrayList<NameValuePair>> getRetryOriginalRequest() {
        return retryOriginalRequest;
    }

    public void setRetryOriginalRequest(Action<ArrayList<NameValuePair>> retryOriginalRequest) {
        this.retryOriginalRequest = retryOriginalRequest;
    }


}
