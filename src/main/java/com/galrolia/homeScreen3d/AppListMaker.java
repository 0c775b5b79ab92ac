/*
 * Reads the device's launcher activities and turns them into a sorted, serialized AppVo list for
 * the app. The constructor runs the PackageManager query on the calling thread so the progress
 * maximum is known up front. onPreExecute pauses continuous rendering and shows a horizontal
 * progress dialog, doInBackground builds and sorts the AppVos while publishing a count, and
 * onPostExecute passes the string to onAppListComplete, resumes rendering and runs the requested
 * post-action. Cancellation dismisses the dialog and resumes rendering instead.
 */
package com.galrolia.homeScreen3d;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.galrolia.homeScreen3d.dialogs.AppListDialog;
import com.galrolia.homeScreen3d.dialogs.SelectorDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 'Builds' (really, just retrieves) the app list with progress dialog.
 */
public class AppListMaker extends AsyncTask<Void, Integer, String> {
	
	/**
	 * Chooses what onPostExecute does after delivering the list; NONE does nothing extra.
	 */
	public static enum PostExecuteAction { NONE, APP_INIT, APP_ADDALL, APPLISTDIALOG, SELECTORDIALOG }
	
	public ProgressDialog progressDialog;
	
	/**
	 * For APPLISTDIALOG and SELECTORDIALOG this must be an instance of that dialog class, because
	 * onPostExecute casts it.
	 */
	private Context _context;
	private PostExecuteAction _after;
	private HomeScreen3dApp _app;
	private List<ResolveInfo> _resultInfos;
	
	public AppListMaker(Context parentContext, PostExecuteAction postExecuteAction) {
		_context = parentContext;
		_after = postExecuteAction;
		_app = HomeScreen3dApp.getInstance();
		
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		// The resulting size becomes the progress maximum, so the count published after the last
		// app equals the maximum.
		_resultInfos = _app.getPackageManager().queryIntentActivities(intent, 0);
	}
	
	@Override
	protected void onPreExecute() {
		_app.renderContinuously(false);
		makeProgressDialog();
	}

	@Override
	protected String doInBackground(Void... params) {
		ArrayList<AppVo> vos = new ArrayList<AppVo>();
		int len = _resultInfos.size();
		for (int i = 0; i < len; i++) {
			// When cancelled, AsyncTask calls onCancelled instead of onPostExecute, so this null
			// is never handed to the app.
			if (isCancelled()) 
				return null;
			ResolveInfo info = _resultInfos.get(i);
			String label = info.loadLabel(_app.getPackageManager()).toString();
			String activityName = info.activityInfo.name;
			String packageName = info.activityInfo.applicationInfo.packageName;
			AppVo vo = new AppVo(label, activityName, packageName);
			vos.add(vo);
			// Progress is the number of apps read so far.
			publishProgress(i + 1);
		}
		Collections.sort(vos, new AppVo.AppTitleComparator());
		// The list is marked clean on the background thread, before onPostExecute delivers it.
		_app.appListDirty = HomeScreen3dApp.DirtyLevel.FALSE;
		Util.l("applist is now... " + _app.appListDirty);
		// Uses AppVo's record format, which the app parses in onAppListComplete.
		return AppVo.serializeAppVoList(vos);
	}
	
	private void makeProgressDialog() {
		progressDialog = new ProgressDialog(_context);		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(_resultInfos.size());
		progressDialog.setMessage("Getting apps list from device...");
		progressDialog.show();
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});		
	}	

	@Override
	protected void onProgressUpdate(Integer... progress) {
		progressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		// Orphans leave the cube list and the scene before frames run again.
		_app.onAppListComplete(result);
		_app.renderContinuously(true);
		
		// Request a caller action based on what was requested on construction
		switch (_after) {
			case APP_INIT:
				_app.updateImageCache();
				break;
			case APP_ADDALL:
				_app.addAll();
				break;
			case APPLISTDIALOG:
				((AppListDialog)_context).postRefresh();
				break;
			case SELECTORDIALOG:
				((SelectorDialog)_context).postRefresh();
				break;
			default:
				break;
		}

	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Null-checked because cancellation can happen before onPreExecute has created the dialog.
		if (progressDialog != null) progressDialog.dismiss();
		_app.renderContinuously(true);
	}
	
}
