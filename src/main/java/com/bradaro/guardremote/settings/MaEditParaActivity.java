/*
 * Splits PARA at its first '|' into a prefix that is kept and a value that can be edited. The type
 * at the front of the prefix picks the keyboard. On save, checkValue validates the text against
 * the type split once in onCreate, and then prefix, '|' and the new text are returned. A failed
 * check shows a tip and keeps the screen open, while back closes it with no result.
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

import java.nio.charset.Charset;

/**
 * Edits one raw panel value "TYPE,attrs|value" (TITLE, PARA in). Only the part after the first
 * "|" is edited and the type prefix is kept, so "S32,0,255|30" can come back as "S32,0,255|45".
 * S32 values are checked against their min and max, STR and PWD values against their byte
 * length, MAC values against the MAC form. PARA goes back with RESULT_OK.
 */
public class MaEditParaActivity extends MaBaseActivity {

	private EditText m_edtContent;
	/** Everything before the first "|", sent back unchanged. */
	private String m_strPrefix;
	/** The prefix split on ",": type first, then its attributes. */
	private String[] m_arrayType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_edit);

		Intent intent = getIntent();
		TextView tvHeadTitle = (TextView) findViewById(R.id.tv_title);
		tvHeadTitle.setText(intent.getStringExtra("TITLE"));

		// A null PARA edits an empty value with no type, so any text is taken.
		String strPara = intent.getStringExtra("PARA");
		if (strPara == null) {
			strPara = "";
		}
		// Only the first '|' splits, so the value may itself hold '|'. For example, 'STR,8|a|b'
		// edits 'a|b'. With no '|', the whole text is the prefix and the value starts empty.
		int s32Sep = strPara.indexOf('|');
		m_strPrefix = s32Sep < 0 ? strPara : strPara.substring(0, s32Sep);
		String strValue = s32Sep < 0 ? "" : strPara.substring(s32Sep + 1);
		m_arrayType = m_strPrefix.split(",");

		m_edtContent = (EditText) findViewById(R.id.edt_content);
		// Types other than S32 and PWD keep the layout's own input type.
		if (m_arrayType[0].equals("S32")) {
			m_edtContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		} else if (m_arrayType[0].equals("PWD")) {
			m_edtContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		m_edtContent.setText(strValue);
		// Puts the cursor after the value, so typing appends to it.
		m_edtContent.setSelection(strValue.length());

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strInput = m_edtContent.getText().toString();
				int s32Err = checkValue(strInput);
				if (s32Err != 0) {
					MaApplication.showToastTips(s32Err);
					return;
				}
				Intent intentResult = new Intent();
				// The '|' is always added, so a PARA that had none comes back as prefix, '|' and
				// the text.
				intentResult.putExtra("PARA", m_strPrefix + "|" + strInput);
				setResult(RESULT_OK, intentResult);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}

	/**
	 * Returns 0 when the value fits the type, otherwise the string id of the error to show. A
	 * missing attribute leaves that bound open, e.g. "S32" takes any int.
	 */
	private int checkValue(String strInput) {
		String strType = m_arrayType[0];
		if (strType.equals("S32")) {
			// Both bounds are inclusive, and an unparsable bound falls back to the open end. For
			// example, with 'S32,0,255' the input '45' passes, while '300' and 'abc' both return
			// all_number_range_err.
			int s32Min = m_arrayType.length > 1 ? parseInt(m_arrayType[1], Integer.MIN_VALUE) : Integer.MIN_VALUE;
			int s32Max = m_arrayType.length > 2 ? parseInt(m_arrayType[2], Integer.MAX_VALUE) : Integer.MAX_VALUE;
			try {
				// Integer.parseInt rejects empty text, spaces and values beyond the int range, and
				// all of these are reported as range errors.
				int s32Val = Integer.parseInt(strInput);
				if (s32Val < s32Min || s32Val > s32Max) {
					return R.string.all_number_range_err;
				}
			} catch (NumberFormatException e) {
				return R.string.all_number_range_err;
			}
		} else if (strType.equals("STR") || strType.equals("PWD")) {
			// The panel counts the length in bytes, so "STR,16" holds 16 ASCII characters.
			if (m_arrayType.length > 1) {
				int s32MaxLen = parseInt(m_arrayType[1], Integer.MAX_VALUE);
				// Multi-byte characters count for more than one. With 'STR,4', 'abcd' fits at 4
				// bytes, but two characters of three UTF-8 bytes each make 6 bytes and fail.
				if (strInput.getBytes(Charset.forName("UTF-8")).length > s32MaxLen) {
					return R.string.all_set_format_err;
				}
			}
		} else if (strType.equals("MAC")) {
			if (!StringUtil.isMac(strInput)) {
				return R.string.all_set_format_err;
			}
		}
		// Any other type passes with no check.
		return 0;
	}

	/**
	 * Trims before parsing, so ' 255' in the prefix still reads as 255; any other unparsable text
	 * gives the caller's default.
	 */
	private static int parseInt(String strVal, int s32Default) {
		try {
			return Integer.parseInt(strVal.trim());
		} catch (NumberFormatException e) {
			return s32Default;
		}
	}
}
