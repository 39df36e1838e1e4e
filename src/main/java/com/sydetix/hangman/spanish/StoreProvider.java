package com.sydetix.hangman.spanish;

/**
 * The app's record store, registered under com.sydetix.hangman.spanish.StoreProvider; the
 * framework's provider does the work.
 */
public class StoreProvider extends com.weltalin.mitr.framework.storage.StoreProvider {
	/**
	 * A public static flag that starts false in every new process.
	 */
	public static boolean onupgrade = false;
}
