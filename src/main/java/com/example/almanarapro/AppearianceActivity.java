/*
 * Lets the user choose the app language (en, ar or fr) and whether item names and prices are
 * shown. Current choices are loaded from the default preferences and saved only by the save
 * button. Save and cancel, like back, then start MainActivity with the current file name when the
 * caller was "s", or FirstActivity otherwise. The caller type and file name come from the
 * launching intent's extras and are held in static fields that persist across launches.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class AppearianceActivity extends Activity {
	
	
	static String filename="";
	static String activity = "s";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeariance);
		final Drawable d = getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark);
		final Drawable d1 = getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark_on_click);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		RadioButton eng = (RadioButton)findViewById(R.id.raden);
		RadioButton ara = (RadioButton)findViewById(R.id.radar);
		RadioButton fra = (RadioButton)findViewById(R.id.radfr);
		String language = prefs.getString("language","en");
		// Any stored value other than "en" or "ar" selects French. When nothing is stored, the
		// "en" default checks English.
		if(language.equals("en")){
			eng.setChecked(true);
		}
		else if(language.equals("ar")){
			ara.setChecked(true);
		}
		else{
			fra.setChecked(true);
		}
		CheckBox checkShowName = (CheckBox)findViewById(R.id.checkShowName);
		CheckBox checkShowPrice = (CheckBox)findViewById(R.id.checkShowPrice);
		// Stored as ints: any non-zero value counts as shown, and a missing key as hidden.
		checkShowName.setChecked(prefs.getInt("showName",0)!=0);
		checkShowPrice.setChecked(prefs.getInt("showPrice",0)!=0);
		String fileName="";
		Intent intent = getIntent();
		try
		{
			// With no extras, getExtras() returns null and the catch is taken. filename then
			// becomes "", while activity keeps its previous static value.
			fileName = intent.getExtras().getString("fileName");
			activity=intent.getExtras().getString("activity");
		}
		catch(Exception e1){}
		filename=fileName;
		Button save_btn = (Button)findViewById(R.id.SaveAppearBtn);
		save_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = prefs.edit();
				CheckBox checkShowName = (CheckBox)findViewById(R.id.checkShowName);
				CheckBox checkShowPrice = (CheckBox)findViewById(R.id.checkShowPrice);
				if(checkShowName.isChecked()){
					editor.putInt("showName",1);
					editor.apply();
				}
				else{
					editor.putInt("showName",0);
					editor.apply();
					}
				if(checkShowPrice.isChecked()){
						editor.putInt("showPrice",1);
						editor.apply();
					}
				else{
						editor.putInt("showPrice",0);
						editor.apply();
						}
				RadioButton eng = (RadioButton)findViewById(R.id.raden);
				RadioButton ara = (RadioButton)findViewById(R.id.radar);
				RadioButton fra = (RadioButton)findViewById(R.id.radfr);
				RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radlang);
				// The checked id is compared with each button's id. The final else writes "fr"
				// both for the French button and for an empty selection, whose id is -1.
				int checkedRadioBtnId = radioGroup.getCheckedRadioButtonId();
				if (checkedRadioBtnId==eng.getId()) {  
					editor.putString("language", "en");
					editor.apply();
			    }
				else if (checkedRadioBtnId==ara.getId()) {
					editor.putString("language", "ar");
					editor.apply();
				}
				else{
					editor.putString("language", "fr");
					editor.apply();
				}
				// The choices are only written to preferences before navigating. apply() finishes
				// the write in the background while the next screen starts.
				if(activity.equals("s"))
				{
					Intent i = new Intent(AppearianceActivity.this, MainActivity.class);
					i.putExtra("fileName",filename);
					startActivity(i);
				}
				else
				{
					Intent i = new Intent(AppearianceActivity.this, FirstActivity.class);
					startActivity(i);
				}
			}
		});
		
		save_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Shows the pressed drawable on touch down and restores the normal one on release.
				// Returning false keeps the click handler running.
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
		
		final Button cancel_btn = (Button)findViewById(R.id.CancekAppearBtn);
		// Cancel leaves the preferences untouched and navigates exactly as save does.
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(activity.equals("s"))
				{
					Intent i = new Intent(AppearianceActivity.this, MainActivity.class);
					i.putExtra("fileName",filename);
					startActivity(i);
				}
				else
				{
					Intent i = new Intent(AppearianceActivity.this, FirstActivity.class);
					startActivity(i);
				}
							
			}
		});
		
		cancel_btn.setOnTouchListener(new View.OnTouchListener() {
			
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
	}
	
	@Override
	public void onBackPressed() {
		// Finishes this screen, then starts the caller screen anew rather than returning to an
		// existing instance.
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
