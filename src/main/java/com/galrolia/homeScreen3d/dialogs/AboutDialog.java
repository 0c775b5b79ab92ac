/*
 * Shows an about screen whose title and header text depend on HomeScreen3dApp.NAG, fills the
 * version name into the header, and renders header plus body as HTML in one TextView. All three
 * buttons share one click handler, which tells them apart by comparing the clicked view with each
 * button looked up by id; the website and get-full buttons open a link from string resources in a
 * viewing intent and then close this screen.
 */
package com.galrolia.homeScreen3d.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrolia.homeScreen3d.HomeScreen3dApp;
import com.galrolia.homeScreen3d.R;

public class AboutDialog extends Activity implements View.OnClickListener {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about_dialog);
		setTitle(getResources().getString((HomeScreen3dApp.NAG ? R.string.about_title_free : R.string.about_title_full)));
		
		// initial text
		TextView tv = (TextView) findViewById(R.id.about_dialog_textview);
		String text = String.format(getResources().getString(HomeScreen3dApp.NAG ? R.string.about_text_header_free : R.string.about_text_header_full));
		// Replaces every [VERSION] marker in the header with the application's version name before
		// the body text is appended.
		text = text.replace("[VERSION]", HomeScreen3dApp.getInstance().versionName);
		text += String.format(getResources().getString(R.string.about_text_body));
		
		// The combined string is markup, so it is parsed into styled text rather than shown with
		// its tags.
		CharSequence styledText = Html.fromHtml(text);

		tv.setText(styledText);

		
		// buttons
		Button bOk = (Button) findViewById(R.id.aboutDialogOkButton);
		bOk.setOnClickListener(this);

		Button bWeb = (Button) findViewById(R.id.aboutDialogWebsiteButton);
		bWeb.setOnClickListener(this);

		Button bFull = (Button) findViewById(R.id.aboutDialogGetFullButton);
		bFull.setOnClickListener(this);
		// INVISIBLE hides the get-full button but keeps its layout space, so the other buttons do
		// not shift when NAG is false.
		if (!HomeScreen3dApp.NAG) {
			bFull.setVisibility(View.INVISIBLE);
		}

	}


	public void onClick(View view) {
		
	if (view == findViewById(R.id.aboutDialogOkButton)) {
		this.finish();
	}
	else if (view == findViewById(R.id.aboutDialogWebsiteButton)) {
		Uri uri = Uri.parse( getResources().getString(R.string.webpage_link) );
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		// The screen closes after handing off to the viewer, so it is not left on the back stack
		// behind it.
		finish();
	}
	else if (view == findViewById(R.id.aboutDialogGetFullButton)) {
		Uri uri = Uri.parse( getResources().getString(R.string.market_link) );
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		finish();			
		}
	
	}

	
}
