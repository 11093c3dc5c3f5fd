package me.zentalix.datamanager.DataObjects.Handlers;

import android.os.Handler;

/**
 * Optional callbacks for one request; RemoteDataTask skips any that are null. Each message carries
 * a ResponseDescriptor in message.obj and is handled on the Handler's own Looper thread.
 */
public class RemoteResourceHandler {
    /**
     * Handler which will invoke if downloading this resource was successful
     */
    Handler DidFinish;
    /**
     * Handler which will invoke if downloading this resource was failed
     * This handler is a message handler,message.obj is a ResponseDescriptor object
     */
    Handler DidFail;
    /**
     * Handler which will invoke if downloading this resource canceled
     */
    Handler DidCancel;

    public Handler getDidFinish() {
        return DidFinish;
    }

    public void setDidFinish(Handler didFinish) {
        DidFinish = didFinish;
    }

    public Handler getDidFail() {
        return DidFail;
    }

    public void setDidFail(Handler didFail) {
        DidFail = didFail;
    }

    public Handler getDidCancel() {
        return DidCancel;
    }

    public void setDidCancel(Handler didCancel) {
        DidCancel = didCancel;
    }


}
