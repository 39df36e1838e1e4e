/*
 * Sends queued requests as one HTTP POST and passes the response stream on to the shared response
 * parser. setupConnection serializes each MitrObject from getRequestData(0) into one binary body.
 * It adds each object's size to the parent's upload count, posts the body through a single
 * HttpClient shared by all instances, and keeps the response body in din. getResponse then reads
 * din through processResponseStream, and tearDownConnection closes the streams. getResponse has a
 * stream to read only after setupConnection has returned true.
 */
package com.weltalin.mitr.framework.network;

import android.util.Log;

import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrVector;
import com.weltalin.mitr.j2me.framework.InitNetWork;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class URLConnectionThread extends ConnectionBase 
{
	private DataOutputStream dout;
	private DataInputStream din;
	/**
	 * Built once when the class loads; its thread-safe connection manager lets instances on
	 * different threads share it.
	 */
	private static HttpClient client = getHTTPClient();

	private static HttpClient getHTTPClient() {
		HttpParams params = new BasicHttpParams();
		SchemeRegistry s = new SchemeRegistry();
	    s.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        s.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                	 
        // The connect timeout and the per-read inactivity timeout are each 60000 ms, one minute.
        params.setParameter("http.connection.timeout", 60000);
        params.setParameter("http.socket.timeout", 60000);
		DefaultHttpClient c = new DefaultHttpClient(new ThreadSafeClientConnManager(params, s), params);
		// Retries a failed request up to 2 times; false means a request that was already fully
		// sent is not retried.
		c.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, false));
		
		return c;
	}

	/**
	 * The constructor just calls the super constructor.
	 */
	public URLConnectionThread(GPRSConnection parent, String url, boolean resourceThread) {
		super(parent, url, resourceThread);
	}

	/**
	 * Posts the pending request data to the server and opens the response stream.
	 * @return Whether the request was answered successfully or not.
	 */
	protected boolean setupConnection() throws Throwable{
		// The text from getParams is appended to URL with no separator added here.
		String url = URL + getParams();
		Log.e("URL", url);
		HttpPost httppost  = new HttpPost(url);		
		
		httppost.addHeader("Cache-Control", "no-cache, no-transform");
		httppost.addHeader("User-Agent", InitNetWork.userAgent);
		httppost.addHeader("Content-Type", "application/binary");
		httppost.addHeader("X-Wap-Proxy-Cookie", "none");
		httppost.addHeader("Connection", "Keep-Alive");

		MitrVector requestData = getRequestData(0);

		lastReadWriteTime = System.currentTimeMillis();
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int vsize = requestData.size();
			for(int i=0; i<vsize; i++){
				MitrObject mo = requestData.elementAt(i);
				// Objects are written one after another, with no separator or count between them.
				byte[] data = mo.toBytes(null);
				parent.addUpload(data.length);
				os.write(data);
			}
			os.close();
			
			ByteArrayEntity entity = new ByteArrayEntity(os.toByteArray());
			httppost.setEntity(entity);			
		}
		
			// Only status 200 with a body counts as success; any other answer's body is consumed,
			// giving its connection back, and false is returned, leaving din unchanged.
			HttpResponse response = client.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			if(resEntity == null || response.getStatusLine().getStatusCode() != 200) {
				if (resEntity != null)
					resEntity.consumeContent();
				return false;
			}
			// getResponse reads din, which stays open until tearDownConnection closes it.
			din = new DataInputStream( resEntity.getContent());
			return true;		

	}

	/**
	 * Each stream is closed in its own try block with errors ignored, so a failure closing one
	 * still lets the other close.
	 */
	protected void tearDownConnection() {
		try {
			if (dout != null)
				dout.close();
		} catch (Exception e) {
		}
		try {
			if (din != null)
				din.close();
		} catch (Exception e) {
		}		
	}

	protected void getResponse() throws Throwable{
		processResponseStream(din, true);
	}

	protected int getMode(){
		return GPRSConnection.NETWORK_HTTP;
	}
}
