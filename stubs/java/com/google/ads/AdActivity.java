/*
 * Stand-in for the legacy AdMob activity (com.google.ads.AdActivity) that the manifest registers.
 * That SDK is an ad service and is not on the registry; the stand-in AdView never opens it.
 */
package com.google.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
