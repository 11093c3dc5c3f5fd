/*
 * Fetches remote data on request: the caller sets the request method, data type, caching and
 * request option, then calls a requestData overload. That overload checks the settings, fills in a
 * RequestDescriptor with this manager's internal handler and an optional external handler, and
 * queues it on a RemoteResourcesManager with a priority. A result comes back through one of the
 * internal handler's three Android Handler callbacks. The response string is parsed into a
 * ResponseDictionary by data type, the registered ManagerListener is told of success or failure,
 * and the dictionary is passed on to the descriptor's extended handler. Only the finish path can
 * write the raw response to local storage.
 */
package me.zentalix.datamanager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import me.zentalix.datamanager.DataObjects.Descriptors.RequestDescriptor;
import me.zentalix.datamanager.DataObjects.Descriptors.ResponseDescriptor;
import me.zentalix.datamanager.DataObjects.Handlers.RemoteResourceHandler;
import me.zentalix.datamanager.DataObjects.ResponseDictionary;
import me.zentalix.datamanager.Parser.JsonConverter;
import me.zentalix.datamanager.Parser.RSSConverter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class Manager {

	/**
	 * None and NONE mean unset: requestData throws IllegalArgumentException while the request
	 * method or data type still holds them.
	 */
	public enum RequestMethod{None, Get ,Post};
	public enum DataType{NONE, JSON, XML, RSS};
	public enum RemoteRequestOption {DirectRequest, UrlRequest};
	
	/**
	 * Both callbacks are called from the internal Handlers, so they run on the thread whose Looper
	 * was current when this Manager was built.
	 */
	public interface ManagerListener {
		public void DidReceiveData(String identifier, Object extras, ResponseDictionary dic);
		public void DidFail(String errorMessage);
	}
	
	public ArrayList offers;
	RemoteResourcesManager remoteManager;
	Context mContext;
	/**
	 * These are defaults copied into each descriptor that the identifier/uri overload builds, so
	 * changing them later leaves requests already queued untouched.
	 */
	RequestMethod requestMethod = RequestMethod.None;
	DataType dataType = DataType.NONE;
	Boolean allowCache = true;
	RemoteRequestOption remoteOption = RemoteRequestOption.DirectRequest;
	boolean allowGzipCompression = false;
	
	/**
	 * The listener is cleared by cancelAll and removeManagerListener. Every notification checks it
	 * for null, so results that arrive afterwards skip the listener but still reach the extended
	 * handler.
	 */
	ManagerListener delegate;
	/**
	 * handler is the internal set of callbacks attached to every request; externalHandler is the
	 * default extended handler for descriptors that carry none of their own.
	 */
	RemoteResourceHandler handler, externalHandler;
	
	/**
	 * Must run on a thread with a Looper, because each no-argument Handler created here binds to
	 * the current thread's Looper and throws if there is none.
	 */
	public Manager(Context _context)
	{
		mContext = _context;
		remoteManager = new RemoteResourcesManager(mContext);
		handler = new RemoteResourceHandler();
		// On the cancel path the response is parsed and the listener notified as for any result,
		// but nothing is cached. The dictionary, which may be null, is then forwarded to the
		// extended handler's cancel callback.
		handler.setDidCancel(new Handler(){
			public void handleMessage(Message msg) {
				ResponseDescriptor rd = (ResponseDescriptor)msg.obj;
				ResponseDictionary _dic = InvokeReceivedData(rd.getRequestDescriptor().getIdentifier(), rd.getRequestDescriptor().getExtras(), rd.getRequestDescriptor().getDataType(), rd.getResponseString());
				if (rd.getRequestDescriptor().getExtendedHandler() != null)
				{
					Message m = new Message();
					m.obj = _dic;
					rd.getRequestDescriptor().getExtendedHandler().getDidCancel().sendMessage(m);
				}
			};
		});
		
		// The fail path works the same way as cancel and forwards to the extended handler's fail
		// callback.
		handler.setDidFail(new Handler(){
			public void handleMessage(Message msg) {
				ResponseDescriptor rd = (ResponseDescriptor)msg.obj;
				ResponseDictionary _dic = InvokeReceivedData(rd.getRequestDescriptor().getIdentifier(), rd.getRequestDescriptor().getExtras(), rd.getRequestDescriptor().getDataType(), rd.getResponseString());
				if (rd.getRequestDescriptor().getExtendedHandler() != null)
				{
					Message m = new Message();
					m.obj = _dic;			
					rd.getRequestDescriptor().getExtendedHandler().getDidFail().sendMessage(m);
				}
			};
		});
		
		// The finish path is the only one that passes the URI and the descriptor's cache flag, so
		// only finished responses can be stored.
		handler.setDidFinish(new Handler(){
			public void handleMessage(Message msg) {
				ResponseDescriptor rd = (ResponseDescriptor)msg.obj;
				ResponseDictionary _dic = invokeReceivedDataAndSave(rd.getRequestDescriptor().getIdentifier(), rd.getRequestDescriptor().getExtras(), rd.getRequestDescriptor().getDataType(), rd.getRequestDescriptor().getUri(),  rd.getResponseString(), rd.getRequestDescriptor().isAllowCache());
				if (rd.getRequestDescriptor().getExtendedHandler() != null)
				{
					Message m = new Message();
					m.obj = _dic;
					rd.getRequestDescriptor().getExtendedHandler().getDidFinish().sendMessage(m);
				}
			};
		});
	}

	/**
	 * Parses by data type: RSS goes through RSSConverter and JSON through JsonConverter, where a
	 * JSONException is reported as "Parsing error". Any other type, such as XML, leaves dic null
	 * and is reported as "No Data". Both failures return null before the save step, so nothing is
	 * cached for them.
	 */
	ResponseDictionary invokeReceivedDataAndSave(String identifier, Object extras, DataType dataType, Uri uri, String responseString, boolean allowCache) {
		
		ResponseDictionary dic = null;
		if (dataType == Manager.DataType.RSS)
		{
			dic = RSSConverter.Parse(responseString);
		}else if (dataType == Manager.DataType.JSON){
		
			try {
				dic = JsonConverter.Parse(responseString);
			} catch (JSONException e) {
				if (delegate!= null)
					delegate.DidFail("Parsing error");
				return null;
			}
		}
	
		if (dic == null)
		{
			if (delegate!= null)
				delegate.DidFail("No Data");
			return dic;
		}
	
		// The raw string, not the parsed form, is saved under the URI's last path segment before
		// DidReceiveData runs. A listener reading the file in its callback therefore sees the new
		// contents. The save's boolean result is ignored.
		if (allowCache)
			StorageController.SaveFileToStorage(mContext, responseString.getBytes(), uri);
	
		if (delegate!= null)
			delegate.DidReceiveData(identifier, extras, dic);
		return dic;
		
	}

	/**
	 * Does the same parsing and listener notification as invokeReceivedDataAndSave, but never
	 * writes to storage.
	 */
	ResponseDictionary InvokeReceivedData(String identifier, Object extras, DataType dataType, String responseString) {
	
		ResponseDictionary dic = null;
		if (dataType == Manager.DataType.RSS)
		{
			dic = RSSConverter.Parse(responseString);
		}else if (dataType == Manager.DataType.JSON){
		
			try {
				dic = JsonConverter.Parse(responseString);
			} catch (JSONException e) {
				if (delegate!= null)
					delegate.DidFail("Parsing error");
				return null;
			}
		}
	
		if (dic == null)
		{
			if (delegate!= null)
				delegate.DidFail("No Data");
			return dic;
		}
	
		if (delegate!= null)
			delegate.DidReceiveData(identifier, extras, dic);
			return dic;	
	}
	
	public RequestMethod getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(RequestMethod requestMethod) {
		this.requestMethod = requestMethod;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public Boolean allowCache() {
		return allowCache;
	}

	public void setAllowCache(Boolean allowCache) {
		this.allowCache = allowCache;
	}
	
	public boolean isAllowGzipCompression() {
		return allowGzipCompression;
	}

	public void setAllowGzipCompression(boolean allowGzipCompression) {
		this.allowGzipCompression = allowGzipCompression;
	}

	public RemoteRequestOption getRequestRemoteOption() {
		return remoteOption;
	}

	public void setRequestRemoteOption(RemoteRequestOption remoteOption) {
		this.remoteOption = remoteOption;
	}
	
	public RemoteResourceHandler getExternalHandler() {
		return this.externalHandler;
	}

	public void setExternalHandler(RemoteResourceHandler externalHandler) {
		this.externalHandler = externalHandler;
	}

	/**
	 * Checks data type, then identifier, then request method, and throws IllegalArgumentException
	 * on the first one unset. For example, with JSON, Get and identifier "news", two pairs become
	 * a two-element params list and the descriptor is queued at the given priority.
	 */
	public void requestData(String identifier, Uri uri, int priority, BasicNameValuePair... params)
	{
		
		if (dataType == DataType.NONE)
			throw new IllegalArgumentException("No data type selected");
			if (identifier == null || identifier.equals(""))
			throw new IllegalArgumentException("No Identifier found");
		if (requestMethod == RequestMethod.None)
			throw new IllegalArgumentException("No Remote Method specified");

		
		RequestDescriptor descriptor = new RequestDescriptor();
		descriptor.setIdentifier(identifier);
		descriptor.setUri(uri);
		descriptor.setRequestMethod(this.requestMethod);
		descriptor.setAllowCache(this.allowCache);
		descriptor.setDataType(dataType);
		descriptor.setRequestRemoteOption(this.remoteOption);
		// The varargs array is copied into a list; with no params the list is empty, not null.
		ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		for (BasicNameValuePair p :params)
		{
			paramsList.add(p);
		}
		descriptor.setParams(paramsList);
		
		descriptor.setHandler(this.handler);
		if (descriptor.getExtendedHandler() == null)
			descriptor.setExtendedHandler(externalHandler);

		remoteManager.Request(descriptor, priority);
	}
	
	/**
	 * Uses a caller-built descriptor, so data type, URI, caching and option come from it, while
	 * the request method check still reads this manager's field.
	 */
	public void requestData(RequestDescriptor descriptor, int priority)
	{
		if (descriptor.getDataType() == DataType.NONE)
			throw new IllegalArgumentException("No data type selected");
			if (descriptor.getIdentifier() == null || descriptor.getIdentifier().equals(""))
			throw new IllegalArgumentException("No Identifier found");
		if (requestMethod == RequestMethod.None)
			throw new IllegalArgumentException("No Remote Method specified");
	
	
		// The internal handler always replaces whatever handler the descriptor had; only the
		// extended handler keeps a value supplied by the caller.
		descriptor.setHandler(this.handler);
		if (descriptor.getExtendedHandler() == null)
			descriptor.setExtendedHandler(externalHandler);
		
		remoteManager.Request(descriptor, priority);
	}
	
	/**
	 * Validates and queues one descriptor at a time, so an invalid descriptor throws after the
	 * earlier ones are already queued.
	 */
	public void requestData(int priority, RequestDescriptor... descriptor)
	{
		for (RequestDescriptor _d : descriptor)
		{
			if (_d.getDataType() == DataType.NONE)
				throw new IllegalArgumentException("No data type selected");
				if (_d.getIdentifier() == null || _d.getIdentifier().equals(""))
				throw new IllegalArgumentException("No Identifier found");
			if (requestMethod == RequestMethod.None)
				throw new IllegalArgumentException("No Remote Method specified");
		
		
			_d.setHandler(this.handler);
			if (_d.getExtendedHandler() == null)
				_d.setExtendedHandler(externalHandler);
			
			remoteManager.Request(_d, priority);
			
		}
	}
	
	/**
	 * Interrupts tasks through RemoteResourcesManager and drops the listener, so later results no
	 * longer reach it.
	 */
	public void cancelAll(){
		remoteManager.cancelAll();
		delegate = null;
		}

	public void setManagerListener(ManagerListener listener){
		delegate = listener;
		}

	public void removeManagerListener()
	{
		delegate = null;
	}

}
