/*
 * Finds the launcher activity by asking the package manager for ACTION_MAIN with CATEGORY_LAUNCHER
 * in this package, then builds it with Robolectric. If it started another activity, that one is
 * built too, one hop only. The final screen's view tree is walked recursively for visible texts
 * and hints, then measured, laid out at 720 by 1280 pixels and drawn into an ARGB bitmap saved as
 * a PNG.
 */
package com.example.almanarapro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the manifest's MAIN/LAUNCHER activity as a fresh device would, follows the
 * activity it hands on to, prints that screen's texts and hints and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A device has an ANDROID_ID; Robolectric has none.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// The first match is taken; a manifest with no launcher entry makes get(0) throw.
		String name = context.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
		Activity activity = launch(new Intent().setClassName(context, name));
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Only the first started activity is followed; anything that second screen starts is
		// ignored.
		if (next != null) {
			activity = launch(next);
		}
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
		View root = activity.getWindow().getDecorView();
		print(root);
		// Exact measure specs and a layout pass fix the tree's bounds to the bitmap's 720 by 1280
		// before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a missing target folder makes the
		// stream constructor throw.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/screen.png");
	}

	@SuppressWarnings("unchecked")
	private Activity launch(Intent intent) throws Exception {
		// The intent must name an explicit component; the class is loaded by that name.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private void print(View view) {
		// isShown is false when this view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Text wins over hint; a hint is printed only for an empty field.
			if (text.getText().length() > 0) {
				System.out.println("  text: " + text.getText());
			} else if (text.getHint() != null) {
				System.out.println("  hint: " + text.getHint());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
