/*
 * Records inventory entries (location, quantity, barcode) in an XML file under the InventoryData
 * folder on external storage, or edits one existing entry when started with an "itemid" extra.
 * Every read and write goes through InventoryData/temp.xml, and each successful add or update then
 * copies temp.xml over the named session file. New entries come from a barcode that ends in a line
 * break, from a zxing SCAN result, or from the add button handler. After an add or update, the
 * barcode may be checked against matcard.txt, and a dialog offers to add an unknown barcode there.
 * That is why filename, Barcode and status are static fields, read later by listeners and dialogs.
 */
package com.example.almanarapro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Activity whose mode is chosen in onCreate: with an id of -1 it adds items, otherwise it loads
 * the item at that 0-based index into the fields and turns the button into an update action.
 */
@SuppressLint("ClickableViewAccessibility") public class NewItem extends Activity {
     /**
      * Session file name with its ".xml" suffix, e.g. "store1.xml"; listeners rebuild the
      * "fileName" extra by cutting at the last dot, which gives "store1".
      */
     static String filename = "";
     /**
      * Barcode of the last item added or updated, captured before the field is cleared so the
      * matcard dialog can read it when Yes is pressed.
      */
     static String Barcode = "";
     /**
      * Copy of the "allow" preference; 1 turns on the matcard.txt lookup after each add or update,
      * and any other value skips it.
      */
     static int status = -1;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_item);
		// The location field gets focus first; when a saved location is filled in below, focus
		// moves on to the barcode field.
		EditText firstEdit = (EditText)findViewById(R.id.edit1);
	    firstEdit.requestFocus();
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // Can read and write the media
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // Can only read the media
	    } 
	    // Backgrounds swapped by the touch listeners to show a pressed state on the previous-item
	    // label and the button.
	    final Drawable normalBackground = getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark);
		final Drawable pressedBackground = getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark_on_click);
	    SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
	    status = SP.getInt("allow", 0);
	    int st = 0;
	    // "no" marks that no location was saved; the newline and scanner add paths store the last
	    // location, so a later session starts at the barcode field.
	    String lastLocation = "no";
	    lastLocation = SP.getString("lastLocation", lastLocation);
	    if (!lastLocation.equals("no")) {
	    	EditText eLocation = (EditText) findViewById(R.id.edit1);
	    	eLocation.setText(lastLocation);
			EditText d3 = (EditText) findViewById(R.id.editText3);
			d3.requestFocus();
	    }
	    String fileName = "";
	    Intent i = getIntent();
	    // Without extras getExtras() returns null, the exception is swallowed, and fileName stays
	    // empty, so FILE_NAME becomes ".xml".
	    try {
	    	fileName = i.getExtras().getString("fileName");
	    }catch(Exception e) {
	    	
	    }
		final String FILE_NAME = fileName + ".xml";
		filename = FILE_NAME;
		TextView tV = (TextView) findViewById(R.id.textView1);
        // The count comes from the working copy temp.xml, which every add and update writes first.
        int count = itemsCount("InventoryData", "temp.xml");
        // Final copy for the long-click listener, which opens index SCount-1, the last item; e.g.
        // a count of 5 opens index 4.
        final int SCount = count;
		tV.setText(String.valueOf(count));
		
		
	    // A "camera" preference of 1 shows a button that starts the zxing scanner, and 0 hides it;
	    // other values leave the layout's visibility.
	    st = SP.getInt("camera", 0);
		if(st==1) {
			final Button btn = (Button) findViewById(R.id.button1);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// Every scanner launch uses request code 0, which onActivityResult checks.
					Intent j = new Intent("com.google.zxing.client.android.SCAN");
					startActivityForResult(j, 0);
				}
			});
		     
		}
		if(st==0) {
			final Button btn = (Button) findViewById(R.id.button1);
			btn.setVisibility(View.INVISIBLE);
		}
		
        
        TextView previtem = (TextView) findViewById(R.id.previtem);
		// Shows the matcard name of the last item, or its barcode when no name is found.
		previtem.setText(getFromMat(count));
		
		// Long press reopens this activity in edit mode for the last item of this file.
		previtem.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				Intent i = new Intent(getApplication(), NewItem.class);
				String s = filename.substring(0, filename.lastIndexOf("."));
				i.putExtra("fileName", s);
				i.putExtra("itemid", SCount-1);
				startActivity(i);
				return false;
			}
		});
		
		previtem.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation") @Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false leaves the gesture to other handlers, so the long click still
				// fires after the pressed state is shown.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// setBackground exists only from Jelly Bean on, so older versions use the
					// deprecated setBackgroundDrawable.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						view.setBackgroundDrawable(pressedBackground);
					} else {
						view.setBackground(pressedBackground);
					}
			    } else if (event.getAction() == MotionEvent.ACTION_UP) {
			    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						view.setBackgroundDrawable(normalBackground);
					} else {
						view.setBackground(normalBackground);
					}
			    }
				return false;
			}
		});
		 
		
		Intent intent1 = getIntent();
		int id = -1;
		// With no extras, id stays -1 and the activity runs in add mode.
		try {
			id = intent1.getExtras().getInt("itemid");
		}catch(Exception e) {
			
		}
		// Add mode: the barcode field gets its text watcher, focus, long-click and context-menu
		// handling, and the location field gets Enter handling.
		if(id==-1) {
			
            final EditText e4 = (EditText) findViewById(R.id.editText3);
            e4.addTextChangedListener(new TextWatcher() {

	            @Override
	            public void onTextChanged(CharSequence text, int arg1, int arg2,
	                    int arg3) {
	            	// A trailing line break (as sent by a scanner) submits the item
	            	if (text.length() != 0) {
		            	char ch = text.charAt(text.length()-1);
			            if(ch == '\r' || ch == '\n') {
			            	// The break is stripped by copying every character but the last;
			            	// setText below re-enters this watcher with the shortened text.
			            	char temp[] = text.toString().toCharArray();
			            	String res = "";
			            	for(int i=0; i<temp.length-1; i++) {
			            		res += temp[i];
			            	}
			            	e4.setText(res);
			            	EditText e1 = (EditText) findViewById(R.id.edit1);
			            	EditText e2 = (EditText) findViewById(R.id.editText2);
			            	EditText e3 = (EditText) findViewById(R.id.editText3);
			                // All three fields must be non-empty; otherwise the break is removed
			                // and nothing is saved.
			                if(e1.getText().length()!=0 && e2.getText().length()!=0 && e3.getText().length()!=0) {
			                    // A failed save returns before any field is cleared, so the entry
			                    // stays on screen for another try.
			                    if(!addItem("InventoryData", FILE_NAME, e1.getText().toString(), e2.getText().toString(), e3.getText().toString())) return;
								Toast.makeText(getBaseContext(), R.string.item_added_msg, Toast.LENGTH_LONG).show();
								SharedPreferences sharedPreferences = PreferenceManager
										.getDefaultSharedPreferences(getBaseContext());
					    		// The saved location is filled in again by the next onCreate.
					    		SharedPreferences.Editor editor = sharedPreferences.edit();
					 			editor.putString("lastLocation",e1.getText().toString());
								editor.apply();
			                  int count = 0;
							TextView tV = (TextView) findViewById(R.id.textView1);
							try {
			                	// The new count makes the label and the long-click target point at
			                	// the item just appended, index count-1.
			                	count = itemsCount("InventoryData", FILE_NAME);
			                	
			                	TextView previtem = (TextView) findViewById(R.id.previtem);
								previtem.setText(getFromMat(count));
	
								final int cc = count;
								// Replaces the earlier listener, whose captured count now points
								// one item too early.
								previtem.setOnLongClickListener(new OnLongClickListener() {
									@Override
									public boolean onLongClick(View view) {
										Intent i = new Intent(getApplication(), NewItem.class);
										String s = filename.substring(0, filename.lastIndexOf("."));
										i.putExtra("fileName", s);
										i.putExtra("itemid", cc-1);
										startActivity(i);
										return false;
									}
								});
			                	
							}catch(Exception e) {
								
							}
							Barcode = e3.getText().toString();
							// Clearing the field re-enters this watcher with empty text, which the
							// length check ignores; quantity resets to 1 for the next scan.
							e3.setText("");
							e2.setText("1");
							tV.setText(String.valueOf(count));
							
							// Only when status is 1 does an unknown barcode open dialog 0, which
							// offers to add it to matcard.txt.
							if(status == 1) {
								if(!itemExist("matcard.txt", Barcode)) {
									showDialog(0);
								}
							}
			            }
			            }
	            	}
	            	}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
     		});
            e4.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
            		if(hasFocus){
            			// The preference is read again here, so a camera setting changed since
            			// onCreate takes effect.
            			SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	       		    	int st = 0;
	       		    	st = SP.getInt("camera", 0);
    			        if(st==1) {
        			        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        			        startActivityForResult(intent, 0);
    			        }
            	    }
               }
            });
            // Returning false from this long press lets the context menu registered below open as
            // well.
            e4.setOnLongClickListener(new OnLongClickListener() {
            	@Override
            	public boolean onLongClick(View view) {
            		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
       		    	int st = 0;
       		    	st = SP.getInt("camera", 0);
			        if(st==1) {
    			        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
    			        startActivityForResult(intent, 0);
			        }
            		return false;
            	}
            });
            registerForContextMenu(e4);
            final EditText e1 = (EditText) findViewById(R.id.edit1);
            e1.setOnKeyListener(new View.OnKeyListener() {
  				 @Override
  				 public boolean onKey(View v, int keyCode, KeyEvent event) {
  					// On Enter, drop the last character and move on to the barcode field
  					if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
  					    String s = e1.getText().toString();
  					    if (s.length() > 0) {
  					        s = s.substring(0, s.length()-1);
  					    }
  					    e1.setText(s);
  						e1.clearFocus();
  					    e4.requestFocus();
  					}
  					
  					// Returning false leaves the key event to the field's default handling too.
  					return false;
  				}
  			});
		}
	    
		Button b = (Button) findViewById(R.id.newBtn);
	    // Same pressed-state swap as on the previous-item label.
	    b.setOnTouchListener(new OnTouchListener() {
	    	 @SuppressWarnings("deprecation") @Override
	    	 public boolean onTouch(View v, MotionEvent event) {
	    	 if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    	 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    	        v.setBackgroundDrawable(pressedBackground);
	    	    } else {
	    	        v.setBackground(pressedBackground);
	    	    }
	    	 } else if (event.getAction() == MotionEvent.ACTION_UP) {
	    	 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    	        v.setBackgroundDrawable(normalBackground);
	    	    } else {
	    	        v.setBackground(normalBackground);
	    	    }
	    	     
	    	 }
	    	 return false;
	    	 }
	    	  });
		// In add mode the button is hidden but given a plain add handler that, unlike the newline
		// and scanner paths, neither saves lastLocation nor checks matcard.txt.
		if(id ==-1) {
			b.setVisibility(View.INVISIBLE);
			b.setText("add item");
			b.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					EditText e1 = (EditText) findViewById(R.id.edit1);
					EditText e2 = (EditText) findViewById(R.id.editText2);
					EditText e3 = (EditText) findViewById(R.id.editText3);
			        if(e1.getText().length()!=0 && e2.getText().length()!=0 && e3.getText().length()!=0) {
			            if(!addItem("InventoryData", FILE_NAME, e1.getText().toString(), e2.getText().toString(), e3.getText().toString())) return;
						Toast.makeText(getBaseContext(), "one item is added",Toast.LENGTH_LONG).show();
		                int count = 0;
						TextView tV = (TextView) findViewById(R.id.textView1);
						try {
		                	count = itemsCount("InventoryData", FILE_NAME);
						}catch(Exception e) {
							
						}
						e3.setText("");
						e2.setText("1");
						tV.setText(String.valueOf(count));
			        }
				}
			});
		}else {
			// Edit mode: the button becomes an update for item id.
			b.setVisibility(View.VISIBLE);
			b.setText(R.string.update_btn);
			setTitle(R.string.update_btn);
			try {
				// getItem returns null when the file is missing or the index is out of range; the
				// NullPointerException from res[0] lands in the catch and shows no_data_msg.
				final String res[] = getItem("InventoryData", FILE_NAME, id);
				final int oid = id;
				EditText e1 = (EditText) findViewById(R.id.edit1);
				final EditText e2 = (EditText) findViewById(R.id.editText2);
				EditText e3 = (EditText) findViewById(R.id.editText3);
				e1.setText(res[0]);
				e2.setText(res[1]);
				e3.setText(res[2]);
				b.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						EditText e1 = (EditText) findViewById(R.id.edit1);
						EditText e2 = (EditText) findViewById(R.id.editText2);
						EditText e3 = (EditText) findViewById(R.id.editText3);
				        if(e1.getText().length()!=0 && e2.getText().length()!=0 && e3.getText().length()!=0) {
				            // Rewrites item oid in place; on failure the method returns and the
				            // screen stays as it is.
				            if(!updateItem("InventoryData", FILE_NAME, oid, e1.getText().toString(), e2.getText().toString(), e3.getText().toString())) return;
				            Barcode = e3.getText().toString();
				            // With matcard checks on, an unknown barcode opens dialog 1, whose Yes
				            // starts AddItemToMatcard with the update flag; a known barcode, or
				            // checks off, returns to the item list.
				            if(status == 1) {
				            	if(!itemExist("matcard.txt", Barcode)) {
				            		showDialog(1);
				            	}else {
				            		Intent i = new Intent(getApplication(), ViewItemsActivity.class);
					    			String s = filename.substring(0, filename.lastIndexOf("."));
					    			i.putExtra("fileName", s);
					    			startActivity(i);
				            	}
				            } else {
				            	Intent i = new Intent(getApplication(), ViewItemsActivity.class);
				    			String s = filename.substring(0, filename.lastIndexOf("."));
				    			i.putExtra("fileName", s);
				    			startActivity(i);
				            }
				        }
					}
				});
			}catch(Exception er) {
				Toast.makeText(getBaseContext(), R.string.no_data_msg, Toast.LENGTH_LONG).show();
			}
		}
	 }
	
	 /**
	  * Display text for the item at 1-based position id: its barcode from temp.xml, looked up in
	  * matcard.txt, with the barcode itself as fallback. With id 0, getBarcode yields null, the
	  * lookup returns "", and null is returned.
	  */
	 private String getFromMat(int id) {
		String Bar = getBarcode(filename, id);
		String name = getItemName("matcard.txt", Bar);
		if(name.equals("")) {
			name = Bar;
		}
		return name;
	}
	 
	/**
	 * Returns the text of the count-th barcode element (1-based) in temp.xml, e.g. count 3 reads
	 * index 2. Returns null when the folder or file is missing, parsing fails, or count is out of
	 * range, because item() then gives null and the exception is caught.
	 */
	private String getBarcode(String FILE_NAME, int count) {
		  	DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		    DocumentBuilder documentBuilder = null;
			try {
				String root = Environment.getExternalStorageDirectory().toString();
			    File myDir = new File(root + "/" + "InventoryData");    
			    if(myDir.exists()){
			    	File file = new File(myDir, "temp.xml");
			    	if(!file.exists()) {
			    		return null;
			    	}
			    documentBuilder = documentBuilderFactory.newDocumentBuilder();
			    Document	document = documentBuilder.parse(file);
			    NodeList nodeList = document.getElementsByTagName("barcode");
				return nodeList.item(count-1).getTextContent();
			    }
			}catch(Exception e) {
				
			}
			return null;
		}
	 
	 /**
	  * Reads the file line by line, splits each on tabs, and returns true on the first field
	  * exactly equal to Barcode; false when the file is missing, nothing matches, or reading
	  * fails.
	  */
	 public boolean itemExist(String FILE_NAME, String Barcode) {
		  try{
			    	String root = Environment.getExternalStorageDirectory().toString();
	        		File myDir = new File(root + "/" + "InventoryData");    
					File file = new File(myDir, FILE_NAME);
					if(!file.exists()) {
						return false;
					}
			    	try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				    String thisLine;
				    while ((thisLine = br.readLine()) != null) {
				       String res[] = thisLine.split("\t");
				       for(int i=0; i<res.length; i++) {
				    	   if(res[i].equals(Barcode)) {
				    		   return true;
				    	   }
				       }
				    }
			    }
		  }catch (IOException e) {
			  
		  }
		return false;
	  }
	 

	 /**
	  * Looks up Barcode in a tab-separated file decoded as windows-1256; returns "" when the file
	  * is missing, no line matches, or a matching line fits none of the layouts below.
	  */
	 public String getItemName(String FILE_NAME, String Barcode) {
		  try{
			    	String root = Environment.getExternalStorageDirectory().toString();
	        		File myDir = new File(root + "/" + "InventoryData");    
					File file = new File(myDir, FILE_NAME);
					if(!file.exists()) {
						return "";
					}
			    	try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file),"windows-1256"))) {
				    String thisLine;
				    while ((thisLine = br.readLine()) != null) {
				       String res[] = thisLine.split("\t");
				       for(int i=0; i<res.length; i++) {
				    	   if(res[i].equals(Barcode)) {
				    		   // the line holds the barcode alone, which names itself, or with the name alone, or the name followed by a price
				    		   if(res.length <= 2) {
				    			   return res[res.length - 1];
				    		   }else if(tryParseDouble(res[res.length - 2])){
				    				   return res[res.length - 3];
				    		   }else if(tryParseDouble(res[res.length - 1])){
				    				   return res[res.length - 2];
				    		   }
				    	   }
				       }
				    }
			    }
		  }catch (IOException e) {
			  
		  }
		return "";
	  }
	
	 
	 /**
	  * Copies the source byte by byte in 1 KB chunks, overwriting destFile; both streams are
	  * closed in finally whether the copy ends normally or throws.
	  */
	 private static void copyFile(File sourceFile, File destFile) throws IOException {
		    InputStream input = null;
		    OutputStream output = null;
		    try {
		      input = new FileInputStream(sourceFile);
		      output = new FileOutputStream(destFile);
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
	 
	 /**
	  * True when Double.parseDouble accepts the string, e.g. "12.5" or "5", false for "Soap"; a
	  * null value would throw a NullPointerException, which is not caught here, though split
	  * results passed in are never null.
	  */
	 boolean tryParseDouble(String value) {  
		  
		     try {  
		         Double.parseDouble(value);  
		         return true;  
		     } catch (NumberFormatException e) {  
		         return false;  
		     } 
	 }
	 
	 /**
	  * Builds the matcard prompt for showDialog ids 0 (after an add) and 1 (after an update). The
	  * Activity keeps a managed dialog per id after its first creation, so the listeners read
	  * Barcode and the location field at click time instead of capturing them.
	  */
	 @Override
	 public Dialog onCreateDialog(final int id) {
		 	
	        return new AlertDialog.Builder(this)
	            .setIcon(R.drawable.logo)
	            .setTitle(R.string.add_to_matcard_msg)
	            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	 String root = Environment.getExternalStorageDirectory().toString();
	                	 File myDir = new File(root + "/" + "InventoryData"); 
                		 // Yes does nothing when the InventoryData folder is missing.
                		 if (myDir.exists()) {
                			 EditText e = (EditText) findViewById(R.id.edit1);
                			 Intent i = new Intent(getApplication(), AddItemToMatcard.class);
                			 i.putExtra("Barcode", Barcode);
                			 i.putExtra("location", e.getText().toString());
                			 String s = filename.substring(0, filename.lastIndexOf("."));
                			 i.putExtra("fileName", s);
                			 // Only dialog 1, shown from the update path, adds the update extra.
                			 if (id == 1) {
                				 i.putExtra("update",true);
	                			}

                				 startActivity(i);
                			
                		 }
	                }
	            })
	            
	            .setNeutralButton("No", new DialogInterface.OnClickListener() {
	                // No returns to the item list for this file in either mode.
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	Intent i = new Intent(getApplication(), ViewItemsActivity.class);
		    			String s = filename.substring(0, filename.lastIndexOf("."));
		    			i.putExtra("fileName", s);
		    			startActivity(i);
	                }
	            })
	            .create();
	    }
	 
	 
	 @Override
	 public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	 	// The manual entry has no handler in onContextItemSelected, so choosing it only closes the
	 	// menu.
	 	menu.setHeaderTitle(R.string.take_barcode_title);
	 	menu.add(R.string.manual_title);
	 	menu.add("By Camera");
	 }
	 
	 @Override
	 public boolean onContextItemSelected(MenuItem item) {
		 // Matched by title text, so this string must stay equal to the one added in
		 // onCreateContextMenu.
		 if(item.getTitle().equals("By Camera")) {
			 Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		     startActivityForResult(intent, 0);
		 }
		return false;
	 }
	
	 @Override
     public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			if (requestCode == 0) {
	          if (resultCode == RESULT_OK) {
	            // In add mode setting this field also runs the text watcher, which saves only if
	            // the scanned text ends in a line break and then clears the field, so the check
	            // below finds it empty.
	            String contents = intent.getStringExtra("SCAN_RESULT");
	            EditText e = (EditText) findViewById(R.id.editText3);
	            e.setText(contents);    
	            EditText e1 = (EditText) findViewById(R.id.edit1);
				EditText e2 = (EditText) findViewById(R.id.editText2);
				EditText e3 = (EditText) findViewById(R.id.editText3);
			    // Same add sequence as the newline path in the text watcher.
			    if(e1.getText().length()!=0 && e2.getText().length()!=0 && e3.getText().length()!=0) {
			        if(!addItem("InventoryData", filename, e1.getText().toString(), e2.getText().toString(), e3.getText().toString())) return;
					Toast.makeText(getBaseContext(), R.string.item_added_msg, Toast.LENGTH_LONG).show();
					SharedPreferences sharedPreferences = PreferenceManager
							.getDefaultSharedPreferences(getBaseContext());
		    		SharedPreferences.Editor editor = sharedPreferences.edit();
		 			editor.putString("lastLocation",e1.getText().toString());
					editor.apply();
			        int count = 0;
					TextView tV = (TextView) findViewById(R.id.textView1);
					try {
			        	count = itemsCount("InventoryData", filename);
					}catch(Exception e3d) {
						
					}
					Barcode = e3.getText().toString();
					e3.setText("");
					e2.setText("1");
					tV.setText(String.valueOf(count));
					
					TextView previtem = (TextView) findViewById(R.id.previtem);
					previtem.setText(getFromMat(count));
					final int cc = count;
					previtem.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							Intent i = new Intent(getApplication(), NewItem.class);
							String s = filename.substring(0, filename.lastIndexOf("."));
							i.putExtra("fileName", s);
							i.putExtra("itemid", cc-1);
							startActivity(i);
							return false;
						}
					});
					
					// After a save the scanner restarts at once, giving continuous scanning; the
					// loop stops here when dialog 0 is shown for an unknown barcode instead.
					if(status == 1) {
						if(!itemExist("matcard.txt", Barcode)) {
							showDialog(0);
						}else {
							Intent j = new Intent("com.google.zxing.client.android.SCAN");
							startActivityForResult(j, 0);
						}
					}else {
							Intent j = new Intent("com.google.zxing.client.android.SCAN");
							startActivityForResult(j, 0);
					}
			    }
	          } else if (resultCode == RESULT_CANCELED) {
	            // The toast is raised from the bottom default to the top of the screen, offset 25
	            // and 400 pixels.
	            Toast toast = Toast.makeText(this, "Scan was Cancelled!", Toast.LENGTH_LONG);
	            toast.setGravity(Gravity.TOP, 25, 400);
	            toast.show();
	          }
	        }
		}
	 
	 /**
	  * Counts Item elements under the first data element of temp.xml in the PATH folder; returns 0
	  * when the folder or file is missing or parsing fails, since exceptions are swallowed.
	  */
	 public int itemsCount(String PATH, String FILE_NAME) {
		 DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		 DocumentBuilder documentBuilder = null;
		 Document	document;
		 int itemCount = 0;
		 try {
		 String root = Environment.getExternalStorageDirectory().toString();
	     File myDir = new File(root + "/" + PATH);    
	     if(myDir.exists()){
	    	 File file = new File(myDir, "temp.xml");
	    	 if(!file.exists()) {
	    		 return itemCount;
	    	 }
	    	 documentBuilder = documentBuilderFactory.newDocumentBuilder();
	    	 document = documentBuilder.parse(file);
	    	 // The first data element is the one addItem appends to, so counts and new items
	    	 // agree.
	    	 Node data = document.getElementsByTagName("data").item(0);
	    	 NodeList items = ((Element) data).getElementsByTagName("Item");
	    	 itemCount = items.getLength(); 
	     }
		 }catch(Exception e) {
			 	
	    }
		return itemCount;
	}
	 
	
	 /**
	  * Appends one Item with location, quantity and barcode children, in that order, to the first
	  * data element, rewrites temp.xml, then copies it over FILE_NAME. Returns true only after
	  * both steps; false when the folder or temp.xml is missing. Other failures print the stack
	  * trace, show the message as a toast and return false. Because temp.xml is written before the
	  * copy, a failed copy leaves the new item in temp.xml though false comes back.
	  */
	 public boolean addItem(String PATH, String FILE_NAME, String location1, String quantity1, String barcode1) {
		 	DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		    DocumentBuilder documentBuilder = null;
		    Document	document;
		    try {
			    String root = Environment.getExternalStorageDirectory().toString();
			    File myDir = new File(root + "/" + PATH);   
			    if(myDir.exists()){
			    	File file = new File(myDir, "temp.xml");
			    	if(!file.exists()) {
			    		return false;
			    	}
			        documentBuilder = documentBuilderFactory.newDocumentBuilder();
				    document = documentBuilder.parse(file);
				    Node rootelement = document.getElementsByTagName("data").item(0);
				    Element     item = document.createElement("Item");
				    rootelement.appendChild(item);
				    Element location = document.createElement("location");
				    location.appendChild(document.createTextNode(location1));
				    item.appendChild(location);
				    Element quan = document.createElement("quantity");
				    quan.appendChild(document.createTextNode(quantity1));
				    item.appendChild(quan);
				    Element barcode = document.createElement("barcode");
				    barcode.appendChild(document.createTextNode(barcode1));
				    item.appendChild(barcode);
				    TransformerFactory transformerFactory = TransformerFactory.newInstance();
				    Transformer transformer = transformerFactory.newTransformer();
				    DOMSource domSource = new DOMSource(document);
				    StreamResult streamResult;
				         streamResult = new StreamResult(file);
		   	     transformer.transform(domSource, streamResult);
		   	     
		   	     File f1 = new File(myDir, FILE_NAME); 
		   		 copyFile(file, f1);
		   		 return true;
		    	     
			    }
		    }catch(Exception e) {
		    	e.printStackTrace();
		    	Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		    }
		    return false;
	}
	 
	 /**
	  * Edits the Item at 0-based itemIndex in document order, setting only children named
	  * location, quantity and barcode; other children pass through untouched. An index past the
	  * end gives a null node, and the resulting exception goes to the error toast with false
	  * returned.
	  */
	 public boolean updateItem(String PATH, String FILE_NAME, int itemIndex, String location1, String quantity1, String barcode1) {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder documentBuilder = null;
	    Document	document;
	    try {
		    String root = Environment.getExternalStorageDirectory().toString();
		    File myDir = new File(root + "/" + PATH);  
		    if(myDir.exists()){
		    	File file = new File(myDir, "temp.xml");
		    	if(!file.exists()) {
		    		return false;
		    	}
		        documentBuilder = documentBuilderFactory.newDocumentBuilder();
			    document = documentBuilder.parse(file);
			    Node item = document.getElementsByTagName("Item").item(itemIndex);
			    NodeList nl = item.getChildNodes();
			    for(int i =0; i < nl.getLength(); i++){
			    	Node node = nl.item(i);
			    	if ("location".equals(node.getNodeName())) {
				        node.setTextContent(location1);
				    }else if ("quantity".equals(node.getNodeName())) {
				        node.setTextContent(quantity1);
				    }else if ("barcode".equals(node.getNodeName())) {
				        node.setTextContent(barcode1);
				    }
			    }
			    TransformerFactory transformerFactory = TransformerFactory.newInstance();
			    Transformer transformer = transformerFactory.newTransformer();
			    DOMSource domSource = new DOMSource(document);
			    StreamResult streamResult;
			         streamResult = new StreamResult(file);
	   	     transformer.transform(domSource, streamResult);
	   	     File f1 = new File(myDir, FILE_NAME); 
		   	 copyFile(file, f1);
		   	 return true;
		    
		   	}
    }catch(Exception e) {
    	e.printStackTrace();
    	Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
    } 
    return false;
	}
	
	/**
	 * Takes the id-th location, quantity and barcode elements in document order, which match the
	 * id-th Item as long as each Item has one of each, as addItem creates. Returns null when the
	 * folder or file is missing or any lookup fails, so the prefilled empty strings never reach
	 * the caller.
	 */
	public String [] getItem(String PATH, String FILE_NAME, int id) {
			String res[] = new String[3];
			res[0] = ""; res[1] = ""; res[2] = "";
		    try {
			    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			    DocumentBuilder documentBuilder = null;
			    Document	document;
			    String root = Environment.getExternalStorageDirectory().toString();
			    File myDir = new File(root + "/" + PATH);  
			    if(myDir.exists()){
			    	File file = new File(myDir, "temp.xml");
			    	if(!file.exists()) {
			    		return null;
			    	}
			    	documentBuilder = documentBuilderFactory.newDocumentBuilder();
				    document = documentBuilder.parse(file);
				    res[0] = document.getElementsByTagName("location").item(id).getTextContent();
				    res[1] = document.getElementsByTagName("quantity").item(id).getTextContent();
				    res[2] = document.getElementsByTagName("barcode").item(id).getTextContent();
				    return res;
		    } 
			}catch(Exception e) {
		    	
		    }
			return null;
	}
	 
	 @Override
	 public void onBackPressed() {
		// super finishes this activity; MainActivity is then started with the stem of the session
		// file.
		super.onBackPressed();
		Intent i = new Intent(getApplication(), MainActivity.class);
		String s = filename.substring(0, filename.lastIndexOf("."));
		i.putExtra("fileName", s);
		startActivity(i);
	}
}
