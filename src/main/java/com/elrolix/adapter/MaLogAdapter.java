/*
 * Shows log entries as rows of sequence number, formatted time, event text and zone. Rows are
 * recycled through convertView, with a ViewCache kept in each row's tag so its child views are
 * looked up once per row. The count is cached and refreshed only in notifyDataSetChanged, so
 * updateData must be followed by that call.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.database.AlarmDefined;
import com.bradaro.guardremote.R;
import com.tech.struct.StructLogEvent;
import com.tech.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Log
 * 
 * */
public class MaLogAdapter extends BaseAdapter {
	private LayoutInflater m_inflater;
	private int m_size;
	private Context m_context;
	private List<StructLogEvent.StructSingleLog> m_list;

	public MaLogAdapter(Context context, List<StructLogEvent.StructSingleLog> list) {
		m_context = context;
		m_inflater = LayoutInflater.from(m_context);
		if (list != null) {
			m_list = list;
		} else {
			m_list = new ArrayList<StructLogEvent.StructSingleLog>();
		}
		// Cached count; a null list gives zero rows.
		m_size = m_list.size();
	}

	@Override
	public int getCount() {
		return m_size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateData(List<StructLogEvent.StructSingleLog> list) {
		// Only swaps the reference; the count changes at the next notifyDataSetChanged.
		m_list = list;
	}

	public void notifyDataSetChanged() {
		m_size = m_list.size();
		super.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, final ViewGroup parent) {
		View rowView = convertView;
		ViewCache viewCache;
		// A fresh row gets its ViewCache stored in the tag; a recycled row brings its cache back,
		// and every field below is overwritten so no old text remains.
		if (rowView == null) {
			rowView = m_inflater.inflate(R.layout.item_system_logs, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}
		TextView tvLogId = viewCache.getLogIdView();
		// One-based number from the position, not an ID from the entry.
		tvLogId.setText(String.valueOf(position + 1));

		TextView tvLogTime = viewCache.getLogTimeView();
		String strTime = StringUtil.formatDateTime(m_list.get(position)
				.get_logTime());
		tvLogTime.setText(strTime);
		TextView tvLogEvent = viewCache.getLogEventView();
		try {
			String cid = m_list.get(position).get_logEvent();
			// The event code is a key into AlarmDefined.ALARM, which maps it to a string resource
			// id; a null code or a code with no entry shows the alarm_wrong text.
			if (cid != null && AlarmDefined.ALARM.get(cid) != null) {
				int alarmInformation = AlarmDefined.ALARM.get(cid);
				tvLogEvent.setText(m_context.getString(alarmInformation));
			} else {
				tvLogEvent.setText(m_context.getString(R.string.alarm_wrong));
			}
		} catch (Exception e) {
			e.printStackTrace();
			tvLogEvent.setText(m_context.getString(R.string.alarm_wrong));

		}
		TextView tvLogZone = viewCache.getLogZoneView();
		tvLogZone.setText(String.valueOf(m_list.get(position).get_logZone()));
		return rowView;
	}

	/**
	 * Holds one row's child views, finding each on first use and keeping it for later calls on the
	 * same row.
	 */
	public class ViewCache {
		private View baseView;
		private TextView tvLogId;
		private TextView tvLogTime;
		private TextView tvLogEvent;
		private TextView tvLogZone;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getLogIdView() {
			if (tvLogId == null) {
				tvLogId = (TextView) baseView.findViewById(R.id.tv_log_id);
			}
			return tvLogId;
		}

		public TextView getLogTimeView() {
			if (tvLogTime == null) {
				tvLogTime = (TextView) baseView.findViewById(R.id.tv_log_time);
			}
			return tvLogTime;
		}

		public TextView getLogEventView() {
			if (tvLogEvent == null) {
				tvLogEvent = (TextView) baseView
						.findViewById(R.id.tv_log_event);
			}
			return tvLogEvent;
		}

		public TextView getLogZoneView() {
			if (tvLogZone == null) {
				tvLogZone = (TextView) baseView.findViewById(R.id.tv_log_zone);
			}
			return tvLogZone;
		}
	}
}
