/*
 * Builds one inventory of four lines, A1/2/111, A1/3/111, B2/1/111 and A1/4/222, and checks how
 * the list, merged list, table and merged table show it, along with deletion by long press. The
 * row helper renders an adapter row and marks hidden columns "-"; cells joins a table row's text.
 * Unmerged totals are 4 lines and quantity 10. Merging equal location and barcode leaves 3 lines:
 * A1/111 at 5, B2/111 at 1 and A1/222 at 4.
 */
package com.example.almanarapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 8 and 9: the item lists and tables show, merge, edit and delete lines. */
@RunWith(RobolectricTestRunner.class)
public class ViewTest extends InventoryTestSupport {

	/** Opens the inventory as the main screen does and presses "view items". */
	ViewItemsActivity openList() throws Exception {
		// Matcard knows only 111, as Tea at 12.5, so 222 has no name or price.
		write("matcard.txt", "17\t111\tTea\t12.5\t0\r\n");
		inventory("shop", "A1", "2", "111", "A1", "3", "111", "B2", "1", "111", "A1", "4", "222");
		MainActivity main = start(MainActivity.class, "fileName", "shop");
		main.findViewById(R.id.viewBtn).performClick();
		return follow(main, ViewItemsActivity.class);
	}

	/** A list row's barcode, name, quantity, price and location, a hidden column as "-". */
	static String row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// A null convertView makes the adapter inflate a fresh row, independent of what the
		// ListView has laid out.
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder s = new StringBuilder();
		for (int id : new int[] {R.id.textViewBarcode, R.id.textViewName, R.id.textViewQty, R.id.textViewPrice, R.id.textViewLocation}) {
			TextView column = (TextView) row.findViewById(id);
			s.append(column.getVisibility() == View.VISIBLE ? column.getText() : "-").append(" ");
		}
		// trim drops the last separator only; an empty visible column still leaves inner spaces.
		return s.toString().trim();
	}

	/** A table row's cells, as the screen shows them. */
	static String cells(Activity activity, int tableId, int position) {
		// Child 0 is the header row, so data lines start at position 1.
		ViewGroup row = (ViewGroup) ((TableLayout) activity.findViewById(tableId)).getChildAt(position);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			s.append(((TextView) row.getChildAt(i)).getText()).append(" ");
		}
		return s.toString().trim();
	}

	static void deleteFromDialog() {
		// Neutral is the delete button in the line dialogs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsNamesAndLinePricesWhenAppearanceAsks() throws Exception {
		prefs().edit().putInt("showName", 1).putInt("showPrice", 1).commit();
		ViewItemsActivity view = openList();
		assertEquals("4", text(view, R.id.textViewItem));
		// The list shows the quantity total as a decimal, where the table shows "10".
		assertEquals("10.0", text(view, R.id.textViewQty));
		// The line price is quantity times matcard price: 2 × 12.5 gives 25.0.
		assertEquals("111 Tea 2 25.0 A1", row(view, R.id.listView1, 0));
		// Barcode 222 is not in matcard, so its name column shows the barcode and its price column
		// is blank.
		assertEquals("222 222 4   A1", row(view, R.id.listView1, 3));
	}

	@Test
	public void pricesAreReadFromMatcardLinesOfThreeColumns() throws Exception {
		prefs().edit().putInt("showName", 1).putInt("showPrice", 1).commit();
		ViewItemsActivity view = openList();
		// A three-column line adds 222 at 3.5, so 4 × 3.5 gives 14.0 in the list (position 3) and
		// in the merged list (position 2).
		write("matcard.txt", "17\t111\tTea\t12.5\t0\r\n222\tRice\t3.5\r\n");
		assertEquals("222 Rice 4 14.0 A1", row(start(ViewItemsActivity.class, "fileName", "shop"), R.id.listView1, 3));
		shadowOf(view).clickMenuItem(R.id.action_view);
		assertEquals("222 Rice 4 14.0 A1", row(follow(view, ViewItemByLocActivity.class), R.id.listView2, 2));
	}

	@Test
	public void nameAndPriceColumnsAreHiddenUnlessAsked() throws Exception {
		ViewItemsActivity view = openList();
		assertEquals("111 - 2 - A1", row(view, R.id.listView1, 0));
		// With both columns off, the header labels are empty too.
		assertEquals("", text(view, R.id.textViewName1));
		assertEquals("", text(view, R.id.textViewPrice1));
	}

	@Test
	public void mergedListSumsTheSameLocationAndBarcode() throws Exception {
		ViewItemsActivity view = openList();
		shadowOf(view).clickMenuItem(R.id.action_view);
		ViewItemByLocActivity merged = follow(view, ViewItemByLocActivity.class);
		assertEquals("3", text(merged, R.id.textViewItem1));
		assertEquals("10.0", text(merged, R.id.textViewQty1));
		// 2 + 3 merge into 5.0, shown as a decimal, while the unmerged B2 and 222 lines keep their
		// text.
		assertEquals("111 - 5.0 - A1", row(merged, R.id.listView2, 0));
		assertEquals("111 - 1 - B2", row(merged, R.id.listView2, 1));
		assertEquals("222 - 4 - A1", row(merged, R.id.listView2, 2));
	}

	@Test
	public void longPressDeletesTheLineFromTheFile() throws Exception {
		ViewItemsActivity view = openList();
		ListView list = (ListView) view.findViewById(R.id.listView1);
		// Position 0 is A1/2/111. Deleting it rewrites the file, and the restarted list counts 3
		// lines.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		deleteFromDialog();
		assertFalse(read("shop.xml").contains("<quantity>2</quantity>"));
		assertEquals("3", text(follow(view, ViewItemsActivity.class), R.id.textViewItem));
	}

	@Test
	public void tableShowsTheLinesWithTotalsAndDeletesOnLongPress() throws Exception {
		openList();
		TableView table = start(TableView.class, "fileName", "shop");
		assertEquals("4", text(table, R.id.textitem));
		assertEquals("10", text(table, R.id.textQty));
		assertEquals("111 2 A1", cells(table, R.id.TableLayout1, 1));
		assertEquals("222 4 A1", cells(table, R.id.TableLayout1, 4));
		((TableLayout) table.findViewById(R.id.TableLayout1)).getChildAt(4).performLongClick();
		deleteFromDialog();
		assertFalse(read("shop.xml").contains("<barcode>222</barcode>"));
		assertEquals("3", text(follow(table, TableView.class), R.id.textitem));
		assertEquals(read("shop.xml"), read("temp.xml"));
	}

	@Test
	public void indentedInventoryIsCountedListedAndSharedLikeAWrittenOne() throws Exception {
		inventory("shop", "A1", "2", "111", "A1", "3", "111", "B2", "1", "111", "A1", "4", "222");
		// Newlines and tabs between elements must not change counts, rows, merges or the export.
		indent("shop");
		MainActivity main = start(MainActivity.class, "fileName", "shop");
		main.findViewById(R.id.addBtn).performClick();
		NewItem newItem = follow(main, NewItem.class);
		assertEquals("4", text(newItem, R.id.textView1));
		assertEquals("222", text(newItem, R.id.previtem));
		main.findViewById(R.id.viewBtn).performClick();
		ViewItemsActivity view = follow(main, ViewItemsActivity.class);
		assertEquals("4", text(view, R.id.textViewItem));
		assertEquals("222 - 4 - A1", row(view, R.id.listView1, 3));
		shadowOf(view).clickMenuItem(R.id.action_view);
		assertEquals("222 - 4 - A1", row(follow(view, ViewItemByLocActivity.class), R.id.listView2, 2));
		TableView table = start(TableView.class, "fileName", "shop");
		assertEquals("4", text(table, R.id.textitem));
		assertEquals("222 4 A1", cells(table, R.id.TableLayout1, 4));
		shadowOf(table).clickMenuItem(R.id.action_view);
		ViewByLocActivity merged = follow(table, ViewByLocActivity.class);
		assertEquals("3", text(merged, R.id.textitem1));
		assertEquals("222 4 A1", cells(merged, R.id.TableLayout2, 3));
		main.findViewById(R.id.shareBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		CountTest.clickButton(DialogInterface.BUTTON_POSITIVE);
		// The export carries no indentation, only the four lines with CRLF.
		assertEquals("A1\t2\t111\r\nA1\t3\t111\r\nB2\t1\t111\r\nA1\t4\t222\r\n", read("shoptxt.txt"));
	}

	@Test
	public void mergedTableSumsTheSameLocationAndBarcode() throws Exception {
		openList();
		TableView table = start(TableView.class, "fileName", "shop");
		shadowOf(table).clickMenuItem(R.id.action_view);
		ViewByLocActivity merged = follow(table, ViewByLocActivity.class);
		assertEquals("3", text(merged, R.id.textitem1));
		assertEquals("10", text(merged, R.id.textQty1));
		// The merged table shows whole numbers, so 2 + 3 appears as "5" rather than "5.0".
		assertEquals("111 5 A1", cells(merged, R.id.TableLayout2, 1));
		assertEquals("111 1 B2", cells(merged, R.id.TableLayout2, 2));
		assertEquals("222 4 A1", cells(merged, R.id.TableLayout2, 3));
	}
}
