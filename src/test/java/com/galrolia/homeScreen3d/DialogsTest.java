/*
 * Exercises the about screen, the apps list and Splash under Robolectric. The about and apps tests
 * pick an options item on the running home activity, then build the dialog activity from the
 * intent that item started, since the menu only fires an intent. Each test then clicks buttons and
 * checks titles, list counts, view visibility and the next started intent. The about test runs
 * both editions in one method, so it destroys the first home and clears the singletons before
 * starting the second.
 */
package com.galrolia.homeScreen3d;

import static org.junit.Assert.*;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrolia.homeScreen3d.dialogs.AboutDialog;
import com.galrolia.homeScreen3d.dialogs.AppListDialog;
import com.galrolia.homeScreen3dFull.HomeScreen3dFull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** Jobs 7, 8 and 14: the about/help screen, the apps list and Splash. */
public class DialogsTest extends HomeTestBase {

	@Test
	public void aboutShowsEditionVersionAndLinks() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		home.onOptionsItemSelected(new RoboMenuItem(1));
		// The captured intent is handed to buildActivity so the dialog gets the same extras the
		// home screen put in it.
		AboutDialog about = Robolectric.buildActivity(AboutDialog.class, nextStarted(home)).setup().get();
		assertEquals("About Home Screen 3D (free edition)", about.getTitle().toString());
		String text = ((TextView) about.findViewById(R.id.about_dialog_textview)).getText().toString();
		assertTrue(text, text.startsWith("Home Screen 3D, free edition, version 1.0"));
		assertEquals(View.VISIBLE, about.findViewById(R.id.aboutDialogGetFullButton).getVisibility());
		// The website button both starts a view intent and finishes the about screen, so both are
		// checked after one click.
		about.findViewById(R.id.aboutDialogWebsiteButton).performClick();
		assertEquals("http://www.galrolia.com/", nextStarted(about).getDataString());
		assertTrue(about.isFinishing());

		// Destroying the free home and nulling every _instance field lets the full edition build
		// its own objects instead of reusing the free edition's.
		controller.pause().stop().destroy();
		resetSingletons();
		startHome(HomeScreen3dFull.class);
		home.onOptionsItemSelected(new RoboMenuItem(1));
		about = Robolectric.buildActivity(AboutDialog.class, nextStarted(home)).setup().get();
		assertEquals("About Home Screen 3D Full", about.getTitle().toString());
		// INVISIBLE, not GONE, so in the full edition the button is hidden but still takes its
		// place in the layout.
		assertEquals(View.INVISIBLE, about.findViewById(R.id.aboutDialogGetFullButton).getVisibility());
	}

	@Test
	public void appsListShowsAllAppsHidesAddedRefreshesAndLaunches() {
		installSampleApps();
		startHome(HomeScreen3dFree.class);
		// Installing after start-up and sending PACKAGE_ADDED leaves the home's list stale, so the
		// dialog opens with the refresh prompt and only 5 rows: the four sample apps plus the home
		// app itself.
		installApp("org.sample.notes", "Notes");
		home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:org.sample.notes")));
		frames(1);
		home.onOptionsItemSelected(new RoboMenuItem(24));
		AppListDialog list = Robolectric.buildActivity(AppListDialog.class, nextStarted(home)).setup().get();
		assertEquals("List is out of date:", ((TextView) list.findViewById(R.id.appsListRefreshPrompt)).getText().toString());
		assertEquals(5, list.getListView().getCount());

		// Refresh re-reads the installed apps; after one frame the sixth row, Notes, appears and
		// the prompt area is removed from the layout.
		list.findViewById(R.id.appsListDialogRefresh).performClick();
		frames(1);
		assertEquals(6, list.getListView().getCount());
		assertEquals(View.GONE, list.findViewById(R.id.appsListRefreshArea).getVisibility());

		CheckBox hideAdded = list.findViewById(R.id.appsListDialogCheckbox);
		// Hiding added apps leaves only Notes, the one app without a cube, so row 0 is Notes and
		// clicking it launches org.sample.notes.Main and closes the list.
		hideAdded.performClick();
		assertEquals(1, list.getListView().getCount());
		list.getListView().performItemClick(null, 0, 0);
		assertEquals("org.sample.notes.Main", nextStarted(list).getComponent().getClassName());
		assertTrue(list.isFinishing());
	}

	@Test
	public void splashExplainsAndOpensAppSettings() {
		// Splash needs no home activity, so it is built on its own.
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		String body = ((TextView) splash.findViewById(R.id.splash_bodytext)).getText().toString();
		assertTrue(body, body.startsWith("This app is a home screen."));
		splash.findViewById(R.id.splashGotoButton).performClick();
		assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, nextStarted(splash).getAction());
		splash.findViewById(R.id.splashCloseButton).performClick();
		assertTrue(splash.isFinishing());
	}
}
