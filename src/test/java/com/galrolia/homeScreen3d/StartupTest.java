/*
 * Tests the first start and later starts of the home screen. The first start reads the installed
 * apps, sorts them into cubes, caches an icon file for each, shows progress and welcome dialogs,
 * then loads the textures over later frames. Later starts read the saved cubes, options and camera
 * row from the shared preferences file back after the activity is destroyed and the singletons are
 * reset. That file is edited directly between starts to force an upgrade notice or to supply item
 * keys in an older per-item form.
 */
package com.galrolia.homeScreen3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: the first start and later starts. */
public class StartupTest extends HomeTestBase {

	@Test
	public void firstStartBuildsTheListCachesIconsAndWelcomes() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);

		ArrayList<String> messages = new ArrayList<String>();
		// The progress dialogs are already closed by now, so every dialog ever shown is searched
		// instead of only the latest.
		for (Dialog d : ShadowDialog.getShownDialogs())
			messages.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		assertTrue(messages.contains("Getting apps list from device..."));
		assertTrue(messages.contains("Caching app icons..."));

		// The first start sorts by title and numbers from 0, so the home app itself sits among the
		// sample apps; every cube gets a scene child and a cached icon file.
		assertEquals("[0 Camera, 1 Clock, 2 Home Screen 3D, 3 Mail, 4 Maps]", cubeList());
		assertEquals(5, home.scene.numChildren());
		for (Cube c : home.cubes)
			assertTrue(c.vo.appTitle, new File(home.manager().iconsPath(), c.vo.md5Hash + ".png").exists());

		// The welcome dialog appears only after 60 more frames, and 40 after that every texture
		// has loaded.
		frames(60);
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(welcome.isShowing());
		assertEquals("Welcome", shadowOf(welcome).getTitle());
		frames(40);
		for (Cube c : home.cubes)
			assertEquals(c.vo.md5Hash, c.textures().get(0).textureId);
	}

	@Test
	public void firstStartTakesAStyledLabelAndAnAdaptiveIcon() {
		ComponentName cn = installApp("org.sample.notes", "Notes");
		SpannableString label = new SpannableString("Notes");
		label.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
		// The label is replaced with a bold span, so the title must be read as plain text "Notes".
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cn).nonLocalizedLabel = label;
		ShapeDrawable layer = new ShapeDrawable();
		layer.setIntrinsicWidth(108);
		layer.setIntrinsicHeight(108);
		// An adaptive icon with 108 px layers is set in place of a bitmap; it must still be drawn
		// and cached as a PNG.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIcon(cn, new AdaptiveIconDrawable(layer, layer));
		startHome(HomeScreen3dFree.class);

		assertEquals("[0 Home Screen 3D, 1 Notes]", cubeList());
		assertTrue(new File(home.manager().iconsPath(), cubeByTitle("Notes").vo.md5Hash + ".png").exists());
	}

	@Test
	public void laterStartRestoresCubesSettingsAndCameraRowAndNotesAnUpgrade() {
		// 14 apps titled A to N plus the home app make 15 cubes, enough rows to leave the camera
		// at row 4.
		for (int i = 0; i < 14; i++) installApp("org.sample.app" + i, "App " + (char) ('A' + i));
		startHome(HomeScreen3dFree.class);
		Cube first = home.cubes.get(0), second = home.cubes.get(1);
		first.vo.index = 1;
		second.vo.index = 0;
		home._flingSnaps = true;
		home._camY = home.rowToCamY(4);
		controller.pause().stop().destroy();
		// A saved versionCode of 0 makes the next start look like an upgrade, which brings the
		// upgrade notes.
		prefs().edit().putInt("versionCode", 0).commit();

		resetSingletons();
		startHome(HomeScreen3dFree.class);
		// The swapped indexes, fling snapping and camera row all come back after restart.
		assertEquals(1, cubeByTitle(first.vo.appTitle).vo.index);
		assertEquals(0, cubeByTitle(second.vo.appTitle).vo.index);
		assertEquals(15, home.cubes.size());
		assertTrue(home._flingSnaps);
		assertEquals(home.rowToCamY(4), home._camY, 0.001f);
		frames(60);
		assertEquals("Upgrade notes v1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void legacyPerItemPrefsAreStillRead() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		controller.pause().stop().destroy();
		// Keys in the older per-item form: Maps names a class that is not installed and Clock has
		// no index.
		prefs().edit().putInt("numItems", 3)
				.putString("itemtitle_0", "Mail").putString("itemclassname_0", "org.sample.mail.Main").putInt("itemindex_0", 7)
				.putString("itemtitle_1", "Maps").putString("itemclassname_1", "org.other.Main").putInt("itemindex_1", 1)
				.putString("itemtitle_2", "Clock").putString("itemclassname_2", "org.sample.clock.Main")
				.commit();

		resetSingletons();
		startHome(HomeScreen3dFree.class);
		// Only these keys are used: Mail keeps 7, Maps is dropped, and Clock gets −1 for its
		// missing index.
		assertEquals("[7 Mail, -1 Clock]", cubeList());
	}

	static SharedPreferences prefs() {
		// Mode 0 is private mode; the file is the one the app saves to.
		return RuntimeEnvironment.getApplication().getSharedPreferences("homeScreen3D", 0);
	}
}
