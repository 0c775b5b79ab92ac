package com.galrolia.homeScreen3d;

import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Value Object for indivdual app/application description.
 * Also provides conversion to/from serialized string format.
 * Used as a cube tag.
 */
public class AppVo {

	/**
	 * Reserved separators for the serialized form. They are stripped only from titles, not from
	 * appId or packageId.
	 */
	public static final String FIELD_DELIMITER = "`";
	public static final String RECORD_DELIMITER = "~";
	
	/** Raw app title as retrived from PackageManager */
	public String appTitle;
	/** ID/android:name field of the application's activity's element in the manifest */
	public String appId;
	/** 'package' attribute of the application's element in the manifest */
	public String packageId;
	/** Simple Intent to launch the application */
	public Intent intent;	
	/** Index of view position [0,count of current icons] */
	public int index;
	
	public String md5Hash; // Regarding this app's name, package, app id
	
	/**
	 * 
	 * @param appTitle: displayed app name
	 * @param appId: ID/name field for activity's entry in the app manifest
	 * @param packageId: package in the manifest
	 */
	public AppVo(String appTitle, String appId, String packageId) {
		super();
		if (appTitle.contains(RECORD_DELIMITER) || appTitle.contains(FIELD_DELIMITER)) {
			// Stripping keeps a title from splitting its record, e.g. "A~B" is stored as "AB".
			// equals() and the hash both see the stripped title.
			appTitle = appTitle.replace(RECORD_DELIMITER, "").replace(FIELD_DELIMITER, "");
			Util.l("AppVo() - removed reserved chars from title field " + appTitle);
		}
		this.appTitle = appTitle;
		this.appId = appId;
		this.packageId = packageId;
		// The hash is computed only after all three fields are set. Changing the serialized format
		// changes every hash.
		md5Hash = Util.getMd5Hash(toSerializedString());
		// Create Intent as well
		ComponentName cn = new ComponentName(this.packageId, this.appId);
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(cn);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}
	
	/**
	 * Equality uses title, id and package only. intent, index and md5Hash are ignored.
	 * ArrayList.remove in doAddAllAlert relies on this.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AppVo)) {
			return false;
		}
		AppVo that = (AppVo)o;
		return ( appTitle.equals(that.appTitle) && appId.equals(that.appId) && packageId.equals(that.packageId) );
	}
	
	/**
	 * Returns delimited string representation of resource attributes used
	 * for serializing/storing. 
	 * Does not save the Intent (always recreate from componet id, etc.) and does not save the index.
	 */
	public String toSerializedString() {
		return appTitle + FIELD_DELIMITER + appId + FIELD_DELIMITER + packageId;
	}
	
	/**
	 * Creates an AppVo instance from a delimited string.
	 * Returns null if the string cannot be parsed.
	 */
	public static AppVo fromSerializedString(String s) {
		// split() drops trailing empty strings, so a record with an empty last field, such as
		// "Title`id`", yields 2 fields and returns null.
		String[] fields = s.split(FIELD_DELIMITER);
		if (fields.length != 3) 
			return null;
		else
			return new AppVo(fields[0], fields[1], fields[2]);
	}
	
	
	/** 
	 * Given arraylist->delimited string of all applistitem's... 
	 */
	public static String serializeAppVoList(ArrayList<AppVo> appList) {
		StringBuilder sb = new StringBuilder(1000);
		for (int i = 0, len = appList.size(); i < len; i++) {
			AppVo vo = appList.get(i);
			sb.append(vo.toSerializedString());
			// Every record, including the last, ends with "~". The split in
			// deserializeAppListString drops the trailing empty piece, so "a`b`c~d`e`f~" parses as
			// 2 records.
			sb.append(RECORD_DELIMITER);
		}
		return sb.toString();
	}
	
	/**
	 * Parses a delimited string of records back into a list; unparseable records are added as null.
	 */
	public static ArrayList<AppVo> deserializeAppListString(String s) {
		ArrayList<AppVo> a = new ArrayList<AppVo>();

		if (s == null || s.length() == 0)
			return a;
		String[] recs = s.split(RECORD_DELIMITER);
		for (int i = 0, len = recs.length; i < len; i++) {
			AppVo app = fromSerializedString(recs[i]);
			// Unparseable records are kept as null entries, so callers must check each element.
			a.add(app);
		}
		return a;
	}

	
	public static class AppTitleComparator implements Comparator<AppVo> {
		@Override
		public int compare(AppVo a, AppVo b) {
			// compareTo is case-sensitive: uppercase titles sort before lowercase, e.g. "Zebra"
			// comes before "apple".
			return a.appTitle.compareTo(b.appTitle);
		}
	}

}
