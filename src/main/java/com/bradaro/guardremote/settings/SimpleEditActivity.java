/*
 * Collects one line of text, checks it against the limits given in the intent, and returns it with
 * the row position it came with. Save runs checkInput first. A nonzero result is a string id shown
 * as a toast while the screen stays open, and 0 sends the text back.
 */
package com.bradaro.guardremote.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradaro.guardremote.MaApplication;
import com.bradaro.guardremote.MaBaseActivity;
import com.bradaro.guardremote.R;
import com.tech.util.StringUtil;

/**
 * Edits one text row. In: POSITION, TITLE, TXTCONTENT, INPUTTYPE, INPUT_MAX_LEN, INPUT_MIN_LEN,
 * INPUT_REG_TYPE, NUM_MAX, NUM_MIN; a missing or 0 limit is not checked. Out: POSITION and
 * CONTENT with RESULT_OK. Empty input and input outside the limits get an error toast instead.
 */
public class SimpleEditActivity extends MaBaseActivity {

	private EditText m_edtContent;
	private int m_position;
	private int m_inputMaxLen;
	private int m_inputMinLen;
	/** 2 phone number, 3 user code, 4 count: these take digits only. Other values take any text. */
	private int m_textRegType;
	private int m_numMax;
	private int m_numMin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_edit);

		Intent intent = getIntent();
		m_position = intent.getIntExtra("POSITION", 0);
		m_inputMaxLen = intent.getIntExtra("INPUT_MAX_LEN", 0);
		m_inputMinLen = intent.getIntExtra("INPUT_MIN_LEN", 0);
		m_textRegType = intent.getIntExtra("INPUT_REG_TYPE", 0);
		m_numMax = intent.getIntExtra("NUM_MAX", 0);
		m_numMin = intent.getIntExtra("NUM_MIN", 0);
		// When INPUTTYPE is absent, the field takes plain text.
		int s32InputType = intent.getIntExtra("INPUTTYPE", InputType.TYPE_CLASS_TEXT);

		TextView tvHeadTitle = (TextView) findViewById(R.id.tv_title);
		tvHeadTitle.setText(intent.getStringExtra("TITLE"));

		m_edtContent = (EditText) findViewById(R.id.edt_content);
		// 0 (TYPE_NULL) would give no keyboard at all, so it means plain text here.
		m_edtContent.setInputType(s32InputType != InputType.TYPE_NULL ? s32InputType : InputType.TYPE_CLASS_TEXT);
		String strContent = intent.getStringExtra("TXTCONTENT");
		if (strContent != null) {
			m_edtContent.setText(strContent);
			// Puts the cursor after the pre-filled text so typing appends.
			m_edtContent.setSelection(m_edtContent.getText().length());
		}

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes without setResult, so the caller sees a cancelled result and keeps
				// its old value.
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strInput = m_edtContent.getText().toString();
				int s32Err = checkInput(strInput);
				if (s32Err != 0) {
					MaApplication.showToastTips(s32Err);
					return;
				}
				Intent intentResult = new Intent();
				// POSITION is echoed unchanged so the caller knows which row to update.
				intentResult.putExtra("POSITION", m_position);
				intentResult.putExtra("CONTENT", strInput);
				setResult(RESULT_OK, intentResult);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}

	/**
	 * Returns 0 when the input may be sent back, otherwise the string id of the error to show.
	 */
	private int checkInput(String strInput) {
		// Checks run in order and the first failure wins: length, then digits, then range. For
		// example, with INPUT_MAX_LEN 16 a 17-character name fails here. Empty input always fails,
		// whatever the limits.
		if (strInput.length() == 0
				|| (m_inputMaxLen > 0 && strInput.length() > m_inputMaxLen)
				|| (m_inputMinLen > 0 && strInput.length() < m_inputMinLen)) {
			return R.string.all_set_format_err;
		}
		// With type 3, "12a" is rejected here. An empty string never reaches this line.
		if (m_textRegType >= 2 && m_textRegType <= 4 && !strInput.matches("[0-9]+")) {
			return R.string.all_set_type_err;
		}
		// The number range is checked only when the caller gave one.
		if ((m_numMax != 0 || m_numMin != 0) && !StringUtil.isRegNumVal(strInput, m_numMin, m_numMax)) {
			return R.string.all_number_range_err;
		}
		return 0;
	}
}
