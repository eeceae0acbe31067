/*
 * Shows the about screen, whose text has tappable links, and a button that opens
 * InventoryData/InventoryHelp.pdf from external storage in whatever app views PDFs. The launching
 * intent's "fileName" and "activity" extras are kept in static fields. Pressing back uses them to
 * reopen MainActivity with the same file when the caller was "s", or FirstActivity otherwise.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

public class AboutActivity extends Activity {
	
	static  String filename="";
	/**
	 * Static and only overwritten when the intent has extras, so a launch without extras reuses
	 * the caller type from an earlier launch.
	 */
	static String activity = "s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{  
		}  
		else 
		{  
		}
		String fileName="";
		final Intent i = getIntent();
		try
		{
			fileName = i.getExtras().getString("fileName");
			activity=i.getExtras().getString("activity");
		}
		catch(Exception e1){}
		filename=fileName;
		TextView t = (TextView)findViewById(R.id.textView1);
		// LinkMovementMethod makes links in the about text respond to taps instead of showing as
		// plain styled text.
		t.setMovementMethod(LinkMovementMethod.getInstance());
		
		final Button btn = (Button)findViewById(R.id.readme_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String TempRoot=Environment.getExternalStorageDirectory().toString();
				 File myDir = new File(TempRoot+"/"+"InventoryData");
				 File ReadMe = new File(myDir,"InventoryHelp.pdf");
				 // When the PDF is missing, the tap does nothing. When no app can open it, the
				 // exception from startActivity is swallowed, so the user gets no feedback either
				 // way.
				 if(ReadMe.exists()){
					Uri filepath= Uri.fromFile(ReadMe);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(filepath, "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					try 
					{
					    startActivity(intent);
					} 
					catch(Exception e) 
					{
					 
					}
								
				
				 }
			}
		});
		
		
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed() finishes this screen first, and then a fresh instance of the
		// caller screen is started.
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
