/*
 * Fills a settings grid with one cell per title in the GvSettingTitles array, pairing title i with
 * icon i from a fixed map. Each cell is a newly inflated view holding that icon and title.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaro.guardremote.R;

import java.util.HashMap;
import java.util.Map;

/**
 * gridview adapter
 * 
 * 
 * */
public class MaSettingGridViewAdapter extends BaseAdapter {

	private Context m_Context;
	private LayoutInflater m_inflater;
	private String[] m_strSetting;
	/**
	 * Icons keyed by grid position 0 to 11; getView unboxes the entry for every position, so the
	 * title array is expected to have no more entries than this map.
	 */
	public Map<Integer, Integer> m_mapIcon;

	public MaSettingGridViewAdapter(Context context) {
		m_Context = context;
		m_inflater = LayoutInflater.from(m_Context);
		m_strSetting = m_Context.getResources().getStringArray(
				R.array.GvSettingTitles);
		initIcon();
	}

	private void initIcon() {
		m_mapIcon = new HashMap<Integer, Integer>();
		m_mapIcon.put(0, R.drawable.setting_center);
		m_mapIcon.put(1, R.drawable.setting_network);
		m_mapIcon.put(2, R.drawable.setting_system);
		m_mapIcon.put(3, R.drawable.setting_phone);
		m_mapIcon.put(4, R.drawable.setting_wireless);
		m_mapIcon.put(5, R.drawable.setting_zone);
		m_mapIcon.put(6, R.drawable.setting_rfid);
		m_mapIcon.put(7, R.drawable.setting_alarm);
		m_mapIcon.put(8, R.drawable.setting_gprs);
		m_mapIcon.put(9, R.drawable.setting_protection);
		m_mapIcon.put(10, R.drawable.setting_email);
		m_mapIcon.put(11, R.drawable.setting_time);
	}

	/**
	 * The count comes from the title array, so the grid size follows that resource.
	 */
	public int getCount() {
		return m_strSetting.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call inflates a fresh cell.
		View view = m_inflater.inflate(R.layout.item_common_v, null);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
		ivIcon.setImageResource(m_mapIcon.get(position));
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		tvName.setText(m_strSetting[position]);
		return view;
	}
}
