/*
 * Runs the app for a person instead of checking it: each method installs the sample apps, starts
 * an edition and steps its start-up to DONE, then prints the cubes, every dialog shown and the
 * page buttons. The free edition's window and Splash's window are drawn into bitmaps and written
 * out as PNGs. Native graphics mode is needed for real drawing, and the methods run in name order.
 */
package com.galrolia.homeScreen3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.galrolia.homeScreen3dFull.HomeScreen3dFull;

/**
 * The start (README): runs both editions of the home screen and Splash in Robolectric, the host
 * here, on the app's real manifest and resources, with a few sample launcher apps installed. Prints
 * what each screen holds and writes a PNG of the free edition and of Splash to target/. Not part of
 * the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartApp extends HomeTestBase {

	@Test
	public void start() throws Exception {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		printHome("Home screen, free edition");
		// Written after printHome's 60 frames, so the picture shows the settled grid.
		writePng(home, "home.png");

		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Splash is built on its own, after the home screen, and its body text is printed before
		// it is drawn.
		System.out.println("== Splash: " + ((TextView) splash.findViewById(R.id.splash_bodytext)).getText());
		writePng(splash, "splash.png");
	}

	/** The full edition, on its own fresh first start (Robolectric resets the app between methods). */
	@Test
	public void startFull() {
		installSampleApps();
		startHome(HomeScreen3dFull.class);
		printHome("Home screen, full edition");
	}

	/** Lets the started home screen run a second, then prints its phase, cubes, dialogs and page buttons. */
	private void printHome(String name) {
		// 60 frames (about one simulated second) let delayed dialogs such as the welcome appear
		// before printing.
		frames(60);
		System.out.println("== " + name + " (" + home._createPhase + "), " + home.cubes.size() + " cubes:");
		for (Cube c : home.cubes)
			System.out.println("  cube " + c.vo.index + ": " + c.vo.appTitle);
		// getShownDialogs keeps dialogs already closed, so start-up progress dialogs are listed
		// with their open or closed state.
		for (Dialog d : ShadowDialog.getShownDialogs())
			System.out.println("  dialog shown: " + shadowOf(d).getTitle() + " / " + shadowOf((AlertDialog) d).getMessage() + (d.isShowing() ? " (open)" : " (closed)"));
		System.out.println("  overlay page buttons: " + home._overlay.numButtons() + ", selected: " + home._overlay.selectedIndex());
	}

	private static void writePng(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		// The decor view already has its size from setup's layout, and the bitmap matches it.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// The target directory must exist, since FileOutputStream does not create directories.
		File f = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  wrote " + f.getPath());
	}
}
