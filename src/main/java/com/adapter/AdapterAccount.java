/*
 * Binds each account row of a cursor to a row view: a fixed account icon and the account name read
 * from the cursor.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.bradaro.guardremote.R;

public class AdapterAccount extends SimpleCursorAdapter {

	private String[] m_from;
	private int m_layout;
	private int[] m_to;
	private LayoutInflater mInflater;

	public AdapterAccount(Context context, int layout, Cursor c, String[] from,
			int[] to) {
		super(context, layout, c, from, to);
		m_from = from;
		m_layout = layout;
		m_to = to;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		LinearLayout ll;
		if (view == null) {
			ll = (LinearLayout) mInflater.inflate(m_layout, null);
		}
		else {
			ll=(LinearLayout)view;
		}

		// m_to needs at least two view ids: index 0 is the icon image and index 1 is the name
		// text.
		ImageView ivIcon = (ImageView) ll.findViewById(m_to[0]);
		TextView tvName = (TextView) ll.findViewById(m_to[1]);


		ivIcon.setBackgroundResource(R.drawable.account_platform);
		
		// The name comes from the column named at index 1 of m_from, so the from array needs at
		// least two entries.
		tvName.setText(cursor.getString(cursor.getColumnIndex(m_from[1])));

	}

}
