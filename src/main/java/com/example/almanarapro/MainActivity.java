/*
 * Works on one inventory XML file kept in the InventoryData folder on external storage, whose base
 * name arrives as the "fileName" intent extra. onCreate applies the saved language, copies that
 * file to temp.xml and stores "<name>.xml" both in a local captured by the button listeners and in
 * the static filename read by the menu and dialog code. The buttons open the add and view screens
 * with the base name, start a two-step delete confirmation, open a multi-choice dialog that turns
 * XML files into tab-separated text and shares them, or share flagged lines from matcard.txt. The
 * dialogs are built by onCreateDialog by id, and pressing back clears the "lastLocation"
 * preference and returns to FirstActivity.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MainActivity extends Activity {
	/**
	 * Holds the current file name with its extension, for example "stock.xml". The menu and dialog
	 * callbacks run outside onCreate, so they read it here and strip the extension with
	 * lastIndexOf(".").
	 */
	static String filename="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "language" preference defaults to "en". It is applied to the base context's
		// resources before setContentView, so the layout inflates with strings for that locale.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this); 
		String language="en";
		language= prefs.getString("language","en");
		
		//////language selection
		  Locale locale = new Locale(language); 
	        Locale.setDefault(locale); 
	        Configuration config = new Configuration(); 
	        config.locale = locale; 
	        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics()); 
		setContentView(R.layout.activity_main);
		 
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) ||
				Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		}
		 
		 String fileName="";
		 Intent intent = getIntent();  
		 try
		 {
		       // getExtras() returns null when the intent has no extras; the catch then leaves
		       // fileName as "", which makes FILE_NAME ".xml" and the stripped base name "".
		       fileName = intent.getExtras().getString("fileName");
		       
		            	String PATH="InventoryData";
		            	String root = Environment.getExternalStorageDirectory().toString();
		    			File myDir = new File(root + "/"+PATH);
		    			File temp = new File(myDir,"temp.xml");
		            	// Overwrites temp.xml with a byte copy of the chosen file. The share
		            	// dialog also rewrites temp.xml and copies the current file back when it
		            	// finishes.
		            	copyFile(new File(myDir,fileName+".xml"), temp);
		           
		            
		 }
		 catch(Exception e)
		 {
		 }
		 
		
		// FILE_NAME is effectively final, so the anonymous listeners below can capture it. The
		// static field keeps the same value for methods outside onCreate.
		String FILE_NAME=fileName+".xml";
		filename = FILE_NAME;
		
		/*start actions*/
		final String PATH="InventoryData";
		Button addItemBtn = (Button) findViewById(R.id.addBtn);
		addItemBtn.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, NewItem.class);
				// Turns "stock.xml" back into "stock", the form every receiving screen gets under
				// "fileName".
				String s= FILE_NAME.substring(0,FILE_NAME.lastIndexOf("."));
				i.putExtra("fileName", s);
				i.putExtra("itemid", -1);
				startActivity(i);
				
			}
		});
		// These two drawables are shared by all five touch listeners: d1 is shown while a button
		// is pressed and d once it is released.
		final Drawable d= getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark);
		final Drawable d1= getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark_on_click);
		addItemBtn.setOnTouchListener(new View.OnTouchListener() {
	        
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            	// setBackground only exists from API 16 (JELLY_BEAN), so older devices fall
	            	// back to setBackgroundDrawable.
	            	if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	            		v.setBackgroundDrawable(d1);
	            	else
	            		v.setBackground(d1);
	            }
	            else if (event.getAction() == MotionEvent.ACTION_UP) {
	                
	                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	                	v.setBackgroundDrawable(d);
	                else
	                	v.setBackground(d);
	            }
	            // Returning false leaves the touch unconsumed, so the button's click listener
	            // still fires on release after the background has been swapped.
	            return false;
	        }
	    });
		
		
		Button viewBtn = (Button) findViewById(R.id.viewBtn);
		viewBtn.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, ViewItemsActivity.class);
				String s= FILE_NAME.substring(0,FILE_NAME.lastIndexOf("."));
				i.putExtra("fileName", s);
				startActivity(i);
				
				
				
			}
		});
		viewBtn.setOnTouchListener(new View.OnTouchListener() {
	        
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            	if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	            		v.setBackgroundDrawable(d1);
	            	else
	            		v.setBackground(d1);
	            }
	            else if (event.getAction() == MotionEvent.ACTION_UP) {
	                
	                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	                	v.setBackgroundDrawable(d);
	                else
	                	v.setBackground(d);
	            }
	            return false;
	        }
	    });
		Button deleteBtn = (Button) findViewById(R.id.delBtn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try
				{

					String root = Environment.getExternalStorageDirectory().toString();
					File myDir = new File(root + "/"+PATH);
					// The confirmation dialog only opens when both the folder and the current file
					// exist; otherwise a toast reports that there is nothing to delete.
					if(myDir.exists()){
						File file = new File(myDir, FILE_NAME);
						if(file.exists())
						{
							// Dialog 0 is only the first confirmation; its Yes button opens dialog
							// 2, which does the deletion.
							showDialog(0);
							
						}
						else
						{	Toast.makeText(getBaseContext(), "no file to delete", Toast.LENGTH_LONG).show();
						}
					}
					else
					{	Toast.makeText(getBaseContext(), "no file to delete", Toast.LENGTH_LONG).show();
					}

				}catch(Exception e)
				{

				}				

			}
		});
		deleteBtn.setOnTouchListener(new View.OnTouchListener() {
	        
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            	if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	            		v.setBackgroundDrawable(d1);
	            	else
	            		v.setBackground(d1);
	            }
	            else if (event.getAction() == MotionEvent.ACTION_UP) {
	                
	                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	                	v.setBackgroundDrawable(d);
	                else
	                	v.setBackground(d);
	            }
	            return false;
	        }
	    });
		
		Button btn = (Button) findViewById(R.id.shareBtn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the multi-choice file picker built in onCreateDialog. Activity.showDialog
				// calls onCreateDialog only the first time an id is shown, so the list holds the
				// files present at that moment.
				showDialog(1);
			}
		});
		btn.setOnTouchListener(new View.OnTouchListener() {
	        
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            	if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	            		v.setBackgroundDrawable(d1);
	            	else
	            		v.setBackground(d1);
	            }
	            else if (event.getAction() == MotionEvent.ACTION_UP) {
	                
	                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	                	v.setBackgroundDrawable(d);
	                else
	                	v.setBackground(d);
	            }
	            return false;
	        }
	    });
		Button shareNew=(Button) findViewById(R.id.shareNewBtn);
		shareNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Scans matcard.txt for flagged lines; only a non-empty result is written to
				// newitems.txt and shared.
				ArrayList<String> newItems=findNewItemInFile("matcard.txt");
				if(newItems.size()!=0){
				shareNewItem(newItems,"newitems.txt");
				}
				else{
					Toast.makeText(getBaseContext(), R.string.no_new_msg, Toast.LENGTH_LONG).show();
				
				}
			
				}
		});
		shareNew.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            	if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	            		v.setBackgroundDrawable(d1);
	            	else
	            		v.setBackground(d1);
	            }
	            else if (event.getAction() == MotionEvent.ACTION_UP) {
	                
	                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	                	v.setBackgroundDrawable(d);
	                else
	                	v.setBackground(d);
	            }
	            return false;
			}
		});

	}
	/**
	 * Writes each item as one CRLF-terminated line in the windows-1256 charset, then offers the
	 * file to other apps through ACTION_SEND. If the InventoryData folder does not exist, nothing
	 * is written or sent and no message is shown.
	 */
	public void shareNewItem(ArrayList<String> items,String FILE_NAME)
	{
		String root = Environment.getExternalStorageDirectory().toString();
		String PATH="InventoryData";
		try{

			File myDir = new File(root + "/"+PATH);
			if(myDir.exists()){

				/*write data in text file*/
				File file = new File(myDir, FILE_NAME);
				if(!file.exists())
				{
					file.createNewFile();
				}
				// FileOutputStream opened without the append flag truncates the file, so each call
				// replaces the previous newitems.txt.
				Writer out = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(file),"windows-1256"));
				for(int i=0; i<items.size();i++)
				{
					out.append(items.get(i)).append("\r\n");
				}
				out.flush();
				out.close();
				/*create intent to share*/
				Intent intent=new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				if(file.exists())
				{
					intent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(file));
					startActivity(intent);
				}
				else
				{	Toast.makeText(getBaseContext(), "no file to share", Toast.LENGTH_LONG).show();
				}

				/*End create intent*/


			}
		}catch(Exception e){
			Toast.makeText(getBaseContext(), "Error: "+e.toString(), Toast.LENGTH_LONG).show();
		}
	
	}
	/**
	 * Returns the lines of File_name whose last tab-separated column is "1", renumbered and tagged
	 * with the stored group. Numbering starts at the "code" preference (default 1) and the group
	 * comes from "group" (default "0"). The counter is not written back to the preferences, so
	 * each call starts from the same number. A missing folder or file gives an empty list, and an
	 * IOException gives a toast plus whatever was collected before it.
	 */
	public ArrayList<String> findNewItemInFile(String File_name) {
		ArrayList<String> s= new ArrayList<String>();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		 String g="0";
		 int c=1;
		 c = prefs.getInt("code",c);
		 g = prefs.getString("group", g);
		 String root = Environment.getExternalStorageDirectory().toString();
			String PATH="InventoryData";
			BufferedReader br = null;
			try{
				
				File myDir = new File(root + "/"+PATH);
				if(myDir.exists()){
					File file2 = new File(myDir, File_name);
					if(file2.exists())
					{		Reader reader = new InputStreamReader( new FileInputStream(file2),"windows-1256");
					     br = new BufferedReader(reader);
					     String thisLine;
							while ((thisLine = br.readLine()) != null) {
							
								// lines whose last column is "1" are new: drop the flag, number them and append the group
								String[] res =thisLine.split("\t");
								String g2=null;
								if(res != null)
									 g2=res[res.length -1];
								if (g2.equals("1"))
								{	int index= thisLine.lastIndexOf("\t");
								thisLine = thisLine.substring(0, index);
								thisLine=c+ "\t"+thisLine+"\t"+ g;
								s.add(thisLine);
								c++;
								}
							}
							// The reader is only closed here, after the loop has ended normally.
							br.close();
					       
					}
				
				}
				
			}catch(IOException e){
				
				Toast.makeText(getBaseContext() , "Error: "+e.toString() , Toast.LENGTH_LONG).show();

			}
		return s;
		
		
	}
	/**
	 * Converts FILE_NAME in PATH into FILE_OUT in the same folder, one CRLF-terminated
	 * "location\tquantity\tbarcode" line per Item, in the windows-1256 charset. Returns true only
	 * after every row has been written; a missing folder or file returns false, and any exception
	 * shows a toast and returns false.
	 */
	public boolean generateFromXML(String PATH,String FILE_NAME,String FILE_OUT){
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// With expansion off, entity references are kept as reference nodes instead of being
		// replaced by their text while parsing.
		documentBuilderFactory.setExpandEntityReferences(false);
		try
		{

			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/"+PATH);
			if(myDir.exists()){
				File file = new File(myDir, FILE_NAME);
				if(file.exists())
				{
					
					  DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				      Document document = documentBuilder.parse(file);
				      // The loop count comes from the "Item" elements of the first "data" element.
				      // Each row then takes the i-th location, quantity and barcode element from
				      // the whole document, so the three tag lists have to line up by position.
				      Node data = document.getElementsByTagName("data").item(0);
			       NodeList n = ((Element) data).getElementsByTagName("Item");
					// Opening the output stream truncates FILE_OUT, so every call rebuilds the
					// text file from scratch.
					File fout = new File(myDir, FILE_OUT);
					if(!fout.exists())
					{
						fout.createNewFile();
					}
					// try-with-resources closes the writer even if a row lookup throws. Because
					// each line is flushed as it is written, the rows written before the error
					// remain in the file.
					try (Writer out = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(fout),"windows-1256"))) {
					for(int i=0;i<n.getLength();i++) {
						String s="";
						s += document.getElementsByTagName("location").item(i).getTextContent()+"\t"+document.getElementsByTagName("quantity").item(i).getTextContent()+"\t"+document.getElementsByTagName("barcode").item(i).getTextContent();
						out.append(s).append("\r\n");
						out.flush();

					}
					}
					return true;

				}
			}

		}catch(Exception e)
		{
			Toast.makeText(getBaseContext(), "Error: "+e.toString(), Toast.LENGTH_LONG).show();
		}
		return false;
	}
@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId,MenuItem menuItem) {
		
	    // Each menu entry opens its screen with the base file name and "activity" set to "s"; any
	    // other item goes to onOptionsItemSelected.
	    switch (menuItem.getItemId()) {
            case R.id.action_settings:
            	
                Intent i = new Intent(MainActivity.this, AppSettings.class);
            	// Relies on filename, which onCreate sets before any menu can be shown.
            	String s= filename.substring(0,filename.lastIndexOf("."));
				i.putExtra("fileName", s);
				i.putExtra("activity", "s");
				startActivity(i);
				return true;
                
            case R.id.action_appear_settings:
            	
                Intent l = new Intent(MainActivity.this, AppearianceActivity.class);
				String s3= filename.substring(0,filename.lastIndexOf("."));
				l.putExtra("fileName", s3);
				l.putExtra("activity", "s");
				startActivity(l);
				
				return true;
            case R.id.action_share_setting:
            	
                Intent j = new Intent(MainActivity.this, ShareSetings.class);
            	String s1= filename.substring(0,filename.lastIndexOf("."));
				j.putExtra("fileName", s1);
				j.putExtra("activity", "s");
				startActivity(j);
				return true;
            case R.id.action_about:
	            	
	                Intent k = new Intent(MainActivity.this, AboutActivity.class);
					String s2= filename.substring(0,filename.lastIndexOf("."));
					k.putExtra("fileName", s2);
					k.putExtra("activity", "s");
					startActivity(k);
					return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
        
    }
	 	/**
	 	 * Returns the base names of the .xml files in PATH, skipping temp.xml, so "stock.xml" is
	 	 * listed as "stock". The list is empty when the folder does not exist.
	 	 */
	 	public static ArrayList<String> getAllFiles(String PATH)
	    {
	    	ArrayList<String> fileNames = new ArrayList<String>();
	    	String root = Environment.getExternalStorageDirectory().toString();
	    	File myDir = new File(root + "/"+PATH);
	    	if(myDir.exists())
	    	{
	    		File[] files= myDir.listFiles();
	    		
	    		for(File file:files)
	    		{	if(file.getName().endsWith(".xml") && !file.getName().equals("temp.xml"))
	    			{  
	    				fileNames.add(file.getName().substring(0,file.getName().lastIndexOf('.')));
	    				
	    			}
	    		}
	    		return fileNames;
	    	}else
	    	{
	    		return fileNames;
	    	}

	    }
	    @Override
	    public Dialog onCreateDialog(int id){
	    	
	    	// Dialog ids: 1 is the share picker, 0 is the first delete confirmation, and every
	    	// other id, which here means 2, is the final delete confirmation.
	    	if (id==1)
	    	{
	    		ArrayList<String> files = getAllFiles("InventoryData");
	    		// setMultiChoiceItems gets this array, and the dialog updates it as boxes are
	    		// ticked; the OK handler reads it to find the chosen files.
	    		final boolean[] itemsChecked =new boolean[files.size()];
	    		final String[] items=new String[files.size()];
	    		for (int i=0;i<files.size();i++)
	    		{
	    			items[i]=files.get(i);
	    		}
	    		return new AlertDialog.Builder(this)
		    			.setIcon(R.drawable.logo)
	    				.setTitle(R.string.choose_file_msg)
	    			
	    				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    						public void onClick(DialogInterface dialog, int whichButton) {
	    							ArrayList<Uri> uris= new ArrayList<Uri>();
	    							String root = Environment.getExternalStorageDirectory().toString();
	    							String myDir = root + "/InventoryData";
	    							// For each ticked file, the file is copied to temp.xml and
	    							// converted from there to "<name>txt.txt" (for example "stock"
	    							// gives "stocktxt.txt"). A failed copy is only logged, and a
	    							// failed conversion skips that file.
	    							for(int i=0;i<itemsChecked.length;i++){
	    								if(itemsChecked[i]){
	    									File temp = new File(myDir,"temp.xml");
	    					            	try {
	    					            		File f1= new File(myDir,items[i]+".xml");
												copyFile(f1, temp);
											} catch (IOException e) {
												e.printStackTrace();
											}
	    					            	 
	    							    	  if(!generateFromXML("InventoryData","temp.xml",items[i]+"txt.txt")) continue;
	    					            	File file2 = new File(myDir, items[i]+"txt.txt");
	    					            	Uri uri = Uri.fromFile(file2);
	    									uris.add(uri);
	    								}
	    							}
	    							// After the conversions, temp.xml is reset to a copy of the
	    							// file this screen opened, and every converted text file is
	    							// sent in one ACTION_SEND_MULTIPLE intent. If nothing was
	    							// converted, nothing is sent and temp.xml keeps the copy of
	    							// the last file tried.
	    							if(uris.size()>0){
	    								File temp = new File(myDir,"temp.xml");
	    								File f1= new File(myDir,filename);
		    							 try {
											copyFile(f1, temp);
										} catch (IOException e) {
											e.printStackTrace();
										}
		    							
		    							final Intent intent =new Intent();
		    							intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		    							// This flag grants receivers read permission on the URIs
		    							// carried by the intent.
		    							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    							intent.setType("text/plain");
		    							intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		    							startActivity(intent);
		    							}	
	    						}
	    					}
	    				)
	    				.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
	    					public void onClick(DialogInterface dialog,int whichButton)
	    					{
	    						
	    					}
	    				})
	    		
	    		.setMultiChoiceItems(items, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
	    			
	    			@Override
	    			public void onClick(DialogInterface dialog, int which,
	    					boolean isChecked) {
	    			}
	    		}).create();
	    		}
	    	else if(id==0)
	    	{
	    	 return new AlertDialog.Builder(this)
	         .setIcon(R.drawable.logo)
	         .setTitle(R.string.confirm_delete_msg)
	         
	         .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

	             public void onClick(DialogInterface dialog, int whichButton) {
	                 /* User clicked OK: ask for the final confirmation */
	             	showDialog(2);
	             }
	         })
	         .setNeutralButton("No", new DialogInterface.OnClickListener() {

	             public void onClick(DialogInterface dialog, int whichButton) {

	                 /* User clicked Cancel */
	            	 
	             }
	         })

	     
	         .create();
	    	}
	    	else
	    	{
	    		return new AlertDialog.Builder(this)
		         .setIcon(R.drawable.logo)
		         .setTitle(R.string.confirm_delete_msg)
		         
		         .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

		             public void onClick(DialogInterface dialog, int whichButton) {
		                 /* User clicked OK: delete the file */
		            	 final String PATH="InventoryData";
		            		final String root = Environment.getExternalStorageDirectory().toString();
		            		File myDir = new File(root + "/"+PATH);
		    				if(myDir.exists()){
		    					File file = new File(myDir, filename);
		    					if(file.exists())
		    					{
		    						// Deletes the current XML file and, if present, datatxt.txt,
		    						// then opens FirstActivity. If the folder or file is already
		    						// gone, the dialog simply closes.
		    						file.delete();
		    						File txtFile= new File(myDir, "datatxt.txt");
		    						
		    						if(txtFile.exists())
		    						{
		    							txtFile.delete();
		    						}
		    						Intent i = new Intent(getApplication(), FirstActivity.class); 
		    		         		startActivity(i);
		    					}
		    				}	
		             }
		         })
		         .setNeutralButton("No", new DialogInterface.OnClickListener() {

		             public void onClick(DialogInterface dialog, int whichButton) {

		                 /* User clicked Cancel */
		            	 
		             }
		         })

			     
		         .create();
	    	}
		}
	    
	    /**
	     * Streams source into dest in 1024-byte chunks, truncating dest first. The loop stops when
	     * read returns -1, and the finally block closes whichever streams were opened, even when a
	     * read or write throws.
	     */
	    private static void copyFile(File source,File dest)throws IOException
		{

			InputStream input= null;
			OutputStream output= null;
			try{

				input = new FileInputStream(source);
				output = new FileOutputStream(dest);
				byte[] buf= new byte[1024];
				int bytesRead;
				while ((bytesRead = input.read(buf))>0){
					output.write(buf,  0, bytesRead);
				}
			}
			finally{
				if(input != null)
					input.close();
				if(output != null)
					output.close();
			}
		}
	/**
	 * super.onBackPressed finishes this activity first. apply() saves "lastLocation" as "no" in
	 * the background, and FirstActivity is then started explicitly.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("lastLocation", "no");
		editor.apply();
		Intent i = new Intent(getApplication(), FirstActivity.class); 
 		startActivity(i);
	}
	
}
