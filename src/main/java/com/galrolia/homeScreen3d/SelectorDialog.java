/*
 * Lets the user pick one app from HomeScreen3dApp.vosForSelectorDialog and hands the choice back
 * through the static HomeScreen3dApp.selectedDialogVo. The list is read once when the screen is
 * created. A tap stores the chosen entry, cancel stores null, and either one finishes the screen.
 */
package com.galrolia.homeScreen3d;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectorDialog extends ListActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selector_dialog);
		
		MyAdapter adapter = new MyAdapter(this, R.layout.list_item_b, HomeScreen3dApp.vosForSelectorDialog);
		setListAdapter(adapter);	
		
		Button cancelButton = (Button)findViewById(R.id.selectorDialogCancel);
		cancelButton.setOnClickListener(this);
	}
	
	public void onClick(View view) {
		Log.v("x", "sb cancel");
		if (view == findViewById(R.id.selectorDialogCancel)) {
			// Null marks that no app was chosen, so a value left over from an earlier pick is
			// cleared.
			HomeScreen3dApp.selectedDialogVo = null;
			finish();
		}
	}
	
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// The position indexes vosForSelectorDialog directly, because the adapter was built on
		// that same list.
		HomeScreen3dApp.selectedDialogVo = HomeScreen3dApp.vosForSelectorDialog.get(position);
		finish();
	}
	
	/**
	 * Builds the same rows as the app list: the title text plus the icon loaded from the icons
	 * folder by the app's hash.
	 */
	private class MyAdapter extends ArrayAdapter<AppVo> {
		
		private static final String TAG = "MyAdapter";
		
		private ArrayList<AppVo> _items;
		
		public MyAdapter(Context context, int resourceId, ArrayList<AppVo> objects) {
			super(context, resourceId, objects);
			_items = objects;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {		
			View view = convertView;
			if (view == null) { // cached?
				LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(R.layout.list_item_b, null);
			}
			// Rows are read from the list passed to the constructor.
			AppVo item = _items.get(position);
			TextView tv = (TextView)view.findViewById(R.id.listItemText);
			tv.setText(item.appTitle);	
			
			ImageView iv = (ImageView)view.findViewById(R.id.listItemImage);
			// The icon cached for the app, or none when it is not cached.
			Drawable icon = Drawable.createFromPath(HomeScreen3dApp.getInstance().manager().iconsPath() + "/" + item.md5Hash + ".png");
			iv.setImageDrawable(icon);
			
			return view;
		}
	}
	
}
