/*
 * Drives the home screen with synthetic touch events and simulated frames to test scrolling,
 * paging, tapping, dragging and filling an empty slot. Each test installs apps, starts an edition,
 * lets 60 frames settle the camera, then sends events through the base class helpers and advances
 * the main looper so animations, dialogs and launches happen. Positions come from screenOf, which
 * maps a grid index to the current screen point, so they must be read after the camera has
 * stopped. Dialog button clicks are followed by idling the looper, because their effects are
 * posted.
 */
package com.galrolia.homeScreen3d;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galrolia.homeScreen3d.dialogs.SelectorDialog;
import com.galrolia.homeScreen3dFull.HomeScreen3dFull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 6: scrolling and paging, tapping, dragging, and adding to an empty slot. */
public class GestureTest extends HomeTestBase {

	@Test
	public void scrollFlingSnapAndPageButtons() {
		// 30 apps plus the home app fill enough rows for three pages, so there is room to scroll
		// and snap.
		for (int i = 0; i < 30; i++) installApp("org.sample.app" + i, "App " + i);
		startHome(HomeScreen3dFree.class);
		frames(60);
		float top = home._camY;

		touch(ACTION_DOWN, new float[] { 160, 300 });
		frames(1);
		touch(ACTION_MOVE, new float[] { 160, 260 });
		frames(1);
		touch(ACTION_MOVE, new float[] { 160, 220 });
		frames(1);
		// Moving the finger 80 px up lowers _camY by 80 / _pxPerUnit world units; with 40 px per
		// unit that is 2 units.
		assertEquals(top - 80 / home._pxPerUnit, home._camY, 0.01f);

		// Set before the release so the release snaps to a page instead of coasting freely.
		home._flingSnaps = true;
		touch(ACTION_MOVE, new float[] { 160, 160 });
		frames(1);
		touch(ACTION_UP, new float[] { 160, 160 });
		// 150 frames (2.4 s simulated) lets the snap finish; page 1 starts at row 4 and page 2 at
		// row 8, so pages here are four rows tall.
		frames(150);
		assertEquals(1, home._flingTargetPage);
		assertEquals(home.rowToCamY(4), home._camY, 0.0001f);
		assertEquals(1, home._overlay.selectedIndex());
		assertEquals(3, home._overlay.numButtons());

		View pageTwo = home.findViewById(R.id.button_off_2);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP at the view's local point (5, 5) is enough to select page two.
		pageTwo.dispatchTouchEvent(MotionEvent.obtain(now, now, ACTION_UP, 5, 5, 0));
		frames(60);
		assertEquals(home.rowToCamY(8), home._camY, 0.0001f);
		assertEquals(2, home._overlay.selectedIndex());
	}

	@Test
	public void tapInTheFreeEditionNagsThenContinueLaunchesAndBackRestores() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		frames(60);
		// Slot 3 is Mail in the title-sorted list; 50 frames let the tap animation run and the
		// free edition's nag appear while the cubes are hidden.
		tap(screenOf(3));
		frames(50);
		AlertDialog nag = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Launching App...", shadowOf(nag).getTitle());
		assertFalse(home.cubes.get(0).isVisible());

		// The negative button continues: after idling, Mail is launched and the cubes are visible
		// again with the out-animation over.
		nag.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("org.sample.mail.Main", nextStarted(home).getComponent().getClassName());
		assertTrue(home.cubes.get(0).isVisible());
		assertFalse(home._isAnimatingOut);

		tap(screenOf(0));
		frames(50);
		nag = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button opens a store view intent for the full edition instead of launching
		// the tapped app.
		nag.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.galrolia.homeScreen3dFull", market.getDataString());

		tap(screenOf(1));
		frames(50);
		nag = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button only closes the nag: nothing starts, and after 70 frames every cube
		// is visible and back at z = 0.
		nag.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(nag.isShowing());
		assertNull(nextStarted(home));
		frames(70);
		for (Cube c : home.cubes) {
			assertTrue(c.isVisible());
			assertEquals(0, c.position().z, 0.0001f);
		}
	}

	@Test
	public void tapInTheFullEditionLaunchesAndToastsAMissingApp() {
		installSampleApps();
		// With checkActivities on, starting an activity that no longer resolves throws, which is
		// what turns the later tap into a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		startHome(HomeScreen3dFull.class);
		frames(60);
		tap(screenOf(4));
		frames(50);
		assertEquals("org.sample.maps.Main", nextStarted(home).getComponent().getClassName());

		// Pause and resume bring the home screen back after the launch; 60 frames let the cubes
		// return before the next tap.
		controller.pause().resume();
		frames(60);
		// Clock is removed after start-up, so its cube stays on screen but its launch fails.
		uninstallApp("org.sample.clock");
		tap(screenOf(1));
		frames(50);
		assertEquals("App not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void demoModeIgnoresTaps() {
		installSampleApps();
		startHome(HomeScreen3dFull.class);
		frames(60);
		home.onOptionsItemSelected(new RoboMenuItem(27));
		assertEquals("Demo mode is on. Items are not clickable.", ShadowToast.getTextOfLatestToast());
		// Demo mode swallows the tap: no activity is started.
		tap(screenOf(4));
		frames(50);
		assertNull(nextStarted(home));
	}

	@Test
	public void dragSwapsCubesDropOnExRemovesAndAScrollBandCancels() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		frames(60);
		// Both points are taken while the camera is still, before dragging changes anything.
		float[] slot0 = screenOf(0), slot4 = screenOf(4);

		// Holding 40 frames fires the long press on Camera; dropping it on Maps' slot swaps their
		// indexes, giving Camera 4 and Maps 0.
		longPress(slot0);
		assertTrue(home._isDragging);
		touch(ACTION_MOVE, slot4);
		frames(5);
		touch(ACTION_UP, slot4);
		frames(40);
		assertEquals("[4 Camera, 1 Clock, 2 Home Screen 3D, 3 Mail, 0 Maps]", cubeList());

		longPress(screenOf(2));
		// y = 450 lies over the remove target near the bottom, which lights while hovered; the
		// cube is only taken out of the list after the drop animation, so 5 remain until frames
		// run.
		touch(ACTION_MOVE, new float[] { 160, 450 });
		frames(3);
		assertTrue(home._overlay.isExHilighted());
		touch(ACTION_UP, new float[] { 160, 450 });
		assertEquals(5, home.cubes.size());
		frames(40);
		assertEquals("[4 Camera, 1 Clock, 3 Mail, 0 Maps]", cubeList());
		assertEquals(4, home.scene.numChildren());

		// While Clock hovers over slot 3, Mail is displaced to 1; moving to y = 20, the top scroll
		// band, and releasing there cancels, so both indexes return.
		longPress(screenOf(1));
		touch(ACTION_MOVE, screenOf(3));
		frames(5);
		assertEquals(3, cubeByTitle("Clock").vo.index);
		assertEquals(1, cubeByTitle("Mail").vo.index);
		touch(ACTION_MOVE, new float[] { 160, 20 });
		frames(1);
		touch(ACTION_UP, new float[] { 160, 20 });
		frames(40);
		assertEquals("[4 Camera, 1 Clock, 3 Mail, 0 Maps]", cubeList());
	}

	@Test
	public void longPressOnAnEmptySlotAddsTheChosenAppThere() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		frames(60);
		longPress(screenOf(7));
		touch(ACTION_UP, screenOf(7));
		frames(30);
		assertEquals("All installed apps are already added.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		installApp("org.sample.notes", "Notes");
		home.onOptionsItemSelected(new RoboMenuItem(34));
		// With Notes installed, the long press grows the blank cube and adds it to the scene: 5
		// cubes plus the blank make 6 children.
		longPress(screenOf(7));
		assertTrue(home._blankCube.scale().x > 1.5f);
		assertEquals(6, home.scene.numChildren());
		frames(30);
		Intent selector = nextStarted(home);
		assertEquals(SelectorDialog.class.getName(), selector.getComponent().getClassName());
		touch(ACTION_UP, screenOf(7));

		// The home is paused and stopped as if the selector covered it; picking row 0 finishes the
		// selector, and restarting the home places Notes at slot 7 with the blank gone, so the
		// scene still has 6 children.
		controller.pause().stop();
		SelectorDialog dialog = Robolectric.buildActivity(SelectorDialog.class, selector).setup().get();
		assertEquals(1, dialog.getListView().getCount());
		dialog.getListView().performItemClick(null, 0, 0);
		assertTrue(dialog.isFinishing());
		controller.restart().start().resume();
		runUntilDone();
		frames(60);
		assertEquals(7, cubeByTitle("Notes").vo.index);
		assertEquals(6, home.scene.numChildren());
	}
}
