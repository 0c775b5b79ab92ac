/*
 * Shows a splash screen with HTML-formatted body text and two buttons: one closes it, and the
 * other opens the system's application management settings. The creation time recorded in onCreate
 * lets onPause finish the activity once it has been visible for at least a second, so leaving for
 * the settings screen after that point also closes the splash.
 */
package com.galrolia.homeScreen3d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Splash extends Activity implements View.OnClickListener 
{
	Button _btnSettings, _btnClose;
	long _createTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		
		// Set body text
		TextView tv = (TextView) findViewById(R.id.splash_bodytext);
		CharSequence cs = Html.fromHtml(getString(R.string.splash_body));
		tv.setText(cs);

		_btnSettings = (Button) findViewById(R.id.splashGotoButton);
		_btnSettings.setOnClickListener(this);
		_btnClose = (Button) findViewById(R.id.splashCloseButton);
		_btnClose.setOnClickListener(this);
		
		
		_createTime = System.currentTimeMillis();
	}



	@Override
	public void onClick(View v) 
	{
		// Any view other than the close button, in practice the settings button, launches the
		// settings intent.
		if (v == _btnClose)
		{
			finish();
		}
		else
		{
			// Go to the application management settings
			Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
			startActivity(intent);
		}
	}



	@Override
	public void onPause()
	{
		super.onPause();
		
		long currentTime = System.currentTimeMillis();
		long been = currentTime - _createTime;
		// A pause within the first second keeps the splash alive.
		if (been >= 1000)
		{
			Util.l("Splash.finish()");
			finish();
		}
	}
}
