/*
 * Fills an about screen from string resources and handles its three buttons in one click listener.
 * onCreate picks the free or full title and header, puts the app's version name into the header,
 * appends the shared body, and shows the result as HTML. onClick closes the screen or opens the
 * website or store link in whatever app handles a view intent.
 */
package com.galrolia.homeScreen3d;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the about box. The title, the header text and whether the get-full button shows all depend
 * on HomeScreen3dApp.NAG.
 */
public class AboutDialog extends Activity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_dialog);
		
		setTitle(getResources().getString((HomeScreen3dApp.NAG) ? R.string.about_title_free : R.string.about_title_full));
		
		TextView tv = (TextView)findViewById(R.id.about_dialog_textview);
		String text = String.format(getResources().getString((HomeScreen3dApp.NAG) ? R.string.about_text_header_free : R.string.about_text_header_full));	
		// [VERSION] is a literal placeholder in the header resource, and every occurrence is
		// replaced with versionName from the application instance.
		text = text.replace("[VERSION]", HomeScreen3dApp.getInstance().versionName);
		text += String.format(getResources().getString(R.string.about_text_body));
		// The joined header and body are parsed as HTML, so tags in the resources become styling
		// in the text view.
		CharSequence styledText = Html.fromHtml(text);
		
		tv.setText(styledText);
		
		Button bOk = ((Button)findViewById(R.id.aboutDialogOkButton));
		bOk.setOnClickListener(this);
		Button bWeb = ((Button)findViewById(R.id.aboutDialogWebsiteButton));
		bWeb.setOnClickListener(this);
		Button bFull = ((Button)findViewById(R.id.aboutDialogGetFullButton));
		bFull.setOnClickListener(this);
		if (HomeScreen3dApp.NAG == false) {
			// Invisible, but still occupies same position
			bFull.setVisibility(View.INVISIBLE);
		}
	}
	
	public void onClick(View view) {
		// Each branch compares the clicked view with the button found by id, so a view matching
		// none of the three is ignored.
		if (view == findViewById(R.id.aboutDialogOkButton)) {
			finish();
		}
		
		else if (view == findViewById(R.id.aboutDialogWebsiteButton)) {
			Uri uri = Uri.parse(getResources().getString(R.string.webpage_link));
			// ACTION_VIEW lets the system choose an app for the link, and this screen is not
			// finished, so it stays behind that app.
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		
		else if (view == findViewById(R.id.aboutDialogGetFullButton)) {
			Uri uri = Uri.parse(getResources().getString(R.string.market_link));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

}
