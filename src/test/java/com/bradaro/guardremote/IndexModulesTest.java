package com.bradaro.guardremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.SlipButton;
import com.bradaro.guardremote.settings.SettingBypassActivity;
import com.bradaro.guardremote.settings.SettingGesturePasswordActivity;
import com.bradaro.guardremote.settings.SettingLogActivity;
import com.bradaro.guardremote.settings.SettingSmartSwtichActivity;
import com.bradaro.guardremote.settings.SettingsingleSwitchActivity;
import com.bradaro.guardremote.settings.SimpleEditActivity;
import com.bradaro.guardremote.settings.SimpleTimeWheelActivity;
import com.tech.custom.GestureLockViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The index screen's modules (rows 0-3): zone bypass, smart switches, panel log, gesture password. */
public class IndexModulesTest extends AppTestBase {

	/** Taps the index row and starts the screen it asks for; its list's first load is let run. */
	private static <T extends Activity> T open(MaIndexActivity index, int s32Row, Class<T> cls) {
		// Robolectric only records the start, so the recorded intent is checked for its class and
		// the screen is built from it.
		clickRow((ListView) index.findViewById(R.id.lv_module), s32Row);
		T activity = start(cls, nextStarted(index, cls));
		// the lists ask for data from a 1 ms delayed message
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		return activity;
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.lv_list);
	}

	/** The rows' count without the load-more footer. */
	private static int rows(Activity activity) {
		// The adapter counts the footer as its last item, so 32 zone rows give a count of 33.
		return list(activity).getAdapter().getCount() - 1;
	}

	private static View row(ListView list, int s32Pos) {
		// setSelection scrolls the position into view before the views are built, so the child
		// index is the position less the first visible one, for example 0 when position 39 becomes
		// the first shown.
		list.setSelection(s32Pos);
		shadowOf(list).populateItems();
		return list.getChildAt(s32Pos - list.getFirstVisiblePosition());
	}

	private static String text(View row, int s32Id) {
		return ((TextView) row.findViewById(s32Id)).getText().toString();
	}

	private static void tapFooter(Activity activity) {
		ListView list = list(activity);
		// The footer view is built through the adapter at the last position and clicked, then the
		// main looper runs past the delayed request for the next page.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
	}

	private static String footerState(Activity activity) {
		// A footer view built fresh from the adapter shows the list's current load state text.
		return text(list(activity).getAdapter().getView(list(activity).getCount() - 1, null, list(activity)),
				R.id.loadstate_tv);
	}

	/** Slides a row's switch with the finger: on to the right half, off to the left. */
	private static void slide(View view, boolean bOn) {
		long s64Now = SystemClock.uptimeMillis();
		// Down and up share the same time and y, so only the x movement, 5 to 55 for on or 55 to 5
		// for off, tells the two directions apart.
		view.dispatchTouchEvent(MotionEvent.obtain(s64Now, s64Now, MotionEvent.ACTION_DOWN, bOn ? 5 : 55, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(s64Now, s64Now, MotionEvent.ACTION_UP, bOn ? 55 : 5, 10, 0));
	}

	private static boolean slipOn(View row, int s32Id) {
		return ((SlipButton) row.findViewById(s32Id)).isSelect();
	}

	/** Draws the cells (0..8, row by row) on the 3 x 3 pad laid out at 300 x 300. */
	private static void draw(Activity activity, int... arrayCell) {
		GestureLockViewGroup pad = (GestureLockViewGroup) activity.findViewById(R.id.id_gestureLockViewGroup);
		// Measuring and laying the pad out at exactly 300 x 300 fixes the frame the touch points
		// assume: cell c is touched at 50 + 100 * (c % 3), 50 + 100 * (c / 3), so cell 5 is
		// touched at (250, 150).
		pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		pad.layout(0, 0, 300, 300);
		long s64Now = SystemClock.uptimeMillis();
		for (int i = 0; i < arrayCell.length; i++) {
			// The first cell is pressed, the last released and the ones between are moves, all
			// stamped with the same time.
			int s32Action = i == 0 ? MotionEvent.ACTION_DOWN : i == arrayCell.length - 1 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(MotionEvent.obtain(s64Now, s64Now, s32Action, 50 + 100 * (arrayCell[i] % 3),
					50 + 100 * (arrayCell[i] / 3), 0));
		}
	}

	private static String tips(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// --- 1. zone bypass ---

	@Test
	public void bypassListShowsZonesAndToggleIsKeptByPanel() {
		// The alarm on zone 3 is raised before login so the first zone list already marks it.
		m_panel.raiseAlarm("1131", 3);
		MaIndexActivity index = login();
		SettingBypassActivity bypass = open(index, 0, SettingBypassActivity.class);
		// Two pages make 32 rows; the footer later fetches the remaining 8 for 40 zones.
		waitFor("two pages of zones", () -> rows(bypass) == 32);
		ListView list = list(bypass);
		View zone3 = row(list, 2);
		assertEquals("3", text(zone3, R.id.tv_title));
		assertEquals(View.VISIBLE, zone3.findViewById(R.id.iv_alarm).getVisibility());
		assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.iv_fault).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 4).findViewById(R.id.iv_alarm).getVisibility());
		assertTrue(slipOn(row(list, 6), R.id.sbtn_zone_bypass));
		assertFalse(slipOn(row(list, 0), R.id.sbtn_zone_bypass));

		slide(row(list, 0).findViewById(R.id.sbtn_zone_bypass), true);
		// The adapter item for zone 1 turning 4 marks the panel's answer; the switch is then read
		// again to see that it stayed on.
		waitFor("the SetByWay answer", () -> (Integer) list.getAdapter().getItem(0) == 4);
		assertTrue(slipOn(row(list, 0), R.id.sbtn_zone_bypass));

		// a fresh list reads the panel's state
		SettingBypassActivity again = open(index, 0, SettingBypassActivity.class);
		waitFor("the zones again", () -> rows(again) == 32);
		assertTrue(slipOn(row(list(again), 0), R.id.sbtn_zone_bypass));
	}

	@Test
	public void bypassFooterLoadsLastPageAndTapsWhilePendingAreDropped() {
		MaIndexActivity index = login();
		SettingBypassActivity bypass = open(index, 0, SettingBypassActivity.class);
		waitFor("two pages of zones", () -> rows(bypass) == 32);
		// Before the last page the footer offers more, and once all 40 zones are in it shows the
		// refresh success text.
		assertEquals(bypass.getString(R.string.more), footerState(bypass));
		tapFooter(bypass);
		waitFor("the last page", () -> rows(bypass) == 40);
		assertEquals("40", text(row(list(bypass), 39), R.id.tv_title));
		assertEquals(bypass.getString(R.string.refresh_succeed), footerState(bypass));

		// the second slide comes while the first is unanswered: it is not sent and its row returns
		ListView list = list(bypass);
		View zone1 = row(list, 0);
		View zone2 = row(list, 1);
		slide(zone1.findViewById(R.id.sbtn_zone_bypass), true);
		slide(zone2.findViewById(R.id.sbtn_zone_bypass), true);
		waitFor("the SetByWay answer", () -> (Integer) list.getAdapter().getItem(0) == 4);
		// After the first answer zone 2's switch is off again, since its slide was never sent.
		assertFalse(slipOn(row(list, 1), R.id.sbtn_zone_bypass));
		// sliding zone 7 off clears only the bypass bit
		slide(row(list, 6).findViewById(R.id.sbtn_zone_bypass), false);
		// Zone 7's item reaching 0 is taken as the panel's answer to the off slide.
		waitFor("the SetByWay answer", () -> (Integer) list.getAdapter().getItem(6) == 0);

		// A fresh list shows zone 1 bypassed, zone 2 untouched and zone 7 no longer bypassed, all
		// read from the panel.
		SettingBypassActivity again = open(index, 0, SettingBypassActivity.class);
		waitFor("the zones again", () -> rows(again) == 32);
		assertTrue(slipOn(row(list(again), 0), R.id.sbtn_zone_bypass));
		assertFalse(slipOn(row(list(again), 1), R.id.sbtn_zone_bypass));
		assertFalse(slipOn(row(list(again), 6), R.id.sbtn_zone_bypass));
	}

	@Test
	public void bypassIsRefusedWhileArmedAndTheRowReturns() {
		MaIndexActivity index = login();
		// Waiting for the disarmed status first means the initial status reply has arrived before
		// arming, and the armed status confirms the panel took the arm command.
		waitStatus(index, R.string.all_system_disarm);
		index.findViewById(R.id.btn_leaveDefense).performClick();
		waitStatus(index, R.string.all_system_arm);
		SettingBypassActivity bypass = open(index, 0, SettingBypassActivity.class);
		waitFor("two pages of zones", () -> rows(bypass) == 32);
		ListView list = list(bypass);
		// Earlier toasts are cleared so only a toast caused by this slide can satisfy the wait.
		ShadowToast.reset();
		slide(row(list, 0).findViewById(R.id.sbtn_zone_bypass), true);
		waitFor("the refusal", () -> bypass.getString(R.string.all_operate_fail).equals(toast()));
		// The refused zone keeps item 0 and its switch slides back off.
		assertEquals(0, (int) (Integer) list.getAdapter().getItem(0));
		assertFalse(slipOn(row(list, 0), R.id.sbtn_zone_bypass));
	}

	// --- 2. smart switches ---

	@Test
	public void switchesLoadWithNamesAndToggleShowsPanelStatus() {
		MaIndexActivity index = login();
		SettingSmartSwtichActivity smart = open(index, 1, SettingSmartSwtichActivity.class);
		// All four switches fit in one page, so the footer already shows the refresh success text.
		waitFor("the switches", () -> rows(smart) == 4);
		ListView list = list(smart);
		assertEquals("Light", text(row(list, 0), R.id.tv_title));
		assertEquals("Fan", text(row(list, 1), R.id.tv_title));
		// Switch 3's title is the generic switch label followed by its number, unlike the three
		// named switches.
		assertEquals(smart.getString(R.string.smart_switch) + "3", text(row(list, 2), R.id.tv_title));
		assertEquals("Pump", text(row(list, 3), R.id.tv_title));
		assertEquals(smart.getString(R.string.smart_switch_close), text(row(list, 0), R.id.tv_status));
		assertEquals(smart.getString(R.string.smart_switch_open), text(row(list, 1), R.id.tv_status));
		assertTrue(slipOn(row(list, 1), R.id.sbtn_switch));
		assertEquals(smart.getString(R.string.refresh_succeed), footerState(smart));

		slide(row(list, 0).findViewById(R.id.sbtn_switch), true);
		// The success toast marks the OpSwitch answer; the row then shows the open status and its
		// switch stays on.
		waitFor("the OpSwitch answer", () -> smart.getString(R.string.all_ctrl_success).equals(toast()));
		assertEquals(smart.getString(R.string.smart_switch_open), text(row(list, 0), R.id.tv_status));
		assertTrue(slipOn(row(list, 0), R.id.sbtn_switch));

		SettingSmartSwtichActivity again = open(index, 1, SettingSmartSwtichActivity.class);
		waitFor("the switches again", () -> rows(again) == 4);
		assertEquals(smart.getString(R.string.smart_switch_open), text(row(list(again), 0), R.id.tv_status));
	}

	/**
	 * Holds a tab between the name and the digit, to check that a control character survives the
	 * trip to the panel and back.
	 */
	private static final String PORCH = "Porch\t2";

	@Test
	public void switchDetailEditsNameAndTimesAndSaves() {
		MaIndexActivity index = login();
		SettingSmartSwtichActivity smart = open(index, 1, SettingSmartSwtichActivity.class);
		waitFor("the switches", () -> rows(smart) == 4);
		clickRow(list(smart), 2);
		SettingsingleSwitchActivity single = start(SettingsingleSwitchActivity.class,
				nextStarted(smart, SettingsingleSwitchActivity.class));
		ListView listSingle = (ListView) single.findViewById(R.id.lv_setting_system);
		// Row 0 of the detail holds the name and row 1 the open time, loaded as 08:00 for this
		// switch.
		assertEquals(single.getString(R.string.smart_switch_open), text(row(listSingle, 1), R.id.tv_title));
		assertEquals("08:00", text(row(listSingle, 1), R.id.tv_content));

		clickRow(listSingle, 0);
		Intent intentEdit = nextStarted(single, SimpleEditActivity.class);
		SimpleEditActivity edit = start(SimpleEditActivity.class, intentEdit);
		assertEquals(smart.getString(R.string.smart_switch) + "3",
				((EditText) edit.findViewById(R.id.edt_content)).getText().toString());
		// a pasted name may hold a tab (byte 0x09): it goes to the panel as two hex digits like any other
		((EditText) edit.findViewById(R.id.edt_content)).setText(PORCH);
		edit.findViewById(R.id.btn_save).performClick();
		// Separately built activities do not deliver results to each other, so the editor's result
		// code and intent are passed to the detail by hand.
		shadowOf(single).receiveResult(intentEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

		clickRow(listSingle, 1);
		Intent intentTime = nextStarted(single, SimpleTimeWheelActivity.class);
		SimpleTimeWheelActivity wheel = start(SimpleTimeWheelActivity.class, intentTime);
		assertEquals(8, ((NumberPicker) wheel.findViewById(R.id.hour)).getValue());
		((NumberPicker) wheel.findViewById(R.id.hour)).setValue(7);
		((NumberPicker) wheel.findViewById(R.id.minute)).setValue(5);
		// Hour 7 and minute 5 come back zero padded as 07:05.
		wheel.findViewById(R.id.btn_ok).performClick();
		shadowOf(single).receiveResult(intentTime, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());
		assertEquals(PORCH, text(row(listSingle, 0), R.id.tv_content));
		assertEquals("07:05", text(row(listSingle, 1), R.id.tv_content));

		single.findViewById(R.id.btn_save).performClick();
		// Saving sends SetSwitchInfo; the detail finishes once the panel answers, and its result
		// then goes to the list, which retitles row 2.
		waitFor("the SetSwitchInfo answer", () -> single.isFinishing());
		assertToast(R.string.all_ctrl_success);
		Intent intentSingle = shadowOf(smart).getNextStartedActivityForResult().intent;
		shadowOf(smart).receiveResult(intentSingle, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
		assertEquals(PORCH, text(row(list(smart), 2), R.id.tv_title));

		// the panel keeps them: a fresh list names the switch and hands its times to the detail
		SettingSmartSwtichActivity again = open(index, 1, SettingSmartSwtichActivity.class);
		waitFor("the switches again", () -> rows(again) == 4);
		assertEquals(PORCH, text(row(list(again), 2), R.id.tv_title));
		clickRow(list(again), 2);
		Intent intentAgain = nextStarted(again, SettingsingleSwitchActivity.class);
		// The fresh list hands the saved open time and the unchanged close time of 22:30 to the
		// detail as extras.
		assertEquals("07:05", intentAgain.getStringExtra("OPEN_TIME"));
		assertEquals("22:30", intentAgain.getStringExtra("CLOSE_TIME"));
	}

	@Test
	public void switchNameOverLimitsIsRefused() {
		MaIndexActivity index = login();
		SettingSmartSwtichActivity smart = open(index, 1, SettingSmartSwtichActivity.class);
		waitFor("the switches", () -> rows(smart) == 4);
		clickRow(list(smart), 0);
		SettingsingleSwitchActivity single = start(SettingsingleSwitchActivity.class,
				nextStarted(smart, SettingsingleSwitchActivity.class));
		ListView listSingle = (ListView) single.findViewById(R.id.lv_setting_system);

		// the editor takes half the panel's 32 bytes, in characters
		clickRow(listSingle, 0);
		Intent intentEdit = nextStarted(single, SimpleEditActivity.class);
		assertEquals(16, intentEdit.getIntExtra("INPUT_MAX_LEN", 0));
		SimpleEditActivity edit = start(SimpleEditActivity.class, intentEdit);
		EditText edtName = (EditText) edit.findViewById(R.id.edt_content);
		// An empty name and a 17 character one are both refused by the editor itself, which stays
		// open with the format error toast.
		for (String strBad : new String[] { "", "Seventeen chars!!" }) {
			edtName.setText(strBad);
			edit.findViewById(R.id.btn_save).performClick();
			assertToast(R.string.all_set_format_err);
			assertFalse(edit.isFinishing());
		}

		// 12 characters pass the editor, but their 36 UTF-8 bytes are more than the panel keeps
		edtName.setText("\u5ba2\u5385\u706f\u5ba2\u5385\u706f\u5ba2\u5385\u706f\u5ba2\u5385\u706f");
		// The editor accepts this name and its result goes to the detail; the panel then refuses
		// the save, so the detail stays open with its save button shown.
		edit.findViewById(R.id.btn_save).performClick();
		shadowOf(single).receiveResult(intentEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		single.findViewById(R.id.btn_save).performClick();
		waitFor("the refusal", () -> single.getString(R.string.all_ctrl_fail).equals(toast()));
		assertFalse(single.isFinishing());
		assertEquals(View.VISIBLE, single.findViewById(R.id.btn_save).getVisibility());

		// A fresh list still names switch 1 Light, so nothing was stored.
		SettingSmartSwtichActivity again = open(index, 1, SettingSmartSwtichActivity.class);
		waitFor("the switches again", () -> rows(again) == 4);
		assertEquals("Light", text(row(list(again), 0), R.id.tv_title));
	}

	// --- 3. panel log ---

	@Test
	public void logLoadsPanelEventsPageByPage() {
		MaIndexActivity index = login();
		// Thirty alarms, on zones 1 to 30, are raised after login.
		for (int i = 1; i <= 30; i++) {
			m_panel.raiseAlarm("1131", i);
		}
		SettingLogActivity log = open(index, 2, SettingLogActivity.class);
		waitFor("two pages of the log", () -> rows(log) == 32);
		ListView list = list(log);
		View first = row(list, 0);
		// Row 1 holds the last alarm raised, zone 30, so the log lists newest first; its time must
		// read as yyyy-MM-dd HH:mm:ss.
		assertEquals("1", text(first, R.id.tv_log_id));
		assertTrue(text(first, R.id.tv_log_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(log.getString(R.string.alarm_1131), text(first, R.id.tv_log_event));
		assertEquals("30", text(first, R.id.tv_log_zone));
		assertEquals(log.getString(R.string.more), footerState(log));

		tapFooter(log);
		// The last page adds one row for 33 entries; the rows past the 30 raised alarms carry
		// other event codes, and the last has zone 0.
		waitFor("the last page", () -> rows(log) == 33);
		View last = row(list, 32);
		assertEquals("33", text(last, R.id.tv_log_id));
		assertEquals(log.getString(R.string.alarm_3401), text(last, R.id.tv_log_event));
		assertEquals("0", text(last, R.id.tv_log_zone));
		assertEquals(log.getString(R.string.alarm_1401), text(row(list, 30), R.id.tv_log_event));
		assertEquals(log.getString(R.string.refresh_succeed), footerState(log));
	}

	// --- 4. gesture password ---

	@Test
	public void gesturePatternDrawnTwiceIsSaved() {
		MaIndexActivity index = login();
		SettingGesturePasswordActivity gesture = open(index, 3, SettingGesturePasswordActivity.class);
		// The tip asks for the first pattern, then for the second once one has been drawn.
		assertEquals(gesture.getString(R.string.setting_title_gesture_first), tips(gesture));
		draw(gesture, 0, 1, 2, 5);
		assertEquals(gesture.getString(R.string.setting_title_gesture_second), tips(gesture));
		draw(gesture, 0, 1, 2, 5);
		assertToast(R.string.setting_title_gesture_setpwd_success);
		assertTrue(gesture.isFinishing());
		// The matching pattern is stored as its cell digits in drawn order, so 0, 1, 2, 5 becomes
		// 0125.
		assertEquals("0125", gesture.getSharedPreferences(MaApplication.getPreferencesName(), Context.MODE_PRIVATE)
				.getString("MA_GESTURE_PWD", null));
	}

	@Test
	public void gestureSecondPatternDifferingStartsOver() {
		MaIndexActivity index = login();
		SettingGesturePasswordActivity gesture = open(index, 3, SettingGesturePasswordActivity.class);
		// This first pattern runs down the other diagonal from the second one, so the two differ.
		draw(gesture, 0, 4, 8);
		// the same cell passed twice counts once
		draw(gesture, 6, 4, 2, 4);
		assertToast(R.string.setting_title_gesture_setpwd_err);
		assertEquals(gesture.getString(R.string.setting_title_gesture_first), tips(gesture));
		assertFalse(gesture.isFinishing());
		// A mismatch stores nothing and asks for the first pattern again.
		assertNull(gesture.getSharedPreferences(MaApplication.getPreferencesName(), Context.MODE_PRIVATE)
				.getString("MA_GESTURE_PWD", null));

		// asked again from the first: the earlier first pattern is gone
		draw(gesture, 6, 4, 2);
		assertEquals(gesture.getString(R.string.setting_title_gesture_second), tips(gesture));
		// With the repeated 4 dropped, 6, 4, 2, 4 matches 6, 4, 2 and is stored as 642.
		draw(gesture, 6, 4, 2, 4);
		assertToast(R.string.setting_title_gesture_setpwd_success);
		assertEquals("642", gesture.getSharedPreferences(MaApplication.getPreferencesName(), Context.MODE_PRIVATE)
				.getString("MA_GESTURE_PWD", null));
	}
}
