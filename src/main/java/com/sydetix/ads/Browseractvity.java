/*
 * Shows the HTML passed in the "HTML" intent extra in a full-screen WebView with JavaScript on and
 * caching off; when that extra is absent the WebView stays blank.
 */
package com.sydetix.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Browseractvity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webview = new WebView(this);
        
        Intent mIntent = getIntent();
        String htmlget = mIntent.getExtras().getString("HTML");
         
        if (htmlget != null){

            WebSettings   webSetting = webview.getSettings();
            webSetting.setJavaScriptEnabled(true);

            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            
            webview.loadDataWithBaseURL("", htmlget , "text/html", "UTF-8", "");
        }
        setContentView(webview);
    }
}
