/*
 * Supplies the rows of a module menu. Each row shows an icon, a module name and its description,
 * taken at the same index from three resource arrays loaded once in the constructor. The row count
 * follows the name array, so the icon and description arrays need at least as many entries.
 */
package com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaro.guardremote.R;

public class AdapterIndexModule extends BaseAdapter {

	private Context m_Context;
	private int[] m_iconIds;

	private String[] m_strMoudle;
	private String[] m_strMoudleDescription;

	private LayoutInflater m_inflater = null;

	@Override
	public int getCount() {
		if (m_strMoudle != null) {
			return m_strMoudle.length;
		}
		else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself, so callers get an index rather
		// than the module text.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call, and the passed view is not reused.
		View rowView = m_inflater.inflate(R.layout.item_index_module, null);

		ImageView ivIcon = (ImageView) rowView.findViewById(R.id.iv_icon);
		TextView tvText = (TextView) rowView.findViewById(R.id.tv_name);
		TextView tvDescription = (TextView) rowView.findViewById(R.id.tv_description);
		ivIcon.setBackgroundResource(m_iconIds[position]);
		tvText.setText(m_strMoudle[position]);
		tvDescription.setText(m_strMoudleDescription[position]);

		return rowView;
	}

	public AdapterIndexModule(Context context, int s32DevType,int s32LoginType) {
		m_Context = context;
		m_inflater = LayoutInflater.from(m_Context);
		
		int s32ArrayId = R.array.IndexLocalGprsIcon;
		m_strMoudle = m_Context.getResources().getStringArray(
				R.array.IndexLocalGprs);
		m_strMoudleDescription = m_Context.getResources().getStringArray(R.array.IndexLocalGprsDescription);
		
		// Icon ids are copied out of the typed array before recycle releases it. getResourceId
		// gives 0 for an entry that is not a resource.
		if (s32ArrayId != 0) {
			TypedArray ar = context.getResources().obtainTypedArray(
					s32ArrayId);
			m_iconIds = new int[ar.length()];
			for (int i = 0; i < ar.length(); i++) {
				m_iconIds[i] = ar.getResourceId(i, 0);
			}
			ar.recycle();
		}

	}
}
