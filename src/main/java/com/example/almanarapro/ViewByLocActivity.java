/*
 * Shows the same inventory file as TableView, but entries that share both location and barcode are
 * merged into one row whose quantity is the sum of theirs. getUniqueBarLoc parses the file into
 * tab-joined "location\tquantity\tbarcode" strings and merges them, and onCreate splits each
 * string back into three cells. onCreate adds the quantities into the static finalQty, shows it
 * with the merged row count, and then resets it to 0. These rows have no long-press handling, and
 * a back press starts MainActivity with the bare file name.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ViewByLocActivity extends Activity {
	/**
	 * Keeps the name with ".xml"; onBackPressed cuts at the last '.', so the suffix must be
	 * present.
	 */
	static String filename = "";
	static int finalQty = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_by_loc);
		String fileName = "";
		Intent j = getIntent();
		try {
			// Missing extras throw and are ignored, leaving fileName empty.
			fileName = j.getExtras().getString("fileName");
		} catch (Exception e) {

		}
		final String FILE_NAME = fileName + ".xml";
		filename = FILE_NAME;
		TableLayout t = (TableLayout) findViewById(R.id.TableLayout2);
		t.setBackgroundColor(Color.WHITE);
		TableRow trow = (TableRow) findViewById(R.id.tableRow5);
		TextView tv = (TextView) findViewById(R.id.t5);
		
		ArrayList<String> items = new ArrayList<String>();
		try {
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/" + "InventoryData");
			if (myDir.exists()) {
				File file = new File(myDir, FILE_NAME);
				if (file.exists()) {
					
					// Returns an empty list on any failure, which gives no rows and a count of 0.
					items = getUniqueBarLoc("InventoryData",FILE_NAME);
					
					for (int h = 0; h < items.size(); h++) {
						// Assumes no location, quantity or barcode contains a tab; one that did
						// would shift the fields in temp.
						String[] temp = items.get(h).split("\t");
						TableRow row = new TableRow(this);
						TextView t1 = new TextView(this);
						TextView t2 = new TextView(this);
						TextView t3 = new TextView(this);

						t1.setText(temp[0]);
						t1.setLayoutParams(tv.getLayoutParams());
						t1.setBackgroundColor(Color.WHITE);
						t1.setGravity(tv.getGravity());
						t1.setLines(2);
						t1.setWidth(70);
						t1.setTextSize(17);

						t2.setText(temp[1]);
						t2.setLayoutParams(tv.getLayoutParams());
						t2.setBackgroundColor(Color.WHITE);
						t2.setGravity(tv.getGravity());
						t2.setLines(2);
						t2.setWidth(25);
						t2.setTextSize(17);
						
						// Merging only adds quantities, so this total equals the sum over all raw
						// items.
						finalQty += Integer.parseInt(t2.getText().toString());

						t3.setText(temp[2]);
						t3.setLayoutParams(tv.getLayoutParams());
						t3.setBackgroundColor(Color.WHITE);
						t3.setGravity(tv.getGravity());
						t3.setLines(2);
						t3.setWidth(110);
						t3.setTextSize(17);

						row.addView(t3);
						row.addView(t2);
						row.addView(t1);

						row.setLayoutParams(trow.getLayoutParams());
						row.setBackgroundColor(Color.WHITE);
						row.setBackgroundResource(R.drawable.border);

						row.setClickable(true);

						t.addView(row);

				
					}
				} else {
					Toast.makeText(ViewByLocActivity.this, R.string.no_data_msg,
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(ViewByLocActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		TextView t11 = (TextView) findViewById(R.id.textitem1);
		// Counts merged rows, not raw items. With items (A,2,X), (A,3,X) and (B,1,X), the count is
		// 2 and the total is 6.
		int count =items.size();
		t11.setText(String.valueOf(count));
			
		TextView t12 = (TextView) findViewById(R.id.textQty1);
		t12.setText(String.valueOf(finalQty));
		
		finalQty=0;

	}
	
	
/**
 * Returns the number of <Item> elements in the first <data> element, or 0 on a missing file or
 * any exception.
 */
public int itemsCount(String PATH,String FILE_NAME){
	int i=0;
	DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
			.newInstance();
	try {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/" + PATH);
		if (myDir.exists()) {
			File file = new File(myDir, FILE_NAME);
			if (file.exists()) {
				DocumentBuilder documentBuilder = documentBuilderFactory
						.newDocumentBuilder();
				Document document = documentBuilder.parse(file);
				Node data = document.getElementsByTagName("data").item(0);
				NodeList n = ((Element) data).getElementsByTagName("Item");
			
				i=n.getLength();
				
				
				}
		}
	} catch (Exception e) {
	}
	return i;
}

// Merges entries with the same location and barcode, summing their quantities.
// Each entry is "location\tquantity\tbarcode".
public ArrayList<String> getUniqueBarLoc(String PATH,String FILE_NAME){
	ArrayList<String> result = new ArrayList<String>();
	// tempResult holds raw entries in document order; result holds the merged entries in order of
	// first appearance.
	ArrayList<String> tempResult = new ArrayList<String>();
	String temp = "";
	DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
			.newInstance();
	try {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/" + PATH);
		if (myDir.exists()) {
			File file = new File(myDir, FILE_NAME);
			if (file.exists()) {
				DocumentBuilder documentBuilder = documentBuilderFactory
						.newDocumentBuilder();
				Document document = documentBuilder.parse(file);
				Node data = document.getElementsByTagName("data").item(0);
				NodeList n = ((Element) data).getElementsByTagName("Item");
			
				// Indexes the location, quantity and barcode lists by each <Item>, so white space
				// between the elements is skipped.
				for(int i = 0;i<n.getLength();i++){
					Node barcode = document.getElementsByTagName("barcode").item(i);
					Node location = document.getElementsByTagName("location").item(i);
					Node quantity = document.getElementsByTagName("quantity").item(i);
					
					tempResult.add(location.getTextContent() + "\t"+ quantity.getTextContent()+"\t"+ barcode.getTextContent());
				}
				// An empty item list throws here and the method returns an empty result.
				result.add(tempResult.get(0));
				for(int i = 1;i<tempResult.size();i++){
					boolean found = false;
				   temp = tempResult.get(i);	
				 String[] tempArr = temp.split("\t");
			
					// Compares the entry with every merged entry. Merged keys are unique, so at
					// most one matches, and the quantity is added to that one.
					for(int j = 0; j<result.size(); j++){
						String s = result.get(j);
						String[] sArr = s.split("\t");
						if(tempArr[0].equals(sArr[0]) && tempArr[2].equals(sArr[2])){
							// A quantity that is not an integer throws; the empty catch then
							// returns whatever result holds so far.
							int qtu = Integer.parseInt(sArr[1]);
							int q = Integer.parseInt(tempArr[1]);
							qtu += q;
							s = tempArr[0] + "\t" + String.valueOf(qtu) + "\t" + tempArr[2];
							result.set(j, s);
							found = true;
						}
						
						// An entry is appended only after the last merged entry has been checked
						// without a match. The break leaves the loop at once, so the appended
						// entry is never compared with itself. For example, "B\t1\tX" against
						// ["A\t5\tX"] is appended when j is 0.
						if(j==result.size()-1 && found == false){
							result.add(temp);
							break;
						}
						
					}
				
				
			}
		}
			}
	} catch (Exception e) {
	}
	
	return result;
	
	
}


@Override
public void onBackPressed() {
	 // super.onBackPressed finishes this screen before MainActivity is started with itemid -1.
	 super.onBackPressed();
		 Intent i = new Intent(getApplication(), MainActivity.class);
         String s = filename.substring(0,filename.lastIndexOf("."));
         i.putExtra("fileName", s);
         i.putExtra("itemid", -1);
         startActivity(i);
}



}
