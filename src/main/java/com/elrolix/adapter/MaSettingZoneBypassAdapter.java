/*
 * Backs a zone list with one Integer of status bits per zone. getView turns the bits into the zone
 * number, the alarm and fault icons, and the bypass switch. A toggle only reports through the
 * callback and leaves m_list untouched. The switch can therefore show a state the list does not
 * hold until the caller applies the panel's answer with updateCheckStatus and calls
 * notifyDataSetChanged.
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

import java.util.ArrayList;
import java.util.List;

/**
 * One row per zone, numbered from 1, from the zone's status bits: 1 alarm, 2 fault, 4 bypass. The
 * bypass switch reports (0, position, "T"/"F"); the stored bits change only through
 * updateCheckStatus once the panel has answered.
 */
public class MaSettingZoneBypassAdapter extends BaseAdapter {

	private LayoutInflater m_inflater;
	private List<Integer> m_list;
	private CallBackListener m_callBackListener;

	/**
	 * One listener serves every row. The row position comes from the view's tag, which getView
	 * sets.
	 */
	private final SlipButton.OnChangedListener m_slipListener = new SlipButton.OnChangedListener() {
		@Override
		public void OnChanged(View view, boolean bIsCheck) {
			if (m_callBackListener != null) {
				// The callback receives the 0-based list position, not the 1-based zone number
				// shown in the row.
				m_callBackListener.onVideoCallBack(0, (Integer) view.getTag(), bIsCheck ? "T" : "F");
			}
		}
	};

	public MaSettingZoneBypassAdapter(Context context) {
		m_inflater = LayoutInflater.from(context);
		m_list = new ArrayList<Integer>();
	}

	/**
	 * Returns the live list, so changes the caller makes appear after notifyDataSetChanged.
	 */
	public List<Integer> getList() {
		return m_list;
	}

	public void updateData(List<Integer> list) {
		// Replaces the reference only. The caller must call notifyDataSetChanged to redraw.
		m_list = list;
	}

	public void setCallBackListener(CallBackListener callBackListener) {
		m_callBackListener = callBackListener;
	}

	/**
	 * Sets or clears the bypass bit (4) of a zone; the caller redraws with notifyDataSetChanged.
	 */
	public void updateCheckStatus(int position, boolean bEnable) {
		int s32Status = m_list.get(position);
		// Only bit 4 changes. For example, 3 (alarm and fault) with bEnable true becomes 7, and 7
		// with false goes back to 3.
		m_list.set(position, bEnable ? (s32Status | 4) : (s32Status & ~4));
	}

	@Override
	public int getCount() {
		return m_list.size();
	}

	@Override
	public Object getItem(int position) {
		return m_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewCache viewCache;
		// Views are inflated only when there is none to recycle. A recycled view brings its
		// ViewCache in its tag.
		if (rowView == null) {
			rowView = m_inflater.inflate(R.layout.item_ma_simple_bypass, parent, false);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}
		int s32Status = m_list.get(position);
		// Position 0 is shown as zone 1.
		viewCache.tvZone.setText(String.valueOf(position + 1));
		viewCache.ivAlarm.setVisibility((s32Status & 1) != 0 ? View.VISIBLE : View.INVISIBLE);
		viewCache.ivFault.setVisibility((s32Status & 2) != 0 ? View.VISIBLE : View.INVISIBLE);
		viewCache.sbtnBypass.setCheck((s32Status & 4) != 0);
		// A recycled view still carries an older position, so the tag is reset on every bind to
		// make a toggle report this row.
		viewCache.sbtnBypass.setTag(position);
		viewCache.sbtnBypass.SetOnChangedListener(m_slipListener);
		return rowView;
	}

	/**
	 * The row's views, looked up once per row view.
	 */
	private class ViewCache {
		TextView tvZone;
		View ivAlarm;
		View ivFault;
		SlipButton sbtnBypass;

		ViewCache(View baseView) {
			tvZone = (TextView) baseView.findViewById(R.id.tv_title);
			ivAlarm = baseView.findViewById(R.id.iv_alarm);
			ivFault = baseView.findViewById(R.id.iv_fault);
			sbtnBypass = (SlipButton) baseView.findViewById(R.id.sbtn_zone_bypass);
		}
	}
}
