package dalvirel.qwikcart.phone.android.infrastructure.webservices;

import dalvirel.qwikcart.phone.android.infrastructure.Action;
import dalvirel.qwikcart.phone.android.infrastructure.ServiceResult;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Represents the settings used to execute a web-service request
 * in an asynchronous manner.
 */
public final class WebServiceRequest{

    /**
     * Every field is set only by the constructor, and the class has no setters.
     */
    private String httpMethodName;
    private String url;
    private ArrayList<NameValuePair> requestHeaders;
    private Action<ServiceResult<String>> callback;
    private String body;

    /**
     * Initializes the web-service request to be executed asynchronously.
     * @param httpMethodName The http method name.
     * @param url The web-service URL.
     * @param callback The callback to be called after the request is done.
     */
    public WebServiceRequest( final String httpMethodName,
                              final String url,
                              final ArrayList<NameValuePair> requestHeaders,
                              final Action<ServiceResult<String>> callback ){

        // With no body, a PUT built this way is sent without an entity.
        this(httpMethodName,
            url,
            requestHeaders,
            null,
            callback);
    }

    /**
     * Initializes the web-service request to be executed asynchronously.
     * @param httpMethodName The http method name.
     * @param url The web-service URL.
     * @param body The request body (used on PUT requests).
     * @param callback The callback to be called after the request is done.
     */
    public WebServiceRequest( final String httpMethodName,
                              final String url,
                              final ArrayList<NameValuePair> requestHeaders,
                              final String body,
                              final Action<ServiceResult<String>> callback ){

        this.httpMethodName=httpMethodName;
        this.url=url;
        // The header list is stored as given, not copied, so changes to it before the task runs
        // are sent too.
        this.requestHeaders=requestHeaders;
        this.body=body;
        this.callback=callback;
    }

    /**
     * Gets the http method name.
     * @return The HTTP Method name.
     */
    public String getHttpMethodName(){
        // WebServiceTask matches this case-sensitively against "GET", "PUT" and "DELETE". Any
        // other name yields a null result.
        return httpMethodName;
    }

    /**
     * Gets the web-service URL.
     * @return The URL.
     */
    public String getUrl(){
        return url;
    }

    /**
     * Gets the Http Request Headers.
     * @return The HTTP Request Headers.
     */
    public ArrayList<NameValuePair> getRequestHeaders(){
        return requestHeaders;
    }

    /**
     * Gets the callback action to be called upon the request has been completed.
     * @return The callback action.
     */
    public Action<ServiceResult<String>> getCallback(){
        // WebServiceTask runs this on the UI thread once the request finishes or is cancelled.
        return callback;
    }

    /**
     * Gets the body core.
     * @return The body data.
     */
    public String getBody(){
        return body;
    }
}
