package me.zentalix.datamanager.DataObjects.Descriptors;

import android.net.Uri;

import java.util.ArrayList;

import me.zentalix.datamanager.DataObjects.Handlers.RemoteResourceHandler;
import me.zentalix.datamanager.Manager;

import org.apache.http.NameValuePair;

/**
 * A request which is sent to Manager
 */
public class RequestDescriptor {
    /**
     * RemoteDataTask uses this as the preferences key for the resolved file uri, and reads it back
     * to find old data after a failure.
     */
    String identifier;
    Uri uri;
    /**
     * Defaults to NONE, while the other enum fields stay null until set.
     */
    Manager.DataType dataType = Manager.DataType.NONE;

    /**
     * With UrlRequest, RemoteDataTask treats the first response body as a file uri and fetches
     * that uri in a second request. Any other value, including null, does one fetch.
     */
    Manager.RemoteRequestOption remoteOption;
    /**
     * Post sends params as the body and Get appends them as a query string. With any other value
     * no method is set and params are not sent.
     */
    Manager.RequestMethod requestMethod;

    /**
     * When true, RemoteDataTask asks for gzip and decompresses a body whose Content-Encoding is
     * gzip; a plain body is read as it is.
     */
    boolean isAllowGzipCompression;
    boolean allowCache = false;
    Object extras;

    RemoteResourceHandler extendedHandler;
    /**
     * Receives the finish, fail or cancel message; when null, no callback is sent.
     */
    RemoteResourceHandler handler;

    /**
     * Joined by RemoteDataTask.GetBody as name=value pairs separated by '&', with names and values
     * taken as-is.
     */
    ArrayList<NameValuePair> params;

    /**
     * Identifier of this request
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Identifier of this request
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Destination uri of this request
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * Set destination of this request
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Returns true if this request can use caches
     */
    public boolean isAllowCache() {
        return allowCache;
    }

    /**
     * Set caching option for this request
     */
    public void setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
    }

    public Manager.DataType getDataType() {
        return dataType;
    }

    public void setDataType(Manager.DataType dataType) {
        this.dataType = dataType;
    }

    public Manager.RemoteRequestOption getRequestRemoteOption() {
        return remoteOption;
    }

    public void setRequestRemoteOption(Manager.RemoteRequestOption remoteOption) {
        this.remoteOption = remoteOption;
    }

    public Manager.RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(Manager.RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public Object getExtras() {
        return extras;
    }

    public void setExtras(Object extras) {
        this.extras = extras;
    }

    public ArrayList<NameValuePair> getParams() {
        return params;
    }

    public void setParams(ArrayList<NameValuePair> params) {
        this.params = params;
    }

    public boolean isAllowGzipCompression() {
        return isAllowGzipCompression;
    }

    public void setAllowGzipCompression(boolean allowGzipCompression) {
        isAllowGzipCompression = allowGzipCompression;
    }

    public RemoteResourceHandler getExtendedHandler() {
        return extendedHandler;
    }

    public void setExtendedHandler(RemoteResourceHandler extendedHandler) {
        this.extendedHandler = extendedHandler;
    }

    public RemoteResourceHandler getHandler() {
        return handler;
    }

    public void setHandler(RemoteResourceHandler handler) {
        this.handler = handler;
    }
}
