/*
 * Manager is a lazily created singleton that works on the application object's fields. It saves
 * and restores settings through the app's shared preferences. It builds the app's cube list from
 * one of three sources: every installed app on first run, a serialized string of index/hash
 * records, or an older per-item key layout. It can export and import that serialized string
 * through a file on external storage. loadPrefs must run before initCubes, because initCubes
 * branches on the first-time flag that loadPrefs sets. The app list must already be filled before
 * any populate method runs, since every path matches cubes against it.
 */
package com.galrolia.homeScreen3d;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Manager {
		
	/**
	 * Application object whose prefs, editor, cube list, app list and flags every method here
	 * reads or overwrites.
	 */
	HomeScreen3dApp _app;
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static Manager _instance;
	private ActivityManager _actMan;

	/**
	 * Last cube string written by savePrefs, kept after the commit.
	 */
	public String _pauseCubesString;


	public static Manager getInstance() {
		if (_instance == null) {
			_instance = new Manager();
		}
		return _instance;
	}


	/**
	 * Depends on the app instance already existing, since it immediately asks it for the activity
	 * service.
	 */
	public Manager() {
		_app = HomeScreen3dApp.getInstance();
		_actMan = (ActivityManager) _app.getSystemService(Context.ACTIVITY_SERVICE);
	}


	/**
	 * Replaces the app list that populateCubesFromSerializedString, populateCubesFromLegacyPrefs,
	 * populateCubesAll and removeOrphans all match against.
	 */
	public void setAppListFromSerializedString(String serialized) {
		_app.appList = AppVo.deserializeAppListString(serialized);
		Util.l("setAppListFromSerializedString() - num:"+_app.appList.size());
	}


	/**
	 * Writes every setting plus the serialized cube list, then commits synchronously; a false
	 * commit result is only logged.
	 */
	public void savePrefs() {
		
		Util.l("savePrefs()");
		
		_app.prefsEditor.putInt(C.KEY_NUMCOLUMNS, _app._numColumns);
		// Storing false here makes the next loadPrefs clear the first-time flag, so initCubes
		// restores the saved list instead of listing every app.
		_app.prefsEditor.putBoolean(C.KEY_ISFIRSTTIME, false);
			
		// store rounded version of camera row
		int i = -1;
		// A non-negative row read by loadPrefs is stored unchanged; otherwise the live camera
		// position is rounded to its closest row.
		if (_app._prelaunchCamRow > -1) {
			i = _app._prelaunchCamRow;
		} else {
			i = _app.camYToClosestRow();
		}
		_app.prefsEditor.putInt(C.KEY_CAMROW, i);
		Util.l("savePrefs() - camrow: "+i);
		
		_app.prefsEditor.putBoolean(C.KEY_FLINGSNAPS, _app._flingSnaps);
		_app.prefsEditor.putBoolean(C.KEY_PAGINGCONTROLVISIBLE, _app._pagingControlVisible);
		_app.prefsEditor.putBoolean(C.KEY_SINEWAVEY, _app._doSineWaveAction);
		_app.prefsEditor.putBoolean(C.KEY_USENAUSEA, _app._useNauseaEffect);
		_app.prefsEditor.putInt(C.KEY_TEXTUREREZ, _app._textureRez);
		_app.prefsEditor.putBoolean(C.KEY_USEMIPMAP, _app._useMipMap);
		_app.prefsEditor.putInt(C.KEY_COLORTHEME_R, _app.colorThemeR);
		_app.prefsEditor.putInt(C.KEY_COLORTHEME_G, _app.colorThemeG);
		_app.prefsEditor.putInt(C.KEY_COLORTHEME_B, _app.colorThemeB);
		_app.prefsEditor.putInt(C.KEY_VERSIONCODE, _app.versionCode);
		_app.prefsEditor.putBoolean(C.KEY_AUTOORIENT, _app._useAutoOrient);
		_app.prefsEditor.putInt(C.KEY_CUBEROTTYPE, _app._cubeRotType);
		
		// A zero count steers every later initCubes call to the serialized path, so the older
		// numbered keys are never read again.
		_app.prefsEditor.putInt(C.KEY_LEGACY_NUMITEMS, 0); // clear right away ("legacy")
		
		// serialize start
		_pauseCubesString = Cube.serializeCubeItems(_app.cubes);
		Util.l("saveAppPrefs - serialized string len: "+_pauseCubesString.length());
		_app.prefsEditor.putString(C.KEY_APPLIST_SERIALIZED, _pauseCubesString);
		// serialize finish

		// commit
		boolean result = _app.prefsEditor.commit();
		
		if (result == false) {
			Log.v("x", "savePrefs() - SAVE FAILED");
		}
		
	} // end func
	
	
	void loadPrefs() {
		
		Util.l("loadPrefs()");
		
		// Defaults to 4 columns on large screens and 3 otherwise; a stored 8 is clamped to 6 and a
		// stored 1 is raised to 2.
		_app._numColumns = _app.prefs.getInt(C.KEY_NUMCOLUMNS, _app._isLargeScreen? 4 : 3);
		if (_app._numColumns < 2) _app._numColumns = 2;
		if (_app._numColumns > 6) _app._numColumns = 6;
		_app._prelaunchCamRow = _app.prefs.getInt(C.KEY_CAMROW, 0);
		
		Util.l("camRow: " + _app._prelaunchCamRow);
		
		_app._firstTimeFlag = _app.prefs.getBoolean(C.KEY_ISFIRSTTIME, true);
		if (_app._firstTimeFlag) Util.l("IS FIRST TIME");
		
		int prefSavedVersion = _app.prefs.getInt(C.KEY_VERSIONCODE, 0);
		// Example: a saved code of 5 with a running code of 6 raises the alert; on first run the
		// saved code defaults to 0 and differs too, so the next line clears it.
		_app._newVersionAlertFlag = prefSavedVersion != _app.versionCode;
		if (_app._firstTimeFlag) _app._newVersionAlertFlag = false;
		if (_app._newVersionAlertFlag) Util.l("IS NEW VERSION");
		
		_app._flingSnaps = _app.prefs.getBoolean(C.KEY_FLINGSNAPS, false);
		_app._pagingControlVisible = _app.prefs.getBoolean(C.KEY_PAGINGCONTROLVISIBLE, true);
		_app._doSineWaveAction = _app.prefs.getBoolean(C.KEY_SINEWAVEY, false);
		_app._useNauseaEffect = _app.prefs.getBoolean(C.KEY_USENAUSEA, false);
					
		_app._textureRez = _app.prefs.getInt(C.KEY_TEXTUREREZ, _app._isLargeScreen? C.TEXTUREREZ_HIGH : C.TEXTUREREZ_MEDIUM);

		_app._useMipMap = _app.prefs.getBoolean(C.KEY_USEMIPMAP, true);
		_app._useAutoOrient = _app.prefs.getBoolean(C.KEY_AUTOORIENT, false);
		_app._cubeRotType = _app.prefs.getInt(C.KEY_CUBEROTTYPE, C.CUBEROTTYPE_CONT);
		
		int r = _app.prefs.getInt(C.KEY_COLORTHEME_R, 0);
		int g = _app.prefs.getInt(C.KEY_COLORTHEME_G, 0);
		int b = _app.prefs.getInt(C.KEY_COLORTHEME_B, 0);
		// Missing color keys give 0, 0, 0.
		_app.setColors(r, g, b);
				
	} // end func
	

	/**
	 * Chooses where the cube list comes from, using the flag set by loadPrefs and the count left
	 * by older saves.
	 */
	void initCubes() {
		
		// if first time, populate with all icons
		if (_app._firstTimeFlag) {
			populateCubesAll();
			return;
		}
		
		// test if legacy
		boolean isLegacy = _app.prefs.getInt(C.KEY_LEGACY_NUMITEMS, 0) > 0;
		
		if (!isLegacy) {
			// this is the current expected behavior
			// read serialized string and use it to populate items
			String s = _app.prefs.getString(C.KEY_APPLIST_SERIALIZED, null);
			populateCubesFromSerializedString(s);	
		} else {
			// "legacy" objects-settings based method
			populateCubesFromLegacyPrefs();
		}
				
	}


	/**
	 * Rebuilds the cube list from records split by RECORD_DELIMITER, each holding an index and an
	 * app hash split by FIELD_DELIMITER; String.split treats both delimiters as regular
	 * expressions.
	 */
	public void populateCubesFromSerializedString(String serialized) {

		_app.cubes = new ArrayList<Cube>();
		
		String[] recs = serialized.split(Cube.RECORD_DELIMITER);
		ArrayList<String> noMatch = new ArrayList<String>();
		
		int num = recs.length;
		for (int i = 0; i < num; i++) {
			String[] fields = recs[i].split(Cube.FIELD_DELIMITER);
			// Records without exactly two fields are logged and skipped.
			if (fields.length == 2) {
				
				// index
				int idx = -1;
				try {
					idx = Integer.parseInt(fields[0]);
				} catch (NumberFormatException e) {
					Util.l("populateCubesFromSerializedString() - bad string data re: index: " + fields[0]);
					// A non-numeric index skips the record without counting it as a mismatch.
					continue;
				}
				String hash = fields[1];

                // find hash in app list
				AppVo hit = null;
				// Linear search over the app list; the first app with an equal hash wins.
				for (int j = 0; j < _app.appList.size(); j++) {
					AppVo vo = _app.appList.get(j);
					if (hash.equals(vo.md5Hash)) {
						hit = vo;
						break;
					}
				}

				if (hit != null) {
					// create cube
					Cube c = new Cube(hit, _app._cubeLength);
					// The index stored in the record sets the cube's position, not the app list
					// order.
					c.vo.index = idx;
					_app.cubes.add(c);
				} else {
					Util.l("populateCubesFromSerializedString() "+i+" " + hash + " NO MATCH");
					// The index is recorded rather than a title, because an unmatched hash has no
					// app to name.
					noMatch.add(fields[0]);	// add index (field0)
				}

			} else {
				Util.l("populateCubesFromSerializedString() - bad 'record' string? " + recs[i]);
			}
		}
		
		// toastify if there is mismatchingness
		if ( (noMatch.size() > 0)) {
			
			String msg = "";
			// Example: one miss with index 7 gives "7 was ignored…", three misses give "3 items
			// were ignored…".
			if (noMatch.size() == 1) {
			msg = noMatch.get(0) + " was ignored because it is not currently installed on device";
			} else {
				msg = noMatch.size() + " items were ignored because they are not currently installed on device";
			}
			
			Toast t = Toast.makeText(_app, msg, Toast.LENGTH_LONG);
			t.show();
			
		}

		// Each population path ends this way, so the maximum index is recomputed and the app is
		// told the cube list changed.
		_app.calcMaxIndex();	// set global for max index
		_app.syncFlag = true;
		Util.l("populateCubesFromSerializedString() - " + _app.cubes.size());
						
	} // end func


	/**
	 * Reads numbered title, class name and index keys for i from 0 to the stored count. An item is
	 * kept only when both strings are non-empty and an app matches both; a missing index becomes
	 * -1.
	 */
	private void populateCubesFromLegacyPrefs() {
		
		_app.cubes = new ArrayList<Cube>();
			
		int prefNumItems = _app.prefs.getInt(C.KEY_LEGACY_NUMITEMS, 0);
		Util.l("populateCubesFromLegacyPrefs() - prefs numitems = " + prefNumItems);

		for (int i = 0; i < prefNumItems; i++) {
			
			String title = _app.prefs.getString(C.KEY_LEGACY_ITEMTITLE+i, "");
			String className = _app.prefs.getString(C.KEY_LEGACY_ITEMCLASSNAME+i, "");
				
			if ( (title.length() > 0) && (className.length() > 0) ) {
					
				for (int j = 0; j < _app.appList.size(); j++) {
					AppVo vo = _app.appList.get(j);
					if (title.equals(vo.appTitle)) {
						// Two activities can share a title, so the component class name must match
						// as well; the first app matching both is used.
						String s = vo.intent.getComponent().getClassName();
						if (className.equals(s)) {
							vo.index = _app.prefs.getInt(C.KEY_LEGACY_ITEMINDEX+i, -1);
							Cube c = new Cube(vo, _app._cubeLength);
							_app.cubes.add(c);
							break;
						}	
					}
				}
			}
					
		} // end for	

		_app.calcMaxIndex();	// set global for max index
		_app.syncFlag = true;
		Util.l("populateCubesFromLegacyPrefs() - " + _app.cubes.size());
				
	}


	/**
	 * Assigns indexes 0 to n-1 in app list order, overwriting each AppVo's previous index.
	 */
	public void populateCubesAll() {
		
		_app.cubes = new ArrayList<Cube>();
		
		for (int i = 0; i < _app.appList.size(); i++) {
			AppVo vo = _app.appList.get(i);
			vo.index = i;
			Cube c = new Cube(vo, _app._cubeLength);

			_app.cubes.add(c);
		}

		_app.calcMaxIndex();	// set global for max index
		_app.syncFlag = true;
		Util.l("populateCubesAll() - " + _app.cubes.size());
		
	}


	/**
	 * Serializes the cubes, then checks that storage is mounted and writable. Each failure shows a
	 * toast and returns. On success it overwrites the file at exportCubesPath.
	 */
	public void exportCubesSettings() {
		
		String s = Cube.serializeCubeItems(_app.cubes);

		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Util.l("exportCubes() - EXT STORAGE NOT MOUNTED");
			Toast t = Toast.makeText(_app,"External storage is currently in use.", Toast.LENGTH_LONG);
			t.show();
			return;
		}

		File dir = Environment.getExternalStorageDirectory();
		if (dir.canWrite() == false) {
			Util.l("exportCubes() - DIRECTORY NOT WRITABLE");
			Toast t = Toast.makeText(_app,"External storage directory not writable.", Toast.LENGTH_LONG);
			t.show();
			return;
		}

		File f = new File(exportCubesPath());
		try {
			FileWriter fw = new FileWriter(f);
			BufferedWriter out = new BufferedWriter(fw);
			try {
				out.write(s);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Util.l("exportCubes() - IOEXCEPTION: " + e.getMessage());
			Toast t = Toast.makeText(_app,"Error writing file.", Toast.LENGTH_LONG);
			t.show();
			return;
		}
				
		Util.l("exportCubes() - done: "+f.getPath());
		Toast t = Toast.makeText(_app,"Cube items exported to external storage.", Toast.LENGTH_LONG);
		t.show();
		
	}


	/**
	 * A null result means getCubesFileString already showed a toast, and the current cubes stay
	 * untouched. Otherwise the list is replaced and syncPlusRequeueFlag is set on top of the
	 * syncFlag set during population.
	 */
	public void importCubeSettings() {
		
		String s = getCubesFileString();
		if (s == null)	return;
		populateCubesFromSerializedString(s);
		_app.syncPlusRequeueFlag = true;
		
	}


	/**
	 * Returns the export file's lines joined with their line terminators dropped, or null after a
	 * toast when the file is missing or unreadable.
	 */
	public String getCubesFileString() {
		
		File f = new File(exportCubesPath());
		
		try {
			// File.exists can throw SecurityException, which is why this check has its own catch.
			if (f.exists() == false) {
				Toast t = Toast.makeText(_app, "File doesn't exist.", Toast.LENGTH_LONG);
				t.show();
				return null;
			}
		} catch (Exception e) {
			Toast t = Toast.makeText(_app, "Error reading file.", Toast.LENGTH_LONG);
			t.show();
			return null;
		}

		StringBuilder sb = new StringBuilder();
		String aLine;
		
		try {
			FileReader fr = new FileReader(f);
			BufferedReader reader = new BufferedReader(fr);
	
			try {
				while (true)	{
					aLine = reader.readLine();
					if (aLine != null)
						sb.append(aLine);
					else
						break;
				}
			} finally {
				reader.close();
			}
			
		} catch (IOException e) {
			Toast t = Toast.makeText(_app, "Error reading file.", Toast.LENGTH_LONG);
			t.show();
			return null;
		}
		
		String s = sb.toString();
		
		Util.l("getCubesFileString() - "+s.length());
		return s;
		
	}  // end func


	/**
	 * Removes every cube whose hash matches no app from both the cube list and the scene, then
	 * reports what was dropped.
	 */
	public void removeOrphans() {

		if (_app.cubes == null)
			return;

		ArrayList<String> orphans = new ArrayList<String>();

		for (int i = 0; i < _app.cubes.size(); i++) {

			boolean hit = false;

			Cube cube = _app.cubes.get(i);

			for (int j = 0; j < _app.appList.size(); j++) {

				AppVo vo = _app.appList.get(j);

				if (cube.vo.appId.toLowerCase().indexOf("pool") > -1) {
					if (vo.appId.toLowerCase().indexOf("pool") > -1) {
						Util.l("xxx" + vo.appTitle + " " + vo.appId);
					}
				}


				if (cube.vo.md5Hash.equals(vo.md5Hash)) {
					hit = true;
					break;
				}
			}
			if (!hit) {
				orphans.add(cube.vo.appTitle);
				_app.cubes.remove(cube);
				_app.scene.removeChild(cube);
				i--;	// list shifted down, recheck this index
			}

		}

		if (orphans.size() > 0) {

			Util.l("removeOrphans() - found " + orphans.size());

			String s = "";
			// A single orphan is named by its title; two or more get a generic message.
			if (orphans.size() == 1) {
				s = orphans.get(0) + " was removed from your list because it no longer exists.";
			} else {
				s = "Multiple items were removed from your list because they no longer exist.";
			}

			Toast t = Toast.makeText(_app, s, Toast.LENGTH_LONG);
			t.show();

		} else {
			Util.l("removeOrphans() - none found");
		}

	}


	/**
	 * Icons folder under the app's internal files directory; eraseAll deletes it.
	 */
	public String iconsPath() {
		return _app.getFilesDir().getPath() + File.separator + C.ICONSDIR;
	}
	
	
	/**
	 * One fixed file name on the external storage root, shared by export and import.
	 */
	public String exportCubesPath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + "homescreen3D items.txt";
	}


	/**
	 * Clearing every preference makes the next loadPrefs treat the run as a first run. With dirToo
	 * set, each entry in the icons folder is deleted and then the folder itself; the results of
	 * delete are not checked.
	 */
	public void eraseAll(boolean dirToo) {

		Util.l("ERASE all");

		_app.prefsEditor.clear();
		_app.prefsEditor.commit();

		if (dirToo) {
			File dir = new File(iconsPath());
			if (dir.exists()) {
				File[] files = dir.listFiles();
				for (File f : files) {
					f.delete();
				}
				Util.l("Icons dir now has " + dir.listFiles().length + " files");
				dir.delete();
			}
		}
	}


	public Cube getCubeByMostRecentTask() {

        // Requests at most two recent tasks and returns the first cube whose app id and package
        // both equal a task's base component.
        List<ActivityManager.RecentTaskInfo> rt = _actMan.getRecentTasks(2, 0);
		if (rt.size() == 0)	return null;
		
		for (int i = 0; i < rt.size(); i++) {

            ComponentName cn = rt.get(i).baseIntent.getComponent();
			
			for (Cube c : _app.cubes) {

				// match via both package+name (in case two packages have same class name?)
				
				boolean hit = 	(c.vo.appId.equals(cn.getClassName())) && 
								(c.vo.packageId.equals(cn.getPackageName()));
				if (hit) {
					// ignore current activity
					if (cn.getClassName().equals(_app.getComponentName().getClassName())) continue;
					Util.l("getMostRecentTaskCube() - "+c.vo.appId);
					return c;
				}
			}
		}
		
		Util.l("getMostRecentTaskCube() - NO HIT");
		return null;
	}


	
} // end class
