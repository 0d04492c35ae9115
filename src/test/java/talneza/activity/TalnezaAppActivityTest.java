/*
 * Runs the app's launcher activity under Robolectric and checks four behaviours: what it prints
 * when created, the share Intent it sends through a chooser for one file, the one it sends for a
 * folder's files, and how it handles a file-picker result. Printed output is captured by briefly
 * swapping System.out for a buffer. Started Intents are taken from the activity's shadow, which
 * hands each one back once, in the order they were started; the null checks rely on this.
 */
package talneza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talneza.sharing.SendIntent;

@RunWith(RobolectricTestRunner.class)
public class TalnezaAppActivityTest {

	/**
	 * Authority that every shared content URI must carry.
	 */
	private static final String AUTHORITY = "org.talneza.app_tmssa.fileprovider";

	/**
	 * Returns what run prints: System.out is swapped for an autoflushing buffer, and the finally
	 * block puts the old stream back even if run throws, then echoes the buffer to it so the test
	 * log still shows the output.
	 */
	private static String printedBy(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
			out.print(buffer);
		}
		return buffer.toString();
	}

	/** The chooser the activity started, and the share Intent inside it. */
	private static Intent sharedThroughChooser(Activity activity) {
		// Takes the next Intent the activity started; it must be a chooser, and the share Intent
		// is read from its EXTRA_INTENT extra.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
	}

	@Test
	public void startsAsTheLauncherActivity() {
		// setup takes the activity through create, start and resume inside the capture, so the
		// creation message lands in the buffer.
		String printed = printedBy(() -> Robolectric.buildActivity(TalnezaAppActivity.class).setup());
		assertTrue(printed, printed.contains("talneza activity created!"));
	}

	@Test
	public void sharesTheRadarFileThroughTheFileProvider() {
		TalnezaAppActivity activity = Robolectric.buildActivity(TalnezaAppActivity.class).setup().get();
		activity.fireIntentToOpenDeviceImageResources();

		Intent send = sharedThroughChooser(activity);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Masking keeps only the read-grant bit, so any other flags on the Intent do not affect
		// the check.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The shared file is the one in this app's own files folder, whatever the user.
		String radarFile = new File(activity.getFilesDir(), "mySomeFile").getAbsolutePath();
		assertEquals(Uri.parse("content://" + AUTHORITY + "/root" + radarFile),
				send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
	}

	@Test
	public void sharesEveryFileOfAFolder() throws Exception {
		TalnezaAppActivity activity = Robolectric.buildActivity(TalnezaAppActivity.class).setup().get();
		File folder = new File(activity.getFilesDir(), "campaigns");
		folder.mkdirs();
		// Two one-byte files, so the folder holds exactly two entries to share.
		Files.write(new File(folder, "site1.isf").toPath(), new byte[] {1});
		Files.write(new File(folder, "site2.isf").toPath(), new byte[] {2});

		// Given a folder path, sendText shares every file in it as one ACTION_SEND_MULTIPLE.
		SendIntent.sendText(activity, folder.getAbsolutePath());

		Intent send = sharedThroughChooser(activity);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
		List<String> names = new ArrayList<>();
		for (Uri uri : uris) {
			assertEquals(AUTHORITY, uri.getAuthority());
			names.add(uri.getLastPathSegment());
		}
		// The folder listing has no fixed order, so the names are sorted before they are compared.
		names.sort(null);
		assertEquals(List.of("site1.isf", "site2.isf"), names);

		// A path that does not exist starts nothing, so the next started Intent is null; this also
		// shows the chooser above was consumed.
		SendIntent.sendText(activity, new File(folder, "missing").getAbsolutePath());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void readsAPickedFileOnlyWhenTheResultIsOk() {
		TalnezaAppActivity activity = Robolectric.buildActivity(TalnezaAppActivity.class).setup().get();
		Intent picked = new Intent().setData(Uri.parse("content://picker/radar.isf"));

		// With RESULT_OK the activity prints the picked Intent, whose text begins "Intent { dat="
		// followed by the URI.
		String printed = printedBy(() -> activity.onActivityResult(7, Activity.RESULT_OK, picked));
		assertTrue(printed, printed.contains("file picked!") && printed.contains("Intent { dat=content://picker"));

		printed = printedBy(() -> activity.onActivityResult(7, Activity.RESULT_CANCELED, null));
		// On cancel the whole output is the message, then request code 7, then result code 0, one
		// per line; nothing about the data is printed.
		assertEquals("file picked!\n7\n0\n", printed);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
