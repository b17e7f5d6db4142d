/*
 * Builds a three-row menu of center platform settings and opens the matching detail activity when
 * a row is tapped. Slide transitions play both on entry and on back.
 */
package com.bradaro.guardremote.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolix.adapter.MaSimpleEditAdapter;
import com.bradaro.guardremote.MaBaseActivity;
import com.bradaro.guardremote.R;
import com.tech.struct.StructEditItem;

import java.util.ArrayList;
import java.util.List;

public class SettingCenterActivity extends MaBaseActivity {

	private ListView 						m_lvSettingCenter;
	private List<StructEditItem> 			m_list;
	MaSimpleEditAdapter 					m_simpleTextAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		TextView tvHeadTitle = (TextView) findViewById(R.id.tv_title);
		tvHeadTitle.setText(getString(R.string.setting_center));
		m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);
		// The order of these rows fixes the positions the click listener switches on: 0 is
		// center_tel_platform, 1 is center_net_platform and 2 is center_net_relay_platform.
		m_list = new ArrayList<StructEditItem>();
		m_list.add(new StructEditItem(getString(R.string.center_tel_platform), null, 7));
		m_list.add(new StructEditItem(getString(R.string.center_net_platform), null, 7));
		m_list.add(new StructEditItem(getString(R.string.center_net_relay_platform), null, 7));
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSettingCenter.setAdapter(m_simpleTextAdapter);
		m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Each case starts its activity through a fresh explicit Intent, and any other
				// position does nothing.
				switch (position) {
				case 0:
					intent.setClass(SettingCenterActivity.this, SettingCenterTelActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				case 1:
					intent.setClass(SettingCenterActivity.this, SettingCenterNetActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				case 2:
					intent.setClass(SettingCenterActivity.this, SettingCenterNetRelayActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				default:
					break;
				}
			}
		});
		// Back closes the menu and plays the reverse slide.
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)	{
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}	

}
