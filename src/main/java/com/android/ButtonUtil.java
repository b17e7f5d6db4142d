/*
 * Looks up a view by id in the given activity, attaches the click listener and returns the view so
 * the caller can keep it; the first method casts it to Button, the second keeps it as a plain
 * View.
 */
package com.android;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

public class ButtonUtil {

	/** Finds the Button s32Id in the activity, gives it the listener and returns it. */
	public static Button setButtonListener(Activity activity, int s32Id, View.OnClickListener listener) {
		// The id must name a Button in the activity's current layout, because any other view type
		// fails this cast.
		Button button = (Button) activity.findViewById(s32Id);
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * The same for the index screen's arm / stay / disarm / clear buttons, which may be any view
	 * (an image with a caption); returns the view.
	 */
	public static View setButtonListenerEx(Activity activity, int s32Id, View.OnClickListener listener) {
		View view = activity.findViewById(s32Id);
		view.setOnClickListener(listener);
		return view;
	}
}
