/*
 * Runs one remote request on a worker thread and reports the outcome through the request's handler
 * as a ResponseDescriptor. run calls HttpRemoteData, which fetches the bytes and leaves its
 * verdict in the tag field, and then branches on that tag. Under the UrlRequest option the first
 * reply is read as the address of a file. A stored copy from StorageController is returned if one
 * exists; otherwise the address is saved in preferences under the request identifier and
 * downloaded. When that path fails, readOldData returns the file saved last for the identifier.
 */
package me.zentalix.datamanager.Tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.os.Process;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import me.zentalix.datamanager.Config.Configuration;
import me.zentalix.datamanager.DataObjects.Descriptors.RequestDescriptor;
import me.zentalix.datamanager.DataObjects.Descriptors.ResponseDescriptor;
import me.zentalix.datamanager.Manager;
import me.zentalix.datamanager.StorageController;

import org.apache.http.NameValuePair;
import org.apache.http.util.ByteArrayBuffer;

public class RemoteDataTask implements Runnable {
    RequestDescriptor requestDescriptor;

    /**
     * Written by every return path of HttpRemoteData and read by run right after each call, so it
     * always reflects the most recent request of this task.
     */
    ResponseDescriptor.ResponseTag tag;
    /**
     * Static, so each new task replaces the context for all tasks, and every task then uses the
     * one passed most recently.
     */
    static Context mContext;
    /**
     * The worker running this task, set when run() starts; null while the task waits in the queue.
     */
    volatile Thread currentThread;
    /**
     * The priority run() gives the worker that runs this task; see setPriority.
     */
    int priority;

    public RemoteDataTask(Context context, RequestDescriptor requestDescriptor) {
        this.requestDescriptor = requestDescriptor;
        mContext = context;
    }

    @Override
    public void run() {
        currentThread = Thread.currentThread();
        // If setPriority was never called, priority is 0, which is THREAD_PRIORITY_DEFAULT.
        Process.setThreadPriority(priority);
        ResponseDescriptor data = new ResponseDescriptor();
        data.setRequestDescriptor(requestDescriptor);
        data.setResponseDataType(ResponseDescriptor.ResponseDataType.Text);

        // In this mode the first reply is an address rather than content. Its last path segment
        // must be present, a stored copy wins over a download, and failures fall back to the
        // address remembered from an earlier run.
        if (requestDescriptor.getRequestRemoteOption() == Manager.RemoteRequestOption.UrlRequest) {
            byte[] result = HttpRemoteData(requestDescriptor.getUri().toString(), GetBody(requestDescriptor.getParams()));
            if (tag == ResponseDescriptor.ResponseTag.Failed) {
                // The responseData may be null if no earlier address was saved or no stored file
                // exists; since the type is Text, the string becomes "".
                data.setResponseData(readOldData(data.getRequestDescriptor().getIdentifier()));
                data.setTag(ResponseDescriptor.ResponseTag.Failed);
                invokeHandler(data);
            } else if (tag == ResponseDescriptor.ResponseTag.Finished) {
                Uri fileUri = null;
                try {
                    // On the Finished path HttpRemoteData always returns a non-null array, so the
                    // reply bytes decode to the address text.
                    fileUri = Uri.parse(new String(result));
                    if (fileUri.getLastPathSegment() == null) {
                        data.setResponseData(readOldData(data.getRequestDescriptor().getIdentifier()));
                        data.setTag(ResponseDescriptor.ResponseTag.Failed);
                        invokeHandler(data);
                        return;
                    }
                } catch (Exception ex) {
                    data.setResponseData(readOldData(data.getRequestDescriptor().getIdentifier()));
                    data.setTag(ResponseDescriptor.ResponseTag.Failed);
                    invokeHandler(data);
                    return;
                }
                // A local copy ends the task without a second download. It is reported as Canceled
                // with SystemCanceled, so callers receive the stored bytes through the DidCancel
                // handler, not DidFinish.
                byte[] localBuffer = GetLocalBuffer(fileUri);
                if (localBuffer != null) {
                    data.setResponseData(localBuffer);
                    data.setCancelType(ResponseDescriptor.CancellationType.SystemCanceled);
                    data.setTag(ResponseDescriptor.ResponseTag.Canceled);
                    invokeHandler(data);
                    return;
                }
                // The mapping from identifier to address is saved before the download, so after a
                // failed download readOldData already looks up this new address.
                Configuration.SaveToPreferences(mContext, data.getRequestDescriptor().getIdentifier(), fileUri.toString());
                // This changes the caller's RequestDescriptor, so after the task its uri points at
                // the file, not at the first endpoint.
                data.getRequestDescriptor().setUri(fileUri);
                // No parameters are sent: a GET uses the address unchanged, and a POST writes an
                // empty body.
                result = HttpRemoteData(data.getRequestDescriptor().getUri().toString(), "");
                data.setResponseData(result);
                if (tag == ResponseDescriptor.ResponseTag.Failed) {
                    data.setTag(ResponseDescriptor.ResponseTag.Failed);
                    invokeHandler(data);
                } else if (tag == ResponseDescriptor.ResponseTag.Finished) {
                    data.setTag(ResponseDescriptor.ResponseTag.Finished);
                    invokeHandler(data);
                }
            }
        } else {
            // Without UrlRequest, one call decides the outcome. On failure, null data gives an
            // empty response string and no stored copy is consulted.
            byte[] result = HttpRemoteData(data.getRequestDescriptor().getUri().toString(), GetBody(data.getRequestDescriptor().getParams()));
            data.setResponseData(result);
            if (tag == ResponseDescriptor.ResponseTag.Failed) {
                data.setTag(ResponseDescriptor.ResponseTag.Failed);
                invokeHandler(data);
            } else if (tag == ResponseDescriptor.ResponseTag.Finished) {
                data.setTag(ResponseDescriptor.ResponseTag.Finished);
                invokeHandler(data);
            }
        }

    }

    /**
     * Synchronized on this task, so it serializes reads only within one task, not across tasks.
     */
    synchronized byte[] GetLocalBuffer(Uri uri) {
        return StorageController.ReadFileFromStorage(mContext, uri);
    }

    /**
     * -1 selects THREAD_PRIORITY_BACKGROUND; any other value is passed on unchanged. It is set on
     * the worker when run() starts, not on the calling thread.
     */
    public void setPriority(int priority) {
        if (priority == -1) {
            this.priority = Process.THREAD_PRIORITY_BACKGROUND;
        } else
            this.priority = priority;
    }

    /**
     * Picks the handler that matches the tag. If the request has no handler, or no handler for
     * that outcome, the result is dropped without notice. sendMessage queues the message on the
     * handler's own looper, so callbacks run there, not on this worker.
     */
    void invokeHandler(ResponseDescriptor data) {
        Message msg = new Message();
        msg.obj = data;
        if (data.getRequestDescriptor().getHandler() != null) {
            if (data.getTag()==ResponseDescriptor.ResponseTag.Failed) {
                if (data.getRequestDescriptor().getHandler().getDidFail() != null)
                    data.getRequestDescriptor().getHandler().getDidFail().sendMessage(msg);
            } else if (data.getTag()==ResponseDescriptor.ResponseTag.Canceled) {
                if (data.getRequestDescriptor().getHandler().getDidCancel() != null)
                    data.getRequestDescriptor().getHandler().getDidCancel().sendMessage(msg);
            } else if (data.getTag()==ResponseDescriptor.ResponseTag.Finished) {
                if (data.getRequestDescriptor().getHandler().getDidFinish() != null)
                    data.getRequestDescriptor().getHandler().getDidFinish().sendMessage(msg);
            }
        }
    }

    private byte[] HttpRemoteData(String url, String Param) {
        URL urlObject = null;
        try {
            // For GET the parameters go into the query string. Every other method, including an
            // unset one, uses the bare URL and, for POST, writes them as the body.
            if (requestDescriptor.getRequestMethod() == Manager.RequestMethod.Get && !Param.equals("")) {
                urlObject = new URL(url + "?" + Param);
            } else
                urlObject = new URL(url);
        } catch (MalformedURLException e) {
            tag = ResponseDescriptor.ResponseTag.Failed;
            return null;
        }
        HttpURLConnection conn = null;
        BufferedInputStream buf = null;
        // Encoded with the platform default charset, although the Content-Type header names UTF-8.
        byte[] postDataBytes = Param.getBytes();
        try {
            try {
                conn = (HttpURLConnection) urlObject.openConnection();
                // Output only for Post: Android sends any request with output enabled as POST.
                conn.setDoOutput(requestDescriptor.getRequestMethod() == Manager.RequestMethod.Post);
                conn.setUseCaches(false);
                if (requestDescriptor.isAllowGzipCompression()) {
                    // Both branches send the same Content-Type; gzip mode only adds the
                    // Accept-Encoding request.
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    conn.addRequestProperty("Accept-Encoding", "gzip");
                } else
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                if (requestDescriptor.getRequestMethod() == Manager.RequestMethod.Post) {
                    conn.setRequestMethod("POST");
                    OutputStream os = conn.getOutputStream();
                    os.write(postDataBytes);
                    os.close();
                } else if (requestDescriptor.getRequestMethod() == Manager.RequestMethod.Get)
                    conn.setRequestMethod("GET");
                int responseCode = conn.getResponseCode();
                // Only 200 counts as success, so any other status, including other 2xx codes such
                // as 204, is tagged Failed and returns null.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try {
                        InputStream stream = conn.getInputStream();
                        byte[] result = null;
                        // Decompresses when gzip is allowed and the reply says it is gzip; a
                        // plain reply is read as it is.
                        if (requestDescriptor.isAllowGzipCompression() && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                            GZIPInputStream inputStream = new GZIPInputStream(stream, Configuration.Http_Response_Buffer_size);
                            final ByteArrayBuffer bytes = new ByteArrayBuffer(Configuration.Http_Response_Buffer_size);
                            int buff;
                            // The body is copied one byte at a time until end of stream; the
                            // buffer starts at Http_Response_Buffer_size and grows as needed.
                            while ((buff = inputStream.read()) != -1) {
                                bytes.append((byte) buff);
                            }
                            result = bytes.toByteArray();
                            stream.close();
                            bytes.clear();
                        } else {
                            buf = new BufferedInputStream(stream, Configuration.Http_Response_Buffer_size);
                            final ByteArrayBuffer bytes = new ByteArrayBuffer(Configuration.Http_Response_Buffer_size);
                            int buff;
                            while ((buff = buf.read()) != -1) {
                                bytes.append((byte) buff);
                            }
                            result = bytes.toByteArray();
                            stream.close();
                            bytes.clear();
                        }
                        tag = ResponseDescriptor.ResponseTag.Finished;
                        return result;
                    } catch (IOException e) {
                        tag = ResponseDescriptor.ResponseTag.Failed;
                        return null;
                    }
                } else {
                    // No return here: control runs through finally and reaches the final return
                    // null.
                    tag = ResponseDescriptor.ResponseTag.Failed;
                }
            } catch (final ProtocolException e) {
                tag = ResponseDescriptor.ResponseTag.Failed;
                return null;
            } catch (final IOException e) {
                tag = ResponseDescriptor.ResponseTag.Failed;
                return null;
            }
        } finally {
            // Runs on every path, including the early returns above, so the connection is released
            // whether the call succeeds or fails.
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }

    /**
     * Joins the pairs as name=value with '&' and no URL encoding; a null or empty list gives "".
     * Example: (a, 1) and (b, x y) give "a=1&b=x y", and a null value appears as the text null.
     */
    String GetBody(ArrayList<NameValuePair> params) {
        if (params == null || params.size() == 0)
            return "";
        final StringBuilder result = new StringBuilder();
        final Iterator<? extends NameValuePair> it = params.iterator();
        while (it.hasNext()) {
            final NameValuePair param = it.next();
            result.append(param.getName());
            result.append('=');
            result.append(param.getValue());

            if (it.hasNext()) {
                result.append('&');
            }
        }
        return result.toString();
    }

    /**
     * Returns the worker running this task, or null if it has not started.
     */
    public Thread getCurrentThread() {
        return currentThread;
    }

    byte[] readOldData(String identifier) {
        try {
            // Looks up the address saved under the identifier by an earlier UrlRequest run and
            // reads that file. Any exception while parsing or reading yields null, which the
            // caller stores as the response data.
            String aFileUriString = Configuration.ReadPreferences(mContext, identifier, "");
            Uri fileUri = Uri.parse(aFileUriString);
            return GetLocalBuffer(fileUri);
        } catch (Exception ex) {
            return null;
        }
    }
}
