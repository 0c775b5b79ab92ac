/*
 * Drives the home activity under Robolectric and checks how it reacts to three system events: a
 * package-removed broadcast, the back and search keys, and accelerometer readings. Each test
 * installs the sample apps, starts the activity, sends an event and calls frames before asserting,
 * so the effect is checked only after frames have run. The assertions read the activity's own
 * fields, such as the dirty flag, the cube list, the scene's children and cube rotations, rather
 * than anything drawn.
 */
package com.galrolia.homeScreen3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13, 15 and 16: package changes, the back and search keys, and the accelerometer. */
public class SystemEventsTest extends HomeTestBase {

	@Test
	public void aRemovedPackageMarksTheListDirtyAndARefreshDropsItsCube() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		// Checking that the list starts clean shows that the TRUE below comes from the broadcast.
		assertEquals(HomeScreen3dApp.DirtyLevel.FALSE, home.appListDirty);
		// The app is uninstalled before the broadcast so that a refresh no longer finds it.
		uninstallApp("org.sample.clock");
		home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.sample.clock")));
		frames(1);
		assertEquals(HomeScreen3dApp.DirtyLevel.TRUE, home.appListDirty);

		// After menu item 34 the test expects the toast, four cubes left and a clean list again.
		home.onOptionsItemSelected(new RoboMenuItem(34));
		frames(1);
		assertEquals("Clock was removed from your list because it no longer exists.", ShadowToast.getTextOfLatestToast());
		// The numbers skip 1, so the remaining cubes are not renumbered.
		assertEquals("[0 Camera, 2 Home Screen 3D, 3 Mail, 4 Maps]", cubeList());
		// Four scene children match the four cubes, so the dropped cube also left the scene.
		assertEquals(4, home.scene.numChildren());
		assertEquals(HomeScreen3dApp.DirtyLevel.FALSE, home.appListDirty);
	}

	@Test
	public void backStaysAndSearchOpensSearch() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		// The back key press must be consumed, and onBackPressed must not finish the activity.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		home.onBackPressed();
		assertFalse(home.isFinishing());
		assertTrue(home.onSearchRequested());
		// This host has no global search activity; the search manager says so when asked for one.
		assertEquals("No global search activity found.", ShadowLog.getLogsForTag("SearchManager").get(0).msg);
	}

	@Test
	public void tiltRotatesTheCubesAndAutoOrientTurnsThem() {
		// The accelerometer is added before startHome so that it exists when the activity starts.
		SensorManager sm = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager ssm = shadowOf(sm);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ssm.addSensor(accel);
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		// The tilt mode is set only after sixty startup frames have run.
		frames(60);
		home._cubeRotType = C.CUBEROTTYPE_TILT;
		// Gravity split equally between y and z (6.9 each, length about 9.76) is expected to turn
		// the first cube to about 18 degrees on x, within 0.5.
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[] { 0, 6.9f, 6.9f }).build());
		frames(30);
		assertEquals(18, home.cubes.get(0).rotation().x, 0.5f);

		// After menu item 37, a reading of -9.8 on y alone is expected to give RIGHT and a z
		// rotation of 90, within one degree.
		home.onOptionsItemSelected(new RoboMenuItem(37));
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[] { 0, -9.8f, 0 }).build());
		frames(60);
		assertEquals(Orientation.RIGHT, RotationDetector.getInstance().orientation());
		assertEquals(90, home.cubes.get(0).rotation().z, 1f);
	}
}
