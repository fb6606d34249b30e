/*
 * A single test resolves the launcher activity through the package manager, builds it with full
 * setup, and prints the server port. It then walks the window's view tree depth first, printing
 * visible texts or, where a text is empty, its hint in parentheses.
 */
package com.fenvatix.kindergartenteacher;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start example: the stub server in-process, then the launcher activity of the
 * manifest under Robolectric; prints the texts its screen shows.
 */
public class LaunchExample extends ServerTest {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.fenvatix.kindergartenteacher");
		// resolveActivity returns null when no activity matches, which would fail here with a
		// NullPointerException.
		String name = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0).activityInfo.name;
		// asSubclass throws ClassCastException if the resolved class is not an Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Started " + name + " against " + server.port());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// An invisible view ends the walk for its whole subtree, including children marked
		// visible.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// The hint is printed only when the text is empty, so a field shows one of the two,
			// never both.
			if (!TextUtils.isEmpty(text.getText()))
				System.out.println("  " + text.getText());
			else if (!TextUtils.isEmpty(text.getHint()))
				System.out.println("  (" + text.getHint() + ")");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
