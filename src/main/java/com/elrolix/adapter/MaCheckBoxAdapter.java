/*
 * Shows a fixed set of four alarm notification titles as checkbox rows, with each checked state
 * taken by position from the caller's flag list. Toggling a box does not change the list; it only
 * reports the position and the new state through the callback listener.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bradaro.guardremote.R;
import com.tech.custom.CallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知
 * 
 * */
public class MaCheckBoxAdapter extends BaseAdapter {
	private LayoutInflater m_inflater;
	private Context m_context;
	private List<Boolean> m_list;
	private CallBackListener m_callBackListener;
	private List<String> m_listTitle;

	public MaCheckBoxAdapter(Context context, List<Boolean> list) {
		m_context = context;
		m_inflater = LayoutInflater.from(m_context);
		if (list != null) {
			m_list = list;
		} else {
			m_list = new ArrayList<Boolean>();
		}
		init();
	}

	/**
	 * getView looks up titles by position, so the flag list is expected to hold at most these four
	 * entries, in this order.
	 */
	private void init() {
		m_listTitle = new ArrayList<String>();
		m_listTitle.add(m_context.getString(R.string.alarm_by_center));
		m_listTitle.add(m_context.getString(R.string.alarm_by_phone));
		m_listTitle.add(m_context.getString(R.string.alarm_by_msg));
		m_listTitle.add(m_context.getString(R.string.alarm_by_email));
	}

	@Override
	public int getCount() {
		return m_list.size();
	}

	@Override
	public Boolean getItem(int position) {
		return m_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list reference; getCount reads it live, so the next refresh uses the new size.
	 */
	public void updateData(List<Boolean> list) {
		m_list = list;
	}

	public void setCallBackListener(CallBackListener callBackListener) {
		m_callBackListener = callBackListener;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each row is freshly inflated.
		View view = m_inflater.inflate(R.layout.item_ma_checkbox, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(m_listTitle.get(position));
		CheckBox cb = (CheckBox) view.findViewById(R.id.check_box);
		// The checked state is set before the listener is attached, so filling a new row sends no
		// callback.
		cb.setChecked(m_list.get(position));
		cb.setTag(position);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				int pos = (Integer) buttonView.getTag();
				// Reports tag 0, the position from the view tag and "true" or "false"; a listener
				// must be set before any box is toggled.
				m_callBackListener.onVideoCallBack(0, pos,
						String.valueOf(isChecked));
			}
		});
		return view;
	}
}
