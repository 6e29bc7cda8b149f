/*
 * Gives the service classes one asynchronous request path: a URL, optional headers, an optional
 * body and a TypeToken go in, and the raw string reply comes back as a typed ServiceResult passed
 * to the caller's callback. Each instance tracks a single task in currentTask, and put, get and
 * delete call abort first, so a new request on an instance cancels that instance's unfinished one.
 * Every request also takes the static defaultHeaders, which all instances share. The result
 * carries a retry action that reissues the same request with a new header list.
 */
package dalvirel.qwikcart.phone.android.services;

import android.content.Context;
import android.os.AsyncTask;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.IoCContainer;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.serializer.ISerializer;
import dalvirel.qwikcart.phone.android.infrastructure.webservices.WebServiceRequest;
import dalvirel.qwikcart.phone.android.services.contract.IBaseService;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public abstract class BaseService implements IBaseService {

    /**
     * Static, so every service instance shares it; getDefaultHeaders hands out this list, and a
     * header added to it goes into each later request that lacks a header of that name.
     */
    private static ArrayList<NameValuePair> defaultHeaders = new ArrayList<NameValuePair>();
    private final Context context;
    private final ISerializer serializer;
    /**
     * Holds only the task most recently started on this instance; abort sets it to null after
     * cancelling it.
     */
    private AsyncTask<WebServiceRequest, Void, ServiceResult<String>> currentTask;

    public BaseService(Context appContext) {
        this.context = appContext;
        this.serializer = IoCContainer.getSerializer();
    }

    /**
     * Performs a PUT request.
     *
     * @param url          URL of the PUT request
     * @param reqHeaders   Request headers if any
     * @param body         Body of the PUT request
     * @param callback     Callback action
     * @param returnToken  Type token of the expected type
     */
    public final <T> void put(String url, ArrayList<NameValuePair> reqHeaders, final Object body, final Action<ServiceResult<T>> callback, final TypeToken<T> returnToken) {
        // Cancels any unfinished request on this instance before the new task replaces
        // currentTask.
        abort();
        final String url1 = url;
        currentTask = IoCContainer.
                getWebServiceTask(context);
        // The body is serialized before the task runs, and the raw ServiceResult<String> reply
        // arrives in the anonymous action below.
        currentTask.execute(new WebServiceRequest("PUT",
                url,
                joinHeaders(reqHeaders, defaultHeaders),
                serializer.write(body),
                new Action<ServiceResult<String>>() {
                    @Override
                    public void run(ServiceResult<String> target) {
                        ServiceResult<T> response = deserializeResult(target, returnToken.getType());
                        // The retry reuses the captured url, body, callback and token but takes a
                        // new header list in place of reqHeaders; because it goes through put
                        // again, it also aborts whatever this instance is running at that time.
                        response.setRetryOriginalRequest(new Action<ArrayList<NameValuePair>>() {
                            @Override
                            public void run(ArrayList<NameValuePair> paramRetryAction) {
                                put(url1, paramRetryAction, body, callback, returnToken);
                            }
                        });
                        callback.run(response);
                    }
                }));
    }

    /**
     * Performs a GET request.
     *
     * @param url          URL of the GET request
     * @param reqHeaders   Request headers if any
     * @param callback     Callback action
     * @param returnToken  Type token of the expected type
     */
    public final <T> void get(String url, ArrayList<NameValuePair> reqHeaders, final Action<ServiceResult<T>> callback, final TypeToken<T> returnToken) {
        abort();
        final String url1 = url;
        currentTask = IoCContainer.getWebServiceTask(context);
        currentTask.execute(new WebServiceRequest("GET",
                url,
                joinHeaders(reqHeaders, defaultHeaders),
                new Action<ServiceResult<String>>() {
                    @Override
                    public void run(ServiceResult<String> target) {
                        ServiceResult<T> response = deserializeResult(target, returnToken.getType());
                        response.setRetryOriginalRequest(new Action<ArrayList<NameValuePair>>() {
                            @Override
                            public void run(ArrayList<NameValuePair> paramRetryAction) {
                                get(url1, paramRetryAction, callback, returnToken);
                            }
                        });
                        callback.run(response);
                    }
                }));
    }


    /**
     * Performs a DELETE request.
     *
     * @param url          URL of the DELETE request
     * @param reqHeaders   Request headers if any
     * @param callback     Callback action
     * @param returnToken  Type token of the expected type
     */
    public final <T> void delete(String url, ArrayList<NameValuePair> reqHeaders, final Action<ServiceResult<T>> callback, final TypeToken<T> returnToken) {
        abort();
        final String url1 = url;
        currentTask = IoCContainer.getWebServiceTask(context);
        currentTask.execute(new WebServiceRequest("DELETE",
                url,
                joinHeaders(reqHeaders, defaultHeaders),
                new Action<ServiceResult<String>>() {
                    @Override
                    public void run(ServiceResult<String> target) {
                        ServiceResult<T> response = deserializeResult(target, returnToken.getType());
                        response.setRetryOriginalRequest(new Action<ArrayList<NameValuePair>>() {
                            @Override
                            public void run(ArrayList<NameValuePair> paramRetryAction) {
                                delete(url1, paramRetryAction, callback, returnToken);
                            }
                        });
                        callback.run(response);
                    }
                }));
    }

    /**
     * Aborts current network request.
     */
    @Override
    public final void abort() {
        // Acts only on a task that is still pending or running and not already cancelled;
        // cancel(true) allows the running thread to be interrupted.
        if (currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED && !currentTask.isCancelled()) {
            currentTask.cancel(true);
            currentTask = null;
        }
    }

    /**
     * Returns the shared field itself, so changes made to the returned list reach every service.
     */
    public static ArrayList<NameValuePair> getDefaultHeaders() {
        return defaultHeaders;
    }

    protected static String getServerEndpoint() {
        return AppSettings.getServerEndpoint();
    }

    /**
     * Constructs an URL from a template and parameters which will then be URL-encoded
     */
    protected static String constructUrlEncoded(String urlTemplate, String serverEndpoint, String... args) {

        // Slot 0 holds the endpoint as given and slots 1 to n hold the encoded args, matching %1$s
        // to %(n+1)$s in the template. E.g. "%1$s/auth/login/%2$s?business=%3$s" with args "a b"
        // and "7" gives <endpoint>/auth/login/a+b?business=7, and a null arg becomes "".
        Object[] encodedArgs = new String[args.length + 1];
        int index = 0;
        encodedArgs[index] = serverEndpoint;
        for (String arg : args) {
            encodedArgs[++index] = arg != null ? URLEncoder.encode(arg) : "";
        }
        return String.format(urlTemplate, encodedArgs);
    }

    /**
     *      Deserialize a web service response into a ServiceResult object.
     * @param res	Raw service response
     * @return		Deserialized service response
     */
    private <T> ServiceResult<T> deserializeResult(ServiceResult<String> res, Type returnType) {
        ServiceResult<T> deserializedResult = new ServiceResult<T>();
        deserializedResult.setStatus(res.getStatus());
        deserializedResult.setError(res.getError());

        // Status and error are copied in every case; the body is read only when the status is Done
        // and the reply is non-empty, otherwise the response is left unset.
        switch(res.getStatus())
        {
            case Done:
                String response = res.getResponse();

                if (response != null && response.length() > 0)
                {
                    T deserializedObj = serializer.read(response, returnType);
                    deserializedResult.setResponse(deserializedObj);
                }
                break;
            default:
                break;
        }

        return deserializedResult;
    }

    private static ArrayList<NameValuePair> joinHeaders(ArrayList<NameValuePair> reqHeaders, ArrayList<NameValuePair> defHeaders)
    {
        // A null list is replaced by a new one, but a non-null list is changed in place, so the
        // caller's own list gains the default headers.
        if (reqHeaders == null)
        {
            reqHeaders = new ArrayList<NameValuePair>();
        }

        if (defHeaders != null)
        {
            for (NameValuePair def : defHeaders)
            {
                boolean found = false;
                // Names are compared with equals, so matching is case-sensitive, and a default is
                // added only when no header of that name is present yet. Defaults added earlier in
                // the loop count as present, so if two defaults share a name only the first is
                // kept.
                for (int i = 0; i < reqHeaders.size() && !found; i++)
                {
                    if (reqHeaders.get(i).getName().equals(def.getName()))
                    {
                        found = true;
                    }
                }

                if (!found)
                {
                    reqHeaders.add(def);
                }
            }
        }

        return reqHeaders;
    }


}
