/*
 * Records a new product for a scanned barcode. The barcode arrives in the intent, the user types a
 * name and a price, and the button appends a tab-separated line to InventoryData/matcard.txt.
 * Afterwards it opens NewItem, passing on the file name and location, or ViewItemsActivity when
 * the "update" extra was true. The static fields carry these extras through to the click handler.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class AddItemToMatcard extends Activity {
	
	
	static String fileName="";
	static String location="";
	static boolean update=false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_item_to_matcard);
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{  
		}  
		else 
		{  
		} 
		// Reset before the extras are read, so a launch without extras never inherits true from a
		// previous launch.
		update=false;
		String Barcode="";
		String fileName="";
		final Intent i = getIntent();
		try
		{
			Barcode = i.getExtras().getString("Barcode");
			fileName = i.getExtras().getString("fileName");
			location = i.getExtras().getString("location");
			update = i.getExtras().getBoolean("update");
		}
		catch(Exception e1){}
		AddItemToMatcard.fileName = fileName;
		TextView bar = (TextView)findViewById(R.id.BarText);
		bar.setText(Barcode);
		final EditText itemPrice = (EditText)findViewById(R.id.ItemPrice);
		final EditText itemName = (EditText)findViewById(R.id.itemName);
		itemName.requestFocus();
		itemName.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
		        // Enter in the name field moves focus to the price field. Returning false still
		        // lets the key reach the field.
		        if ((arg2.getAction() == KeyEvent.ACTION_DOWN) &&
		            arg1 == KeyEvent.KEYCODE_ENTER) {
		        	itemName.clearFocus();
		        	itemPrice.requestFocus();
		        }
		        return false;
		    }
		}); 
		Button add = (Button)findViewById(R.id.addTomat);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TextView bar = (TextView)findViewById(R.id.BarText);
				EditText itemName = (EditText)findViewById(R.id.itemName);
				EditText itemPrice = (EditText)findViewById(R.id.ItemPrice);
				// With either field blank the tap does nothing and the screen stays open.
				if (itemName.getText().toString().equals("") || itemPrice.getText().toString().equals("")){
					
				}
				else{
					addToMat("matcard.txt", bar.getText().toString(), itemName.getText().toString(), itemPrice.getText().toString());
					if(!update){
						final Intent i = new Intent(getApplication(), NewItem.class);
						i.putExtra("fileName", AddItemToMatcard.fileName);
						i.putExtra("location", location);
						i.putExtra("itemid", -1);
						startActivity(i);
					}
					else{
						final Intent i = new Intent(getApplication(), ViewItemsActivity.class);
						i.putExtra("fileName", AddItemToMatcard.fileName);
						startActivity(i);
					}
				}
			}
			// Appends only when the file already exists; a missing file is skipped silently. Each
			// line is the barcode, name, price and a fixed 1, separated by tabs, ending in CRLF
			// and encoded as windows-1256. Example: "123\tMilk\t2.5\t1\r\n".
			private void addToMat(String FILE_NAME, String Barcode, String ItemName, String ItemPrice)
			{
			      
			      try
			      {
			    	    String TempRoot=Environment.getExternalStorageDirectory().toString();
					    File myDir = new File(TempRoot+"/"+"InventoryData");
					    File file = new File(myDir, FILE_NAME);		
					    if(file.exists ())
					    {
					            // Opening FileOutputStream in append mode keeps earlier lines.
					            // try-with-resources closes the writer even when the write fails,
					            // and the outer catch then shows the error message as a toast.
					            try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "windows-1256"))) {
					               out.append(Barcode + "\t" + ItemName + "\t" + ItemPrice + "\t" + "1").append("\r\n");
					            }
					    }				  
			      }
			      catch (Exception e) 
			      {
			    	Toast.makeText(getBaseContext(), e.getMessage(), 
			          Toast.LENGTH_LONG).show();
			      }
			 }
		});
		
		
	}
	
}
