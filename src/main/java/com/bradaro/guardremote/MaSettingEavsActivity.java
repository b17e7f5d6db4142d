/*
 * Shows a grid of settings entries in which cell i opens the activity at m_clsSetting[i] with a
 * slide animation. Both the back button and the back key reopen MaIndexActivity and finish this
 * screen, because the key handler clicks the button.
 */
package com.bradaro.guardremote;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.ButtonUtil;
import com.bradaro.guardremote.settings.SettingCenterActivity;
import com.bradaro.guardremote.settings.SettingSystemActivity;
import com.bradaro.guardremote.settings.SettingTimeDefenseActivity;
import com.bradaro.guardremote.settings.SettingZoneGroupActivity;
import com.elrolix.adapter.MaSettingGridViewAdapter;

/**
 * Grid of the panel's settings screens. Cell i opens m_clsSetting[i], so this array follows the
 * order of R.array.GvSettingTitles.
 */
public class MaSettingEavsActivity extends MaBaseActivity {

	/**
	 * A grid with more cells than this array throws ArrayIndexOutOfBoundsException when a cell
	 * past the end is clicked, so the adapter's cell count and this array must stay in step.
	 */
	private final Class<?>[] 				m_clsSetting = {
			SettingCenterActivity.class,
			SettingSystemActivity.class,
			SettingTimeDefenseActivity.class,
			SettingZoneGroupActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_setting_eavs);
		TextView tvHeadTitle = (TextView) findViewById(R.id.tv_title);
		tvHeadTitle.setText(getString(R.string.setting_eavs_alarm));

		GridView gvSetting = (GridView) findViewById(R.id.gv_setting);
		// The adapter builds the cells, and the click listener maps a position to a class without
		// asking it.
		gvSetting.setAdapter(new MaSettingGridViewAdapter(this));
		gvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(MaSettingEavsActivity.this, m_clsSetting[position]));
				// Called right after startActivity so the new screen slides in from the right.
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});

		ButtonUtil.setButtonListener(this, R.id.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the index screen finished itself when it opened this grid: back opens it again
				startActivity(new Intent(MaSettingEavsActivity.this, MaIndexActivity.class));
				// Finishing keeps this grid off the back stack under the newly opened index
				// screen.
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key goes where the back button goes
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// performClick runs the back button's own listener, so both exits share one path. The
			// repeat-count check ignores auto-repeated events while the key is held.
			findViewById(R.id.btn_back).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
