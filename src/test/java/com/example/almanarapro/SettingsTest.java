/*
 * Starts each settings screen directly with the "activity" extra its caller passes, "s" from
 * MainActivity or "f" from FirstActivity. Each test toggles widgets through box and type, presses
 * save or cancel, and checks both the preferences written and the screen started next. The shared
 * assertSettingsMenu checks the menu route into these screens, and the other tests check what each
 * screen does once open.
 */
package com.example.almanarapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 13-16: settings, appearance, share settings and about, from both menus. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends InventoryTestSupport {

	/**
	 * One cast covers checkboxes and radio buttons alike, since both are compound buttons.
	 */
	static CompoundButton box(android.app.Activity activity, int id) {
		return (CompoundButton) activity.findViewById(id);
	}

	@Test
	public void mainMenuOpensTheSettingsScreensWithTheFile() throws Exception {
		inventory("shop");
		// MainActivity passes on its own file name and tags the screens with "s".
		assertSettingsMenu(start(MainActivity.class, "fileName", "shop"), "shop", "s");
	}

	@Test
	public void settingsAreSavedAndReturnToMainWithItsFile() throws Exception {
		AppSettings settings = start(AppSettings.class, "fileName", "shop", "activity", "s");
		// checkManual starts checked; checking both add and bar must clear it.
		assertTrue(box(settings, R.id.checkManual).isChecked());
		box(settings, R.id.checkadd).setChecked(true);
		box(settings, R.id.checkBar).setChecked(true);
		assertFalse(box(settings, R.id.checkManual).isChecked());
		// Saving stores the choices as ints, allow 1, camera 1 and manual 0, then returns to
		// MainActivity with the same fileName.
		settings.findViewById(R.id.yesbtn).performClick();
		assertEquals(1, prefs().getInt("allow", 0));
		assertEquals(1, prefs().getInt("camera", 0));
		assertEquals(0, prefs().getInt("manual", 1));
		assertEquals("shop", follow(settings, MainActivity.class).getIntent().getStringExtra("fileName"));
	}

	@Test
	public void settingsCancelSavesNothingAndReturnsToTheStart() {
		AppSettings settings = start(AppSettings.class, "activity", "f");
		box(settings, R.id.checkadd).setChecked(true);
		box(settings, R.id.checkBar).setChecked(true);
		settings.findViewById(R.id.nobtn).performClick();
		// contains checks that cancel wrote no key at all, not just the default values.
		assertFalse(prefs().contains("allow"));
		assertFalse(prefs().contains("camera"));
		follow(settings, FirstActivity.class);
	}

	@Test
	public void savedLanguageAndColumnsShowOnTheNextScreen() throws Exception {
		inventory("shop");
		AppearianceActivity appearance = start(AppearianceActivity.class, "fileName", "shop", "activity", "s");
		// radar saves language "ar". showName is saved as 1 and the unchecked price box as 0, and
		// MainActivity then shows its label in the saved language.
		box(appearance, R.id.radar).setChecked(true);
		box(appearance, R.id.checkShowName).setChecked(true);
		appearance.findViewById(R.id.SaveAppearBtn).performClick();
		assertEquals("ar", prefs().getString("language", "en"));
		assertEquals(1, prefs().getInt("showName", 0));
		assertEquals(0, prefs().getInt("showPrice", 1));
		MainActivity main = follow(appearance, MainActivity.class);
		assertEquals("إضافة أصناف", text(main, R.id.addBtn));
	}

	@Test
	public void emptyShareSettingsSaveCodeOneAndGroupZero() {
		prefs().edit().putInt("code", 7).putString("group", "3").commit();
		ShareSetings share = start(ShareSetings.class, "activity", "f");
		// The field is filled from the saved code 7. Emptying both fields saves the defaults: code
		// 1 as an int and group "0" as a string.
		assertEquals("7", text(share, R.id.edit_code));
		type(share, R.id.edit_code, "");
		type(share, R.id.edit_group, "");
		share.findViewById(R.id.save_share_btn).performClick();
		assertEquals(1, prefs().getInt("code", 0));
		assertEquals("0", prefs().getString("group", ""));
		follow(share, FirstActivity.class);
	}

	@Test
	public void aboutOpensTheHelpPdfOnlyWhenItExists() throws Exception {
		AboutActivity about = start(AboutActivity.class, "activity", "f");
		assertEquals(app.getText(R.string.version_msg).toString(), text(about, R.id.textView1));
		about.findViewById(R.id.readme_btn).performClick();
		// Before the PDF exists the button starts nothing. After a stub is written it starts
		// ACTION_VIEW on the file's Uri with the PDF MIME type.
		assertNull(shadowOf(about).getNextStartedActivity());
		write("InventoryHelp.pdf", "%PDF");
		about.findViewById(R.id.readme_btn).performClick();
		Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(dir, "InventoryHelp.pdf")), view.getData());
		assertEquals("application/pdf", view.getType());
	}
}
