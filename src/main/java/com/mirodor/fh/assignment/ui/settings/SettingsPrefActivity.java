package com.mirodor.fh.assignment.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.ui.webview.WebViewActivity;

/**
 * Activity for application settings.
 * 
 * @see PreferenceActivity
 * 
 */
public class SettingsPrefActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_pref);
		
		// Load the preference item set from xml layout.
		addPreferencesFromResource(R.xml.settings_preference);
	}
	
	// Event for preference item click.
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// This is never set to true, so the superclass always receives the click as well.
		boolean isHandled = false;
		
		// Handle "open_webview" event: open WebView.
		if (null != preference.getKey() && preference.getKey().equals("open_webview")) {
	    	Intent intent = new Intent();
			intent.setClass(this, WebViewActivity.class);
			// The extra key "url" is the one WebViewActivity reads in onCreate.
			intent.putExtra("url", CommonUtils.getServerUrl(this));
			startActivity(intent);
			finish();
		}
		// Close this activity when clear reserved data event triggered.
		else if (null != preference.getKey() && preference.getKey().equals("clear_data")) {
			// This only closes the settings screen.
			finish();
		}
		// Handle "is_online" event: switch online-offline mode.
		else if (null != preference.getKey() && preference.getKey().equals("is_online")) {
			// Reads the value stored when this runs, then sets the session's logged-in flag to its
			// opposite.
			boolean isOnlineCurr = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_online", false);
			Session.getInstance().setOffline(!isOnlineCurr);
		}
		
		return isHandled || super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Set language for current app.
		CommonUtils.setAppLanguage(this);
	}
}
