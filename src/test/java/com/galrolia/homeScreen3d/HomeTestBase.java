/*
 * Shared fixture for all the test classes and the start runner: it installs fake launcher apps in
 * Robolectric's package manager, starts a home edition and steps its start-up to DONE, advances
 * simulated time in 16 ms frames, and builds touch events. resetSingletons runs before every test
 * and is called again by tests that simulate a restart, because the app keeps static _instance
 * fields. AsyncTask work is made to run inline, so background start-up steps complete within the
 * frames the tests advance. controller and home are set by startHome and read by every helper that
 * touches the activity.
 */
package com.galrolia.homeScreen3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;

import min3d.vos.Number3d;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the device's part for the tests and the start: sample launcher apps in the package
 * manager, frames on the main looper, and fresh singletons for each run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {

	protected ActivityController<? extends HomeScreen3dApp> controller;
	protected HomeScreen3dApp home;

	@Before
	public void resetSingletons() {
		// Each listed class keeps a static _instance; nulling them makes the next start build
		// fresh objects instead of carrying state from an earlier test or an earlier start.
		for (Class<?> c : new Class<?>[] { HomeScreen3dApp.class, Manager.class, AlertBuilder.class, CubeRotater.class, RotationDetector.class })
			ReflectionHelpers.setStaticField(c, "_instance", null);
		// Running AsyncTask bodies directly on the calling thread makes their results ready by the
		// time the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Installs a launcher app whose activity is pkg.Main, with a plain bitmap icon. */
	public static ComponentName installApp(String pkg, String title) {
		ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		// The launcher filter (MAIN plus LAUNCHER) below is what makes the app show up in launcher
		// queries.
		ActivityInfo ai = spm.addActivityIfNotPresent(cn);
		ai.nonLocalizedLabel = title;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			spm.addIntentFilterForActivity(cn, filter);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		// Full alpha OR'd with the low 24 bits of the title's hash gives each title its own opaque
		// colour, so icons differ between apps.
		b.eraseColor(0xFF000000 | (title.hashCode() & 0xFFFFFF));
		spm.addActivityIcon(cn, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), b));
		return cn;
	}

	/** Uninstalls an app that installApp installed: its activity, its icon and its package go. */
	public static void uninstallApp(String pkg) {
		ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		// Removing the filter, the icon and the package together makes the app vanish from
		// launcher queries and icon lookups.
		spm.clearIntentFilterForActivity(cn);
		spm.addActivityIcon(cn, null);
		spm.removePackage(pkg);
	}

	protected void installSampleApps() {
		installApp("org.sample.mail", "Mail");
		installApp("org.sample.camera", "Camera");
		installApp("org.sample.maps", "Maps");
		installApp("org.sample.clock", "Clock");
	}

	/** Starts the home screen and lets frames run until its start-up is DONE. */
	protected HomeScreen3dApp startHome(Class<? extends HomeScreen3dApp> cls) {
		// setup() runs create, start and resume, then frames are stepped until start-up ends.
		controller = Robolectric.buildActivity(cls).setup();
		home = controller.get();
		runUntilDone();
		return home;
	}

	protected void runUntilDone() {
		// At most 400 frames (6.4 s simulated); if DONE is never reached the loop just stops and
		// later assertions fail instead.
		for (int i = 0; i < 400 && home._createPhase != HomeScreen3dApp.CreatePhase.DONE; i++)
			frames(1);
	}

	/** Lets n frames (16 ms each) of the main looper run. */
	public static void frames(int n) {
		// idleFor advances the simulated clock, running every posted or delayed message due within
		// n × 16 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * n));
	}

	protected Intent nextStarted(Activity a) {
		// Consumes the oldest started intent; null when none is queued, which tests use to check
		// nothing launched.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Time of the last ACTION_DOWN, reused as the down time of every later event in the same
	 * gesture.
	 */
	private long _downTime;

	protected void touch(int action, float[] p) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) _downTime = now;
		home.onTouchEvent(MotionEvent.obtain(_downTime, now, action, p[0], p[1], 0));
	}

	protected void tap(float[] p) {
		touch(MotionEvent.ACTION_DOWN, p);
		// One frame between down and up keeps the press far shorter than the 40 frames longPress
		// holds.
		frames(1);
		touch(MotionEvent.ACTION_UP, p);
	}

	/** Holds a finger down until the long press fires. */
	protected void longPress(float[] p) {
		touch(MotionEvent.ACTION_DOWN, p);
		frames(40);
	}

	/** Where the slot of a grid index shows on the screen now. */
	protected float[] screenOf(int index) {
		Number3d n = new Number3d();
		home.putXyByIndex(index, n);
		// World to screen: x = (n.x − cam.x) × _pxPerUnit + width / 2, with y flipped; e.g. with
		// 100 px per unit, a 320 × 480 view and a slot 1 unit right and 1.5 units below the
		// camera, the point is (260, 390).
		return new float[] { (n.x - home._cam.position.x) * home._pxPerUnit + home._glViewWidth / 2,
				home._glViewHeight / 2 - (n.y - home._cam.position.y) * home._pxPerUnit };
	}

	/** The cubes as "index title", in list order. */
	protected String cubeList() {
		ArrayList<String> a = new ArrayList<String>();
		// Follows the order of home.cubes, not index order, so a swap shows as changed numbers at
		// unchanged positions.
		for (Cube c : home.cubes) a.add(c.vo.index + " " + c.vo.appTitle);
		return a.toString();
	}

	protected Cube cubeByTitle(String title) {
		// Returns the first cube with that title, or null when none matches.
		for (Cube c : home.cubes) if (c.vo.appTitle.equals(title)) return c;
		return null;
	}
}
