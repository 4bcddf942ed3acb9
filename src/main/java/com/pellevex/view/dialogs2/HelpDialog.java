/*
 * Shows a bundled HTML help page in a WebView inside a dialog that fills the screen, with a bottom
 * navigation bar whose taps go to HelpMenuListener.
 */
package com.pellevex.view.dialogs2;

import android.os.Bundle;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;

public class HelpDialog extends android.support.v4.app.DialogFragment
{



	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View loadingView = inflater.inflate(LayoutRes.help_overlay, container);

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);


        WebView webView = (WebView) loadingView.findViewById(ViewIds.helpHtml);


        // Caching, database and DOM storage, geolocation, form and password saving and JavaScript
        // are all turned off, so the page is shown as static content and loaded fresh each time.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(false);


        // The page is read from the app's assets folder, under tut.
        webView.loadUrl("file:///android_asset/tut/mindMapHelp.html");


        // set menu listeners
        BottomNavigationView navigationView = (BottomNavigationView) loadingView.findViewById(ViewIds.help_navbar);

        // Each navigation item shows its text label.
        navigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        navigationView.setOnNavigationItemSelectedListener(new HelpMenuListener(this));


        return loadingView;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Done in onResume, once the dialog window exists, so the layout stretches the window
        // across the screen in both directions and centres it.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }
}
