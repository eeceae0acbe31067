/*
 * Reads an inventory XML file from the InventoryData folder on external storage and shows each
 * item as a table row of barcode, quantity and location, with the item count and total quantity
 * below the table. The file name arrives without ".xml" in the "fileName" intent extra; onCreate
 * appends the suffix and keeps it in the static filename, and the dialog, menu and back handlers
 * strip it again before passing it on. A long press on a row opens a dialog whose id is that row's
 * index. Its update button starts NewItem with the index; its delete button removes the item from
 * the file and starts this screen again.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableView extends Activity {
	/**
	 * Holds the name with ".xml" attached; every handler cuts at the last '.', so the extension
	 * must be present. Because the field is static, the most recent onCreate of any instance sets
	 * it.
	 */
	static String filename = "";
	/**
	 * Running sum built while rows are created; it is static, so onCreate resets it to 0 after
	 * displaying it, or the next creation would add onto the old total.
	 */
	static int finalQty = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table_view);
		String fileName = "";
		Intent j = getIntent();
		try {
			// A missing extras bundle throws here and is ignored, leaving fileName empty.
			fileName = j.getExtras().getString("fileName");
		} catch (Exception e) {

		}
		final String FILE_NAME = fileName + ".xml";
		filename = FILE_NAME;
		TableLayout t = (TableLayout) findViewById(R.id.TableLayout1);
		t.setBackgroundColor(Color.WHITE);
		// trow and tv are template views from the layout; each new row and cell copies their
		// layout params and gravity.
		TableRow trow = (TableRow) findViewById(R.id.tableRow2);
		TextView tv = (TextView) findViewById(R.id.t1);
		
		
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		try {
			// The path is <external storage>/InventoryData/<name>.xml. If the directory is
			// missing, no rows and no toast are shown.
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/" + "InventoryData");
			if (myDir.exists()) {
				File file = new File(myDir, FILE_NAME);
				if (file.exists()) {
					DocumentBuilder documentBuilder = documentBuilderFactory
							.newDocumentBuilder();
					Document document = documentBuilder.parse(file);
					// If the file has no <data> element, item(0) is null and the next line throws;
					// the catch below shows the exception message as a toast.
					Node data = document.getElementsByTagName("data").item(
							0);
					NodeList n = ((Element) data).getElementsByTagName("Item");

					// The loop runs once per <Item>, and the i-th location, quantity and barcode
					// are fetched from the whole document.
					for (int i = 0; i < n.getLength(); i++) {
						TableRow row = new TableRow(this);
						TextView t1 = new TextView(this);
						TextView t2 = new TextView(this);
						TextView t3 = new TextView(this);
						
						t1.setText(document.getElementsByTagName("location")
								.item(i).getTextContent());

						t1.setLayoutParams(tv.getLayoutParams());
						t1.setBackgroundColor(Color.WHITE);
						t1.setGravity(tv.getGravity());
						t1.setLines(2);
						// Fixed column widths are 70 for location, 25 for quantity and 110 for
						// barcode.
						t1.setWidth(70);
						t1.setTextSize(17);

						t2.setText(document.getElementsByTagName("quantity")
								.item(i).getTextContent());

						t2.setLayoutParams(tv.getLayoutParams());
						t2.setBackgroundColor(Color.WHITE);
						t2.setGravity(tv.getGravity());
						t2.setLines(2);
						t2.setWidth(25);
						t2.setTextSize(17);
						
						// A quantity that is not an integer throws NumberFormatException, which
						// stops building rows and leaves finalQty as a partial sum. For quantities
						// "3" and "5", finalQty becomes 8.
						finalQty += Integer.parseInt(t2.getText().toString());

						t3.setText(document.getElementsByTagName("barcode")
								.item(i).getTextContent());

						t3.setLayoutParams(tv.getLayoutParams());
						t3.setBackgroundColor(Color.WHITE);
						t3.setGravity(tv.getGravity());
						t3.setLines(2);
						t3.setWidth(110);
						t3.setTextSize(17);

						// The cells are added in the order barcode, quantity, location, so the row
						// order is the reverse of the creation order of t1 to t3.
						row.addView(t3);
						row.addView(t2);
						row.addView(t1);

						row.setLayoutParams(trow.getLayoutParams());
						row.setBackgroundColor(Color.WHITE);
						row.setBackgroundResource(R.drawable.border);

						row.setClickable(true);
						// The boxed index is read back in the long-click listener through toString
						// and parseInt.
						row.setTag(i);

						// The row index doubles as the dialog id
						row.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View arg0) {
								showDialog(Integer.parseInt(arg0.getTag()
										.toString()));
								// Returning false reports the long click as not consumed.
								return false;
							}
						});

						t.addView(row);
					}
				} else {
					Toast.makeText(TableView.this, R.string.no_data_msg,
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			Toast.makeText(TableView.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}

		TextView t11 = (TextView) findViewById(R.id.textitem);
		// Reads and parses the file again just to count the <Item> elements of <data>.
		int count =itemsCount("InventoryData",FILE_NAME);
		t11.setText(String.valueOf(count));
			
		TextView t12 = (TextView) findViewById(R.id.textQty);
		// Shows the sum collected in the loop, or 0 if the file was absent or the first row
		// failed.
		t12.setText(String.valueOf(finalQty));
		
		finalQty=0;
	}


	
/**
 * Returns the number of <Item> elements in the first <data> element, or 0 if the directory or
 * file is absent or anything throws.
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
	
	@Override
	public Dialog onCreateDialog(final int id) {

		// Activity.showDialog calls onCreateDialog only the first time for a given id and then
		// reuses the dialog, so each row index keeps the id it was built with.
		return new AlertDialog.Builder(TableView.this)
				.setIcon(R.drawable.logo)
				.setTitle(R.string.item_option_title)
				.setPositiveButton(R.string.update_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								 Intent i = new Intent(getApplication(), NewItem.class);
	                                // Strips ".xml" because the receiving screens expect the bare
	                                // name.
	                                String s = filename.substring(0,filename.lastIndexOf("."));
	                                i.putExtra("fileName", s);
	                                // Passes the row index, which is the position of the item
	                                // among the <Item> elements of <data>.
	                                i.putExtra("itemid", id);
	                                startActivity(i);
								
								
							}
						})
				.setNeutralButton(R.string.delete_title,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {
            						// deleteItem throws when the delete fails, which skips the success toast.
            						deleteItem("InventoryData",filename,id);
            						Toast.makeText(getBaseContext(), R.string.delete_sucess_msg, Toast.LENGTH_SHORT).show();
            					} catch (Exception e){
            						
            					}  
								 // Runs whether or not the delete succeeded, so the new TableView
								 // rebuilds the table from the file on disk; this instance is not
								 // finished and stays on the back stack.
								 Intent i = new Intent(getApplication(), TableView.class);
		                         String s = filename.substring(0,filename.lastIndexOf("."));
		                         i.putExtra("fileName", s);
		                         startActivity(i);
								
							}
							
							
							// Removes the itemIndex-th <Item> element and rewrites the whole file and
							// temp.xml, the working copy that an update reads; an index past the last
							// item gives a null node and the exception is passed on.
							public void deleteItem(String PATH,String FILE_NAME, int itemIndex){
								try{
									DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
									
									    String root = Environment.getExternalStorageDirectory().toString();
	                    				 
	                    				    File myDir = new File(root + "/" + PATH);
	                    				    if (myDir.exists()) {	                    					
			                                File file = new File(myDir, FILE_NAME);
			                                if (file.exists()) {	                    		  
				                                 DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				                                 Document document = documentBuilder.parse(file);
				                                 
				                                 // The index counts every <Item> in the document in
				                                 // document order, which matches the row index only
				                                 // while all <Item> elements lie under the first
				                                 // <data>.
				                                 Node item = document.getElementsByTagName("Item").item(itemIndex);
				                                 item.getParentNode().removeChild(item);    
			                    		
				                                TransformerFactory transformerFactory = TransformerFactory.newInstance();
				                                // A Transformer created without a stylesheet
				                                // serializes the DOM unchanged.
				                                Transformer transformer = transformerFactory.newTransformer();
				                                DOMSource domSource = new DOMSource(document);
				                                StreamResult streamResult = new StreamResult(file);
				                                
				                                // Write the modified document back to the file
				                                transformer.transform(domSource, streamResult);
				                                // The same edited document is written a second time
				                                // to temp.xml in the same folder.
				                                transformer.transform(domSource, new StreamResult(new File(myDir, "temp.xml")));
			                                }
	                    					}
									
			                    	 } catch (Exception e) {
			                             // Wraps parser, I/O and transform exceptions as unchecked
			                             // ones, because onClick declares none.
			                             throw new RuntimeException(e);
			                         }
					}
							
						}).create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.table_view, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_view:
			
			 Intent i = new Intent(this, ViewByLocActivity.class);
             // Opens the grouped view with the bare file name, in the same way the dialog buttons
             // pass it.
             String s = filename.substring(0,filename.lastIndexOf("."));
             i.putExtra("fileName", s);
             this.startActivity(i);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	 @Override
	public void onBackPressed() {
		 // super.onBackPressed finishes this screen, then a new MainActivity is started with the
		 // bare name and an itemid of -1 instead of a row index.
		 super.onBackPressed();
			 Intent i = new Intent(getApplication(), MainActivity.class);
             String s = filename.substring(0,filename.lastIndexOf("."));
             i.putExtra("fileName", s);
             i.putExtra("itemid", -1);
             startActivity(i);
	}

	
}
