/*
 * Carries the result of one request back to its caller. It holds the request it came from, the raw
 * bytes and, for text responses, a decoded string, plus a tag saying whether the request finished,
 * failed or was canceled. RemoteDataTask fills one on each run and sends it as the obj of a
 * handler message.
 */
package me.zentalix.datamanager.DataObjects.Descriptors;

public class ResponseDescriptor {

    RequestDescriptor requestDescriptor;
    byte[] responseData;
    String responseString;
    ResponseDataType responseDataType;

    CancellationType cancelType;

    ResponseTag tag;

    /**
     * Data of this response
     */
    public void setResponseData(byte[] responseData) {
        this.responseData = responseData;
        // The string is derived only when data is set, so the data type must already be Text; if
        // the type is set afterwards, responseString stays null. Null data yields "", and any
        // other data decodes with the platform default charset.
        if (this.responseDataType == ResponseDataType.Text) {
            if (responseData == null)
                responseString = "";
            else
                responseString = new String(responseData);

        }
    }

    /**
     * Data of this response
     */
    public byte[] getResponseData() {
        return responseData;
    }

    public ResponseDataType getResponseDataType() {
        return responseDataType;
    }

    public void setResponseDataType(ResponseDataType responseDataType) {
        this.responseDataType = responseDataType;
    }

    public String getResponseString() {
        return responseString;
    }

    /**
     * Tag of this response represents source of response
     */
    public ResponseTag getTag() {
        return tag;
    }

    public void setTag(ResponseTag tag) {
        this.tag = tag;
    }

    public CancellationType getCancelType() {
        return cancelType;
    }

    public void setCancelType(CancellationType cancelType) {
        this.cancelType = cancelType;

    }

    /**
     * Request descriptor of this response
     */
    public RequestDescriptor getRequestDescriptor() {
        return requestDescriptor;
    }

    public void setRequestDescriptor(RequestDescriptor requestDescriptor) {
        this.requestDescriptor = requestDescriptor;
    }

    public enum ResponseDataType {
        Image, Text
    }

    public enum ResponseTag {
        Canceled, Finished, Failed
    }

    public enum CancellationType {
        SystemCanceled
    }
}
