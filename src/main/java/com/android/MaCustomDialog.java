/*
 * Builds a styled dialog from the dialog_ma_base layout. Builder only collects the title, message,
 * button texts and listeners; create inflates the layout, fills its text views and wires each
 * button so a click forwards to its listener with the dialog and the matching BUTTON_ constant.
 */
package com.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bradaro.guardremote.R;

/**
 * The app's two-button prompt: a title, a message and a positive and a negative button on the
 * dialog_ma_base layout, built through {@link Builder}. The buttons' listeners get the dialog and
 * BUTTON_POSITIVE / BUTTON_NEGATIVE and dismiss it themselves.
 */
public class MaCustomDialog extends Dialog {

	public MaCustomDialog(Context context) {
		super(context, R.style.DialogBase);
	}

	/**
	 * The setters only store values and nothing is inflated until create, so they may be called in
	 * any order and a repeated call overwrites the earlier value.
	 */
	public static class Builder {
		private Context m_context;
		private String m_strTitle;
		private String m_strMessage;
		private String m_strPositive;
		private String m_strNegative;
		private DialogInterface.OnClickListener m_listenerPositive;
		private DialogInterface.OnClickListener m_listenerNegative;

		public Builder(Context context) {
			m_context = context;
		}

		/**
		 * Resolves the string at once, so the id must be a string resource of the builder's
		 * context; the same holds for the button setters.
		 */
		public Builder setTitle(int s32TitleId) {
			m_strTitle = m_context.getString(s32TitleId);
			return this;
		}

		public Builder setMessage(String strMessage) {
			m_strMessage = strMessage;
			return this;
		}

		public Builder setPositiveButton(int s32TextId, DialogInterface.OnClickListener listener) {
			m_strPositive = m_context.getString(s32TextId);
			m_listenerPositive = listener;
			return this;
		}

		public Builder setNegativeButton(int s32TextId, DialogInterface.OnClickListener listener) {
			m_strNegative = m_context.getString(s32TextId);
			m_listenerNegative = listener;
			return this;
		}

		public MaCustomDialog create() {
			final MaCustomDialog dialog = new MaCustomDialog(m_context);
			// Inflated with a null parent, so the root's layout_ attributes are not applied; the
			// DialogBase style and setContentView decide how the dialog is shown.
			View layout = LayoutInflater.from(m_context).inflate(R.layout.dialog_ma_base, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.tv_title)).setText(m_strTitle);
			((TextView) layout.findViewById(R.id.message)).setText(m_strMessage);
			// A button whose setter was never called gets null text and a click that does nothing,
			// because its listener is null.
			setButton(dialog, (TextView) layout.findViewById(R.id.btn_positive), m_strPositive,
					m_listenerPositive, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (TextView) layout.findViewById(R.id.btn_negative), m_strNegative,
					m_listenerNegative, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * Each button gets its own click listener that captures its dialog, listener and
		 * which-constant, so the positive and negative buttons never share state.
		 */
		private void setButton(final MaCustomDialog dialog, TextView button, String strText,
				final DialogInterface.OnClickListener listener, final int s32Which) {
			button.setText(strText);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener the dialog stays open, since setButton never dismisses it
					// itself.
					if (listener != null) {
						listener.onClick(dialog, s32Which);
					}
				}
			});
		}
	}
}
