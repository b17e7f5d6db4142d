/*
 * Single-method callback through which a list row reports a control change to its host.
 */
package com.tech.custom;

/**
 * Rows report their controls through this: what (0 for a toggle), the row position and the data
 * ("T"/"F" for a switch).
 */
public interface CallBackListener {
	void onVideoCallBack(int what, int pos, String data);
}
