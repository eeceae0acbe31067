/*
 * Edits two stored settings: an "allow" flag, and the choice between barcode camera scanning and
 * manual entry. The two scan checkboxes are kept mutually exclusive by their change listeners, and
 * only the yes button writes the preferences. Yes, no and back all return to MainActivity with the
 * current file name when the caller was "s", or to FirstActivity otherwise. The caller type and
 * file name come from the launching intent's extras.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class AppSettings extends Activity {
	
	
	static String filename="";
	/**
	 * An instance field, so a launch without extras falls back to "s" and returns to MainActivity.
	 */
	String activity = "s";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_settings);
		final Drawable d = getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark);
		final Drawable d1 = getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark_on_click);
		String fileName="";
		Intent i = getIntent();
		try
		{
			fileName = i.getExtras().getString("fileName");
			activity=i.getExtras().getString("activity");
		}
		catch(Exception e1){}
		filename=fileName;
		final CheckBox add = (CheckBox)findViewById(R.id.checkadd);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Any non-zero stored value shows the box checked; a missing key reads as 0.
		if (prefs.getInt("allow",0) == 0)
			add.setChecked(false);
		else
			add.setChecked(true);
		
		final CheckBox chkbar = (CheckBox)findViewById(R.id.checkBar);
		final CheckBox chkmanual = (CheckBox)findViewById(R.id.checkManual);
		// A "camera" value of 0, which is also the default, means manual entry, so exactly one of
		// the two boxes starts checked. These setChecked calls run before the listeners below are
		// attached, so they trigger nothing.
		if (prefs.getInt("camera",0) == 0){
			chkbar.setChecked(false);
			chkmanual.setChecked(true);
		}
		else{
			chkbar.setChecked(true);
			chkmanual.setChecked(false);
		}
		final Button yesbtn = (Button)findViewById(R.id.yesbtn);
		final Button nobtn = (Button)findViewById(R.id.nobtn);
		
		yesbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = prefs.edit();
				// Settings are stored as ints 1/0 rather than booleans. apply() writes in the
				// background, and each later apply on the same editor also includes the earlier
				// puts.
				if(add.isChecked()){
					editor.putInt("allow",1);
					editor.apply();
				}
				else{
					editor.putInt("allow",0);
					editor.apply();
				}
				CheckBox chkbar = (CheckBox)findViewById(R.id.checkBar);
				// Only the barcode box is read here. "manual" is written as the opposite of
				// "camera", so the two keys always hold different values.
				if(chkbar.isChecked()){
					editor.putInt("camera", 1);
					editor.putInt("manual", 0);
					editor.apply();
				}
				else{
					editor.putInt("camera", 0);
					editor.putInt("manual", 1);
					editor.apply();
				}
				if(activity.equals("s"))
				{
					Intent i = new Intent(AppSettings.this, MainActivity.class);
					i.putExtra("fileName",filename);
					startActivity(i);
				}
				else
				{
					Intent i = new Intent(AppSettings.this, FirstActivity.class);
					startActivity(i);
				}
							
			}
		});
		
		yesbtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						v.setBackgroundDrawable(d1);
						} else {
						v.setBackground(d1);
						}
                }
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						v.setBackgroundDrawable(d);
						} else {
						v.setBackground(d);
						}
                }
				// Returning false lets the click listener fire after the normal background is
				// restored on release.
				return false;
			}
		});
		
		nobtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(activity.equals("s"))
				{
					Intent i = new Intent(AppSettings.this, MainActivity.class);
					i.putExtra("fileName",filename);
					startActivity(i);
				}
				else
				{
					Intent i = new Intent(AppSettings.this, FirstActivity.class);
					startActivity(i);
				}					
			}
		});
		
		nobtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						v.setBackgroundDrawable(d1);
						} else {
						v.setBackground(d1);
						}
                }
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						v.setBackgroundDrawable(d);
						} else {
						v.setBackground(d);
						}
                }
				return false;
			}
		});
		
		// Each box sets the other to its opposite. The echo back then sets the first box to the
		// state it already has, which CompoundButton does not report again, so the pair settles
		// after one round.
		chkbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				CheckBox chkmanual = (CheckBox)findViewById(R.id.checkManual);
				chkmanual.setChecked(!arg1);
				
			}
		});
		
		chkmanual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				CheckBox chkbar = (CheckBox)findViewById(R.id.checkBar);
				chkbar.setChecked(!arg1);
				
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		// Finishes this screen, then starts the caller screen fresh; back never saves the
		// settings.
		super.onBackPressed();
		if(activity.equals("s")){
			Intent i = new Intent(this, MainActivity.class);
			i.putExtra("fileName",filename);
			startActivity(i);
		}
		else{
			Intent i = new Intent(this, FirstActivity.class);
			startActivity(i);
		}
		
	}

	
	

}
