/*
 * A wait dialog with the loadingDialogStyle theme that shows a caption over a partly transparent
 * background.
 */
package com.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradaro.guardremote.R;

public class LoadingDialog extends Dialog {

	private TextView tv_text;
	private String m_strText;
	/**
	 * 加载进度条
	 * */

	public LoadingDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
	}

	private LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * This only has an effect if it is called before the dialog is first created, because onCreate
	 * copies m_strText into the view once.
	 */
	public void setText(String str){
		m_strText=str;
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	setContentView(R.layout.dialog_wait);
	    
	    tv_text = (TextView) findViewById(R.id.tv_text);
	    tv_text.setText(m_strText);

    	//背景设为半透明
		LinearLayout linearLayout =(LinearLayout)findViewById(R.id.LinearLayout);
		Drawable drawable = linearLayout.getBackground();
		// An alpha of 210 out of 255 leaves the background about 82% opaque.
		drawable.setAlpha(210);
	
	}
}
