/*
 * Lists the apps known to HomeScreen3dApp and launches the one the user taps, then closes. A check
 * box switches between every app and only the apps not already on a cube. Each change rebuilds the
 * list and sets a new adapter. _filteredList always points to the list the current adapter shows,
 * so tap positions index into it directly.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AppsListDialog extends ListActivity implements View.OnClickListener {
	
	/**
	 * The list behind the current adapter. It is either the list from getAppVos itself or a
	 * filtered copy of it.
	 */
	private ArrayList<AppVo> _filteredList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appslist_dialog);
		
		_filteredList = makeFilteredList(false);
		
		MyAdapter adapter = new MyAdapter(this, R.layout.list_item_b, _filteredList);
		setListAdapter(adapter);
		
		
		Button cancelButton = (Button)findViewById(R.id.appsListDialogCancel);
		cancelButton.setOnClickListener(this);
		
		CheckBox checkBox = (CheckBox)findViewById(R.id.appsListDialogCheckbox);
		checkBox.setOnClickListener(this);		
	}
	
	public void onClick(View view) {
		if (view == findViewById(R.id.appsListDialogCancel)) {
			finish();
		}
		else {
			CheckBox checkBox = (CheckBox)findViewById(R.id.appsListDialogCheckbox);
			if (view == checkBox) {
				// isChecked is read after the click has toggled the box, so checked means showing
				// only apps without a cube.
				_filteredList = makeFilteredList(checkBox.isChecked());
				MyAdapter adapter = new MyAdapter(this, R.layout.list_item_b, _filteredList);
				setListAdapter(adapter);
			}
		}
	}
	
	// Position refers to the list currently shown, which may be filtered
	public void onListItemClick(ListView parent, View v, int position, long id) {
		AppVo vo = _filteredList.get(position);
		// Launches the app's stored intent, then closes this list.
		startActivity(vo.intent);
		finish();
	}
	
	// Must use clone() !!
	@SuppressWarnings("unchecked")
	private ArrayList<AppVo> makeFilteredList(boolean doFilter) {
		if (doFilter) {
			// The removals below work on a shallow copy, so the list returned by getAppVos keeps
			// all its entries while the copy shares the same AppVo objects.
			ArrayList<AppVo> filtered = (ArrayList<AppVo>)HomeScreen3dApp.getAppVos().clone();
			Log.v("x", "(a) did this work? " + filtered.size());
			for (int i = 0; i < HomeScreen3dApp.getCubes().size(); i++) {
				Cube cube = HomeScreen3dApp.getCubes().get(i);
				// remove(Object) drops only the first entry equal to the cube's vo and does
				// nothing when there is none. For example, if two cubes hold the same app, the
				// second removal changes nothing.
				filtered.remove(cube.vo);
			}
			Log.v("x", "(b) after? " + filtered.size());
			return filtered;
		}
		else {
			// When unfiltered, the list from getAppVos is shown as it is, without a copy.
			return HomeScreen3dApp.getAppVos();
		}
	}
	
	/**
	 * Shows each app as its title beside its cached icon, reusing recycled row views when the list
	 * passes one in.
	 */
	private class MyAdapter extends ArrayAdapter<AppVo> {
		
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
			// Rows are read from the list given to the constructor, which is the same list that
			// _filteredList points to.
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
