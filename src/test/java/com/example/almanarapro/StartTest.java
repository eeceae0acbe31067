/*
 * Exercises the start screen and Activation on a device that InventoryTestSupport has marked
 * active. The gate test removes that flag first. The other tests create and open inventories
 * through FirstActivity and check its menu and saved language. Results are read from toasts,
 * dialogs, written files and the intent started next.
 */
package com.example.almanarapro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-4: the licence gate, creating and opening an inventory, the start screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends InventoryTestSupport {

	@Test
	public void deviceNotActivatedGoesToActivationWhichRefusesAWrongKey() {
		// With the key removed, getBoolean falls back to false, so FirstActivity forwards to
		// Activation.
		prefs().edit().remove("active").commit();
		Activation activation = follow(start(FirstActivity.class), Activation.class);
		// Activation displays the ANDROID_ID set up for the test.
		assertEquals("9774d56d682e549c", text(activation, R.id.activeText));
		type(activation, R.id.activeEdit, "not a key");
		activation.findViewById(R.id.activebtn).performClick();
		assertEquals(app.getString(R.string.active_no), ShadowToast.getTextOfLatestToast());
		// A wrong key shows active_no, restarts Activation and leaves "active" false.
		follow(activation, Activation.class);
		assertFalse(prefs().getBoolean("active", false));
	}

	@Test
	public void createWritesAnEmptyInventoryAndOpensIt() throws Exception {
		FirstActivity first = start(FirstActivity.class);
		type(first, R.id.edit, "shop");
		first.findViewById(R.id.newBtn1).performClick();
		// A new inventory holds only the empty root element.
		assertEquals("<data/>", read("shop.xml"));
		Intent main = shadowOf(first).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("shop", main.getStringExtra("fileName"));
	}

	@Test
	public void createRefusesAnEmptyOrExistingName() throws Exception {
		inventory("shop");
		FirstActivity first = start(FirstActivity.class);
		// The name field is still empty here, so enter_name_msg comes first; after "shop" is
		// typed, the existing file gives inventory_exist_msg, and neither case starts a screen.
		first.findViewById(R.id.newBtn1).performClick();
		assertEquals(app.getString(R.string.enter_name_msg), ShadowToast.getTextOfLatestToast());
		type(first, R.id.edit, "shop");
		first.findViewById(R.id.newBtn1).performClick();
		assertEquals(app.getString(R.string.inventory_exist_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void openListsTheInventoriesButTempAndOpensThePickedOne() throws Exception {
		inventory("shop");
		inventory("store");
		inventory("temp");
		// temp and matcard.txt also exist, yet only shop and store are listed. The names are
		// sorted for comparison because listing order is not fixed, and the click uses the index
		// actually shown.
		write("matcard.txt", "");
		FirstActivity first = start(FirstActivity.class);
		first.findViewById(R.id.exsistBtn).performClick();
		ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertEquals(app.getString(R.string.choose_file_title), dialog.getTitle());
		String[] names = Arrays.stream(dialog.getItems()).map(Object::toString).toArray(String[]::new);
		String[] sorted = names.clone();
		Arrays.sort(sorted);
		assertArrayEquals(new String[] {"shop", "store"}, sorted);
		dialog.clickOnItem(Arrays.asList(names).indexOf("store"));
		assertEquals("store", follow(first, MainActivity.class).getIntent().getStringExtra("fileName"));
	}

	@Test
	public void openWithoutInventoriesSaysSo() {
		start(FirstActivity.class).findViewById(R.id.exsistBtn).performClick();
		assertEquals(app.getString(R.string.no_inventory_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpensTheFourSettingsScreensToReturnHere() {
		// FirstActivity has no file, so every screen must get a null fileName and "f".
		assertSettingsMenu(start(FirstActivity.class), null, "f");
	}

	@Test
	public void savedLanguageShowsOnTheStartScreen() {
		// A saved "fr" must change the label on the very first screen.
		prefs().edit().putString("language", "fr").commit();
		assertEquals("Créer un inventaire", text(start(FirstActivity.class), R.id.newBtn1));
	}
}
