package com.example.almanarapro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Screen for editing the "code" and "group" share preferences, then returning to the screen that
 * opened it.
 */
public class ShareSetings extends Activity {
	
	/**
	 * Static so the click listeners and onBackPressed can read it; it outlives this instance and
	 * is overwritten on every create.
	 */
	static String filename = "";
	static String activity = "s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_setings);
		final Drawable normalBackground = getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark);
		final Drawable pressedBackground = getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark_on_click);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		EditText code = (EditText) findViewById(R.id.edit_code);
		EditText group = (EditText) findViewById(R.id.edit_group);
		int c = 1; 
		// Default of 1 matches what the save handler stores when the code field is left empty.
		code.setText(String.valueOf(sharedPref.getInt("code", c)));
		String g="0";
		g = sharedPref.getString("group", g);
		group.setText(g);
		String fileName="";
		Intent i = getIntent();
		// Receiving the Data
		try{
		    fileName = i.getExtras().getString("fileName");
		    // If there are no extras, getExtras() yields null and the throw is swallowed, so
		    // filename stays "" and activity keeps its previous value; it starts as "s" but, being
		    // static, carries over from the last launch. An extra without "activity" sets it to
		    // null, and the equals calls below would then throw.
		    activity = i.getExtras().getString("activity");
		} catch (Exception e){}
		
		filename = fileName;
		Button save_btn = (Button) (findViewById(R.id.save_share_btn));
		save_btn.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sharedPref.edit();
				EditText code = (EditText) findViewById(R.id.edit_code);
				int c;
				// Empty input stores 1 rather than leaving the old value, so clearing the field
				// resets the code.
				if(code.getText().length() == 0){
					c = 1;
					editor.putInt("code", c);
        			editor.apply();
					}
				else{
					// A non-numeric or out-of-int-range entry throws NumberFormatException here,
					// before "code" or "group" is written.
					c = Integer.parseInt(code.getText().toString());  
					editor.putInt("code", c);
        			editor.apply();
				}
				EditText group = (EditText) findViewById(R.id.edit_group);
				String g="0";
				// Empty group is stored as "0", the same default shown on create.
				if(group.getText().length() == 0){
					editor.putString("group", "0");
        			editor.apply();
					}
				else{
					g = group.getText().toString();  
					editor.putString("group", g);
        			editor.apply();
				}
				// "s" sends the user back to MainActivity with the file name; any other value goes
				// to FirstActivity without one.
				if(activity.equals("s")){
					Intent i = new Intent(ShareSetings.this, MainActivity.class);
					i.putExtra("fileName", filename); 
					startActivity(i);
				}else{
					Intent i = new Intent(ShareSetings.this, FirstActivity.class);
					startActivity(i);
				}
				
			}
		});
        save_btn.setOnTouchListener(new View.OnTouchListener() {
        	  @Override
        	  public boolean onTouch(View v, MotionEvent event) {
        	    // Change the select/pressed/etc states here as necessary.
        	    if(event.getAction() == MotionEvent.ACTION_DOWN) {
        	      // Set the new background (pressed) and appropriately handle this event.
        	    	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
        	    		v.setBackgroundDrawable(pressedBackground);
        	    	} else {
        	    		v.setBackground(pressedBackground);
        	    	}
        	    }
        	    else if(event.getAction() == MotionEvent.ACTION_UP) {
        	      // Revert back to your normal background (etc.).
        	    	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
        	    		v.setBackgroundDrawable(normalBackground);
        	    	} else {
        	    		v.setBackground(normalBackground);
        	    	}
        	    }

        	    // Return false, as we don't want to consume this event.
        	    // (Otherwise, your button click handler will never be called.)
        	    return false;
        	  }
        	});
        Button cancel_btn = (Button) (findViewById(R.id.cancel_share_btn));
        cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				if(activity.equals("s")){
					Intent i = new Intent(ShareSetings.this, MainActivity.class);
					i.putExtra("fileName", filename); 
					startActivity(i);
				}else{
					Intent i = new Intent(ShareSetings.this, FirstActivity.class);
					startActivity(i);
				}
			}
        });
        cancel_btn.setOnTouchListener(new View.OnTouchListener() {
        	  @Override
        	  public boolean onTouch(View v, MotionEvent event) {
        	    // Change the select/pressed/etc states here as necessary.
        	    if(event.getAction() == MotionEvent.ACTION_DOWN) {
        	      // Set the new background (pressed) and appropriately handle this event.
        	    	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
        	    		v.setBackgroundDrawable(pressedBackground);
        	    	} else {
        	    		v.setBackground(pressedBackground);
        	    	}
        	    }
        	    else if(event.getAction() == MotionEvent.ACTION_UP) {
        	      // Revert back to your normal background (etc.).
        	    	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
        	    		v.setBackgroundDrawable(normalBackground);
        	    	} else {
        	    		v.setBackground(normalBackground);
        	    	}
        	    }

        	    // Return false, as we don't want to consume this event.
        	    // (Otherwise, your button click handler will never be called.)
        	    return false;
        	  }
        	});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share_setings, menu);
		return true;
	}
	
	@Override
    public void onBackPressed() {
		// super finishes this activity first; the next screen is then started explicitly, so on back
		// nothing is saved.
		super.onBackPressed();
		if(activity.equals("s")){
			Intent i = new Intent(this, MainActivity.class); 
			i.putExtra("fileName", filename);
			startActivity(i);
		}else{
			Intent i = new Intent(this, FirstActivity.class); 
			startActivity(i);
		}    
    }

}
