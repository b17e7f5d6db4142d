/*
 * Adds a footer to a ListView whose spinner and text follow two flags: m_bIsLoading while a
 * request is out, and m_bIsAllLoaded once the listener says nothing more exists. Every load goes
 * through load(), which sets the flag, refreshes the footer and calls the listener on the spot.
 * The listener must end each load with finishLoading or finishAllLoading, or the scroll trigger
 * stays blocked. The first load is posted from onAttachedToWindow or setOnLoadListener, whichever
 * finds both a window and a listener, and m_bIsFirstLoaded keeps it to one.
 */
package com.tech.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradaro.guardremote.R;

/**
 * ListView with a load-more footer. It asks its OnLoadListener for data once when it is first shown,
 * again when the user scrolls to the footer and whenever the footer is tapped. The listener ends a
 * load with finishLoading(), and with finishAllLoading() once every entry is there, which stops
 * further loads.
 */
public class PullableLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad(PullableLoadMoreListView pullableListView);
	}

	private OnLoadListener m_onLoadListener;
	private View m_viewLoading;
	private TextView m_tvLoadState;
	private boolean m_bIsLoading = false;
	private boolean m_bIsAllLoaded = false;
	/**
	 * Set only in m_runFirstLoad and never cleared, so a reattach or a new listener starts no
	 * second automatic load.
	 */
	private boolean m_bIsFirstLoaded = false;

	private final Runnable m_runFirstLoad = new Runnable() {
		@Override
		public void run() {
			// once only, and only when someone listens
			if (!m_bIsFirstLoaded && m_onLoadListener != null) {
				m_bIsFirstLoaded = true;
				load();
			}
		}
	};

	public PullableLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated against the list without attaching it, so the footer layout's root keeps its
		// layout attributes; addFooterView attaches it below.
		View viewFooter = LayoutInflater.from(context).inflate(R.layout.load_more, this, false);
		m_viewLoading = viewFooter.findViewById(R.id.rl_loading_more);
		m_tvLoadState = (TextView) viewFooter.findViewById(R.id.loadstate_tv);
		viewFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// a tap always asks again, so a load whose reply never came can be retried
				if (!m_bIsAllLoaded) {
					load();
				}
			}
		});
		// not selectable: a tap on the footer is no item click for the screen
		addFooterView(viewFooter, null, false);
		setOnScrollListener(this);
		// Before any load this shows the more text with the spinner hidden.
		showState();
	}

	public void setOnLoadListener(OnLoadListener listener) {
		m_onLoadListener = listener;
		// The window token exists only once the view is attached; before that, onAttachedToWindow
		// posts the first load instead.
		if (getWindowToken() != null) {
			post(m_runFirstLoad);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// after the first layout pass, so the screen's views are all in place
		post(m_runFirstLoad);
	}

	/**
	 * The current load is over; the footer offers more again.
	 */
	public void finishLoading() {
		// m_bIsAllLoaded is left as it is; once set, it is never cleared in this view.
		m_bIsLoading = false;
		showState();
	}

	/**
	 * Everything is loaded: the footer says so and no more loads start.
	 */
	public void finishAllLoading() {
		m_bIsLoading = false;
		m_bIsAllLoaded = true;
		showState();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int s32ScrollState) {
		// the user's scroll came to rest with the footer (the last row) on screen
		if (s32ScrollState == SCROLL_STATE_IDLE && !m_bIsLoading && !m_bIsAllLoaded
				&& getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int s32FirstVisible, int s32VisibleCount, int s32TotalCount) {
		// loads start only when a scroll ends (onScrollStateChanged), not on every layout pass
	}

	private void load() {
		// With no listener, nothing changes, so the flags never get stuck on loading.
		if (m_onLoadListener == null) {
			return;
		}
		m_bIsLoading = true;
		// The footer is updated before onLoad, so a listener that finishes inside onLoad still
		// leaves the footer in its final state.
		showState();
		m_onLoadListener.onLoad(this);
	}

	private void showState() {
		m_viewLoading.setVisibility(m_bIsLoading ? View.VISIBLE : View.GONE);
		// The all-loaded text wins over the loading text.
		if (m_bIsAllLoaded) {
			m_tvLoadState.setText(R.string.refresh_succeed);
		} else {
			m_tvLoadState.setText(m_bIsLoading ? R.string.loading : R.string.more);
		}
	}
}
