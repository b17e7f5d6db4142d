/*
 * Starts a PanelServer on loopback, launches the package's launcher activity under Robolectric,
 * prints its visible view tree with ids and texts, then stops the server.
 */
package com.bradaro.guardremote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradaro.panel.PanelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a start: the panel stand-in on loopback, then the launcher activity the manifest
 * names, as Robolectric runs it; prints what the screen shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// The port comes from the panel.port system property, 18034 when unset; id and password
		// are both admin.
		PanelServer panel = new PanelServer(Integer.getInteger("panel.port", 18034), "admin", "admin");
		panel.start();
		Context context = RuntimeEnvironment.getApplication();
		// No activity class is named here: it comes from the package's launch intent.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		System.out.println("Panel stand-in on 127.0.0.1:" + panel.getPort() + " (id admin, password admin)");
		System.out.println("Launcher: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "");
		panel.stop();
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only a positive id has a resource name; a view without one prints only when it is a
		// TextView, though its children are still visited.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": \"" + text.getText()
					+ "\"" + (text.getHint() != null ? " hint \"" + text.getHint() + "\"" : ""));
		} else if (view.getId() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
