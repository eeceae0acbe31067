/*
 * Gates the app behind an activation code derived from the device's ANDROID_ID. On first run the
 * ID is stored under the "activestr" preference and shown. The button compares getActiveNum of the
 * shown ID with the typed code. A match sets the "active" preference, writes the code to
 * InventoryData/activation.dat when that folder exists and opens FirstActivity; a mismatch
 * restarts this screen. Back is ignored, so the only way on is a matching code.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class Activation extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation);
		final Drawable d = getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark);
		final Drawable d1 = getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark_on_click);
		String android_id =  Settings.Secure.getString(getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
		// " " marks "not yet stored". Once saved, later runs show the stored string even if the
		// current ANDROID_ID differs.
		String activeStr = PreferenceManager.getDefaultSharedPreferences(this).getString("activestr"," ");
		if(activeStr.equals(" ")){
			activeStr = android_id;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("activestr",activeStr);
			editor.apply();
		}
		TextView activete = (TextView)findViewById(R.id.activeText);
		activete.setText(activeStr);
		final EditText activeEdit = (EditText)findViewById(R.id.activeEdit);
		activeEdit.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
		       // Consumes Enter key-down so the field never receives it; all other keys pass
		       // through.
		       if ((arg2.getAction() == KeyEvent.ACTION_DOWN) &&
		            arg1 == KeyEvent.KEYCODE_ENTER) {
		          return true;
		        }
		        return false;
		    }
		}); 
		final Button btn = (Button)findViewById(R.id.activebtn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TextView activete = (TextView)findViewById(R.id.activeText);
				EditText activeEdit = (EditText)findViewById(R.id.activeEdit);
				if(getActiveNum(activete.getText().toString()).equals(activeEdit.getText().toString()))
				{
					Toast t = Toast.makeText(getBaseContext(), R.string.active_yes, Toast.LENGTH_LONG);
					t.show();	
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("active",true);
					editor.apply();
					String TempRoot=Environment.getExternalStorageDirectory().toString();
					File myDir = new File(TempRoot+"/"+"InventoryData");
					// The code file is written only into a folder that already exists. Write
					// errors are ignored, which leaves the preference as the only record of
					// activation.
					if(myDir.exists()){
						File activation = new File(myDir,"activation.dat");
						try{
							FileWriter  oFile = new FileWriter(activation);
							BufferedWriter writer = new BufferedWriter(oFile);
							writer.write(activeEdit.getText().toString());
							writer.close();
						}
						catch(Exception e){}
					}
					Intent intent = new Intent(Activation.this, FirstActivity.class);
					startActivity(intent);
					
				}
				else
				{
					Toast t = Toast.makeText(getBaseContext(), R.string.active_no, Toast.LENGTH_LONG);
					t.show();
					// A mismatch starts another instance of this screen on top of the current one.
					Intent intent = new Intent(Activation.this, Activation.class);
					startActivity(intent);
					
				}
				
			}
		});
		btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					// setBackground exists only from API 16, so older devices use
					// setBackgroundDrawable. Returning false lets the click listener still run.
					if (Build.VERSION.SDK_INT < 16) {
						v.setBackgroundDrawable(d1);
						} else {
						v.setBackground(d1);
						}
                }
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					if (Build.VERSION.SDK_INT < 16) {
						v.setBackgroundDrawable(d);
						} else {
						v.setBackground(d);
						}
                }
				return false;
			}
		});
	}
	
	
	
	/**
	 * Keeps digits and replaces each non-digit with its decimal char code, then scales that number
	 * by a factor chosen by its length and truncates it to an int string. Example: "a1" becomes
	 * "97"+"1" = "971"; length 3 < 6, so 2*971/33 = 58.8 and the result is "58".
	 */
	public String getActiveNum(String android_id){
		String res ="";
		char[] android_idArray = android_id.toCharArray();
		for(int i =0 ;i< android_idArray.length; i ++){
			if(!Character.isDigit(android_idArray[i])){
				res+=String.valueOf((int)android_idArray[i]);
			}
			else{
				res+=android_idArray[i];
			}
		}
		double d=0;
		System.out.println(res);
		// Longer strings use only their first 10 digits. A string of exactly 10 characters matches
		// no branch, so d stays 0 and the result is "0".
		if (res.length()>10){
			d=Double.parseDouble(res.substring(0, 10));
			d=(2*d)/3333; 
		}
		else if (res.length()<6){
			d=Double.parseDouble(res);
			d=(2*d)/33;
		}
		else if (res.length()<7){
			d=Double.parseDouble(res);
			d=(2*d)/333;
		}
		else if (res.length()<8){
			d=Double.parseDouble(res);
			d=(2*d)/333;
		}
		else if (res.length()<9){
			d=Double.parseDouble(res);
			d=(3*d)/3333;
		}
		else if (res.length()<10){
			d=Double.parseDouble(res);
			d=(3*d)/3333;
		}
		
		
		return String.valueOf((int)d);
		
	}
	
	/**
	 * Empty and without a super call, so back does not close the activation screen.
	 */
	@Override
	public void onBackPressed() {

			
	}

	
	
	
}
