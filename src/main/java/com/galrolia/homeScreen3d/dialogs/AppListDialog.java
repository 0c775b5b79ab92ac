/*
 * Lists the applications held in HomeScreen3dApp.appList, then launches the tapped one and closes.
 * The checkbox chooses between a full copy of that list and one with each app already on a cube
 * removed; after every rebuild a new MyAdapter is set. The refresh button starts AppListMaker with
 * the APPLISTDIALOG action, and postRefresh hides the refresh prompt and rebuilds the list using
 * the checkbox's current state. The refresh area is shown only when appListDirty is not FALSE.
 */
package com.galrolia.homeScreen3d.dialogs;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolia.homeScreen3d.AppListMaker;
import com.galrolia.homeScreen3d.AppVo;
import com.galrolia.homeScreen3d.HomeScreen3dApp;
import com.galrolia.homeScreen3d.R;
import com.galrolia.homeScreen3d.Util;

import java.util.ArrayList;

public class AppListDialog extends ListActivity implements View.OnClickListener {
	
	private HomeScreen3dApp _app;
	/**
	 * Backs the current adapter; row positions from clicks index into this list, so it must be the
	 * same list the adapter was built from.
	 */
	private ArrayList<AppVo> _list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.applist_dialog);
		_app = HomeScreen3dApp.getInstance();

		makeListFull();
		MyAdapter adapter = new MyAdapter(this, R.layout.list_item_b, _list);
	    setListAdapter(adapter);
	    
	    Button b = (Button) findViewById(R.id.appsListDialogClose);
	    b.setOnClickListener(this);

	    CheckBox cb = (CheckBox) findViewById(R.id.appsListDialogCheckbox);
	    cb.setOnClickListener(this);

		View v = findViewById(R.id.appsListRefreshArea);
		TextView tv = (TextView) findViewById(R.id.appsListRefreshPrompt);
		Util.l("wtf "+_app.appListDirty);
		// FALSE hides the whole refresh area; MAYBE and any other level keep it visible with a
		// matching prompt.
		if (_app.appListDirty == HomeScreen3dApp.DirtyLevel.FALSE) {
			v.setVisibility(View.GONE);
		}
		else if (_app.appListDirty == HomeScreen3dApp.DirtyLevel.MAYBE) {
			tv.setText("List may be out of date:");
		}
		else { 
			tv.setText("List is out of date:");
		}

		Button b1 = (Button) findViewById(R.id.appsListDialogRefresh);
	    b1.setOnClickListener(this);
	    
	}



	/**
	 * Views are matched by identity against findViewById results; a click on anything other than
	 * the close button, checkbox or refresh button does nothing.
	 */
	public void onClick(View view) {
		if (view == findViewById(R.id.appsListDialogClose)) {
			finish();
		}
		else {
			CheckBox cb = (CheckBox) findViewById(R.id.appsListDialogCheckbox);
			if (view == cb) {
				if (cb.isChecked()) {
					makeListFiltered();
				}
				else {
					makeListFull();
				}
				MyAdapter adapter = new MyAdapter(this, R.layout.list_item_b, _list);
			    setListAdapter(adapter);
			}
			else if (view == findViewById(R.id.appsListDialogRefresh)) {
				// Runs the asynchronous list builder; postRefresh below reloads this screen from
				// appList and hides the prompt.
				new AppListMaker(this, AppListMaker.PostExecuteAction.APPLISTDIALOG).execute();
			}
		}
		
	}

    public void onListItemClick(ListView parent, View v, int position, long id) {
    	// Because position indexes _list, rows in the filtered view still map to the right app.
    	AppVo vo = _list.get(position);
    	startActivity(vo.intent);
    	finish();
	}
    
	
	/**
	 * Reuses a recycled row when one is given, otherwise inflates list_item_b, and sets only the
	 * title text.
	 */
	private class MyAdapter extends ArrayAdapter<AppVo> {

		private ArrayList<AppVo> _items;

		public MyAdapter(Context context, int resourceId, ArrayList<AppVo> objects) {
			super(context, resourceId, objects);
	        _items = objects;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    View view = convertView;
		    if (view == null) {
		    	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        view = vi.inflate(R.layout.list_item_b, null);
		    }
		    AppVo item = _items.get(position);
		    
		    TextView tv = (TextView) view.findViewById(R.id.listItemText);
		    tv.setText(item.appTitle);
		    
		    ImageView imageView = (ImageView) view.findViewById(R.id.listItemImage);
		    return view;
		}
	}
	
	
	private void makeListFull() {
		// Cloning copies the ArrayList, so removals from _list leave appList untouched; the AppVo
		// objects themselves are shared.
		_list = (ArrayList<AppVo>)_app.appList.clone();
	}

	/**
	 * Each cube's vo is removed by equals, first match only; a vo not in the list changes nothing.
	 * Example: appList [A,B,C] with one cube holding B gives [A,C].
	 */
	private void makeListFiltered() {
		_list = (ArrayList<AppVo>)_app.appList.clone();
		// remove cubes
		for (int i = 0; i < _app.cubes.size(); i++) {
			_list.remove(_app.cubes.get(i).vo);
		}
	}
	

	
	/**
	 * Re-applies the checkbox choice, so after a refresh the user still sees the filtered or full
	 * view they had chosen.
	 */
	public void postRefresh() {
		findViewById(R.id.appsListRefreshArea).setVisibility(View.GONE);
		CheckBox cb = (CheckBox) findViewById(R.id.appsListDialogCheckbox);
		if (cb.isChecked()) {
			makeListFiltered();
		}
		else {
			makeListFull();
		}
		MyAdapter adapter = new MyAdapter(this, R.layout.list_item_b, _list);
	    setListAdapter(adapter);
	}
	
	
}
