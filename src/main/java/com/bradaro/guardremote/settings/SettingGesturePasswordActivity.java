/*
 * Turns each finished gesture into a string of cell numbers and passes it to onPattern, which runs
 * a two-step state held in m_strFirstPwd. The first pattern is remembered. The second either
 * matches, in which case it is saved to preferences and the screen closes, or it does not, in
 * which case the state goes back to the first step. Back closes the screen without saving.
 */
package com.bradaro.guardremote.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.ButtonUtil;
import com.bradaro.guardremote.MaApplication;
import com.bradaro.guardremote.MaBaseActivity;
import com.bradaro.guardremote.R;
import com.tech.custom.GestureLockViewGroup;

import java.util.List;

/**
 * Sets the gesture password: the pattern is drawn twice, and when both match it is kept in the
 * app's preferences under MA_GESTURE_PWD as the cell numbers in order (e.g. "0125"). A second
 * pattern that differs starts over from the first.
 */
public class SettingGesturePasswordActivity extends MaBaseActivity {

	private TextView 						m_tvTips;
	/* 第一次绘制的手势，null 表示正在等待第一次绘制 */
	private String 							m_strFirstPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pwd_gesture);
		TextView tvHeadTitle = (TextView) findViewById(R.id.tv_title);
		tvHeadTitle.setText(getString(R.string.setting_title_gesture_pwd));
		m_tvTips = (TextView) findViewById(R.id.tv_tips);
		m_tvTips.setText(getString(R.string.setting_title_gesture_first));

		GestureLockViewGroup gestureLock = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup);
		gestureLock.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
			@Override
			public void onGestureEvent(List<Integer> cells) {
				StringBuilder sb = new StringBuilder();
				// The cells are joined in the order they were drawn, so the same cells drawn in
				// another order give a different string and do not match.
				for (int cell : cells) {
					sb.append(cell);
				}
				onPattern(sb.toString());
			}
		});

		ButtonUtil.setButtonListener(this, R.id.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}

	private void onPattern(String strPwd) {
		if (m_strFirstPwd == null) {
			m_strFirstPwd = strPwd;
			m_tvTips.setText(getString(R.string.setting_title_gesture_second));
		} else if (m_strFirstPwd.equals(strPwd)) {
			getSharedPreferences(MaApplication.getPreferencesName(), Context.MODE_PRIVATE).edit()
					.putString("MA_GESTURE_PWD", strPwd).commit();
			MaApplication.showToastTips(R.string.setting_title_gesture_setpwd_success);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		} else {
			// Clearing the first pattern makes the next draw a new first attempt rather than
			// another try at matching.
			m_strFirstPwd = null;
			MaApplication.showToastTips(R.string.setting_title_gesture_setpwd_err);
			m_tvTips.setText(getString(R.string.setting_title_gesture_first));
		}
	}
}
