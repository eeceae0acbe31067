/*
 * Shows the entries of one inventory file grouped by location and barcode, with a row count and a
 * total quantity above the list. onCreate reads the base file name from the launching intent and
 * keeps it, with ".xml" added, in the static filename. It goes on only when InventoryData/temp.xml
 * exists. getUniqueBarLoc then parses the named XML file and merges rows that share a location and
 * barcode. For each merged row, itemExist, getItemName and getItemPrice scan the tab-separated
 * matcard.txt to fill the optional name and price columns, which the showName and showPrice
 * preferences switch on. onBackPressed reuses filename to return to MainActivity.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ViewItemByLocActivity extends Activity {

	/**
	 * Set in onCreate to a name that always ends in ".xml", so onBackPressed can strip the
	 * extension with lastIndexOf.
	 */
	static String filename="";
	/**
	 * Running total of quantities; it is reset to 0 before the sum and again after it is shown, so
	 * an earlier launch leaves nothing behind.
	 */
	static double finalQty=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_item_by_loc);
		
		
		SharedPreferences preferences = PreferenceManager
	    		.getDefaultSharedPreferences(this);
		// Both flags default to 0 when the preference is absent; only the value 1 turns a column
		// on.
		int showName=0;
	    showName = preferences.getInt("showName", showName);
        
	    int showPrice=0;
	    showPrice = preferences.getInt("showPrice", showPrice);
	    
	    TextView Name=(TextView)findViewById(R.id.textViewName2);
	    
	    if (showName==1){
	    	Name.setVisibility(View.VISIBLE);
	    }else{
	    	// A hidden column keeps its header view, but with empty text and a width of one pixel;
	    	// its visibility is not changed.
	    	Name.setText("");
	    	Name.setWidth(1);
	    }
	    
	    TextView Price=(TextView)findViewById(R.id.textViewPrice2);
	    
	    if (showPrice==1){
	    	Price.setVisibility(View.VISIBLE);
	    }else{
	    	Price.setText("");
	    	Price.setWidth(1);
	    }
		
		String fileName="";
		
		Intent j = getIntent();
		
        
        // If the intent carries no extras, the exception is swallowed and fileName stays empty,
        // which makes FILE_NAME ".xml".
        try{        
    		fileName=j.getExtras().getString("fileName");    		
    		}
        	catch(Exception e){
        }

        String FILE_NAME = fileName+".xml";
        
        filename=FILE_NAME;
        
		ArrayList<String> items = new ArrayList<String>();
		
		try{				
		
			String root = Environment.getExternalStorageDirectory().toString();
		    File myDir = new File(root + "/" + "InventoryData");		    		    
		    
		    
		    if(myDir.exists()){
		    	File tempFile = new File(myDir, "temp.xml");
		    	// Whether temp.xml exists decides if anything is shown, although the rows
		    	// themselves are read from FILE_NAME.
		    	if(tempFile.exists()){
		    	
		    		items=getUniqueBarLoc("InventoryData", FILE_NAME);
		    		TextView tvItem = (TextView)findViewById(R.id.textViewItem1);
		    		// The count shown is the number of merged location/barcode rows, not the
		    		// number of raw entries.
		    		tvItem.setText(String.valueOf(items.size()));
		    		
		    		String[] Barcodes=new String[items.size()];
					String[] Quantities=new String[items.size()];
					String[] Locations=new String[items.size()];
					String[] Names=new String[items.size()];
					String[] Prices=new String[items.size()];
					
					finalQty=0;
					for(int h=0;h<items.size();h++){
						// Each merged row has the form "location\tquantity\tbarcode", as built by
						// getUniqueBarLoc.
						String[] temp=items.get(h).split("\t");
						Locations[h]=temp[0];											
						Quantities[h]=temp[1];
						Barcodes[h]=temp[2];
						finalQty=finalQty+Double.parseDouble(Quantities[h]);
						// When matcard.txt has no match, the barcode itself is shown as the name.
						if(showName==1){
							if(itemExist("matcard.txt",Barcodes[h]))
								Names[h]=getItemName("matcard.txt", Barcodes[h]);
							else
								Names[h]=Barcodes[h];
						}
						if(showPrice==1){
							if(itemExist("matcard.txt",Barcodes[h])){
								Prices[h]=getItemPrice("matcard.txt",Barcodes[h]);
								// The price column holds the line total, quantity times unit
								// price: quantity "3" with price "2.5" gives "7.5". A non-numeric
								// price throws and ends in the outer Toast.
								Prices[h]=String.valueOf(Double.parseDouble(Quantities[h])*Double.valueOf(Prices[h]));
							}
							else
								Prices[h]=" ";
						}
					}
					
					TextView tvQty = (TextView)findViewById(R.id.textViewQty1);
					tvQty.setText(String.valueOf(finalQty));
					finalQty=0;
					
					ListView lv=(ListView)findViewById(R.id.listView2);
					
					// The two flags pick the adapter constructor, and null is passed for a column
					// that is off.
					if(showName==0 && showPrice==0){
						lv.setAdapter(new CustomAdapter(this, Barcodes, Quantities, Locations));
					}else if(showName==0 && showPrice==1){
						lv.setAdapter(new CustomAdapter(this, Barcodes, Quantities, Locations, null, Prices));
					}else if(showName==1 && showPrice==0){
						lv.setAdapter(new CustomAdapter(this, Barcodes, Quantities, Locations, Names, null));
					}else
						lv.setAdapter(new CustomAdapter(this, Barcodes, Quantities, Locations, Names, Prices));						
		    	
		    	}
		    	else{		            
		            Toast.makeText(this, R.string.no_data_msg, Toast.LENGTH_LONG).show();
		    	}
		    }
		    
			}catch(Exception e){
				// Any failure, including a bad number in the file, shows the exception message and
				// leaves the list unset.
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_item_by_loc, menu);
		return true;
	}
	
	/**
	 * Counts the Item elements under the first data element of PATH/FILE_NAME; a missing directory
	 * or file, or a parse error, yields 0.
	 */
	public int itemsCount(String PATH, String FILE_NAME){
		int i=0;
		
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		
		try{
			String root = Environment.getExternalStorageDirectory().toString();
		    File myDir = new File(root + "/" + PATH);
		    
		    DocumentBuilder documentBuilder;
		    Document document;
		    
		    if(myDir.exists()){
		    	File file = new File(myDir, FILE_NAME);
		    	
		    	if(file.exists()){
		    		
		    		documentBuilder = documentBuilderFactory.newDocumentBuilder();
		    		document = documentBuilder.parse(file);
		    		
		    		Node data = document.
					        getElementsByTagName("data").
					        item(0);
					NodeList n = ((Element) data).getElementsByTagName("Item");
					
					i=n.getLength();
		    	}
		    }
	    }catch(Exception e){}
		
		return i;
	}
	
	/**
	 * Returns true as soon as any tab-separated column of any line equals Barcode, so a match in a
	 * name or price column also counts. It reads with the platform default charset, while the name
	 * and price lookups decode windows-1256.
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
	 * Uses the first line with a column equal to Barcode and finds the name by where the numbers
	 * sit. Two or fewer columns return the last one. If the second-to-last column parses as a
	 * number, the third-to-last is returned; otherwise, if the last one parses, the second-to-last
	 * is returned. For example, "123\tMilk\t5.5\t10" gives "Milk". A matching line that fits none
	 * of these is passed over and the scan goes on; no match returns an empty string.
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
	 * Uses the first line with a column equal to Barcode. Unless that line has exactly three
	 * columns, a numeric last column means the price is the column before it, so
	 * "123\tMilk\t5.5\t10" gives "5.5". Otherwise the last column is returned. A missing file or
	 * barcode gives an empty string.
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
	 * True when Double.parseDouble accepts the text; the lookups above use it to tell numeric
	 * columns from names.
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
	
   /**
    * Builds one "location\tquantity\tbarcode" row per Item in PATH/FILE_NAME, then merges rows
    * with the same location and barcode. It returns an empty list when the directory or file is
    * missing, parsing fails, or there are no Items, because tempResult.get(0) then throws into the
    * empty catch.
    */
   public  ArrayList<String> getUniqueBarLoc(String PATH, String FILE_NAME){
		
		ArrayList<String> result= new ArrayList<String>();
		ArrayList<String> tempResult=new ArrayList<String>();
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		
		try{
			String root = Environment.getExternalStorageDirectory().toString();
		    File myDir = new File(root + "/" + PATH);
		    
		    DocumentBuilder documentBuilder;
		    Document document;
		    
		    if(myDir.exists()){
		    	File file = new File(myDir, FILE_NAME);
		    	
		    	if(file.exists()){
		    		
		    		documentBuilder = documentBuilderFactory.newDocumentBuilder();
		    		document = documentBuilder.parse(file);    
		    		
		    		Node data=document.getElementsByTagName("data").item(0);
		    		
		    		NodeList n = ((Element) data).getElementsByTagName("Item");
		    		
		    		for(int i=0;i<n.getLength();i++){		
		    			
		    			// The i-th barcode, location and quantity are taken in document order
		    			// across the whole file, so they belong to the i-th Item only when each
		    			// Item holds exactly one of each.
		    			Node barcode = document.getElementsByTagName("barcode").item(i);
		    			Node location = document.getElementsByTagName("location").item(i);
						Node quantity = document.getElementsByTagName("quantity").item(i);
						tempResult.add(location.getTextContent()+"\t"+quantity.getTextContent()+"\t"+barcode.getTextContent());
		    		}	    		
		    		
		    		result.add(tempResult.get(0));
			    	
			    	// merge entries with the same location and barcode, summing their quantities
			    	for(int i=1;i<tempResult.size();i++){
			    		String temp = tempResult.get(i);
			    		
			    		String tempArr[]=temp.split("\t");	
			    		
			    		boolean found=false;
			    		
			    		for(int j=0;j<result.size();j++){
				    		
				    		String s=result.get(j);
				    		String sArr[]=s.split("\t");
				    		if(tempArr[0].equals(sArr[0]) && tempArr[2].equals(sArr[2])){			    			
				    			double qtu=Double.parseDouble(sArr[1]);
					    		double q=Double.parseDouble(tempArr[1]);
				    			qtu=qtu+q;
				    			// A merged quantity is rewritten with String.valueOf, so "2" and
				    			// "3" for the same location and barcode become "5.0"; a row that
				    			// is never merged keeps its original text.
				    			s=tempArr[0]+"\t"+String.valueOf(qtu)+"\t"+tempArr[2];			    			
				    			result.set(j, s);
				    			found=true;
				    			}

				    		// The entry is appended only after the last result row has been
				    		// checked without a match; the break stops the loop from then
				    		// comparing the entry with itself.
				    		if(j==result.size()-1 && found==false){
				    			result.add(temp);
				    			break;
				    		}
				    	}			    		
				    	
			    	}			    			    				    		
		    	}
		    }
	    }catch(Exception e){
	    	
	    }
		return result;
		
	}
	   @Override
	    public void onBackPressed() {
	    	super.onBackPressed();
	  
	     	Intent i = new Intent(getApplication(),MainActivity.class);
	  
	    	// Strips ".xml" so MainActivity gets the same base name this activity was started
	    	// with, together with an itemid of -1.
	    	String s=filename.substring(0,filename.lastIndexOf("."));
	    	i.putExtra("fileName", s);  
	    	i.putExtra("itemid", -1);
	    	
	    	startActivity(i);
	    }
}
