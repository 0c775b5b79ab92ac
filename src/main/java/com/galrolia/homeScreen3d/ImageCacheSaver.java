package com.galrolia.homeScreen3d;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Saves the icons of the apps given in the constructor 'vos' arg
 * to the icons directory.
 */
public class ImageCacheSaver extends AsyncTask<Void, Integer, Void> {

	public ProgressDialog progressDialog;

	private ArrayList<AppVo> _vos;
	
	private HomeScreen3dApp _app;



	public ImageCacheSaver(ArrayList<AppVo> vos) {
		_vos = vos;
		_app = HomeScreen3dApp.getInstance();
	}


	/**
	 * Runs on the UI thread before doInBackground, so progressDialog exists by the time the loop
	 * uses it.
	 */
	@Override
	protected void onPreExecute() {
		// Temporarily suspend rendering while caching
		_app.renderContinuously(false);
	
		makeProgressDialog();
	}

	
	@Override
	protected Void doInBackground(Void... arg0) {

		progressDialog.setMax(_vos.size());

		for (int i = 0, len = _vos.size(); i < len; i++) {

			// Checked once per icon, so an icon already in progress finishes.
			if (isCancelled()) break;			
			
			AppVo vo = _vos.get(i);

			// Icons with the same md5Hash write to the same file.
			String path = _app.manager().iconsPath() + "/" + vo.md5Hash + ".png";
			File file = new File(path);
	
			Bitmap bd = null;
			
			// 1. Obtain icon from PackageManager
			try {
				// Only NameNotFoundException is caught. Adaptive and vector icons are drawn to a bitmap.
				bd = Util.makeBitmapFromDrawable(_app.getPackageManager().getActivityIcon(vo.intent));
			} catch (PackageManager.NameNotFoundException e) {
				Util.l("ImageCacheSaver - couldn't get icon by intent");
			}
	
			// 2. Make file
			if (bd != null) {
				boolean saveResult = Util.saveBitmap(file, bd);
				if (saveResult) {
					Util.l("ImageCacheSaver - Saved nonexisting icon file for " + vo.appTitle);
				} else {
					Util.l("ImageCacheSaver - ERROR saving nonexisting icon file: " + path);
				}
			}
			
			// Progress is the number of icons done, so the bar reaches its max with the last one.
			publishProgress(i + 1);
		}

		return null;
	}


	private void makeProgressDialog() {

		progressDialog = new ProgressDialog(_app);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(_vos.size());

		// TODO: put string in strings.xml
		progressDialog.setMessage("Caching app icons...");

		progressDialog.show();
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Nothing to do on dismiss
			}
		});
	}


	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
	}
	

	@Override
	protected void onPostExecute(Void result) {
		// Not called after a cancel. onCancelled then restores rendering but skips
		// onImageCacheComplete.
		progressDialog.dismiss();
		
		_app.renderContinuously(true);
		
		_app.onImageCacheComplete();
	}
	
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	
		_app.renderContinuously(true);
	}


}
