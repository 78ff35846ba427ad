/*
 * Drives MainActivity under Robolectric as a user would. tap finds a button by its label, and
 * answer opens the dialog the screen asked for, presses a button and hands the result back. The
 * service helpers read what the shadow application recorded. Each test then checks the screen, the
 * stored preferences or the files the app wrote.
 */
package com.mivitra.trackaweek;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;
import com.mivitra.logger.GLogDisplay;
import com.mivitra.trackaweek.data.TrackDBHelper;
import com.mivitra.trackaweek.trackdialog.OkCancelDialog;
import com.mivitra.trackaweek.trackdialog.OkDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	Application app = RuntimeEnvironment.getApplication();
	TrackDBHelper db = new TrackDBHelper(app);

	/**
	 * Resolves the launcher intent from the manifest and checks that it names MainActivity.
	 * setup() runs create, start and resume, so setButtons has already run.
	 */
	MainActivity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Taps the view that shows the given label. */
	static void tap(Activity activity, int label) {
		ArrayList<View> views = new ArrayList<View>();
		// findViewsWithText matches any view whose text contains the label, ignoring case, and the
		// first match is clicked; with no match, get(0) throws IndexOutOfBoundsException.
		activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	/** Opens the dialog that the screen asked for, taps a button and hands the dialog's result back. */
	static <T extends Activity> T answer(Activity screen, Class<T> dialogClass, int button, boolean tick) {
		// Takes the intent off the shadow's queue, so the next call sees the following request.
		Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(dialogClass.getName(), asked.getComponent().getClassName());
		T dialog = Robolectric.buildActivity(dialogClass, asked).setup().get();
		// Ticking dlg_checkBox1 is what makes later taps skip this same message.
		if (tick) ((CheckBox) dialog.findViewById(R.id.dlg_checkBox1)).setChecked(true);
		tap(dialog, button);
		assertTrue(dialog.isFinishing());
		// receiveResult calls the screen's onActivityResult with the request code that
		// startActivityForResult used.
		shadowOf(screen).receiveResult(asked, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		return dialog;
	}

	String startedService() {
		Intent started = shadowOf(app).getNextStartedService();
		// Gives null when no service start has been recorded since the last call.
		return started == null ? null : started.getComponent().getClassName();
	}

	String stoppedService() {
		Intent stopped = shadowOf(app).getNextStoppedService();
		return stopped == null ? null : stopped.getComponent().getClassName();
	}

	@Test
	public void launcherOpensTheStartScreen() {
		MainActivity main = launch();
		assertTrue(main.findViewById(R.id.start_btn).isEnabled());
		assertFalse(main.findViewById(R.id.stop_btn).isEnabled());
	}

	@Test
	public void startStopAndMapRunBehindTheirMessages() {
		MainActivity main = launch();
		tap(main, R.string.start_tracking);
		// Nothing starts until OK is pressed in the message.
		assertNull(startedService());
		answer(main, OkDialog.class, R.string.ok, false);
		assertEquals(TrackService.class.getName(), startedService());
		assertFalse(main.findViewById(R.id.start_btn).isEnabled());
		assertTrue(main.findViewById(R.id.stop_btn).isEnabled());

		tap(main, R.string.stop_tracking);
		answer(main, OkDialog.class, R.string.ok, true);
		assertEquals(TrackService.class.getName(), stoppedService());
		assertTrue(main.findViewById(R.id.start_btn).isEnabled());
		assertFalse(main.findViewById(R.id.stop_btn).isEnabled());

		// left unticked, the start message comes back; ticked, the stop message does not
		tap(main, R.string.start_tracking);
		// The dialog receives the action's code as its dialogcode extra.
		assertEquals(MainActivity.START_SERVICE, answer(main, OkDialog.class, R.string.ok, false).getIntent().getIntExtra("dialogcode", -1));
		assertEquals(TrackService.class.getName(), startedService());
		tap(main, R.string.stop_tracking);
		// No dialog is asked for, because the tick given at the first stop turned that message
		// off.
		assertNull(shadowOf(main).peekNextStartedActivityForResult());
		assertEquals(TrackService.class.getName(), stoppedService());

		tap(main, R.string.show_map);
		answer(main, OkDialog.class, R.string.ok, true);
		assertEquals(ShowMap.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(main, R.string.show_map);
		assertEquals(ShowMap.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The start message was never ticked, so it stays on whatever was ticked for stop and map.
		assertEquals("true", db.getPreferenceValue("showstartservicemessage"));
	}

	@Test
	public void settingsChangeTheUnitsAndTheHaltThatSplitsJourneys() {
		for (int minute : new int[] {0, 1, 8, 9}) {
			ShowMapTest.store(0.001 * minute, 4, ShowMapTest.FIRST_DAY, 9, minute);
		}
		MainActivity main = launch();
		tap(main, R.string.settings);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((ListPreference) settings.findPreference("pref_unit")).setValue("kmph");
		((EditTextPreference) settings.findPreference("pref_minhalttime")).setText("10");

		List<Marker> markers = ShowMapTest.map(Robolectric.buildActivity(ShowMap.class).setup().get()).getMarkers();
		assertEquals(1, markers.size());
		assertTrue(markers.get(0).getSnippet(), markers.get(0).getSnippet().contains(" kilometers\nMaximum Speed : 14 km/h\n"));
	}

	@Test
	public void logScreenListsWhatTheServiceWrote() {
		// The service logs one fix and is destroyed before the log screen opens, so the list holds
		// exactly that line; the float speed 7 prints as 7.0.
		ServiceController<TrackService> service = Robolectric.buildService(TrackService.class).create();
		TrackServiceTest.simulateFix(51.5, -0.12, 7);
		service.destroy();
		MainActivity main = launch();
		tap(main, R.string.log);
		GLogDisplay log = Robolectric.buildActivity(GLogDisplay.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView lines = (ListView) log.findViewById(R.id.listView1);
		assertEquals(1, lines.getAdapter().getCount());
		assertTrue(lines.getAdapter().getItem(0).toString().startsWith("Lat :51.5 Long :-0.12 Speed :7.0"));
	}

	@Test
	public void clearDataDeletesOnOkAndKeepsOnCancel() throws Exception {
		ShowMapTest.store(51.5, 4, ShowMapTest.FIRST_DAY, 9, 0);
		MainActivity main = launch();
		tap(main, R.string.clear_data);
		// Cancel leaves the single stored row in place.
		answer(main, OkCancelDialog.class, R.string.cancel, false);
		assertEquals(1, TrackServiceTest.waitFor(app, 1, "select count(*) from tracktbl"));
		tap(main, R.string.clear_data);
		answer(main, OkCancelDialog.class, R.string.ok, false);
		// waitFor polls until the count drops to 0 or five seconds pass.
		assertEquals(0, TrackServiceTest.waitFor(app, 0, "select count(*) from tracktbl"));
	}

	@Test
	public void exportCopiesTheDatabase() throws Exception {
		ShowMapTest.store(51.5, 4, ShowMapTest.FIRST_DAY, 9, 0);
		// the database where a device keeps it, which writeDB reads
		File device = new File("/data/data/" + app.getPackageName());
		File source = new File(device, "databases/trackdb");
		source.getParentFile().mkdirs();
		// getDatabasePath is where Robolectric keeps the database, not the device path that
		// writeDB reads, so the file is copied across first.
		Files.copy(app.getDatabasePath(TrackDBHelper.DATABASE_NAME).toPath(), source.toPath(), StandardCopyOption.REPLACE_EXISTING);
		try {
			tap(launch(), R.string.export_data);
			File copy = new File(Environment.getExternalStorageDirectory(), "GTDB");
			// The export in external storage, named GTDB, must match the source byte for byte.
			assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
		} finally {
			// Files go before folders, since File.delete removes only empty directories.
			source.delete();
			source.getParentFile().delete();
			device.delete();
		}
	}
}
