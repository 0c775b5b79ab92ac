/*
 * Holds shared constants as static finals: string keys and names, texture sizes, cube rotation
 * modes, menu group and item ids, and request codes. It has no state or methods. The values matter
 * only by matching wherever they are compared or stored, so changing a string value or reusing a
 * number changes what matches.
 */
package com.galrolia.homeScreen3d;

public class C {

	// ---------------------------------------------------------------------
	// Vars

	public static final String APPPREFS_NAME = 								"homeScreen3D";
	
	public static final String KEY_VERSIONCODE = 							"versionCode";

	public static final String KEY_ISFIRSTTIME =							"isFirstTime";
		
	public static final String KEY_LEGACY_NUMITEMS = 						"numItems";
	
	public static final String KEY_LEGACY_ITEMINDEX = 						"itemindex_";

	public static final String KEY_LEGACY_ITEMCLASSNAME =					"itemclassname_";

	public static final String KEY_LEGACY_ITEMTITLE = 						"itemtitle_";
	
	public static final String KEY_APPLIST_SERIALIZED = 					"itemsSerialized";
	
	/**
	 * Texture sizes double at each step: 32, 64, 128. These three are package-private, unlike the
	 * public constants here.
	 */
	static final int TEXTUREREZ_LOW =										32; 
	
	static final int TEXTUREREZ_MEDIUM =									64;
	
	static final int TEXTUREREZ_HIGH =										128;

	public static final String ICONSDIR = 									"icons";

	/**
	 * The string is "numRows" although the constant's name says columns; anything matched against
	 * this key must use "numRows".
	 */
	public static final String KEY_NUMCOLUMNS = 							"numRows";

	public static final String KEY_COLORTHEME_R = 							"colorThemeR";

	public static final String KEY_COLORTHEME_G = 							"colorThemeG";

	public static final String KEY_COLORTHEME_B = 							"colorThemeB";

	/**
	 * The key string "texturesHigh" names only one level, while the resolution constants above
	 * have three.
	 */
	public static final String KEY_TEXTUREREZ = 							"texturesHigh";

	public static final String KEY_USEMIPMAP =								"mipMap";

	/**
	 * The string "nausee" is spelled differently from the constant's name; keep it exactly as it
	 * stands.
	 */
	public static final String KEY_USENAUSEA =								"nausee";

	public static final String KEY_CUBEROTTYPE =							"cubeRotType";

	public static final String KEY_AUTOORIENT =								"autoOrient";

	public static final String KEY_CAMROW =									"camRow";

	public static final String KEY_PAGINGCONTROLVISIBLE =					"showPageControl";

	public static final String KEY_FLINGSNAPS =								"flingSnaps";

	public static final String KEY_SINEWAVEY =								"sineWavey";

	public static final String KEY_APPINFO = 								"appInfoCache";

	/**
	 * In CubeRotater.updateCubeRotation, CONT adds to a growing spin factor each frame and TILT
	 * derives pitch and roll from gravity when a sensor is present. NONE falls to the else
	 * branches, which zero both.
	 */
	public static final int CUBEROTTYPE_NONE = 								0;

	public static final int CUBEROTTYPE_CONT = 								1;

	public static final int CUBEROTTYPE_TILT = 								2;
	
	// ---------------------------------------------------------------------
	// Misc

	public static final int MENUGROUP_COLS =								1000;

	/**
	 * Group ids 1000 to 1003 lie above every item id here, and those run from 1 to 38 with gaps,
	 * so group and item numbers never coincide.
	 */
	public static final int MENUGROUP_TEXTURES =							1001;

	public static final int MENUGROUP_OPTIONS =								1002;

	public static final int MENUGROUP_MANAGEMENT =							1003;

	/**
	 * Item ids are not in numeric order. All 27 are distinct, so a new id must avoid each existing
	 * value.
	 */
	public static final int MENU_TEXTURES =									6;

	public static final int MENU_TEXTURES_LOW =								7;

	public static final int MENU_TEXTURES_MEDIUM =							8;

	public static final int MENU_TEXTURES_HIGH =							9;

	public static final int MENU_TEXTURES_MIPMAP =							31;

	public static final int MENU_OPTIONS =									11;

	public static final int MENU_OPTIONS_NAUSEA =							12;
	
	public static final int MENU_OPTIONS_DEMOMODE = 						27;

	public static final int MENU_OPTIONS_FLINGSNAPS = 						26;

	public static final int MENU_OPTIONS_AUTOORIENT =						37;

	public static final int MENU_OPTIONS_ROTATIONEFFECT = 					38;

	public static final int MENU_ABOOT =									1;

	public static final int MENU_COLS =										2;

	public static final int MENU_COLS2 =									3;

	public static final int MENU_COLS3 =									4;

	public static final int MENU_COLS4 =									5;

	public static final int MENU_APPSLIST = 								24;
	
	public static final int MENU_OPTIONS_SINEWAVEY = 						25;

	public static final int MENU_COLUMNS = 									36;

	public static final int MENU_MANAGEMENT_REMOVE =						13;

	public static final int MENU_MANAGEMENT_ALL =							14;

	public static final int MENU_OPTIONS_PAGINGCONTROLS = 					21;

	public static final int MENU_OPTIONS_BGCOL =							23;

	public static final int MENU_MANAGEMENT_EXPORT =						32;

	public static final int MENU_MANAGEMENT_IMPORT =						33;

	public static final int MENU_MANAGEMENT_REFRESH = 						34;

	public static final int MENU_MANAGEMENT_SETTINGS = 						35;
	
	/**
	 * The request codes 665, 666, 667 and 669 are distinct; 668 is not used here.
	 */
	public static final int REQUESTCODE_APPSLISTDIALOG =					665;

	public static final int REQUESTCODE_SELECTORDIALOG =					666;

	public static final int REQUESTCODE_ABOOTDIALOG =						667;

	public static final int REQUESTCODE_COLORDIALOG =						669;

}
