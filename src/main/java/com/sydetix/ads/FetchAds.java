/*
 * Fetches ad lists and follows ad redirects over HTTP on background threads for an Android
 * activity. Each public call on the shared FetchAds instance builds a MyThread that holds the
 * request fields and an event type, then starts it on a new Thread. The MyThread constructor
 * gathers time zone, locale, device id and carrier codes on the caller's thread. A redirect
 * request stores a 3xx Location in finalAd, or opens Browseractvity with a 200 body as HTML. A
 * fetch request builds a query, decodes a MitrVector of MitrAdStruct, downloads missing images,
 * fires impression/click URLs and stores the list on the matching AdsObject in
 * AdsHandler.adsHashTable_SizeBased.
 */
package com.sydetix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import com.weltalin.mitr.framework.ds.MitrAdStruct;
import com.weltalin.mitr.framework.ds.MitrObject;
import com.weltalin.mitr.framework.ds.MitrResource;
import com.weltalin.mitr.framework.ds.MitrString;
import com.weltalin.mitr.framework.ds.MitrStructHelper;
import com.weltalin.mitr.framework.ds.MitrVector;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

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

public class FetchAds {
	/**
	 * Event type for the fetch branch of MyThread.run; any value other than
	 * MOBILET_REDIRECT_REQUEST takes that branch too.
	 */
	public static final int MOBILET_FETCH_REQUEST = 12322;
	/**
	 * Event type for the redirect branch of MyThread.run.
	 */
	public static final int MOBILET_REDIRECT_REQUEST = 12321;

	static FetchAds instance = null;

	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public static FetchAds getFetchAds() {
		if (instance == null)
			instance = new FetchAds();
		return instance;

	}

	/**
	 * Returns at once, so the caller gets no result or error from here. Building MyThread runs
	 * setAdParams, including the telephony lookups, on the calling thread.
	 */
	public void fecthAdsFromNetwork(Activity activity, String inurl,
			String inappName, int inscreenHeight, int inscreenWidth,
			String inuserAgent, String inuserId, String injadId,String adType) {
		MyThread m = new MyThread(activity, inurl, inappName, inscreenHeight,
				inscreenWidth, inuserAgent, inuserId, injadId, adType,MOBILET_FETCH_REQUEST);
		Thread t = new Thread(m);
		t.start();

	}

	/**
	 * Screen sizes of zero and empty user id, jad id and ad type are passed because the redirect
	 * branch reads none of them.
	 */
	public void reDirect(Activity activity, String inurl, String inappName,
			String inuserAgent) {
		MyThread m = new MyThread(activity, inurl, inappName, 0, 0, inuserAgent,
				"", "", "",MOBILET_REDIRECT_REQUEST);
		Thread t = new Thread(m);
		t.start();

	}

	/**
	 * Carries one request's inputs together with the device parameters, and performs the request
	 * in run.
	 */
	public class MyThread implements Runnable {
		int screenHeight;
		int screenWidth;
		String adUrl;
		String appName;
		String userAgent;
		String userId;
		String jadId;
		String adType;
		Activity activity;
		/**
		 * With a limit of 1, fetchImage makes one request and does not follow a redirect.
		 */
		int MAX_REDIRECTION_RESOLVE_ATTEMPTS = 1;
		int eventType = 0;
		/**
		 * Set by the redirect branch to the Location header of a 301, 302 or 307 reply.
		 */
		String finalAd;

		public MyThread(Activity nactivity, String inadUrl, String inappName,
				int inscreenHeight, int inscreenWidth, String inuserAgent,
				String inuserId, String injadId,String ninadType,int neventType) {
			screenHeight = inscreenHeight;
			screenWidth = inscreenWidth;
			adUrl = inadUrl;
			appName = inappName;
			userAgent = inuserAgent;
			userId = inuserId;
			jadId = injadId;
			activity = nactivity;
			adType = ninadType;
			eventType = neventType;
			// Runs after activity is assigned, because the device id and carrier lookups call into
			// it.
			setAdParams();

		}

		/**
		 * Set by setAdParams to the first three digits of the network operator string, or to "-1"
		 * when that lookup throws.
		 */
		public String mobileCountryCode = null;
		/**
		 * Digits after the first three of the network operator string; stays 0 when the operator
		 * is null or parsing fails first.
		 */
		public int mnc = 0;
		public String timeZone = null;
		public String locale = null;
		public String deviceId = null;

		@Override
		public void run() {
			// Exceptions and errors from either branch are printed and dropped, so the caller
			// learns of a failed request only from the log.
			try {
				String platparams = "";
				if(eventType==MOBILET_REDIRECT_REQUEST)
				{
					Log.e("URL", adUrl);
					HttpGet get = new HttpGet(adUrl);
					

					get.addHeader("Cache-Control", "no-cache, no-transform");
					get.addHeader("User-Agent", userAgent);
					get.addHeader("Content-Type", "application/binary");
					get.addHeader("X-Wap-Proxy-Cookie", "none");
					get.addHeader("Connection", "Keep-Alive");
					
					HttpParams params = new BasicHttpParams();
					SchemeRegistry schemeRegistry = new SchemeRegistry();
					schemeRegistry.register(new Scheme("http",
							PlainSocketFactory.getSocketFactory(), 80));
					schemeRegistry.register(new Scheme("https",
							SSLSocketFactory.getSocketFactory(), 443));
					
					// Both timeouts are 60 seconds in milliseconds. The retry handler retries up
					// to 2 times, and false means a request already sent is not retried.
					params.setParameter("http.connection.timeout", 60*1000);
		            params.setParameter("http.socket.timeout", 60*1000);

					ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(
							params, schemeRegistry);

					DefaultHttpClient defaultClient = new DefaultHttpClient(
							connMgr, params);
					defaultClient
							.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
									2, false));

					HttpResponse response = defaultClient.execute(get);

					HttpEntity responseEntity = response.getEntity();
					// 307, 302 and 301 count as redirects. getFirstHeader returns null when no
					// Location header is present, and the resulting exception is caught by the
					// outer handler.
					if (response.getStatusLine().getStatusCode() == 307
							|| response.getStatusLine().getStatusCode() == 302|| response.getStatusLine().getStatusCode() == 301) {
						finalAd = response.getFirstHeader("location")
								.getValue();
					} else if (response.getStatusLine().getStatusCode() == 200) {
						// Reads the whole body in 1 KB chunks; toString then decodes it with the
						// platform default charset.
						DataInputStream input = new DataInputStream(responseEntity.getContent());
						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						byte[] readBytes = new byte[1024];
						int read = 0;
						while ((read = input.read(readBytes)) != -1) {
							bout.write(readBytes, 0, read);
						}

						String res = bout.toString();
						Log.e("ADS_REDIRECT_SUCCESSFULL", res + "");
						Intent browserIntent = new Intent(
								activity,
								Browseractvity.class);
						browserIntent.putExtra("HTML", res);
						// The activity is started from this worker thread, not from the UI thread.
						activity.startActivity(browserIntent);
						new WebView(activity);
						
					}
				}
				else
				{
					// Device values come from setAdParams. A null field is appended as the text
					// "null", and deviceId is followed by a literal "-".
					platparams = "&adssdkversion=bb45_2.0&sw=" + screenWidth
						+ "&sh=" + screenHeight + "&p=" + deviceId + "-"
						+ "&mcc=" + mobileCountryCode + "&tz=" + timeZone
						+ "&loc=" + locale + "&mnc=" + mnc + "&action=fetch";

				 // getURL adds the app and user parameters first, so platparams follow them,
				 // joined by "&".
				 String adUrlChanged = getURL(adUrl);
				HttpGet get = new HttpGet(adUrlChanged + platparams);
				Log.e("URL", adUrlChanged + platparams);

				get.addHeader("Cache-Control", "no-cache, no-transform");
				get.addHeader("User-Agent", userAgent);
				get.addHeader("Content-Type", "application/binary");
				get.addHeader("X-Wap-Proxy-Cookie", "none");
				get.addHeader("Connection", "Keep-Alive");

				HttpParams params = new BasicHttpParams();
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http",
						PlainSocketFactory.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https",
						SSLSocketFactory.getSocketFactory(), 443));
				
				params.setParameter("http.connection.timeout", 60*1000);
				params.setParameter("http.socket.timeout", 60*1000);

				ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(
						params, schemeRegistry);

				DefaultHttpClient defaultClient = new DefaultHttpClient(
						connMgr, params);
				defaultClient
						.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
								2, false));

				HttpResponse response = defaultClient.execute(get);

				HttpEntity responseEntity = response.getEntity();
				// Any reply other than 200, redirects included, leaves every AdsObject unchanged.
				if (response.getStatusLine().getStatusCode() == 200) {
					DataInputStream input = new DataInputStream(
							responseEntity.getContent());
					// The decoded object is cast straight to MitrVector; any other type throws,
					// and the outer handler catches it.
					MitrVector adsFromNetwork = (MitrVector) MitrObject.makeObject(input,
							new MitrStructHelper());
					Log.e("RESPONSE", "Ads coming");

					if (adsFromNetwork != null) {
						try {

							if (adsFromNetwork.size() > 0) {
								// A response whose first element is itself a MitrVector is skipped
								// and stored nowhere. Every element is cast to MitrAdStruct, so an
								// element of any other type ends the loop in the inner catch, and
								// no list is stored.
								if (!(adsFromNetwork.elementAt(0) instanceof MitrVector)) {
									for (int i = 0; i < adsFromNetwork.size(); i++) {
										MitrAdStruct mitrAdStruct = (MitrAdStruct) adsFromNetwork
												.elementAt(i);
										// Only ads that have no image resource and whose type is
										// not "text" get a download. A null type together with a
										// non-null URL throws here and ends the loop.
										if (mitrAdStruct.getImageRes() == null) {
											String imageURL = mitrAdStruct
													.getImgUrl();
											if (imageURL != null && !mitrAdStruct.type.equals("text")) {
												if (imageURL.length() > 0) {
													MitrResource resImage = fetchImage(
															mitrAdStruct
																	.getImageName(),
															imageURL);
													// A failed or empty download leaves the image
													// resource null, and the ad is still stored.
													if (resImage != null) {
														mitrAdStruct
																.setImageRes(resImage);
													}
												}
											}

										}
										// fire impression/click URLs in the background
										MitrVector impClicks = mitrAdStruct
												.getImpClicks();
										if (impClicks != null) {
											if (impClicks.size() > 0) {
												// Each ad with a non-empty list gets its own thread.
												// That thread requests the ad's URLs one after
												// another and discards the bodies.
												new ImpClickThread(impClicks)
														.start();
											}
										}

									}
									// Packs the app name and the list as a pair and then reads
									// them straight back; the name picks which AdsObject receives
									// the list.
									MitrVector adsList = new MitrVector();

									adsList.addElement(new MitrString(appName));
									adsList.addElement(adsFromNetwork);
									{
										if (adsList != null
												&& adsList.size() > 0) {

											String adsAppName = ((MitrString) adsList
													.elementAt(0)).toString();
											MitrVector fetchedAds = (MitrVector) adsList
													.elementAt(1);

											// Replaces the list on the first AdsObject the
											// enumeration yields whose profile app name equals the
											// fetched app name. Later matches keep their old list.
											// If nothing matches, the fetched ads are dropped.
											Enumeration keys = AdsHandler.adsHashTable_SizeBased
													.keys();
											while (keys.hasMoreElements()) {
												Object key = keys
														.nextElement();
												AdsObject adsObject = (AdsObject) AdsHandler.adsHashTable_SizeBased
														.get(key);
												if (adsObject
														.getAdsProfile()
														.getAppName()
														.equals(adsAppName)) {
													adsObject
															.setAdsList(fetchedAds);
													break;
												}
											}
										}
									}

								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

		/**
		 * Fills each device field only while it is still null. The fields start null in every new
		 * MyThread, so each request queries the device again.
		 */
		public void setAdParams() {
			if (null == timeZone)
				setTimeZone();
			if (null == locale)
				setLocale();
			if (null == deviceId)
				setDeviceId();
			if (mobileCountryCode == null) {
				try {
					if (mobileCountryCode == null) {
						// Any exception from the lookup, such as a short or non-numeric operator
						// string, leaves the code as "-1".
						int countryCode = getMCCFromIMSI();
						mobileCountryCode = countryCode + "";
					}
				} catch (Exception e) {
					mobileCountryCode = "-1";
				}
			}
		}

		private void setTimeZone() {
			Calendar cal = Calendar.getInstance();
			TimeZone zone = cal.getTimeZone();
			// Sends the zone ID string of the default calendar, not a numeric offset.
			timeZone = zone.getID();
		}

		private void setLocale() {
			final Locale loc = Locale.getDefault();
			// Locale.toString joins language and country with an underscore, for example "en_US".
			locale = loc.toString();
		}

		private int getMCCFromIMSI() {
			TelephonyManager manager = (TelephonyManager) (activity
					.getSystemService(Context.TELEPHONY_SERVICE));
			String networkOperator = manager.getNetworkOperator();
			int countryCode = -1;
			if (networkOperator != null) {
				// Example: the operator "310260" gives 310 here and 260 for mnc. An empty operator
				// string, which Android returns when there is no network, makes substring throw.
				countryCode = Integer.parseInt(networkOperator.substring(0, 3));
				mnc = Integer.parseInt(networkOperator.substring(3));
			}
			return countryCode;
		}

		public void setDeviceId() {
			TelephonyManager telephonyManager = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Falls back from the telephony device id to the ANDROID_ID setting and then to
			// "NotFound", so deviceId is non-null afterwards.
			deviceId = telephonyManager.getDeviceId();
			if (deviceId == null) {
				deviceId = Settings.Secure.getString(activity.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			if (deviceId == null) {
				deviceId = "NotFound";
			}
		}

		private String getURL(String url) {
			StringBuffer buf = new StringBuffer();
			buf.append(url);
			if (url.indexOf("?") == -1)
				buf.append("?");
			else
				buf.append("&");

			buf.append("appname=");
			buf.append(appName);
			buf.append("&age=");
			buf.append("20");
			buf.append("&sex=");
			buf.append("Male");
			buf.append("&location=");
			buf.append("");
			buf.append("&adsversion=");
			buf.append("2.0");
			buf.append("&userid=");
			buf.append(userId);
			buf.append("&sessionid=");
			buf.append("");
			buf.append("&jadid=");
			buf.append(jadId);
			buf.append("&adtype=");
			if (adType == null)
				buf.append("image");
			else
				buf.append(adType);
			
			return buf.toString();
		}

		public void doImpClicks(MitrVector impClicks) {
			String impClick;
			if (impClicks != null) {
				for (int i = 0; i < impClicks.size(); i++) {
					// Each element must be a MitrString; any other type throws and ends this
					// thread, which skips the remaining URLs.
					impClick = ((MitrString) impClicks.elementAt(i)).toString();
					fetchImage("", impClick, true);
				}
			}
		}

		/**
		 * Calls doImpClicks on the enclosing MyThread, so its requests use that request's
		 * userAgent.
		 */
		public class ImpClickThread extends Thread {
			MitrVector impClicks = null;

			ImpClickThread(MitrVector impClick) {
				impClicks = impClick;
			}

			@Override
			public void run() {
				doImpClicks(impClicks);
			}

		}

		/**
		 * Keeps the body and wraps it as a MitrResource named imagename; returns null when the
		 * download fails or is empty.
		 */
		public MitrResource fetchImage(String imagename, String imageUrl) {
			return fetchImage(imagename, imageUrl, false);
		}

		public MitrResource fetchImage(String imagename, String imageUrl,
				boolean discard) {
			byte[] imgBytes = null;
			MitrResource resImage = null;
			// With discard true the request is still sent, but the result is null.
			imgBytes = fetchImage(imageUrl, discard);
			if (!discard) {
				if (imgBytes != null && imgBytes.length > 0) {
					resImage = new MitrResource(imagename, "", imgBytes);
				}
			}
			return resImage;
		}

		/**
		 * Returns the body bytes only for a 200 reply with discard false. It returns null for a
		 * null or empty URL, any other status, or any thrown error.
		 */
		public byte[] fetchImage(String imageUrl, boolean discard) {
			byte[] imgBytes = null;
			if (imageUrl != null) {
				int resCode = 0;
				int redirCnt = 0;
				HttpEntity responseEntity = null;
				ByteArrayOutputStream bout = null;
				try {
					if (imageUrl.length() > 0) {
						// Example with the limit of 1: redirCnt goes from 0 to 1 and the loop runs
						// once. On a 3xx reply, continue re-tests 1 < 1, which fails, so resCode
						// stays 3xx and null is returned.
						while (redirCnt++ < MAX_REDIRECTION_RESOLVE_ATTEMPTS) {

							HttpGet get = new HttpGet(imageUrl);
							Log.e("URL", imageUrl);

							get.addHeader("Cache-Control",
									"no-cache, no-transform");
							get.addHeader("User-Agent", userAgent);
							get.addHeader("Content-Type", "application/binary");
							get.addHeader("X-Wap-Proxy-Cookie", "none");
							get.addHeader("Connection", "Keep-Alive");

							HttpParams params = new BasicHttpParams();
							SchemeRegistry schemeRegistry = new SchemeRegistry();
							schemeRegistry.register(new Scheme("http",
									PlainSocketFactory.getSocketFactory(), 80));
							schemeRegistry.register(new Scheme("https",
									SSLSocketFactory.getSocketFactory(), 443));
							
							params.setParameter("http.connection.timeout", 60*1000);
							params.setParameter("http.socket.timeout", 60*1000);

							ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(
									params, schemeRegistry);

							DefaultHttpClient defaultClient = new DefaultHttpClient(
									connMgr, params);
							defaultClient
									.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
											2, false));

							HttpResponse response = defaultClient.execute(get);

							responseEntity = response.getEntity();
							resCode = response.getStatusLine().getStatusCode();
							if (resCode == 307
									|| response.getStatusLine()
											.getStatusCode() == 302
									|| response.getStatusLine().getStatusCode() == 301)

							{
								continue;
							} else {
								break;
							}
						}

						if (resCode == 200) {
							DataInputStream input = new DataInputStream(
									responseEntity.getContent());
							// the body is only read when the data is kept
							if (!discard) {
								bout = new ByteArrayOutputStream();
								byte[] readBytes = new byte[1024];
								int read = 0;
								while ((read = input.read(readBytes)) != -1) {
									bout.write(readBytes, 0, read);
								}
								imgBytes = bout.toByteArray();
							}

						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
				} finally {
					// Only the ByteArrayOutputStream is closed here; the response input stream is
					// left as it is.
					try {
						if (bout != null)
							bout.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
			return imgBytes;
		}
	}
}
