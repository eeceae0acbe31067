/*
 * Robolectric tests drive NewItem, ViewItemsActivity, AddItemToMatcard and MainActivity through
 * their buttons, fields and dialogs. They then check the files in the InventoryData folder: the
 * inventory XML, its temp.xml copy, matcard.txt and the exported text files. Each test writes its
 * own matcard and inventory through InventoryTestSupport before it starts a screen, so the screen
 * reads those files on creation. Dialog buttons are pressed through clickButton, which idles the
 * main looper so that work posted by the click finishes before any assertion reads a file.
 */
package com.example.almanarapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5, 6, 7, 10, 11 and 12: counting, editing a line, matcard, deleting and sharing. */
@RunWith(RobolectricTestRunner.class)
public class CountTest extends InventoryTestSupport {
	/**
	 * Action the camera scan intent must carry; every started scan is checked against it.
	 */
	static final String SCAN = "com.google.zxing.client.android.SCAN";
	/**
	 * The exact XML of one counted line, with element order location, quantity, barcode, as
	 * NewItem must write it.
	 */
	static final String ITEM = "<Item><location>A1</location><quantity>1</quantity><barcode>6001234</barcode></Item>";

	/**
	 * Writes a five-column matcard line naming barcode 6001234 "Tea" and an empty "shop"
	 * inventory, then reaches NewItem through MainActivity's add button so its intent carries the
	 * extras the app itself passes.
	 */
	NewItem openNewItem() throws Exception {
		write("matcard.txt", "17\t6001234\tTea\t12.5\t0\r\n");
		inventory("shop");
		MainActivity main = start(MainActivity.class, "fileName", "shop");
		main.findViewById(R.id.addBtn).performClick();
		return follow(main, NewItem.class);
	}

	static void clickButton(int which) {
		// which is a DialogInterface button constant, and the latest dialog must show that button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void barcodeEndingInALineBreakCountsTheItem() throws Exception {
		NewItem newItem = openNewItem();
		type(newItem, R.id.edit1, "A1");
		// The trailing line break is what counts the item; one entry updates the file, its temp
		// copy, the counter, the previous-item name, the cleared field and the saved lastLocation.
		type(newItem, R.id.editText3, "6001234\n");
		assertTrue(read("shop.xml").contains("<data>" + ITEM + "</data>"));
		assertEquals(read("shop.xml"), read("temp.xml"));
		assertEquals("1", text(newItem, R.id.textView1));
		assertEquals("Tea", text(newItem, R.id.previtem));
		assertEquals("", text(newItem, R.id.editText3));
		assertEquals("A1", prefs().getString("lastLocation", "no"));
		// A fresh NewItem with itemid -1 opens in add mode and fills the location from
		// lastLocation.
		assertEquals("A1", text(start(NewItem.class, "fileName", "shop", "itemid", -1), R.id.edit1));
	}

	@Test
	public void anEmptyFieldAddsNothing() throws Exception {
		NewItem newItem = openNewItem();
		// The location is left empty, so the barcode is refused and the file keeps its empty root.
		type(newItem, R.id.editText3, "6001234\n");
		assertEquals("<data></data>", read("shop.xml"));
		assertEquals("0", text(newItem, R.id.textView1));
	}

	@Test
	public void aLineThatCannotBeSavedIsNotCounted() throws Exception {
		NewItem newItem = openNewItem();
		// Without temp.xml the save fails; the expected result is silent: no toast, the barcode
		// stays in its field and lastLocation is never written.
		new File(dir, "temp.xml").delete();
		type(newItem, R.id.edit1, "A1");
		type(newItem, R.id.editText3, "6001234\n");
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("6001234", text(newItem, R.id.editText3));
		assertEquals("no", prefs().getString("lastLocation", "no"));
	}

	@Test
	public void cameraModeScansAndTheResultCountsTheItem() throws Exception {
		// "camera" set to 1 shows button1, which starts a scan instead of reading the typed field.
		prefs().edit().putInt("camera", 1).commit();
		NewItem newItem = openNewItem();
		assertEquals(View.VISIBLE, newItem.findViewById(R.id.button1).getVisibility());
		type(newItem, R.id.edit1, "A1");
		newItem.findViewById(R.id.button1).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(newItem).getNextStartedActivityForResult();
		assertEquals(SCAN, scan.intent.getAction());
		// The scanner's "SCAN_RESULT" extra arrives in onActivityResult; the item is counted and
		// the next scan starts at once.
		shadowOf(newItem).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6001234"));
		assertTrue(read("shop.xml").contains(ITEM));
		assertEquals(SCAN, shadowOf(newItem).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void barcodeFieldOffersTheCameraFromItsContextMenu() throws Exception {
		NewItem newItem = openNewItem();
		// A long press opens the field's context menu as an item dialog, where item 1 is expected
		// to start a scan.
		newItem.findViewById(R.id.editText3).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SCAN, shadowOf(newItem).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void namesAreReadFromMatcardLinesOfTwoThreeAndFiveColumns() throws Exception {
		NewItem newItem = openNewItem();
		// Lines with two, three and five tab-separated columns: the name is the second column when
		// there are two or three, and the third when there are five. The absent "444" gives "",
		// and the one-column line "555" gives back its own barcode.
		write("matcard.txt", "111\tSoap\r\n222\tRice\t3.5\r\n17\t333\tTea\t12.5\t0\r\n555\r\n");
		assertEquals("Soap", newItem.getItemName("matcard.txt", "111"));
		assertEquals("Rice", newItem.getItemName("matcard.txt", "222"));
		assertEquals("Tea", newItem.getItemName("matcard.txt", "333"));
		assertEquals("", newItem.getItemName("matcard.txt", "444"));
		assertEquals("555", newItem.getItemName("matcard.txt", "555"));
	}

	@Test
	public void updateLoadsTheLineAndWritesTheChange() throws Exception {
		inventory("shop", "A1", "1", "111", "B2", "3", "222");
		start(MainActivity.class, "fileName", "shop");
		ViewItemsActivity view = start(ViewItemsActivity.class, "fileName", "shop");
		android.widget.ListView list = (android.widget.ListView) view.findViewById(R.id.listView1);
		// Position 1 is the line B2, 3, 222. The positive button picks update, so NewItem opens
		// filled with that line and its button reads update_btn.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		NewItem newItem = follow(view, NewItem.class);
		assertEquals("B2", text(newItem, R.id.edit1));
		assertEquals("3", text(newItem, R.id.editText2));
		assertEquals("222", text(newItem, R.id.editText3));
		assertEquals(newItem.getString(R.string.update_btn), text(newItem, R.id.newBtn));
		type(newItem, R.id.editText2, "5");
		newItem.findViewById(R.id.newBtn).performClick();
		assertTrue(read("shop.xml").contains("<location>B2</location><quantity>5</quantity><barcode>222</barcode>"));
		// After the update, NewItem returns to the list rather than staying open.
		follow(newItem, ViewItemsActivity.class);
	}

	@Test
	public void unknownBarcodeIsAddedToMatcard() throws Exception {
		// "allow" set to 1 turns on the add-to-matcard prompt for a barcode that matcard lacks.
		prefs().edit().putInt("allow", 1).commit();
		NewItem newItem = openNewItem();
		type(newItem, R.id.edit1, "A1");
		type(newItem, R.id.editText3, "999\n");
		assertEquals(newItem.getString(R.string.add_to_matcard_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		clickButton(DialogInterface.BUTTON_POSITIVE);
		AddItemToMatcard add = follow(newItem, AddItemToMatcard.class);
		assertEquals("999", text(add, R.id.BarText));
		type(add, R.id.itemName, "Sugar");
		// With no price, the first add starts nothing. Once 4.25 is typed, the line "999, Sugar,
		// 4.25, 1" is appended after the existing one.
		add.findViewById(R.id.addTomat).performClick();
		assertNull(shadowOf(add).getNextStartedActivity());
		type(add, R.id.ItemPrice, "4.25");
		add.findViewById(R.id.addTomat).performClick();
		assertEquals("17\t6001234\tTea\t12.5\t0\r\n999\tSugar\t4.25\t1\r\n", read("matcard.txt"));
		assertEquals("shop", follow(add, NewItem.class).getIntent().getStringExtra("fileName"));
	}

	@Test
	public void unknownBarcodeAfterAnUpdateReturnsToTheList() throws Exception {
		prefs().edit().putInt("allow", 1).commit();
		write("matcard.txt", "");
		inventory("shop", "A1", "1", "111");
		start(MainActivity.class, "fileName", "shop");
		// itemid 0 opens NewItem on the first line, so pressing the button updates it. Matcard is
		// empty, so 111 is unknown, and after it is added the flow returns to the list instead of
		// NewItem.
		NewItem newItem = start(NewItem.class, "fileName", "shop", "itemid", 0);
		newItem.findViewById(R.id.newBtn).performClick();
		clickButton(DialogInterface.BUTTON_POSITIVE);
		AddItemToMatcard add = follow(newItem, AddItemToMatcard.class);
		type(add, R.id.itemName, "Salt");
		type(add, R.id.ItemPrice, "1");
		add.findViewById(R.id.addTomat).performClick();
		assertEquals("111\tSalt\t1\t1\r\n", read("matcard.txt"));
		follow(add, ViewItemsActivity.class);
	}

	@Test
	public void deleteTakesTwoConfirmations() throws Exception {
		inventory("shop", "A1", "1", "111");
		write("datatxt.txt", "x");
		MainActivity main = start(MainActivity.class, "fileName", "shop");
		main.findViewById(R.id.delBtn).performClick();
		// The first press of delete asks twice: the second dialog's neutral button keeps the file.
		// The next press, confirmed twice, removes both shop.xml and datatxt.txt and returns to
		// the start screen.
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(dir, "shop.xml").exists());
		clickButton(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(new File(dir, "shop.xml").exists());
		main.findViewById(R.id.delBtn).performClick();
		clickButton(DialogInterface.BUTTON_POSITIVE);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(dir, "shop.xml").exists());
		assertFalse(new File(dir, "datatxt.txt").exists());
		follow(main, FirstActivity.class);
	}

	@Test
	public void deleteWithoutAFileSaysSo() throws Exception {
		// Only "other" exists, so deleting "shop" shows the literal toast text.
		inventory("other");
		start(MainActivity.class, "fileName", "shop").findViewById(R.id.delBtn).performClick();
		assertEquals("no file to delete", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareWritesTheTickedInventoriesAsWindows1256Text() throws Exception {
		// A non-Latin location checks the encoding: the export is decoded as windows-1256 and must
		// give back the same text.
		inventory("shop", "مخزن", "2", "111", "A1", "1", "222");
		MainActivity main = start(MainActivity.class, "fileName", "shop");
		main.findViewById(R.id.shareBtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		// Ticking inventory 0 and pressing positive writes shoptxt.txt as location, quantity,
		// barcode lines with CRLF, and sends it with ACTION_SEND_MULTIPLE.
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("مخزن\t2\t111\r\nA1\t1\t222\r\n", read("shoptxt.txt"));
		Intent send = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(new File(dir, "shoptxt.txt")), files.get(0));
	}

	@Test
	public void newItemsAreNumberedFromTheCodeWithTheGroupAppended() throws Exception {
		// code 5 and group "2": only lines whose last column is 1 are new. They are numbered 5, 6
		// in matcard order with the group replacing that column, so "999, Sugar, 4.25, 1" becomes
		// "5, 999, Sugar, 4.25, 2", and the Tea line with 0 is skipped.
		prefs().edit().putInt("code", 5).putString("group", "2").commit();
		write("matcard.txt", "17\t6001234\tTea\t12.5\t0\r\n999\tSugar\t4.25\t1\r\n888\tSalt\t1\t1\r\n");
		inventory("shop");
		MainActivity main = start(MainActivity.class, "fileName", "shop");
		main.findViewById(R.id.shareNewBtn).performClick();
		assertEquals("5\t999\tSugar\t4.25\t2\r\n6\t888\tSalt\t1\t2\r\n", read("newitems.txt"));
		Intent send = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(dir, "newitems.txt")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void noNewItemsSharesNothing() throws Exception {
		// The only line is flagged 0, so the button shows no_new_msg and starts no send intent.
		write("matcard.txt", "17\t6001234\tTea\t12.5\t0\r\n");
		MainActivity main = start(MainActivity.class, "fileName", "shop");
		main.findViewById(R.id.shareNewBtn).performClick();
		assertEquals(main.getString(R.string.no_new_msg), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
