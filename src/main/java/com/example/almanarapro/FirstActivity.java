/*
 * Gates the app on the "active" preference, then applies the saved language and offers two ways
 * into an inventory kept as an XML file in the InventoryData folder on external storage. The user
 * either creates a file from the typed name or picks a name from MainActivity.getAllFiles. Both
 * paths end in openInventory, which passes the bare name (without ".xml") to MainActivity as
 * "fileName". The options menu opens the settings screens tagged so they come back here.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

/**
 * The launcher: sends a device that is not activated to Activation, else creates or opens an
 * inventory in InventoryData and hands it to MainActivity.
 */
public class FirstActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing or false "active" forwards to Activation and finishes at once, so none of the
		// setup below runs and this screen is not left on the back stack.
		if (!prefs.getBoolean("active", false)) {
			startActivity(new Intent(this, Activation.class));
			finish();
			return;
		}
		// The locale must be applied before setContentView, as in MainActivity.
		Locale locale = new Locale(prefs.getString("language", "en"));
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// The configuration is changed on the base context's resources, which the inflater reads,
		// so it must happen before the layout is set.
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_first);
		// A local constant so both anonymous listeners can capture it; create and open look in the
		// same folder.
		final String PATH = "InventoryData";

		Button newBtn = (Button) findViewById(R.id.newBtn1);
		newBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText edit = (EditText) findViewById(R.id.edit);
				String name = edit.getText().toString();
				File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + PATH);
				File file = new File(myDir, name + ".xml");
				// Checks run in order: empty name, then existing file. Only when both pass is the
				// folder made (an existing folder is fine) and the file written with the empty
				// root "<data/>".
				if (name.length() == 0) {
					Toast.makeText(getBaseContext(), R.string.enter_name_msg, Toast.LENGTH_LONG).show();
				} else if (file.exists()) {
					Toast.makeText(getBaseContext(), R.string.inventory_exist_msg, Toast.LENGTH_LONG).show();
				} else {
					try {
						myDir.mkdirs();
						Writer out = new FileWriter(file);
						out.write("<data/>");
						out.close();
						// MainActivity is opened only after the write and close succeed; an
						// IOException shows its message and the screen stays as it is.
						openInventory(name);
					} catch (IOException e) {
						Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		Button exsistBtn = (Button) findViewById(R.id.exsistBtn);
		exsistBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Final so the dialog callback can index the same array that setItems displays.
				final String[] items = MainActivity.getAllFiles(PATH).toArray(new String[0]);
				if (items.length == 0) {
					Toast.makeText(getBaseContext(), R.string.no_inventory_msg, Toast.LENGTH_LONG).show();
					return;
				}
				new AlertDialog.Builder(FirstActivity.this)
						.setIcon(R.drawable.logo)
						.setTitle(R.string.choose_file_title)
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// which is the clicked row's index into items.
								openInventory(items[which]);
							}
						})
						.show();
			}
		});
	}

	/**
	 * This activity is not finished, so going back from MainActivity returns to the start screen.
	 */
	private void openInventory(String name) {
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("fileName", name);
		startActivity(i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.first, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
		Class<?> screen;
		// Each known item picks a screen; any other item is left to the framework's default
		// handling.
		switch (menuItem.getItemId()) {
			case R.id.action_settings:
				screen = AppSettings.class;
				break;
			case R.id.action_appear_settings:
				screen = AppearianceActivity.class;
				break;
			case R.id.action_share_setting:
				screen = ShareSetings.class;
				break;
			case R.id.action_about:
				screen = AboutActivity.class;
				break;
			default:
				return super.onMenuItemSelected(featureId, menuItem);
		}
		// "f" sends the settings screens back here rather than to MainActivity.
		Intent i = new Intent(this, screen);
		i.putExtra("activity", "f");
		startActivity(i);
		return true;
	}
}
