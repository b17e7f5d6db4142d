/*
 * Shows a list of alarm records, one row per StructEavsAlarmInfo, with its time, its text and a
 * 1-based sequence number. getView reuses recycled rows, and each row keeps a ViewCache in its tag
 * that finds its three text views once and then holds them.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradaro.guardremote.R;
import com.tech.struct.StructEavsAlarmInfo;

import java.util.List;

public class AdapterAlarm extends ArrayAdapter<StructEavsAlarmInfo> {
   
	private final String TAG          = "bradaro_"+this.getClass().getSimpleName();
	
	private View m_parentView;

  
    /**
     * Holds the views of one row. Each getter calls findViewById only on its first call, so a
     * recycled row skips the lookups.
     */
    public class ViewCache {        
        private View baseView;
        private TextView timeView;
        private TextView contentView;
        private TextView numView;
        public ViewCache(View baseView) {
            this.baseView = baseView;
        }
        
        public TextView getTimeView() {
            if(timeView == null) {
                timeView = (TextView) baseView.findViewById(R.id.tv_time);
            }
            return timeView;
        }
        
        public TextView getContentView() {
            if(contentView == null) {
                contentView = (TextView) baseView.findViewById(R.id.tv_content);
            }
            return contentView;
        }
        
        public TextView getNumView() {
            if(numView == null) {
                numView = (TextView) baseView.findViewById(R.id.tv_num);
            }
            return numView;
        }
    }
    
    
    /**
     * getView is overridden and inflates item_alarm itself, so the base adapter is given layout id
     * 0.
     */
    public AdapterAlarm(Activity context, List<StructEavsAlarmInfo> listStructEavsAlarmInfo ) {
        super(context, 0, listStructEavsAlarmInfo);
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        // The cast relies on the constructor, which only accepts an Activity as context.
        final Activity activity = (Activity) getContext();
        View rowView = convertView;
        ViewCache viewCache;
        if(rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // A new row gets its ViewCache in its tag. A recycled row reads back the cache stored
            // when it was first inflated, so convertView must come from this adapter.
            rowView = inflater.inflate(R.layout.item_alarm, null);
            viewCache = new ViewCache(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) rowView.getTag();
        }
        
        StructEavsAlarmInfo stEavsAlarmInfo = getItem(position);

        TextView timeView=viewCache.getTimeView();
        timeView.setText(stEavsAlarmInfo.getAlarmDateTime());
        
        TextView contentView=viewCache.getContentView();
        contentView.setText(stEavsAlarmInfo.getAlarmText());

        TextView numView=viewCache.getNumView();
        // Position is 0-based, so the first row shows "1".
        numView.setText((position+1)+"");
        
        return rowView;
    }

}
