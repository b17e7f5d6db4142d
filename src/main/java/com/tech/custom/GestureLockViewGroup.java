/*
 * Records the order in which one finger passes over a square grid of circles, and draws that path.
 * Every touch event stores its point and hands it to hitCell, which appends each newly hit cell to
 * m_listCells; the view is then invalidated and onDraw repaints from the list and the last point.
 * ACTION_DOWN clears the list, ACTION_UP gives the listener a copy, and m_bFingerUp switches the
 * selected colour until the next press. Cells are numbered 0 to count*count-1, row by row.
 */
package com.tech.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bradaro.guardremote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern pad of count x count circles. The view is split into count x count equal cells
 * (getWidth() / count by getHeight() / count) and each cell holds one circle at its centre; cell
 * i is at row i / count, column i % count. A touch that lands inside a circle adds that cell once,
 * and when the finger is lifted the touched cells, in order, go to the listener.
 */
public class GestureLockViewGroup extends ViewGroup {

	public interface OnGestureLockViewListener {
		void onGestureEvent(List<Integer> cells);
	}

	/**
	 * Comes from the count attribute, 3 by default. It divides every position, so it must be at
	 * least 1, or centerX throws ArithmeticException.
	 */
	private int 							m_s32Count;
	private int 							m_s32ColorInner;
	private int 							m_s32ColorOuter;
	private int 							m_s32ColorFingerOn;
	private int 							m_s32ColorFingerUp;
	/**
	 * Touched cells in touch order, each at most once. The list is cleared only on the next
	 * ACTION_DOWN, so the finished pattern stays drawn after the lift.
	 */
	private List<Integer> 					m_listCells = new ArrayList<Integer>();
	/* 手指已抬起：已选中的圆用 color_finger_up 显示，直到下一次按下 */
	private boolean 						m_bFingerUp;
	/**
	 * Latest touch point, the loose end of the line drawn to the finger.
	 */
	private float 							m_fLastX;
	private float 							m_fLastY;
	private Paint 							m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnGestureLockViewListener 		m_listener;

	public GestureLockViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GestureLockViewGroup);
		m_s32ColorInner = a.getColor(R.styleable.GestureLockViewGroup_color_no_finger_inner_circle, 0xFF939090);
		m_s32ColorOuter = a.getColor(R.styleable.GestureLockViewGroup_color_no_finger_outer_circle, 0xFFE0DBDB);
		m_s32ColorFingerOn = a.getColor(R.styleable.GestureLockViewGroup_color_finger_on, 0xFF378FC9);
		m_s32ColorFingerUp = a.getColor(R.styleable.GestureLockViewGroup_color_finger_up, 0xFFFF0000);
		m_s32Count = a.getInt(R.styleable.GestureLockViewGroup_count, 3);
		a.recycle();
		// A ViewGroup skips onDraw by default; without this call no circle is drawn.
		setWillNotDraw(false);
	}

	public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
		m_listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square pad: the smaller of the two sizes, or the width when the height is open.
		int s32Width = MeasureSpec.getSize(widthMeasureSpec);
		int s32Height = MeasureSpec.getSize(heightMeasureSpec);
		// An UNSPECIFIED height carries no usable size, so the width alone decides. An exact width
		// of 600 with a height of at most 900 gives 600 x 600.
		int s32Side = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) ? s32Width : Math.min(s32Width, s32Height);
		setMeasuredDimension(s32Side, s32Side);
	}

	/**
	 * Lays out no children; the pad draws everything itself.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	private float centerX(int cell) {
		// With count 3 and width 600, cell 5 is column 2, so x = 2.5 * 600 / 3 = 500.
		return (cell % m_s32Count + 0.5f) * getWidth() / m_s32Count;
	}

	private float centerY(int cell) {
		// cell / m_s32Count is integer division, so the row is found before the half is added:
		// cell 5 is row 1, and y = 1.5 * 600 / 3 = 300.
		return (cell / m_s32Count + 0.5f) * getHeight() / m_s32Count;
	}

	private float radius() {
		// 35% of a cell: 600 / 3 * 0.35 = 70. Circles 140 wide in 200-wide cells leave gaps where
		// a touch adds nothing.
		return Math.min(getWidth(), getHeight()) / (float) m_s32Count * 0.35f;
	}

	/**
	 * Adds the cell whose circle holds (x, y), if any and not already taken.
	 */
	private void hitCell(float x, float y) {
		// Squared distances avoid a square root. With radius 70, point (520, 310) lies 20 and 10
		// from cell 5's centre; 500 <= 4900, so cell 5 is added. Only the sampled points are
		// tested, so a fast swipe can pass a circle between two events.
		float fRadius = radius();
		for (int i = 0; i < m_s32Count * m_s32Count; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= fRadius * fRadius && !m_listCells.contains(i)) {
				m_listCells.add(i);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stored for every action so the line in onDraw follows the finger.
		m_fLastX = event.getX();
		m_fLastY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			m_listCells.clear();
			m_bFingerUp = false;
			hitCell(m_fLastX, m_fLastY);
			break;
		case MotionEvent.ACTION_MOVE:
			hitCell(m_fLastX, m_fLastY);
			break;
		case MotionEvent.ACTION_UP:
			hitCell(m_fLastX, m_fLastY);
			m_bFingerUp = true;
			// The listener gets a copy, so the next ACTION_DOWN clearing the list does not change
			// what it holds. A lift that touched no circle reports nothing.
			if (m_listener != null && !m_listCells.isEmpty()) {
				m_listener.onGestureEvent(new ArrayList<Integer>(m_listCells));
			}
			break;
		}
		invalidate();
		// Consuming ACTION_DOWN is what makes the view receive the MOVE and UP events of the same
		// gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float fRadius = radius();
		int s32Selected = m_bFingerUp ? m_s32ColorFingerUp : m_s32ColorFingerOn;
		// The stroke scales with the circle: radius 70 gives 8.75.
		m_paint.setStrokeWidth(fRadius / 8);
		for (int i = 0; i < m_s32Count * m_s32Count; i++) {
			boolean bOn = m_listCells.contains(i);
			// Draws a ring at full radius, then a filled dot at a third of it; taken cells use the
			// selected colour for both.
			m_paint.setStyle(Paint.Style.STROKE);
			m_paint.setColor(bOn ? s32Selected : m_s32ColorOuter);
			canvas.drawCircle(centerX(i), centerY(i), fRadius, m_paint);
			m_paint.setStyle(Paint.Style.FILL);
			m_paint.setColor(bOn ? s32Selected : m_s32ColorInner);
			canvas.drawCircle(centerX(i), centerY(i), fRadius / 3, m_paint);
		}
		// Lines join the taken cells in order, and while the finger is down, on to the finger.
		m_paint.setColor(s32Selected);
		// Starts at 1 so each line joins an entry to the one before it.
		for (int i = 1; i < m_listCells.size(); i++) {
			canvas.drawLine(centerX(m_listCells.get(i - 1)), centerY(m_listCells.get(i - 1)),
					centerX(m_listCells.get(i)), centerY(m_listCells.get(i)), m_paint);
		}
		if (!m_bFingerUp && !m_listCells.isEmpty()) {
			int s32Last = m_listCells.get(m_listCells.size() - 1);
			canvas.drawLine(centerX(s32Last), centerY(s32Last), m_fLastX, m_fLastY, m_paint);
		}
	}
}
