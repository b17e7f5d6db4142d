/*
 * Lists panel devices as rows of a name and an ID, where each entry's device type decides which
 * name and ID pair is shown. The row count is cached and refreshed only in notifyDataSetChanged,
 * so callers replace data with updateData and then call notifyDataSetChanged.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradaro.guardremote.R;
import com.tech.struct.StructMainPanelParaMux;

import java.util.ArrayList;

/**
 * device manager
 * 
 * */
public class MaDeviceConfigAdapter extends BaseAdapter {

	private Context m_Context;
	private LayoutInflater m_inflater;
	ArrayList<StructMainPanelParaMux> m_listPanelZonePara;
	/**
	 * Cached count; stays at the old size after updateData until notifyDataSetChanged runs.
	 */
	private int m_size;

	public MaDeviceConfigAdapter(Context context,
			ArrayList<StructMainPanelParaMux> listPanelZonePara) {
		m_Context = context;
		m_inflater = LayoutInflater.from(m_Context);
		// A null list becomes an empty one, giving a count of zero.
		if (listPanelZonePara == null) {
			m_listPanelZonePara = new ArrayList<StructMainPanelParaMux>();
		} else {
			m_listPanelZonePara = listPanelZonePara;
		}
		m_size = m_listPanelZonePara.size();
	}

	public void updateData(ArrayList<StructMainPanelParaMux> listPanelZonePara) {
		// Only swaps the reference; getCount keeps returning the old size.
		m_listPanelZonePara = listPanelZonePara;
	}

	@Override
	public int getCount() {
		return m_size;
	}

	public void notifyDataSetChanged() {
		// Refreshes the cached count before the base class tells the view to redraw, so the next
		// layout uses the new size.
		m_size = m_listPanelZonePara.size();
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// convertView is not reused; each row is freshly inflated.
		View itemView = m_inflater.inflate(R.layout.item_ma_device, null);
		int devType = m_listPanelZonePara.get(position).getDevType();
		// Type 1 shows zone fields, 2 remote fields, 3 switch fields; any other type leaves the
		// layout's default text.
		if (devType == 1) {
			TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
			tvName.setText(m_listPanelZonePara.get(position).getZoneName());
			TextView tvCode = (TextView) itemView.findViewById(R.id.tv_code);
			tvCode.setText(m_listPanelZonePara.get(position).getZoneID());
		} else if (devType == 2) {
			TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
			tvName.setText(m_listPanelZonePara.get(position).getRemoteName());
			TextView tvCode = (TextView) itemView.findViewById(R.id.tv_code);
			tvCode.setText(m_listPanelZonePara.get(position).getRemoteID());
		} else if (devType == 3) { // Switch
			TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
			tvName.setText(m_listPanelZonePara.get(position).getSwitchName());
			TextView tvCode = (TextView) itemView.findViewById(R.id.tv_code);
			tvCode.setText(m_listPanelZonePara.get(position).getSwitchID());
		}
		return itemView;
	}
}
