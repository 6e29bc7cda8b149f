package dalvirel.qwikcart.phone.android.infrastructure.webservices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.Logger;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Implements the base structure used to connect to a web-service using Async methodology.
 */
@SuppressWarnings({"EmptyClass", "WeakerAccess", "PointlessBooleanExpression", "NullableProblems"})
public final class WebServiceTask extends AsyncTask<WebServiceRequest, Void, ServiceResult<String>> {
    // An AsyncTask runs only once, so each request needs a new task instance.
    private static final String TAG = "WEB_SERVICE_TASK";
    private static final String ERROR_ON_EXECUTE_REQUEST = "Error on executeRequest";
    private static final int SC_UPGRADE_REQUIRED = 426;
    private static final int BUFFER_SIZE = 1024;

    private final int soTimeout;
    private final int connectionTimeout;
    private final Context context;
    // Kept from doInBackground so that onPostExecute and onCancelled, which receive no request,
    // can reach the caller.
    private Action<ServiceResult<String>> callback;

    /**
     * Initializes the web service task using the specified context.
     *
     * @param context A context.
     */
    public WebServiceTask(final Context context) {
        this.context = context;

        // Timeouts are read once here, so settings changed later do not affect this task.
        soTimeout = AppSettings.getSoTimeout();
        connectionTimeout = AppSettings.getConnectionTimeout();
    }

    /**
     * Does the work on the background.
     *
     * @param serviceReqDetails The service request details.
     * @return The operation result.
     */
    @Override
    protected ServiceResult<String> doInBackground(final WebServiceRequest... serviceReqDetails) {
        Logger.verbose(TAG, "Execute called (doInBackground).");
        ServiceResult<String> serviceResult = null;

        // Only the first request is used and any further ones are ignored. With none, no callback
        // is set and the result is null.
        if (!(serviceReqDetails == null || serviceReqDetails.length <= 0)) {
            final WebServiceRequest serviceRequestDetails = serviceReqDetails[0];
            callback = serviceRequestDetails.getCallback();

            // An unmatched method name leaves the result null, and the callback then receives
            // null.
            if ("GET".equals(serviceRequestDetails.getHttpMethodName())) {
                serviceResult = get(serviceRequestDetails.getUrl(),
                        serviceRequestDetails.getRequestHeaders());
            } else if ("PUT".equals(serviceRequestDetails.getHttpMethodName())) {
                serviceResult = put(serviceRequestDetails.getUrl(),
                        serviceRequestDetails.getRequestHeaders(),
                        serviceRequestDetails.getBody());
            } else if ("DELETE".equals(serviceRequestDetails.getHttpMethodName())) {
                serviceResult = delete(serviceRequestDetails.getUrl(),
                        serviceRequestDetails.getRequestHeaders());
            }
        } else callback = null;

        // Null also results when the task is cancelled during executeRequest or read.
        return serviceResult;
    }

    /**
     * Executes the action on the UI thread once the worker finished his part of the job.
     *
     * @param result The operation result.
     */
    @Override
    protected void onPostExecute(final ServiceResult<String> result) {
        Logger.verbose(TAG, "Request finished (onPostExecute).");
        if (callback != null) {
            callback.run(result);
        }

        super.onPostExecute(result);
    }

    /**
     * Called when the task is cancelled.
     */
    @Override
    protected void onCancelled() {
        Logger.verbose(TAG, "Request cancelled (onCancelled).");
        if (callback != null) {
            // The callback is only known once doInBackground has started, so a task cancelled
            // before that notifies nobody.
            callback.run(new ServiceResult<String>(ServiceStatus.Canceled));
        }

        super.onCancelled();
    }

    /**
     * Perform a simple get with the given headers.
     *
     * @param url The URL.
     * @return The service result with the response.
     */
    private ServiceResult<String> get(final String url,
                                      final ArrayList<NameValuePair> requestHeaders) {
        Logger.verbose(TAG, "New Get Request: " + url);

        return baseRequest(new HttpGet(url), requestHeaders);
    }

    /**
     * Perform a simple delete.
     *
     * @param url The URL.
     * @return The service result with the response.
     */
    private ServiceResult<String> delete(final String url,
                                         final ArrayList<NameValuePair> requestHeaders) {
        Logger.verbose(TAG, "New Delete Request: " + url);

        return baseRequest(new HttpDelete(url), requestHeaders);
    }

    /**
     * Perform a simple put with an optional body.
     *
     * @param url The URL.
     * @return The service result with the response.
     */
    private ServiceResult<String> put(final String url,
                                      final ArrayList<NameValuePair> requestHeaders,
                                      final String body) {
        Logger.verbose(TAG, "New Put Request: " + url);
        final HttpPut request = new HttpPut(url);

        // Setting the body
        if (body != null && body.trim().length() > 0) {
            try {
                final StringEntity entity = new StringEntity(body, "UTF-8");
                request.setEntity(entity);
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, "Error setting body content", e);
                // The request is not sent when the body cannot be encoded.
                return new ServiceResult<>(ServiceStatus.Error);
            }
        }

        return baseRequest(request, requestHeaders);
    }

    /**
     * Does the base request work, making sure there's network, and setting the headers
     * properly.
     *
     * @param request        The request.
     * @param requestHeaders The request headers.
     * @return The retrieved information.
     */
    private ServiceResult<String> baseRequest(final HttpUriRequest request,
                                              final ArrayList<NameValuePair> requestHeaders) {
        final ServiceResult<String> serviceResult;
        if (!isNetworkAvailable()) {
            Logger.verbose(TAG, "Network Unavailable");
            serviceResult = new ServiceResult<>(ServiceStatus.NetworkUnavailable);
        } else {
            // Setting the request Header Values
            if (requestHeaders != null) {
                for (final NameValuePair h : requestHeaders) {
                    request.addHeader(h.getName(), h.getValue());
                }
            }

            serviceResult = executeRequest(request);
        }

        return serviceResult;
    }

    /**
     * Executes the request.
     *
     * @param request The request to be executed.
     * @return The response of the service, or null if the task was cancelled.
     */
    private ServiceResult<String> executeRequest(final HttpUriRequest request) {
        // Checked before opening a client so that a cancelled task does no network work.
        if (isCancelled()) {
            return null;
        }

        // A new client is made per request. The outer finally always closes it, including on the
        // early null returns.
        final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");

        final HttpParams httpParameters = client.getParams();

        // Connection and socket timeouts from the app settings.
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);

        // Use the system proxy when one is configured.
        final String proxyHost = Proxy.getDefaultHost();
        final int proxyPort = Proxy.getDefaultPort();
        // getDefaultPort returns -1 when no proxy is set.
        if (proxyPort != -1 && proxyHost != null) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
        }

        InputStream inputStream = null;
        final ServiceResult<String> result = new ServiceResult<>();

        try {
            // Cancellation is rechecked after each blocking step. Returning null from inside try
            // still runs the finally blocks.
            final HttpResponse httpResponse = client.execute(request);

            if (isCancelled()) {
                return null;
            }

            // If Status OK or Created then parse the response properly
            final int statusCode = httpResponse.getStatusLine().getStatusCode();
            switch (statusCode) {
                case HttpStatus.SC_OK:
                case HttpStatus.SC_CREATED:
                    Logger.verbose(TAG, "Response was OK|HTTP Code:" + statusCode);
                    final HttpEntity entity = httpResponse.getEntity();

                    // Done is set before the body is read. If reading throws, the catch below
                    // replaces it with Error.
                    result.setStatus(ServiceStatus.Done);
                    if (entity != null) {
                        try {
                            inputStream = entity.getContent();
                            result.setResponse(read(inputStream));
                            if (isCancelled()) {
                                return null;
                            }
                            Logger.verbose(TAG, "Response Done");
                        } finally {
                            // The stream is closed and the entity consumed even when reading fails
                            // or the task is cancelled, which releases the connection.
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            entity.consumeContent();
                        }
                    }
                    if (isCancelled()) {
                        return null;
                    }
                    break;
                default:
                    Logger.warn(TAG, "Response was NOK" +
                            "|StatusCode:" + statusCode + " - " + httpResponse.getStatusLine().getReasonPhrase());

                    // Known failure codes map to their own statuses. 503 is reported as
                    // DownForMaintenance, and 426 uses a local constant because HttpStatus has
                    // none.
                    switch (statusCode) {
                        case HttpStatus.SC_PRECONDITION_FAILED:
                            result.setStatus(ServiceStatus.PreconditionFailed);
                            break;
                        case HttpStatus.SC_UNAUTHORIZED:
                            result.setStatus(ServiceStatus.Unauthorized);
                            break;
                        case HttpStatus.SC_FORBIDDEN:
                            result.setStatus(ServiceStatus.Forbidden);
                            break;
                        case HttpStatus.SC_NOT_FOUND:
                            result.setStatus(ServiceStatus.NotFound);
                            break;
                        case HttpStatus.SC_SERVICE_UNAVAILABLE:
                            result.setStatus(ServiceStatus.DownForMaintenance);
                            break;
                        case SC_UPGRADE_REQUIRED:
                            result.setStatus(ServiceStatus.UpgradeRequired);
                            break;
                        default:
                            result.setStatus(ServiceStatus.Error);
                            break;
                    }

                    // The error text carries the status code and reason phrase.
                    result.setError(new Exception("HTTP Code:" + statusCode + "; Message:" +
                            httpResponse.getStatusLine().getReasonPhrase()));
                    if (isCancelled()) {
                        return null;
                    }
                    break;
            }
        } catch (ConnectTimeoutException cte) {
            // The timeout catches precede the general one, so timeouts report Timeout instead of
            // Error.
            Logger.error(TAG, ERROR_ON_EXECUTE_REQUEST, cte);
            // Aborting releases the connection held by the failed request.
            request.abort();
            result.setStatus(ServiceStatus.Timeout);
            result.setError(cte);
        } catch (SocketTimeoutException ste) {
            Logger.error(TAG, ERROR_ON_EXECUTE_REQUEST, ste);
            request.abort();
            result.setStatus(ServiceStatus.Timeout);
            result.setError(ste);
        } catch (Exception ex) {
            Logger.error(TAG, ERROR_ON_EXECUTE_REQUEST, ex);
            request.abort();
            result.setStatus(ServiceStatus.Error);
            result.setError(ex);
        } finally {
            if (client != null) {
                client.close();
            }
        }

        return result;
    }

    /**
     * Queries the network state of the device.
     *
     * @return Always true; the connectivity state is queried but requests are
     * attempted regardless of it.
     */
    private boolean isNetworkAvailable() {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
        }

        return true;
    }

    /**
     * Reads the data.
     *
     * @param inputStream The stream.
     * @return The text extracted from the stream, or null if the task was cancelled.
     * @throws IOException If any of the processes fails.
     */
    private String read(final InputStream inputStream) throws IOException {
        // All bytes are collected before decoding, so a multi-byte UTF-8 character split across
        // 1024-byte chunks still decodes correctly.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final byte[] buffer = new byte[BUFFER_SIZE];

        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            // Checked between chunks so that a long response stops soon after cancellation.
            if (isCancelled()) {
                return null;
            }

            baos.write(buffer, 0, read);
        }

        return new String(baos.toByteArray(), "UTF-8");
    }
}
