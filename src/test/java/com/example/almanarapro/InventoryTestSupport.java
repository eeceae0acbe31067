package com.example.almanarapro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What every test shares: an activated device with an ANDROID_ID, and the InventoryData folder. */
abstract class InventoryTestSupport {
	/**
	 * Matcard and shared text files use windows-1256 so Arabic text round-trips. Inventories are
	 * written in UTF-8.
	 */
	static final Charset WINDOWS_1256 = Charset.forName("windows-1256");
	Application app;
	File dir;

	@Before
	public void activateDevice() {
		app = RuntimeEnvironment.getApplication();
		// Activation shows this value. Robolectric has no ANDROID_ID unless one is set.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// With "active" true, FirstActivity skips Activation. StartTest removes it to test the
		// gate.
		prefs().edit().putBoolean("active", true).commit();
		// This is the folder FirstActivity names as PATH.
		dir = new File(Environment.getExternalStorageDirectory(), "InventoryData");
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	void write(String name, String text) throws Exception {
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), text.getBytes(WINDOWS_1256));
	}

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), WINDOWS_1256);
	}

	/** An inventory of (location, quantity, barcode) triples, as the app writes it. */
	void inventory(String name, String... items) throws Exception {
		StringBuilder xml = new StringBuilder("<data>");
		// items must come in threes or items[i + 1] throws. For example, ("A1", "2", "111") gives
		// one Item.
		for (int i = 0; i < items.length; i += 3) {
			xml.append("<Item><location>").append(items[i]).append("</location><quantity>").append(items[i + 1])
					.append("</quantity><barcode>").append(items[i + 2]).append("</barcode></Item>");
		}
		dir.mkdirs();
		Files.write(new File(dir, name + ".xml").toPath(), xml.append("</data>").toString().getBytes("UTF-8"));
	}

	/** Rewrites an inventory with white space between its elements, as an editor saves it. */
	void indent(String name) throws Exception {
		File file = new File(dir, name + ".xml");
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// "<data><Item>" becomes "<data>\n\t<Item>". Every element boundary gets a line break and
		// a tab, which the readers must ignore.
		Files.write(file.toPath(), xml.replace("><", ">\n\t<").getBytes("UTF-8"));
	}

	/** Starts a screen as the app does, with extras given as name and value pairs. */
	<T extends Activity> T start(Class<T> screen, Object... extras) {
		Intent intent = new Intent(app, screen);
		for (int i = 0; i < extras.length; i += 2) {
			// Integer values are put as int extras. Every other value is cast to String, so null
			// passes but another type throws ClassCastException.
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		// setup() runs the screen through create, start and resume.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Follows the screen that the activity started, as Android would. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails if nothing was started (next is null) or if another screen was started.
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Clicks the four settings items of a screen's menu: each opens its screen with these extras. */
	static void assertSettingsMenu(Activity activity, String fileName, String caller) {
		// The two arrays are paired by index.
		int[] items = {R.id.action_settings, R.id.action_appear_settings, R.id.action_share_setting, R.id.action_about};
		Class<?>[] screens = {AppSettings.class, AppearianceActivity.class, ShareSetings.class, AboutActivity.class};
		for (int i = 0; i < items.length; i++) {
			shadowOf(activity).clickMenuItem(items[i]);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// fileName is null when the caller is FirstActivity, which has no open inventory.
			assertEquals(fileName, next.getStringExtra("fileName"));
			assertEquals(caller, next.getStringExtra("activity"));
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
