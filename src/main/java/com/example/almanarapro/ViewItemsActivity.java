/*
 * Lists every entry of InventoryData/temp.xml with a count and a total quantity, and lets a long
 * press edit or delete one. onCreate parses temp.xml and fills parallel arrays of barcode,
 * quantity and location in document order. It adds names and line prices from matcard.txt when the
 * showName and showPrice preferences are 1. A long press passes the list position to showDialog,
 * so onCreateDialog receives it as the index of the Item in temp.xml. Deleting removes that Item,
 * writes temp.xml back, copies it over the file named by the static filename and relaunches this
 * activity; the menu and the back key pass the same base name on to other screens.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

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

public class ViewItemsActivity extends Activity {
	/**
	 * Set in onCreate to the intent's base name plus ".xml"; the dialog, menu and back handlers
	 * all strip the extension again.
	 */
	static String filename="";
	/**
	 * Reset to 0 before summing and again once the total is shown.
	 */
	static double finalQty=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_items);		
		SharedPreferences preferences = PreferenceManager
	    		.getDefaultSharedPreferences(this);
		int showName=0;
	    showName = preferences.getInt("showName", showName);
        
	    int showPrice=0;
	    showPrice = preferences.getInt("showPrice", showPrice);
	    
	    TextView Name=(TextView)findViewById(R.id.textViewName1);
	    
	    if (showName==1){
	    	Name.setVisibility(View.VISIBLE);
	    }else{
	    	// A disabled column's header gets empty text and a width of one pixel instead of a
	    	// change in visibility.
	    	Name.setText("");
	    	Name.setWidth(1);
	    }
	    
	    TextView Price=(TextView)findViewById(R.id.textViewPrice1);
	    
	    if (showPrice==1){
	    	Price.setVisibility(View.VISIBLE);
	    }else{
	    	Price.setText("");
	    	Price.setWidth(1);
	    }
		
		String fileName="";
		
		Intent j = getIntent();
		
        
        // With no extras the exception is swallowed, fileName stays empty and FILE_NAME becomes
        // ".xml".
        try{        
    		fileName=j.getExtras().getString("fileName");    		
    		}
        	catch(Exception e){
        }

        String FILE_NAME = fileName+".xml";
        
        filename=FILE_NAME;
        
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();		
		
		try{				
			
			String root = Environment.getExternalStorageDirectory().toString();
		    File myDir = new File(root + "/" + "InventoryData");		    			    	
		    
		    DocumentBuilder documentBuilder;
		    Document document;		    
		    
		    if(myDir.exists()){
		    	// Rows always come from temp.xml; FILE_NAME is only the file that deletions are
		    	// copied to.
		    	File file = new File(myDir, "temp.xml");
		    	if(file.exists()){
		    		
		    		documentBuilder = documentBuilderFactory.newDocumentBuilder();
					document = documentBuilder.parse(file);
					
					Node data = document.
					        getElementsByTagName("data").
					        item(0);
					NodeList n = ((Element) data).getElementsByTagName("Item");
					
					TextView tvItem = (TextView)findViewById(R.id.textViewItem);
					// The count shown is the raw number of Item elements; nothing is merged on
					// this screen.
					tvItem.setText(String.valueOf(n.getLength()));
					
					String[] Barcodes=new String[n.getLength()];
					String[] Quantities=new String[n.getLength()];
					String[] Locations=new String[n.getLength()];
					String[] Names=new String[n.getLength()];
					String[] Prices=new String[n.getLength()];
					
					finalQty=0;
					for(int i=0;i<n.getLength();i++){
						// Each index reads the i-th barcode, quantity and location tag of the
						// whole document. That matches the i-th Item only if each Item has exactly
						// one of each; a missing tag gives null, and the resulting exception is
						// caught below.
						Barcodes[i]=document.getElementsByTagName("barcode").item(i).getTextContent();
						Quantities[i]=document.getElementsByTagName("quantity").item(i).getTextContent();
						// A non-numeric quantity throws, stops the list from being built and ends
						// in the Toast at the bottom.
						finalQty=finalQty+Double.parseDouble(Quantities[i]);
						Locations[i]=document.getElementsByTagName("location").item(i).getTextContent();
						if(showName==1){
							if(itemExist("matcard.txt",document.getElementsByTagName("barcode").item(i).getTextContent()))
								Names[i]=getItemName("matcard.txt", document.getElementsByTagName("barcode").item(i).getTextContent());
							else
								Names[i]=Barcodes[i];
						}
						if(showPrice==1){
							if(itemExist("matcard.txt",document.getElementsByTagName("barcode").item(i).getTextContent())){
								Prices[i]=getItemPrice("matcard.txt",document.getElementsByTagName("barcode").item(i).getTextContent());
								// The line price is quantity times the unit price from
								// matcard.txt: quantity 4 with price 1.25 gives "5.0".
								Prices[i]=String.valueOf(Double.parseDouble(Quantities[i])*Double.valueOf(Prices[i]));
							}
							else
								Prices[i]=" ";
						}
						
						
					}
					
					TextView tvQty = (TextView)findViewById(R.id.textViewQty);
					tvQty.setText(String.valueOf(finalQty));
					finalQty=0;
					
					
					ListView lv=(ListView)findViewById(R.id.listView1);
					
					// The two flags pick the adapter constructor, and null is passed for a column
					// that is turned off.
					if(showName==0 && showPrice==0){
						lv.setAdapter(new CustomAdapter(this, Barcodes, Quantities, Locations));
					}else if(showName==0 && showPrice==1){
						lv.setAdapter(new CustomAdapter(this, Barcodes, Quantities, Locations, null, Prices));
					}else if(showName==1 && showPrice==0){
						lv.setAdapter(new CustomAdapter(this, Barcodes, Quantities, Locations, Names, null));
					}else
						lv.setAdapter(new CustomAdapter(this, Barcodes, Quantities, Locations, Names, Prices));
									
					lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {												
							// The list position arg2 becomes the dialog id. Because rows follow
							// document order, it is also the Item index used for update and
							// delete. Returning false reports the long press as not consumed.
							showDialog(arg2);
							return false;		
						}

					});			
					
		    		
		    	}
		    	else{		            
		            Toast.makeText(this, R.string.no_data_msg, Toast.LENGTH_LONG).show();
		    	}
		    }
			}catch(Exception e){
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_items, menu);
		return true;
	}
	
	/**
	 * Returns true if any tab-separated column of any line in matcard.txt equals Barcode, reading
	 * with the platform default charset.
	 */
	public boolean itemExist(String FILE_NAME, String Barcode){
		boolean found=false;
		String thisLine;
		try {
			
			String root = Environment.getExternalStorageDirectory().toString();
		    File myDir = new File(root + "/" + "InventoryData");
		    
			File file = new File(myDir, FILE_NAME);

			if (file.exists()) {

				try (BufferedReader br = new BufferedReader(
						new FileReader(file))) {

				while ((thisLine = br.readLine()) != null) {
					String[] res = thisLine.split("\t");

					for (int i = 0; i < res.length; i++) {
						if (res[i].equals(Barcode)) {
							return true;
						}
					}

				}
				}
			}


		} catch (IOException e) {
			
		}

		return found;
	}
	
	/**
	 * For the first line containing Barcode: two or fewer columns return the last one; a numeric
	 * second-to-last column returns the third-to-last; otherwise a numeric last column returns the
	 * second-to-last. "7\tTea\t3\t9" gives "Tea", and no match gives an empty string.
	 */
	public String getItemName(String FILE_NAME, String Barcode){
		String itemName="";
		String thisLine;
		try {
			
			String root = Environment.getExternalStorageDirectory().toString();
		    File myDir = new File(root + "/" + "InventoryData");

			File file = new File(myDir, FILE_NAME);

			if (file.exists()) {
				
				Reader reader = new InputStreamReader(new FileInputStream(file),"windows-1256");	
				try (BufferedReader br = new BufferedReader(reader)) {

				while ((thisLine = br.readLine()) != null) {
					String[] res = thisLine.split("\t");

					for (int i = 0; i < res.length; i++) {
						if (res[i].equals(Barcode)) {
							if(res.length<=2){
								return res[res.length-1];
							}
							if(tryParseDouble(res[res.length-2])){
								return res[res.length-3];
							}else
								if(tryParseDouble(res[res.length-1])){
									return res[res.length-2];
								}
						}
					}

				}
				}
			}


		} catch (IOException e) {			
		}

		return itemName;
	}
	
	/**
	 * For the first line containing Barcode: "7\tTea\t3\t9" gives "3" because its last column is
	 * numeric and it does not have three columns, and "7\tTea\t3" gives its last column, "3". A
	 * missing file or barcode gives an empty string.
	 */
	public String getItemPrice(String FILE_NAME, String Barcode){
		String thisLine;
		try {
			
			String root = Environment.getExternalStorageDirectory().toString();
		    File myDir = new File(root + "/" + "InventoryData");

			File file = new File(myDir, FILE_NAME);

			if (file.exists()) {
				
				Reader reader = new InputStreamReader(new FileInputStream(file),"windows-1256");	
				try (BufferedReader br = new BufferedReader(reader)) {

				while ((thisLine = br.readLine()) != null) {
					String[] res = thisLine.split("\t");

					for (int i = 0; i < res.length; i++) {
						if (res[i].equals(Barcode)) {
							// a line of three columns is barcode, name, price
							if(res.length!=3 && tryParseDouble(res[res.length-1])){
								return res[res.length-2];
							}
							else
								return res[res.length-1];
						}
					}

				}
				}
			}


		} catch (IOException e) {			
		}

		return "";
	}
	
	/**
	 * True only when Double.parseDouble accepts the text.
	 */
	boolean tryParseDouble(String value)  
	{  
	     try  
	     {  
	         Double.parseDouble(value);  
	         return true;  
	      } catch(NumberFormatException e)  
	       {  
	          return false;  
	       }  
	}
	
	@Override
	public Dialog onCreateDialog(final int id) {
	    return new AlertDialog.Builder(this)
	            .setIcon(R.drawable.logo)
	            .setTitle(R.string.item_option_title)	            
	            .setPositiveButton(R.string.update_btn, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	             		
	                	// Update opens NewItem with the base file name and the index of the Item
	                	// to edit.
	                	Intent i = new Intent(getApplication(),NewItem.class);
		        
		            	String s=filename.substring(0,filename.lastIndexOf("."));
		            	i.putExtra("fileName", s);  
		            	i.putExtra("itemid", id);
		            	startActivity(i);
	                }
	            })
	            
	            .setNeutralButton(R.string.delete_title, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {	                	
	                	
	                	try{
	                		
	                		// A failed delete throws, skips the success Toast and is swallowed
	                		// here; the list is reopened either way.
	                		deleteItem("InventoryData", filename, id);
	                		
	                		Toast.makeText(getBaseContext(), R.string.delete_sucess_msg, Toast.LENGTH_SHORT).show();
	                	}
	                	catch(Exception e){
	                		
	                	}
	                	// Relaunching the activity rereads temp.xml, so list positions match the
	                	// Items that remain.
	                	Intent i = new Intent(getApplication(),ViewItemsActivity.class);
	        
		            	String s=filename.substring(0,filename.lastIndexOf("."));
		            	i.putExtra("fileName", s);
		            	
		            	
		            	startActivity(i);
	                }
	                
	                // Removes the itemIndex-th Item anywhere in temp.xml, writes the document back
	                // over temp.xml, then copies temp.xml onto FILE_NAME so both files hold the
	                // same content. It does nothing when the directory or temp.xml is missing; any
	                // other failure is rethrown as a RuntimeException.
	                public void deleteItem(String PATH, String FILE_NAME, int itemIndex){
	                	
	                	try {
	                		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
	                		String root = Environment.getExternalStorageDirectory().toString();
	        		        File myDir = new File(root + "/" + PATH);  
	        		        File file, f1;
	        		        DocumentBuilder documentBuilder;
	        				Document document;
	        				if(myDir.exists()){
	    		    	    	file = new File(myDir, "temp.xml");
	    		    	    	if(file.exists()){
	    		    		    	documentBuilder = documentBuilderFactory.newDocumentBuilder();
	    		    	    		document = documentBuilder.parse(file);
	    		    	    			    		
	    		    	    		// An index past the last Item gives null, and the next line
	    		    	    		// then throws.
	    		    	    		Node item = document.getElementsByTagName("Item").item(itemIndex);
	    		    	    		
	    		    	    		item.getParentNode().removeChild(item);
	    		    	    		
	    		    	    		TransformerFactory transformerFactory = TransformerFactory.newInstance();
	    		    				Transformer transformer = transformerFactory.newTransformer();
	    		    				DOMSource domSource = new DOMSource(document);
	    		    				StreamResult streamResult = new StreamResult(file);
	    		    				transformer.transform(domSource, streamResult);
	    		    	    		
	    		    	    		f1 = new File(myDir, FILE_NAME);
	    		    					    		
	    		    	    		// The copy must come after the transform, or FILE_NAME would
	    		    	    		// receive the content from before the delete.
	    		    	    		copyFile(file, f1);
	    		    	    		
	    		    	    	}
	        				}
	        			} catch (Exception e) {
	        				throw new RuntimeException(e);
	        			}  
	                	
	                }
	                
	                
	            })
	            .create();
	    
	}
	
	@SuppressWarnings("resource")
	private static void copyFile(File source, File dest) throws IOException {
	    InputStream input = null;
	    OutputStream output = null;
	    try {
	        input = new FileInputStream(source);
	        output = new FileOutputStream(dest);
	        byte[] buf = new byte[1024];
	        int bytesRead;
	        while ((bytesRead = input.read(buf)) > 0) {
	            output.write(buf, 0, bytesRead);
	        }
	    } finally {
	        input.close();
	        output.close();
	    }
	}
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        switch (item.getItemId()) {
        case R.id.action_view:
        	// Opens the grouped-by-location view for the same base file name.
        	Intent i = new Intent(this,ViewItemByLocActivity.class);
        	
        	String s=filename.substring(0,filename.lastIndexOf("."));
        	i.putExtra("fileName", s);
        	
        	startActivity(i);
            return true;
        default:
            // Other menu items go to the default option handling.
            return super.onOptionsItemSelected(item);
        }

    }
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
  
     	// After super finishes this screen, MainActivity is also started with the base file name
     	// and an itemid of -1.
     	Intent i = new Intent(getApplication(),MainActivity.class);
  
    	String s=filename.substring(0,filename.lastIndexOf("."));
    	i.putExtra("fileName", s);  
    	i.putExtra("itemid", -1);
    	
    	startActivity(i);
    }
}
