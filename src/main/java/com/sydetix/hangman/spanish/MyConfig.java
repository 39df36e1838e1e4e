package com.sydetix.hangman.spanish;

/**
 * Settings of the game service and the popups. NetworkListener overwrites the Facebook and review
 * values from the server's "update" reply.
 */
public class MyConfig {
	// Config.IP form: the scheme is dropped and URLPath appended, giving
	// http://service.example:8080/HangmanService/service.
	public static String SERVICE_IP = "http://service.example:8080";
	/**
	 * Starts with '/' because it is appended directly after the host and port.
	 */
	public static String SERVICE_URLPath = "/HangmanService/service";
	// Already holds a query string, since the request parameters are appended with '&'.
	public static String SERVICE_ADS_URL = "http://selfads.example:8080/SelfAdService/ads?appname=HangmanSpanish";

	// Both are used as divisors: the like popup and the review prompt show every N words.
	public static int FACEBOOK_POPUP_COUNT = 10;
	/**
	 * Both must stay above 0, including values from the server, or the division throws.
	 */
	public static int REVIEW_POPUP_COUNT = 15;

	public static String FACEBOOK_PAGE_URL = "https://www.facebook.com/";
	public static String FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";
	public static String FB_LOGIN_URL;
	// Shown as is, in the form Logger stores a fetched count.
	public static String FACEBOOK_LIKE_INTIAL = "0 others like this.";
}
