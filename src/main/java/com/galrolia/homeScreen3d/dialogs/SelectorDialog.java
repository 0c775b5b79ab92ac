/*
 * Lets the user pick one application not already on a cube and passes the choice back through
 * HomeScreen3dApp.selectorDialogAppVo. The list is a copy of appList minus each cube's vo, shown
 * through MyAdapter. Tapping a row stores that AppVo and closes; the close button stores null
 * before closing. The refresh button starts AppListMaker with the SELECTORDIALOG action, and
 * postRefresh hides the prompt and rebuilds the list. The refresh prompt shows only when
 * appListDirty is not FALSE.
 */
package com.galrolia.homeScreen3d.dialogs;

import android.app.ListActivity;
import android.content.Context;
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

import com.galrolia.homeScreen3d.AppListMaker;
import com.galrolia.homeScreen3d.AppVo;
import com.galrolia.homeScreen3d.HomeScreen3dApp;
import com.galrolia.homeScreen3d.Manager;
import com.galrolia.homeScreen3d.R;

import java.util.ArrayList;

public class SelectorDialog extends ListActivity implements View.OnClickListener {
	
	private HomeScreen3dApp _app;
	private Manager _m;
	private ArrayList<AppVo> _list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.selector_dialog);
		
		_app = HomeScreen3dApp.getInstance();
		_m = _app.manager();

		makeList();
		MyAdapter adapter = new MyAdapter(this, R.layout.list_item_b, _list);
	    setListAdapter(adapter);
	    
	    Button b = (Button) findViewById(R.id.selectorDialogClose);
	    b.setOnClickListener(this);
	    
		View v = findViewById(R.id.selectorRefreshArea);
		TextView tv = (TextView) findViewById(R.id.selectorDialogRefreshPrompt);
		if (_app.appListDirty == HomeScreen3dApp.DirtyLevel.FALSE) {
			v.setVisibility(View.GONE);
		}
		else if (_app.appListDirty == HomeScreen3dApp.DirtyLevel.MAYBE) {
			tv.setText("List may be out of date:");
		}
		else { 
			tv.setText("List is out of date:");
		}

		Button b1 = (Button) findViewById(R.id.selectorDialogRefresh);
	    b1.setOnClickListener(this);
		
	}
	
	
	private void makeList() {
		// Copies first so that removing cube apps leaves appList intact; for example, appList
		// [A,B,C] with one cube holding C lists [A,B].
		_list = (ArrayList<AppVo>)_app.appList.clone();
		// remove cubes
		for (int i = 0; i < _app.cubes.size(); i++) {
			_list.remove(_app.cubes.get(i).vo);
		}
	}


	@Override
	public void onClick(View view) {
		Log.v("x", "sb cancel");
		if (view == findViewById(R.id.selectorDialogClose)) {
			// Clearing the shared field records a cancel, so an earlier pick is not left in it.
			_app.selectorDialogAppVo = null;
			finish();
		}
		else if (view == findViewById(R.id.selectorDialogRefresh)) {
			new AppListMaker(this, AppListMaker.PostExecuteAction.SELECTORDIALOG).execute();
		}
	}


	@Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
		// The result goes into the application object, where it outlives this activity once finish
		// runs.
		HomeScreen3dApp.getInstance().selectorDialogAppVo = _list.get(position);
		finish();
	}
	
	/**
	 * Reuses a recycled row or inflates list_item_b, then fills in only the app title.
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
	
	/**
	 * Hides the prompt and rebuilds the list with cube apps removed, so the adapter's rows match
	 * _list again.
	 */
	public void postRefresh() {
		findViewById(R.id.selectorRefreshArea).setVisibility(View.GONE);
		makeList();
		MyAdapter adapter = new MyAdapter(this, R.layout.list_item_b, _list);
	    setListAdapter(adapter);
	}

	
}
