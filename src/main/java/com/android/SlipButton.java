/*
 * A toggle switch drawn from three bitmaps: an on background, an off background and a sliding
 * thumb. onTouch records the finger's x. On release or cancel it picks the state from which half
 * of the track the finger ended in, notifies the listener if the state changed, and invalidates.
 * onDraw then chooses the background and clamps the thumb inside the track. setCheck sets the
 * state from code without notifying, and the view measures itself to the on bitmap unless it is
 * given an exact size.
 */
package com.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bradaro.guardremote.R;

/**
 * <b>功能描述：</b> 自定义开关按钮<br>
 *
 */
public class SlipButton extends View implements View.OnTouchListener {
	/**
	 * A one-shot flag set by setCheck(true). The next onDraw draws the on state and clears it.
	 */
	private boolean m_bIsChecked;
	/**
	 * The current on/off state, reported by isSelect.
	 */
	private boolean m_bIsSelect = false;
	private Bitmap m_bmpOnBg;
	private Bitmap m_bmpOffBg;
	private Bitmap m_bmpSlipBg;
	/**
	 * The selected state places the thumb at m_rectThumbOff.left, the right end of the off bitmap.
	 * The unselected state places it at m_rectThumbOn.left, which is 0.
	 */
	private Rect m_rectThumbOn;
	private Rect m_rectThumbOff;
	private float m_localDownX;
	private float m_localNowX;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, while the thumb follows the finger.
	 */
	private boolean m_bIsSlip = false;
	private OnChangedListener m_onChangedListener;
	private boolean m_bIsListener = false;
	
	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		m_bmpOnBg = BitmapFactory.decodeResource(getResources(),R.drawable.skin_slip_on_bg);
		m_bmpOffBg = BitmapFactory.decodeResource(getResources(),R.drawable.skin_slip_off_bg);
		m_bmpSlipBg = BitmapFactory.decodeResource(getResources(),R.drawable.skin_slib_thumb_on);
		// 算出拉动部分的 Rect 大小。
		m_rectThumbOn = new Rect(0, 0, m_bmpSlipBg.getWidth(),m_bmpSlipBg.getHeight());
		m_rectThumbOff = new Rect(m_bmpOffBg.getWidth() - m_bmpSlipBg.getWidth(), 0,m_bmpOffBg.getWidth(), m_bmpSlipBg.getHeight());
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float localX = 0;

		// The background is chosen by which half of the track x falls in, with the thumb centred
		// on the finger. The branches below may overwrite both.
		if (m_localNowX < (m_bmpOnBg.getWidth() / 2)) {
			localX = m_localNowX - m_bmpSlipBg.getWidth() / 2;
			canvas.drawBitmap(m_bmpOffBg, 0, 0, null);
		} 
		else {
			localX = m_bmpOnBg.getWidth() - m_bmpSlipBg.getWidth() / 2;
			canvas.drawBitmap(m_bmpOnBg, 0, 0, null);
		}

		// While dragging, the thumb centre tracks the finger. It is pinned at the track end once x
		// passes the width, and at 0 for a negative x.
		if (m_bIsSlip) {
			if (m_localNowX >= m_bmpOnBg.getWidth()) {
				localX = m_bmpOnBg.getWidth() - m_bmpSlipBg.getWidth() / 2;
			} 
			else {
				if (m_localNowX < 0) {
					localX = 0;
				} 
				else {
					localX = m_localNowX - m_bmpSlipBg.getWidth() / 2;
				}
			}
		} 
		else {
			// At rest, m_bIsSelect redraws the background over the first one and puts the thumb at
			// the matching end.
			if (m_bIsSelect) {
				localX = m_rectThumbOff.left;
				canvas.drawBitmap(m_bmpOnBg, 0, 0, null);
			} else {
				localX = m_rectThumbOn.left;
				canvas.drawBitmap(m_bmpOffBg, 0, 0, null);
			}
		}

		// After setCheck(true), only the next frame is forced on. Later frames follow m_bIsSelect.
		if (m_bIsChecked == true) {
			canvas.drawBitmap(m_bmpOnBg, 0, 0, null);
			localX = m_rectThumbOff.left;
			m_bIsChecked = !m_bIsChecked;
		}
		
		// Keeps the thumb within 0 to trackWidth - thumbWidth. For example, a 100-px track with a
		// 40-px thumb allows 0 to 60.
		if (localX < 0) {
			localX = 0;
		} 
		else if (localX > (m_bmpOnBg.getWidth() - m_bmpSlipBg.getWidth())) {
			localX = m_bmpOnBg.getWidth() - m_bmpSlipBg.getWidth();
		}

		canvas.drawBitmap(m_bmpSlipBg, localX, 0, null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean LastChoose = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// draging
			
			m_localNowX = event.getX(); // 拖动
			break;

		case MotionEvent.ACTION_DOWN:
			// A touch that goes down outside the on bitmap returns false. The event is left
			// unconsumed and no drag starts.
			if (event.getX() > m_bmpOnBg.getWidth() || event.getY() > m_bmpOnBg.getHeight()) {
				return false;
			}
                         	
			m_bIsSlip = true;
			m_localDownX = event.getX();
			m_localNowX = m_localDownX;
			break;

		case MotionEvent.ACTION_UP:
			m_bIsSlip = false;
			LastChoose = m_bIsSelect;
			// Half the width uses integer division. On a 100-px track, releasing at x 50 turns the
			// switch on and x 49 turns it off.
			if (event.getX() >= (m_bmpOnBg.getWidth() / 2)) {
				m_localNowX = m_bmpOnBg.getWidth() - m_bmpSlipBg.getWidth() / 2;
				m_bIsSelect = true;
			} 
			else {
				m_localNowX = m_localNowX - m_bmpSlipBg.getWidth() / 2;
				m_bIsSelect = false;
			}
			
			// The listener is called only if one is registered and the state actually changed.
			if ((m_bIsListener) && (LastChoose != m_bIsSelect)) {
				m_onChangedListener.OnChanged(this, m_bIsSelect);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// 取消时按最后拖动的位置判断
			m_bIsSlip = false;
			LastChoose = m_bIsSelect;
			if (m_localNowX >= (m_bmpOnBg.getWidth() / 2)) {
				m_localNowX = m_bmpOnBg.getWidth() - m_bmpSlipBg.getWidth() / 2;
				m_bIsSelect = true;
			} 
			else {
				m_localNowX = m_localNowX - m_bmpSlipBg.getWidth() / 2;
				m_bIsSelect = false;
			}
			
			if ((m_bIsListener) && (LastChoose != m_bIsSelect)) {
				m_onChangedListener.OnChanged(this, m_bIsSelect);
			}
			break;

		default:
			break;
		}

		invalidate(); // 重画控件

		// Every tracked event is consumed, so the following MOVE and UP events keep arriving.
		return true;
	}

	public void SetOnChangedListener(OnChangedListener l) {
		m_bIsListener = true;
		m_onChangedListener = l;
	}

	/**
	 * The state changes without calling the listener. The redraw shows the new state.
	 */
	public void setCheck(boolean bIsChecked) {
		m_bIsChecked = bIsChecked;
		m_bIsSelect = bIsChecked;

		invalidate();
	}

	public boolean isSelect() {
		return m_bIsSelect;
	}

	public interface OnChangedListener {
		void OnChanged(View v, boolean bIsCheck);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	private int measureWidth(int measureSpec){
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// EXACTLY uses the given size. Otherwise the on bitmap's width is used, capped by the
		// given size under AT_MOST.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}else {
			result = m_bmpOnBg.getWidth();
			if(specMode == MeasureSpec.AT_MOST){
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}else {
			// Same rule as measureWidth, using the on bitmap's height.
			result = m_bmpOnBg.getHeight();
			if(specMode == MeasureSpec.AT_MOST){
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
}
