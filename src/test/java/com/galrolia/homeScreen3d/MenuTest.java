/*
 * Tests the options-menu dialogs: columns, texture reloading, adding, clearing, exporting and
 * importing the items, and the saved options. The menu helper picks an item by id and returns the
 * newest alert dialog, and click presses a button then idles the looper so posted work runs.
 * Frames are stepped after changes that take effect on the next frame or through an animation. The
 * last test destroys the activity and starts it again to check that options survive through shared
 * preferences.
 */
package com.galrolia.homeScreen3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 12: columns, textures, managing the items and more options. */
public class MenuTest extends HomeTestBase {

	private AlertDialog menu(int id) {
		// Returns whatever alert dialog is newest; for items that open no dialog it may be an
		// older one, so callers ignore the result there.
		home.onOptionsItemSelected(new RoboMenuItem(id));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void columnsApplyAtOnce() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		AlertDialog d = menu(36);
		// The default here is three columns, and the five-column choice is hidden at this screen
		// size.
		assertTrue(((RadioButton) d.findViewById(R.id.columnDialogRad3)).isChecked());
		assertEquals(View.GONE, d.findViewById(R.id.columnDialogRad5).getVisibility());
		// Choosing a radio button applies the column count at once, before OK; after 60 frames
		// index 2 wraps to the start of the second row at (0, −1.5).
		d.findViewById(R.id.columnDialogRad2).performClick();
		assertEquals(2, home._numColumns);
		frames(60);
		assertEquals(0, home.cubes.get(2).position().x, 0.0001f);
		assertEquals(-1.5f, home.cubes.get(2).position().y, 0.0001f);
		d.findViewById(R.id.columnDialogOk).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	@Config(qualifiers = "w1024dp-h600dp")
	public void largeScreensOfferFiveAndSixColumns() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		assertEquals(4, home._numColumns);
		AlertDialog d = menu(36);
		d.findViewById(R.id.columnDialogRad6).performClick();
		assertEquals(6, home._numColumns);
	}

	@Test
	public void texturesReloadAtTheChosenResolutionWithAQuestionCubeForAMissingIcon() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		frames(100);
		// Icons are cached as md5Hash.png under iconsPath; deleting Mail's and Clock's files and
		// uninstalling Clock leaves only Mail able to be cached again.
		File mailIcon = new File(home.manager().iconsPath(), cubeByTitle("Mail").vo.md5Hash + ".png");
		File clockIcon = new File(home.manager().iconsPath(), cubeByTitle("Clock").vo.md5Hash + ".png");
		assertTrue(mailIcon.delete() && clockIcon.delete());
		uninstallApp("org.sample.clock");

		menu(7);
		menu(31);
		// After these two items the texture size is 32 and mipmapping is off.
		assertEquals(32, home._textureRez);
		assertFalse(home._useMipMap);
		frames(1);
		// After one frame Mail shows the placeholder texture while its reload is pending.
		assertEquals("selection", cubeByTitle("Mail").textures().get(0).textureId);
		frames(10);
		// After 10 more frames every cube carries its own md5Hash as texture id, including Clock,
		// whose icon file is not recreated.
		for (Cube c : home.cubes)
			assertEquals(c.vo.md5Hash, c.textures().get(0).textureId);
		assertTrue(mailIcon.exists());
		assertFalse(clockIcon.exists());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTruncatedIconFileLoadsAsTheQuestionCube() throws Exception {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		File mailIcon = new File(home.manager().iconsPath(), cubeByTitle("Mail").vo.md5Hash + ".png");
		// Only the first bytes of a PNG signature are written, leaving the file impossible to
		// decode.
		Files.write(mailIcon.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });

		menu(9);
		frames(100);
		assertEquals(cubeByTitle("Mail").vo.md5Hash, cubeByTitle("Mail").textures().get(0).textureId);
	}

	@Test
	public void manageAddsAllClearsExportsImportsAndOpensSettings() throws Exception {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		menu(32);
		// Storage must report mounted before export or import runs, and the old export is deleted
		// so the first import finds no file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File exported = new File(home.manager().exportCubesPath());
		exported.delete();
		menu(33);
		assertEquals("File not found", ShadowToast.getTextOfLatestToast());

		click(menu(32), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Cube items exported to external storage.", ShadowToast.getTextOfLatestToast());
		// The export file holds exactly the serialized cube list.
		assertEquals(Cube.serializeCubeItems(home.cubes), new String(Files.readAllBytes(exported.toPath())));

		click(menu(13), AlertDialog.BUTTON_POSITIVE);
		frames(1);
		// Clearing empties both the list and the scene; a second clear finds nothing to clear.
		assertEquals(0, home.cubes.size());
		assertEquals(0, home.scene.numChildren());
		assertEquals("Nothing to clear.", shadowOf(menu(13)).getMessage());

		click(menu(33), AlertDialog.BUTTON_POSITIVE);
		frames(1);
		// Import restores the cubes with the indexes stored in the file.
		assertEquals("[0 Camera, 1 Clock, 2 Home Screen 3D, 3 Mail, 4 Maps]", cubeList());

		click(menu(13), AlertDialog.BUTTON_POSITIVE);
		frames(1);
		click(menu(14), AlertDialog.BUTTON_POSITIVE);
		frames(1);
		// After another clear, adding all installed apps rebuilds 5 scene children; asking again
		// reports nothing left to add.
		assertEquals(5, home.scene.numChildren());
		assertEquals("All installed apps are already added.", shadowOf(menu(14)).getMessage());

		menu(35);
		assertEquals(Settings.ACTION_SETTINGS, nextStarted(home).getAction());
	}

	@Test
	public void moreOptionsAreSavedOnPauseAndRestoredOnStart() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		frames(60);
		AlertDialog rot = menu(38);
		// Choosing row 1 and confirming sets the tilt rotation type.
		shadowOf(rot).clickOnItem(1);
		click(rot, AlertDialog.BUTTON_POSITIVE);
		assertEquals(C.CUBEROTTYPE_TILT, home._cubeRotType);

		AlertDialog color = menu(23);
		((SeekBar) color.findViewById(R.id.colorRed)).setProgress(200);
		assertEquals(200, home.colorThemeR);
		color.findViewById(R.id.colorCancel).performClick();
		frames(1);
		assertEquals(0, home.colorThemeR);
		color = menu(23);
		((SeekBar) color.findViewById(R.id.colorBlue)).setProgress(120);
		color.findViewById(R.id.colorOk).performClick();
		frames(1);
		assertEquals(120, home.scene.backgroundColor().b);

		menu(21);
		assertEquals(View.INVISIBLE, home._overlay.getVisibility());
		menu(26);
		menu(37);
		menu(12);
		menu(25);
		// After these toggles and 10 frames the first cube has left the z = 0 plane.
		frames(10);
		assertNotEquals(0, home.cubes.get(0).position().z, 0.00001f);
		// Destroying saves the options; after resetting singletons the new start reads them all
		// back.
		controller.pause().stop().destroy();

		resetSingletons();
		startHome(HomeScreen3dFree.class);
		assertEquals(C.CUBEROTTYPE_TILT, home._cubeRotType);
		assertEquals(120, home.colorThemeB);
		assertFalse(home._pagingControlVisible);
		assertEquals(View.INVISIBLE, home._overlay.getVisibility());
		assertTrue(home._flingSnaps);
		assertTrue(home._useAutoOrient);
		assertTrue(home._useNauseaEffect);
		assertTrue(home._doSineWaveAction);
	}
}
