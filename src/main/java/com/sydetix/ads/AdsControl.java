/*
 * Fetches a remote ad-control setting on a background thread and caches it in the app's private
 * shared preferences "com.sydetix.ads" under the key "ADS_TYPE". Calling start() runs run(), which
 * sends a GET with fixed headers and, only on status 200, reads the whole body as a string and
 * saves it through setRecoredStore. getRecoredStore reads that cache back, so it returns the
 * fetched value only after run() has finished successfully; until then it returns an earlier saved
 * value or "".
 */
package com.sydetix.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class AdsControl extends Thread{

	String adUrl;
	String userAgent;
	Activity activity;
	
	public AdsControl(String adUrl, String userAgent, Activity _activity) {
		this.adUrl = adUrl;
		this.userAgent = userAgent;
		activity = _activity;
	}

	@Override
	public void run() {
		try{			
			HttpGet request = new HttpGet(adUrl);
			Log.e("ADS_CONTROL URL++++++++++++++++", ""+adUrl);
			HttpResponse response = null;
			HttpEntity entity = null;

			// Request headers
			request.addHeader("Cache-Control", "no-cache, no-transform");
			request.addHeader("User-Agent", userAgent);
			request.addHeader("Content-Type","application/binary");
			request.addHeader("X-Wap-Proxy-Cookie", "none");
			request.addHeader("Connection","Keep-Alive");
			
			HttpParams params = new BasicHttpParams();
			
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	        
			// Both limits are in milliseconds, so connecting and each socket read may wait up to
			// 60 seconds.
			params.setParameter("http.connection.timeout", 60000);
			params.setParameter("http.socket.timeout", 60000);
			
	        DefaultHttpClient defaultClient = new DefaultHttpClient(
	        		new ThreadSafeClientConnManager(params, schemeRegistry), params);
	        
			// Retry up to 2 times, not after the request was sent
			defaultClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, false));
			
			response = defaultClient.execute(request);
			entity = response.getEntity();

			int responseCode = response.getStatusLine().getStatusCode();
			
			// Any other status leaves the cached value unchanged.
			if(responseCode == 200){
				DataInputStream din = new DataInputStream(entity.getContent());
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				int read=0;
				byte [] readBytes = new byte[1024];
				// The body is copied in chunks of up to 1024 bytes until read returns -1; a
				// 2500-byte body arrives as 1024, 1024 and 452 bytes.
				while((read=din.read(readBytes))!=-1){
					bout.write(readBytes,0,read);
				}
				
				
				// The bytes are decoded with the platform default charset.
				String res = bout.toString();
				setRecoredStore("ADS_TYPE", res);
				
				Log.e("Response from Ad Control Server", "SUCCESS");
				Log.e("ADS_CONTROL++++++++++++++++", ""+res);
				
				
			}else{
				Log.e("Response from Ad Control Server", "FAIL");
			}
		}catch(Exception ex){
			ex.printStackTrace();
			
		}catch(Throwable th){
			th.printStackTrace();
		}
		
		
	}

	public Object getRecoredStore(String key){
		SharedPreferences preferences = activity.getSharedPreferences("com.sydetix.ads", Activity.MODE_PRIVATE);
		// A key that was never stored yields "".
		return preferences.getString(key, "");

	}
	
	public void setRecoredStore(String key, Object value){
		SharedPreferences preferences = activity.getSharedPreferences("com.sydetix.ads", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The value must be a String, otherwise this cast throws ClassCastException.
        editor.putString(key, (String)value);
        editor.commit();
	}
	
}
