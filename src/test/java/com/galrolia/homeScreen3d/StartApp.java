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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): runs the home screen and Splash in Robolectric, the host here, on the app's
 * real manifest and resources, with a few sample launcher apps installed. Prints what each screen
 * holds and writes a PNG of each window to target/. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends HomeTestBase {

	@Test
	public void start() throws Exception {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		frames(60);
		System.out.println("== Home screen (" + home._createPhase + "), " + home.cubes.size() + " cubes:");
		for (Cube c : home.cubes)
			System.out.println("  cube " + c.vo.index + ": " + c.vo.appTitle);
		for (Dialog d : ShadowDialog.getShownDialogs())
			System.out.println("  dialog shown: " + shadowOf(d).getTitle() + " / " + shadowOf((AlertDialog) d).getMessage() + (d.isShowing() ? " (open)" : " (closed)"));
		System.out.println("  overlay page buttons: " + home._overlay.numButtons() + ", selected: " + home._overlay.selectedIndex());
		writePng(home, "home.png");

		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		System.out.println("== Splash: " + ((TextView) splash.findViewById(R.id.splash_bodytext)).getText());
		writePng(splash, "splash.png");
	}

	private static void writePng(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  wrote " + f.getPath());
	}
}
