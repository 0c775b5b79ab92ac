/*
 * Tests the rules the features rest on: the text formats for app and cube lists, the order
 * textures load in, the orientation detector, one-at-a-time displacement while dragging, fling
 * page targets and camera limits, and the page buttons. Some tests call classes directly, without
 * starting the home; others start it and reach private fields through ReflectionHelpers. Each test
 * shows a rule through a short worked input and the exact result it expects.
 */
package com.galrolia.homeScreen3d;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.GestureDetector;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The rules the jobs rest on. */
public class RulesTest extends HomeTestBase {

	@Test
	public void appVoFormatStripsDelimitersAndKeepsBadRecordsAsNull() {
		// Tilde and backtick are removed from the title because they separate records and fields:
		// "A~B`C" is stored as "ABC".
		AppVo vo = new AppVo("A~B`C", "org.x.Main", "org.x");
		assertEquals("ABC`org.x.Main`org.x", vo.toSerializedString());
		assertEquals("org.x.Main", vo.intent.getComponent().getClassName());
		String s = AppVo.serializeAppVoList(new ArrayList<AppVo>(Arrays.asList(vo, new AppVo("D", "d.Main", "d"))));
		assertEquals("ABC`org.x.Main`org.x~D`d.Main`d~", s);
		// Every record ends in "~"; the extra record "Title`id`" cannot be read and stays in the
		// list as null, so the size is still 3, while a null string gives an empty list.
		ArrayList<AppVo> back = AppVo.deserializeAppListString(s + "Title`id`~");
		assertEquals(3, back.size());
		assertEquals(vo, back.get(0));
		assertEquals(vo.md5Hash, back.get(0).md5Hash);
		assertNull(back.get(2));
		assertEquals(0, AppVo.deserializeAppListString(null).size());

		ArrayList<AppVo> sorted = new ArrayList<AppVo>(Arrays.asList(new AppVo("apple", "a", "a"), new AppVo("Zebra", "z", "z")));
		// The comparator puts "Zebra" before "apple".
		Collections.sort(sorted, new AppVo.AppTitleComparator());
		assertEquals("Zebra", sorted.get(0).appTitle);
	}

	@Test
	public void cubeFormatSkipsBadRecordsAndUninstalledApps() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		String camera = cubeByTitle("Camera").vo.md5Hash, maps = cubeByTitle("Maps").vo.md5Hash;
		// A null list serializes to an empty string.
		assertEquals("", Cube.serializeCubeItems(null));

		// Records are "index`md5Hash~": "x`…" has no numeric index, "junk" no field separator and
		// "9`0000" an unknown hash, so only Maps at 6 and Camera at 2 load, in string order, and 6
		// becomes the largest index.
		home.manager().populateCubesFromSerializedString("6`" + maps + "~x`" + camera + "~junk~2`" + camera + "~9`0000~");
		assertEquals("[6 Maps, 2 Camera]", cubeList());
		assertEquals("6`" + maps + "~2`" + camera + "~", Cube.serializeCubeItems(home.cubes));
		assertEquals(6, home._maxIndex);
		assertEquals("9 was ignored because it is not currently installed on device", ShadowToast.getTextOfLatestToast());

		// When several records name unknown hashes, one toast gives their count.
		home.manager().populateCubesFromSerializedString("1`aaaa~2`bbbb~");
		assertEquals(0, home.cubes.size());
		assertEquals("2 items were ignored because they are not currently installed on device", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textureQueueLoadsTheVisibleRangeThenByDistanceWithTheMostRecentAppFirst() {
		ArrayList<Cube> cubes = new ArrayList<Cube>();
		// Indexes run from 8 down to 0 in list order, so the sorted result cannot just repeat the
		// input order.
		for (int i = 0; i < 9; i++) {
			AppVo vo = new AppVo("T" + i, "t.Main", "t");
			vo.index = 8 - i;
			cubes.add(new Cube(vo, 1));
		}
		// With visible range 3 to 6: first 3, 4, 5, 6, then by distance from the range, 7 and 2 at
		// distance 1, 8 and 1 at distance 2, then 0, giving 345672810.
		Collections.sort(cubes, new Util.TextureQueueComparator(3, 6));
		StringBuilder order = new StringBuilder();
		for (Cube c : cubes) order.append(c.vo.index);
		assertEquals("345672810", order.toString());

		installSampleApps();
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new AppVo("Maps", "org.sample.maps.Main", "org.sample.maps").intent;
		ActivityManager am = (ActivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// Recent tasks are set before start-up because the texture queue is built then; the recent
		// Maps goes ahead of Camera, which would otherwise be first.
		shadowOf(am).setRecentTasks(Arrays.asList(task));
		startHome(HomeScreen3dFree.class);
		ArrayList<Cube> queue = ReflectionHelpers.getField(home, "_textureQueue");
		assertEquals("Maps", queue.get(0).vo.appTitle);
		assertEquals("Camera", queue.get(1).vo.appTitle);
	}

	@Test
	public void rotationDetectorNeedsThirteenMatchingReadingsInsideABand() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		RotationDetector rd = RotationDetector.getInstance();
		home._gravityVector.setAll(0, -1, 0);
		// Gravity along −y: the first 12 readings give null and the 13th reports RIGHT.
		for (int i = 0; i < 12; i++) assertNull(rd.update());
		assertEquals(Orientation.RIGHT, rd.update());

		home._gravityVector.setAll(0, 1, 0);
		for (int i = 0; i < 10; i++) rd.update();
		// A reading of length 3 returns null yet does not break the run: three more +y readings
		// finish with LEFT.
		home._gravityVector.setAll(0, 3, 0);
		assertNull(rd.update());
		home._gravityVector.setAll(0, 1, 0);
		rd.update();
		rd.update();
		assertEquals(Orientation.LEFT, rd.update());

		home._gravityVector.setAll(-1, 0, 0);
		for (int i = 0; i < 10; i++) rd.update();
		// A diagonal reading breaks the run: eleven more −x readings still give null and the
		// twelfth reports UP.
		home._gravityVector.setAll(-0.7f, 0.7f, 0);
		assertNull(rd.update());
		home._gravityVector.setAll(-1, 0, 0);
		for (int i = 0; i < 11; i++) assertNull(rd.update());
		assertEquals(Orientation.UP, rd.update());

		home._gravityVector.setAll(0, 1, 0);
		for (int i = 0; i < 10; i++) rd.update();
		// A reading mostly along z breaks the run too, and no new orientation is reported, so the
		// last one, UP, stays.
		home._gravityVector.setAll(0.1f, 0.1f, 1);
		assertNull(rd.update());
		home._gravityVector.setAll(0, 1, 0);
		rd.update();
		rd.update();
		assertNull(rd.update());
		assertEquals(Orientation.UP, rd.orientation());
	}

	@Test
	public void aDraggedCubeDisplacesOneCubeAtATime() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		frames(60);
		longPress(screenOf(0));
		// Camera moved over slot 1 displaces Clock to 0; moving on to slot 2 returns Clock to 1
		// and displaces Home instead, and over the empty slot 5 nothing is displaced.
		touch(ACTION_MOVE, screenOf(1));
		frames(3);
		assertEquals("[1 Camera, 0 Clock, 2 Home Screen 3D, 3 Mail, 4 Maps]", cubeList());
		touch(ACTION_MOVE, screenOf(2));
		frames(3);
		assertEquals("[2 Camera, 1 Clock, 0 Home Screen 3D, 3 Mail, 4 Maps]", cubeList());
		touch(ACTION_MOVE, screenOf(5));
		frames(3);
		assertEquals("[5 Camera, 1 Clock, 2 Home Screen 3D, 3 Mail, 4 Maps]", cubeList());
		touch(ACTION_UP, screenOf(5));
		frames(40);
		assertEquals("[5 Camera, 1 Clock, 2 Home Screen 3D, 3 Mail, 4 Maps]", cubeList());
		// The five cubes, now reaching index 5, fit on one page, so there is one page button.
		assertEquals(1, home._overlay.numButtons());
	}

	@Test
	public void flingTargetsAPageAndTheCameraStaysInRange() {
		for (int i = 0; i < 30; i++) installApp("org.sample.app" + i, "App " + i);
		startHome(HomeScreen3dFree.class);
		frames(60);
		GestureDetector.SimpleOnGestureListener gestures = ReflectionHelpers.getField(home, "_gestureListener");
		home._flingSnaps = true;
		// Each case is {start row, vertical velocity, expected page}: pages are four rows tall, so
		// row 5 is page 1, positive velocity goes back to page 0 and negative goes on to page 2,
		// and from row 9, already page 2, it stays at the last page.
		float[][] cases = { { 5, 500, 0 }, { 5, -500, 2 }, { 9, -500, 2 }, { 2, 500, 0 } };
		for (float[] c : cases) {
			home._camY = home.rowToCamY((int) c[0]);
			// Null events are passed, so the listener's fling handling depends only on the
			// velocity.
			gestures.onFling(null, null, 0, c[1]);
			assertEquals(Arrays.toString(c), (int) c[2], home._flingTargetPage);
		}
		home._camY = home._camYTop;
		// At the top a fling with positive velocity is refused: no fling flag and zero velocity.
		gestures.onFling(null, null, 0, 500);
		assertFalse(home._flingFlag);
		assertEquals(0, home._camYVelocity, 0);

		home._flingSnaps = false;
		// Without snapping, a 300 px drag down from the top stays clamped at _camYTop, and a drag
		// up from row 7 stops at _camYBottom.
		touch(ACTION_DOWN, new float[] { 160, 100 });
		touch(ACTION_MOVE, new float[] { 160, 400 });
		frames(1);
		assertEquals(home._camYTop, home._camY, 0);
		home._camY = home.rowToCamY(7);
		touch(ACTION_MOVE, new float[] { 160, 10 });
		frames(1);
		assertEquals(home._camYBottom, home._camY, 0);
	}

	@Test
	public void pagerSelectsTheCameraPageAndShowsAtMostFiveButtons() {
		for (int i = 0; i < 30; i++) installApp("org.sample.app" + i, "App " + i);
		startHome(HomeScreen3dFree.class);
		frames(60);
		Overlay overlay = home._overlay;
		LinearLayout holder = overlay.findViewById(R.id.button_holder);
		assertEquals(0, overlay.selectedIndex());
		// Three pages give three buttons, with page 0 selected at the start.
		assertEquals(3, holder.getChildCount());
		assertEquals(R.id.button_on_0, holder.getChildAt(0).getId());
		home._camY = home.rowToCamY(2);
		frames(1);
		// Row 2 is not a page start, so no button is selected and the first button switches to its
		// off state.
		assertEquals(-1, overlay.selectedIndex());
		assertEquals(R.id.button_off_0, holder.getChildAt(0).getId());

		overlay.showEx(true);
		// With 7 pages only 5 buttons show, page 1 is selected in the second, and setting the
		// pager shows the buttons while hiding the remove target.
		overlay.setPager(1, 7);
		assertEquals(5, holder.getChildCount());
		assertEquals(R.id.button_on_1, holder.getChildAt(1).getId());
		assertTrue(overlay.buttonHolderIsVisible());
		assertFalse(overlay.exIsVisible());
	}
}
