/*
 * Draws a caller-owned list of StructEditItem, choosing each row's layout from the item's type on
 * every getView call. Switch rows share one listener. It writes the new state into the item's
 * btnEnable before it reports through the callback, so unlike the bypass adapter the list already
 * holds the change. Content, title and status are read from the items at draw time, so the caller
 * changes an item and calls notifyDataSetChanged to show it.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.SlipButton;
import com.bradaro.guardremote.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructEditItem;

import java.util.List;

/**
 * Rows of StructEditItem, drawn by the item's type: 2 title and switch, 14 smart switch (title,
 * status and switch), 7 and 9 title with an arrow, anything else (1) title, content and arrow.
 * A toggled switch sets the item's btnEnable and reports (0, position, "T"/"F").
 */
public class MaSimpleEditAdapter extends BaseAdapter {

	private LayoutInflater m_inflater;
	private List<StructEditItem> m_list;
	private CallBackListener m_callBackListener;

	/**
	 * One listener serves every switch row. The position comes from the tag that bindSlip sets.
	 */
	private final SlipButton.OnChangedListener m_slipListener = new SlipButton.OnChangedListener() {
		@Override
		public void OnChanged(View view, boolean bIsCheck) {
			int pos = (Integer) view.getTag();
			// The item is updated before the callback, so a listener reading m_list sees the new
			// state.
			m_list.get(pos).setM_btnEnable(bIsCheck);
			if (m_callBackListener != null) {
				m_callBackListener.onVideoCallBack(0, pos, bIsCheck ? "T" : "F");
			}
		}
	};

	public MaSimpleEditAdapter(Context context, List<StructEditItem> list) {
		m_inflater = LayoutInflater.from(context);
		// kept by reference: rows the caller adds show after notifyDataSetChanged
		m_list = list;
	}

	/**
	 * Replaces the reference only. The caller must call notifyDataSetChanged to redraw.
	 */
	public void updateData(List<StructEditItem> list) {
		m_list = list;
	}

	public void setCallBackListener(CallBackListener callBackListener) {
		m_callBackListener = callBackListener;
	}

	/**
	 * Sets the switch state of a row; the caller redraws with notifyDataSetChanged.
	 */
	public void updateCheckStatus(int position, boolean bEnable) {
		m_list.get(position).setM_btnEnable(bEnable);
	}

	@Override
	public int getCount() {
		return m_list.size();
	}

	@Override
	public StructEditItem getItem(int position) {
		return m_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows of different types use different layouts, so each call inflates a new one.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		StructEditItem item = m_list.get(position);
		View itemView;
		// Each type has its own layout. A type with no case of its own, such as 1 in the switch
		// settings screen, takes the default title, content and arrow row.
		switch (item.getM_type()) {
		case 2:
			itemView = m_inflater.inflate(R.layout.item_ma_enable_slide, parent, false);
			((TextView) itemView.findViewById(R.id.tv_item_title)).setText(item.getM_title());
			bindSlip((SlipButton) itemView.findViewById(R.id.sbtn_zone_bypass), position);
			break;
		case 14:
			itemView = m_inflater.inflate(R.layout.item_setting_smart_switch, parent, false);
			((TextView) itemView.findViewById(R.id.tv_title)).setText(item.getM_title());
			// status 1 is open, any other closed
			((TextView) itemView.findViewById(R.id.tv_status)).setText(
					item.getM_status() == 1 ? R.string.smart_switch_open : R.string.smart_switch_close);
			bindSlip((SlipButton) itemView.findViewById(R.id.sbtn_switch), position);
			break;
		case 7:
		case 9:
			itemView = m_inflater.inflate(R.layout.item_ma_simple_title, parent, false);
			((TextView) itemView.findViewById(R.id.tv_title)).setText(item.getM_title());
			break;
		default:
			itemView = m_inflater.inflate(R.layout.item_ma_simple_edit, parent, false);
			((TextView) itemView.findViewById(R.id.tv_title)).setText(item.getM_title());
			((TextView) itemView.findViewById(R.id.tv_content)).setText(item.getM_content());
			break;
		}
		return itemView;
	}

	private void bindSlip(SlipButton slipBtn, int position) {
		// set before the listener: setCheck never reports, only a touch does
		slipBtn.setCheck(m_list.get(position).getM_btnEnable());
		// The tag carries the row position that m_slipListener reads back.
		slipBtn.setTag(position);
		slipBtn.SetOnChangedListener(m_slipListener);
	}
}
