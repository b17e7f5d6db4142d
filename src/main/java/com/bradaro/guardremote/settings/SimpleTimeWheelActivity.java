/*
 * Lets the user pick an hour from 0 to 23 and a minute from 0 to 59 on two NumberPickers that show
 * two digits. The starting time is parsed from TXTCONTENT, and only an in-range pair is applied.
 * OK formats the wheel values back into "HH:MM" and returns them with the caller's POSITION, and
 * Cancel returns nothing.
 */
package com.bradaro.guardremote.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bradaro.guardremote.MaBaseActivity;
import com.bradaro.guardremote.R;

import java.util.Locale;

/**
 * Picks a time of day on an hour wheel and a minute wheel. In: TITLE, POSITION and TXTCONTENT,
 * the starting time as "HH:MM" (00:00 when missing or not a time). Out: POSITION and CONTENT, the
 * picked time zero padded, e.g. "07:05", with RESULT_OK.
 */
public class SimpleTimeWheelActivity extends MaBaseActivity {

	private NumberPicker m_npHour;
	private NumberPicker m_npMinute;
	private int m_position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_hour_minute);

		Intent intent = getIntent();
		m_position = intent.getIntExtra("POSITION", 0);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(intent.getStringExtra("TITLE"));

		NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// Locale.US keeps the digits ASCII whatever the device language, so the wheel
				// labels and the returned text match.
				return String.format(Locale.US, "%02d", value);
			}
		};
		m_npHour = (NumberPicker) findViewById(R.id.hour);
		m_npHour.setMinValue(0);
		m_npHour.setMaxValue(23);
		m_npHour.setFormatter(formatter);
		m_npMinute = (NumberPicker) findViewById(R.id.minute);
		m_npMinute.setMinValue(0);
		m_npMinute.setMaxValue(59);
		m_npMinute.setFormatter(formatter);

		String strTime = intent.getStringExtra("TXTCONTENT");
		if (strTime != null) {
			// Each part is trimmed after the split, so " 7:5 " gives 7 and 5, which show as 07:05.
			// A third part, as in "07:05:30", is ignored. An out-of-range pair such as 24:00 sets
			// neither wheel.
			String[] arrayTime = strTime.trim().split(":");
			try {
				int s32Hour = Integer.parseInt(arrayTime[0].trim());
				int s32Minute = Integer.parseInt(arrayTime[1].trim());
				if (s32Hour >= 0 && s32Hour <= 23 && s32Minute >= 0 && s32Minute <= 59) {
					m_npHour.setValue(s32Hour);
					m_npMinute.setValue(s32Minute);
				}
			} catch (RuntimeException e) {
				// Not "HH:MM": the wheels stay at 00:00.
			}
		}

		findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel finishes without a result, so the caller keeps its old time.
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentResult = new Intent();
				intentResult.putExtra("POSITION", m_position);
				// For example, wheels at 7 and 5 give "07:05", the form this screen also reads
				// back.
				intentResult.putExtra("CONTENT",
						String.format(Locale.US, "%02d:%02d", m_npHour.getValue(), m_npMinute.getValue()));
				setResult(RESULT_OK, intentResult);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}
}
