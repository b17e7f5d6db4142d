/*
 * Drives the settings grid, reached from row 5 of the index list, and each screen behind it,
 * against the panel whose store values the assertions rely on. The helpers chain the navigation:
 * grid logs in and opens the grid, cell taps a grid cell, tap clicks a list row and returns the
 * intent it started, and edit runs an editor on that intent and hands its result back by hand.
 * Lists fill from the panel's reply after a screen starts, so loaded waits for the expected row
 * count before any row is read. Most tests save through the panel and then reopen the screen to
 * show the saved values come back.
 */
package com.bradaro.guardremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.SlipButton;
import com.bradaro.guardremote.settings.MaEditParaActivity;
import com.bradaro.guardremote.settings.SettingCenterActivity;
import com.bradaro.guardremote.settings.SettingCenterNetActivity;
import com.bradaro.guardremote.settings.SettingCenterNetRelayActivity;
import com.bradaro.guardremote.settings.SettingCenterTelActivity;
import com.bradaro.guardremote.settings.SettingSingleTimeDefenseActivity;
import com.bradaro.guardremote.settings.SettingSingleZoneGroupActivity;
import com.bradaro.guardremote.settings.SettingSystemActivity;
import com.bradaro.guardremote.settings.SettingTimeDefenseActivity;
import com.bradaro.guardremote.settings.SettingZoneGroupActivity;
import com.bradaro.guardremote.settings.SimpleEditActivity;
import com.bradaro.guardremote.settings.SimpleTimeWheelActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings grid (index row 5) and every screen it reaches, against the panel stand-in. */
public class PanelSettingsTest extends AppTestBase {

	/**
	 * Ordered as grid cells 0 to 3 and as the GvSettingTitles array, since the grid test pairs
	 * index i of all three.
	 */
	private static final Class<?>[] SCREENS = { SettingCenterActivity.class, SettingSystemActivity.class,
			SettingTimeDefenseActivity.class, SettingZoneGroupActivity.class };

	/** Logs in and opens the settings grid from the index screen's settings row. */
	private MaSettingEavsActivity grid() {
		MaIndexActivity index = login();
		// Row 5 of lv_module is the settings row; the grid is started from the intent it fired,
		// because Robolectric records started activities without launching them.
		clickRow((ListView) index.findViewById(R.id.lv_module), 5);
		return start(MaSettingEavsActivity.class, nextStarted(index, MaSettingEavsActivity.class));
	}

	/** Taps grid cell i and starts the screen it opened. */
	private static <T extends Activity> T cell(MaSettingEavsActivity grid, int i, Class<T> cls) {
		GridView gv = (GridView) grid.findViewById(R.id.gv_setting);
		// A fresh cell view from the adapter serves as the clicked view, with position and id both
		// i, so no layout pass is needed.
		gv.performItemClick(gv.getAdapter().getView(i, null, gv), i, i);
		return start(cls, nextStarted(grid, cls));
	}

	/** The screen's list (every screen here uses activity_setting_system). */
	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.lv_setting_system);
	}

	/**
	 * Rows arrive with the panel's reply after the screen starts, so this waits until the adapter
	 * holds exactly the expected count before anything reads a row.
	 */
	private static ListView loaded(Activity activity, int s32Rows) {
		ListView lv = list(activity);
		waitFor(s32Rows + " rows", () -> lv.getAdapter().getCount() == s32Rows);
		return lv;
	}

	/** Text of a view in a drawn row. */
	private static String text(ListView lv, int row, int id) {
		// populateItems lays the adapter's rows out as children, so getChildAt(row) finds the view
		// of that row.
		shadowOf(lv).populateItems();
		return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** Taps a row and returns the intent it fired, checked against the class. */
	private static Intent tap(Activity activity, int row, Class<?> cls) {
		clickRow(list(activity), row);
		return nextStarted(activity, cls);
	}

	/**
	 * Reads the SlipButton in a row's sbtn_zone_bypass slot; every switch row on these screens
	 * reuses that id.
	 */
	private static boolean switchOn(ListView lv, int row) {
		shadowOf(lv).populateItems();
		return ((SlipButton) lv.getChildAt(row).findViewById(R.id.sbtn_zone_bypass)).isSelect();
	}

	/** Slides a row's switch to the other side, as a finger does. */
	private static void toggle(ListView lv, int row) {
		shadowOf(lv).populateItems();
		SlipButton slip = (SlipButton) lv.getChildAt(row).findViewById(R.id.sbtn_zone_bypass);
		// Lifting at x 0 slides a switch that is on to off, and at 10000, past any width, one that
		// is off to on; the press always starts at x 1.
		float x = slip.isSelect() ? 0 : 10000;
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
	}

	/** Opens the editor from the intent, types the text and saves; true when the editor accepted it. */
	private static <T extends Activity> boolean edit(Activity from, Intent request, Class<T> cls, String strText) {
		T editor = start(cls, request);
		((EditText) editor.findViewById(R.id.edt_content)).setText(strText);
		editor.findViewById(R.id.btn_save).performClick();
		// An editor that refuses the text stays open with a toast, so an unfinished editor means
		// refused and no result is passed back.
		if (!editor.isFinishing()) {
			return false;
		}
		// Robolectric does not route results between activities, so the editor's result code and
		// intent are handed to the caller's onActivityResult here.
		shadowOf(from).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		return true;
	}

	private static void waitToast(int strId) {
		String strText = RuntimeEnvironment.getApplication().getString(strId);
		// Only the latest toast is compared, so a matching toast left from an earlier step would
		// satisfy this at once; callers reset ShadowToast where the same text can recur.
		waitFor(strText, () -> strText.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void gridOpensEachSettingsScreenAndBackReturnsToIndex() {
		MaSettingEavsActivity grid = grid();
		GridView gv = (GridView) grid.findViewById(R.id.gv_setting);
		String[] arrayTitle = grid.getResources().getStringArray(R.array.GvSettingTitles);
		// One cell per screen: the adapter count must equal SCREENS.length, here 4.
		assertEquals(SCREENS.length, gv.getAdapter().getCount());
		for (int i = 0; i < SCREENS.length; i++) {
			View view = gv.getAdapter().getView(i, null, gv);
			assertEquals(arrayTitle[i], ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
			// Each click must start SCREENS[i]; every cell is tried from the same grid activity.
			gv.performItemClick(view, i, i);
			nextStarted(grid, SCREENS[i]);
		}
		// The back button both finishes the grid and starts the index screen again.
		grid.findViewById(R.id.btn_back).performClick();
		assertTrue(grid.isFinishing());
		MaIndexActivity index = start(MaIndexActivity.class, nextStarted(grid, MaIndexActivity.class));

		// and round again, leaving with the back key
		clickRow((ListView) index.findViewById(R.id.lv_module), 5);
		MaSettingEavsActivity again = start(MaSettingEavsActivity.class, nextStarted(index, MaSettingEavsActivity.class));
		// onKeyDown is called directly to feed the back key, which must end the same way as the
		// button.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		nextStarted(again, MaIndexActivity.class);
	}

	@Test
	public void centerPlatformOpensItsThreeScreens() {
		SettingCenterActivity center = cell(grid(), 0, SettingCenterActivity.class);
		assertEquals(center.getString(R.string.setting_center), title(center));
		// Row order of the center screen: phone, network, relay, matching the three classes below.
		int[] arrayTitle = { R.string.center_tel_platform, R.string.center_net_platform, R.string.center_net_relay_platform };
		Class<?>[] arrayCls = { SettingCenterTelActivity.class, SettingCenterNetActivity.class,
				SettingCenterNetRelayActivity.class };
		for (int i = 0; i < 3; i++) {
			assertEquals(center.getString(arrayTitle[i]), text(list(center), i, R.id.tv_title));
			// The unchecked cast is needed because arrayCls holds plain Class objects.
			Activity screen = start((Class<? extends Activity>) arrayCls[i], tap(center, i, arrayCls[i]));
			// each screen carries the name of the row that opened it
			assertEquals(center.getString(arrayTitle[i]), title(screen));
		}
	}

	@Test
	public void centerPhoneSavesEnableNumbersCodeAndCount() {
		SettingCenterActivity center = cell(grid(), 0, SettingCenterActivity.class);
		SettingCenterTelActivity tel = start(SettingCenterTelActivity.class, tap(center, 0, SettingCenterTelActivity.class));
		// enable, four numbers, user code, call count
		ListView lv = loaded(tel, 7);
		// Values of the panel's Tel store: Enable BOL|F, first number 5550100, the other three
		// empty, UserCode 1234, CallCnt 5.
		assertFalse(switchOn(lv, 0));
		assertEquals("5550100", text(lv, 1, R.id.tv_content));
		assertEquals("", text(lv, 2, R.id.tv_content));
		assertEquals("1234", text(lv, 5, R.id.tv_content));
		assertEquals("5", text(lv, 6, R.id.tv_content));

		// Row 2 is the second number; its STR,20 limit reaches the editor as INPUT_MAX_LEN 20.
		Intent request = tap(tel, 2, SimpleEditActivity.class);
		assertEquals(20, request.getIntExtra("INPUT_MAX_LEN", 0));
		assertTrue(edit(tel, request, SimpleEditActivity.class, "5550199"));
		assertTrue(edit(tel, tap(tel, 5, SimpleEditActivity.class), SimpleEditActivity.class, "4321"));
		assertTrue(edit(tel, tap(tel, 6, SimpleEditActivity.class), SimpleEditActivity.class, "3"));
		toggle(lv, 0);
		// The count before saving is kept so the wait can expect exactly five new toasts.
		int s32Toasts = ShadowToast.shownToastCount();
		tel.findViewById(R.id.btn_save).performClick();
		// SetTel, then one SetTel per number
		waitFor("five replies", () -> ShadowToast.shownToastCount() == s32Toasts + 5);
		// The last of the five replies must show the success text.
		assertEquals(tel.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

		// A second screen from the same center row reads the panel again, so the saved values must
		// come back; number 1 was never touched.
		SettingCenterTelActivity again = start(SettingCenterTelActivity.class, tap(center, 0, SettingCenterTelActivity.class));
		ListView lvAgain = loaded(again, 7);
		assertTrue(switchOn(lvAgain, 0));
		assertEquals("5550100", text(lvAgain, 1, R.id.tv_content));
		assertEquals("5550199", text(lvAgain, 2, R.id.tv_content));
		assertEquals("4321", text(lvAgain, 5, R.id.tv_content));
		assertEquals("3", text(lvAgain, 6, R.id.tv_content));
	}

	@Test
	public void centerPhoneEditorRefusesNumbersOutsideThePanelLimits() {
		SettingCenterActivity center = cell(grid(), 0, SettingCenterActivity.class);
		SettingCenterTelActivity tel = start(SettingCenterTelActivity.class, tap(center, 0, SettingCenterTelActivity.class));
		loaded(tel, 7);
		// 21 digits, one over the STR,20 limit of a number.
		assertFalse(edit(tel, tap(tel, 1, SimpleEditActivity.class), SimpleEditActivity.class, "123456789012345678901"));
		assertToast(R.string.all_set_format_err);
		// An empty number is refused with the same format error.
		assertFalse(edit(tel, tap(tel, 1, SimpleEditActivity.class), SimpleEditActivity.class, ""));
		assertToast(R.string.all_set_format_err);
		// 16 is one above CallCnt's S32,1,15 range, so this is a range error rather than a format
		// one.
		assertFalse(edit(tel, tap(tel, 6, SimpleEditActivity.class), SimpleEditActivity.class, "16"));
		assertToast(R.string.all_number_range_err);
		// Nothing refused reached the list: number 1 and the call count keep their loaded values.
		assertEquals("5550100", text(list(tel), 1, R.id.tv_content));
		assertEquals("5", text(list(tel), 6, R.id.tv_content));
	}

	@Test
	public void centerNetworkEditsAndTogglesThenSaves() {
		SettingCenterActivity center = cell(grid(), 0, SettingCenterActivity.class);
		SettingCenterNetActivity net = start(SettingCenterNetActivity.class, tap(center, 1, SettingCenterNetActivity.class));
		ListView lv = loaded(net, 5);
		String[] arrayOption = net.getResources().getStringArray(R.array.GetCenterNetOption);
		// Row 1 is titled with option 1 of GetCenterNetOption, the row after the enable switch,
		// and shows ServAddr.
		assertEquals(arrayOption[1], text(lv, 1, R.id.tv_title));
		assertEquals("center.local", text(lv, 1, R.id.tv_content));
		Intent request = tap(net, 1, MaEditParaActivity.class);
		// PARA carries the panel's leaf unchanged: type and limit, a bar, then the value.
		assertEquals("STR,32|center.local", request.getStringExtra("PARA"));
		toggle(lv, 0);
		assertTrue(edit(net, request, MaEditParaActivity.class, "alarm.example"));
		// the redrawn list still shows the slid switch
		assertTrue(switchOn(lv, 0));
		// Saving sends the edited address and the slid switch; success comes back as a toast.
		net.findViewById(R.id.btn_save).performClick();
		waitToast(R.string.all_ctrl_success);

		// Reopening reads the panel again, so both the new address and the enable switch must have
		// been kept.
		SettingCenterNetActivity again = start(SettingCenterNetActivity.class, tap(center, 1, SettingCenterNetActivity.class));
		ListView lvAgain = loaded(again, 5);
		assertEquals("alarm.example", text(lvAgain, 1, R.id.tv_content));
		assertTrue(switchOn(lvAgain, 0));
	}

	@Test
	public void networkRelayEditsAndTogglesThenSaves() {
		SettingCenterActivity center = cell(grid(), 0, SettingCenterActivity.class);
		SettingCenterNetRelayActivity relay = start(SettingCenterNetRelayActivity.class,
				tap(center, 2, SettingCenterNetRelayActivity.class));
		ListView lv = loaded(relay, 5);
		// Row 3 is PairId, guard01 at start; row 4 is the password.
		assertEquals("guard01", text(lv, 3, R.id.tv_content));
		assertTrue(edit(relay, tap(relay, 3, MaEditParaActivity.class), MaEditParaActivity.class, "guard02"));
		assertTrue(edit(relay, tap(relay, 4, MaEditParaActivity.class), MaEditParaActivity.class, "secret"));
		toggle(lv, 0);
		relay.findViewById(R.id.btn_save).performClick();
		waitToast(R.string.all_ctrl_success);

		SettingCenterNetRelayActivity again = start(SettingCenterNetRelayActivity.class,
				tap(center, 2, SettingCenterNetRelayActivity.class));
		ListView lvAgain = loaded(again, 5);
		assertEquals("guard02", text(lvAgain, 3, R.id.tv_content));
		// Row 1, PairAddr, was not edited and keeps relay.local.
		assertEquals("relay.local", text(lvAgain, 1, R.id.tv_content));
		// The password is checked through the PARA the row sends, PWD,16 with the saved value,
		// rather than through the row text.
		assertEquals("PWD,16|secret", tap(again, 4, MaEditParaActivity.class).getStringExtra("PARA"));
		assertTrue(switchOn(lvAgain, 0));
	}

	@Test
	public void systemEditsNumbersWithinRangeThenSaves() {
		SettingSystemActivity sys = cell(grid(), 1, SettingSystemActivity.class);
		ListView lv = loaded(sys, 6);
		// Row 0 is EntryDelay, 30 at start.
		assertEquals("30", text(lv, 0, R.id.tv_content));
		EditText edtNumber = (EditText) start(MaEditParaActivity.class, tap(sys, 0, MaEditParaActivity.class))
				.findViewById(R.id.edt_content);
		// An S32 leaf opens the editor with a numeric keyboard; only the class bits are compared,
		// so variation flags do not matter.
		assertEquals(InputType.TYPE_CLASS_NUMBER, edtNumber.getInputType() & InputType.TYPE_MASK_CLASS);
		// 45 lies inside EntryDelay's 0 to 255.
		assertTrue(edit(sys, tap(sys, 0, MaEditParaActivity.class), MaEditParaActivity.class, "45"));
		sys.findViewById(R.id.btn_save).performClick();
		waitToast(R.string.all_ctrl_success);

		// cell(grid(), ...) logs in and opens a new grid, so the value is read fresh from the
		// panel.
		SettingSystemActivity again = cell(grid(), 1, SettingSystemActivity.class);
		assertEquals("45", text(loaded(again, 6), 0, R.id.tv_content));
	}

	/** The panel stand-in's store of Get/Set X, to model a panel without some of its parameters. */
	@SuppressWarnings("unchecked")
	private java.util.Map<String, java.util.Map<String, String>> panelStore() throws ReflectiveOperationException {
		// Reflection reaches m_panel's private m_mapStore; the map returned is the object itself,
		// so removing a leaf changes what later Get requests answer.
		java.lang.reflect.Field field = m_panel.getClass().getDeclaredField("m_mapStore");
		field.setAccessible(true);
		return (java.util.Map<String, java.util.Map<String, String>>) field.get(m_panel);
	}

	@Test
	public void rowsKeepTheirParameterWhenThePanelLacksOne() throws Exception {
		// Leaves go before the grid opens, so every screen reads the reduced stores: system loses
		// ExitDelay, network ServAddr and relay PairAddr.
		panelStore().get("Sys").remove("ExitDelay");
		panelStore().get("Serv").remove("ServAddr");
		panelStore().get("PairServ").remove("PairAddr");
		MaSettingEavsActivity grid = grid();
		// system: entry delay, siren time, panel name, key tone, version
		SettingSystemActivity sys = cell(grid, 1, SettingSystemActivity.class);
		// Six system leaves less ExitDelay leave five rows.
		ListView lv = loaded(sys, 5);
		Intent request = tap(sys, 1, MaEditParaActivity.class);
		// Row 1 is now SirenTime, titled with option 2 of GetSysOption: titles follow the
		// parameter, not the row position.
		assertEquals(sys.getResources().getStringArray(R.array.GetSysOption)[2], request.getStringExtra("TITLE"));
		// 7 lies in SirenTime's 1 to 30.
		assertTrue(edit(sys, request, MaEditParaActivity.class, "7"));
		// Row 3 is KeyTone, BOL|T at start, so this slides it off.
		toggle(lv, 3);
		sys.findViewById(R.id.btn_save).performClick();
		waitToast(R.string.all_ctrl_success);
		// The same grid opens the system screen again; it must show the kept 7 in row 1 and
		// KeyTone off.
		ListView lvAgain = loaded(cell(grid, 1, SettingSystemActivity.class), 5);
		assertEquals("7", text(lvAgain, 1, R.id.tv_content));
		assertFalse(switchOn(lvAgain, 3));

		// network: report, port, user code, heartbeat
		SettingCenterActivity center = cell(grid, 0, SettingCenterActivity.class);
		SettingCenterNetActivity net = start(SettingCenterNetActivity.class, tap(center, 1, SettingCenterNetActivity.class));
		// Row 3 is HeartBeat, titled with option 4 because the missing address moves every later
		// row up by one.
		loaded(net, 4);
		request = tap(net, 3, MaEditParaActivity.class);
		assertEquals(net.getResources().getStringArray(R.array.GetCenterNetOption)[4], request.getStringExtra("TITLE"));
		// 90 lies in HeartBeat's 10 to 3600.
		assertTrue(edit(net, request, MaEditParaActivity.class, "90"));
		// The system save's success toast is still the latest, so without the reset waitToast
		// would pass before this save replied.
		ShadowToast.reset();
		net.findViewById(R.id.btn_save).performClick();
		waitToast(R.string.all_ctrl_success);
		net = start(SettingCenterNetActivity.class, tap(center, 1, SettingCenterNetActivity.class));
		assertEquals("90", text(loaded(net, 4), 3, R.id.tv_content));

		// relay: enable, port, id, password
		SettingCenterNetRelayActivity relay = start(SettingCenterNetRelayActivity.class,
				tap(center, 2, SettingCenterNetRelayActivity.class));
		loaded(relay, 4);
		request = tap(relay, 2, MaEditParaActivity.class);
		// Row 2 is PairId, titled with option 3 of GetCenterNetRelayOption for the same reason as
		// the network rows.
		assertEquals(relay.getResources().getStringArray(R.array.GetCenterNetRelayOption)[3], request.getStringExtra("TITLE"));
		assertTrue(edit(relay, request, MaEditParaActivity.class, "guard02"));
		// Reset again, since the network save's success toast would already match.
		ShadowToast.reset();
		relay.findViewById(R.id.btn_save).performClick();
		waitToast(R.string.all_ctrl_success);

		// a panel without relay refuses the whole read, so there is nothing to save
		panelStore().remove("PairServ");
		// With neither a PairServ store nor a PairServ list, the panel answers GetPairServ with
		// error 02.
		SettingCenterNetRelayActivity refused = start(SettingCenterNetRelayActivity.class,
				tap(center, 2, SettingCenterNetRelayActivity.class));
		View spinner = refused.findViewById(R.id.loading_icon);
		// The spinner hides once the reply has been handled, so its visibility marks the end of
		// the read.
		waitFor("the refused read", () -> spinner.getVisibility() != View.VISIBLE);
		assertEquals(0, list(refused).getAdapter().getCount());
		// With no rows the save button stays INVISIBLE, so nothing can be sent.
		assertEquals(View.INVISIBLE, refused.findViewById(R.id.btn_save).getVisibility());
	}

	@Test
	public void savesAreRefusedWhileThePanelIsArmed() {
		MaIndexActivity index = login();
		// Waits for the disarmed status read after login before changing it.
		waitStatus(index, R.string.all_system_disarm);
		// btn_leaveDefense moves the panel to an armed status, which it accepts here because no
		// zone is in alarm.
		index.findViewById(R.id.btn_leaveDefense).performClick();
		waitToast(R.string.all_ctrl_success);
		clickRow((ListView) index.findViewById(R.id.lv_module), 5);
		MaSettingEavsActivity grid = start(MaSettingEavsActivity.class, nextStarted(index, MaSettingEavsActivity.class));
		SettingSystemActivity sys = cell(grid, 1, SettingSystemActivity.class);
		loaded(sys, 6);
		// The edit itself stays on the device and succeeds; only the save reaches the panel.
		assertTrue(edit(sys, tap(sys, 0, MaEditParaActivity.class), MaEditParaActivity.class, "45"));
		// Reset so the awaited toast is the save's, not the arming success.
		ShadowToast.reset();
		sys.findViewById(R.id.btn_save).performClick();
		// Every Set while the status is not disarmed (1) gets error 07, which shows as
		// all_ctrl_fail.
		waitToast(R.string.all_ctrl_fail);
		SettingCenterActivity center = cell(grid, 0, SettingCenterActivity.class);
		for (int i = 1; i <= 2; i++) {
			// Row 1 opens the network screen and row 2 the relay, both with five rows.
			Class<? extends Activity> cls = i == 1 ? SettingCenterNetActivity.class : SettingCenterNetRelayActivity.class;
			Activity screen = start(cls, tap(center, i, cls));
			loaded(screen, 5);
			toggle(list(screen), 0);
			// In the second round the latest toast is already all_ctrl_fail, so the reset is what
			// makes this wait mean anything.
			ShadowToast.reset();
			screen.findViewById(R.id.btn_save).performClick();
			waitToast(R.string.all_ctrl_fail);
		}
		// The refused save left EntryDelay at 30.
		assertEquals("30", text(loaded(cell(grid, 1, SettingSystemActivity.class), 6), 0, R.id.tv_content));
	}

	@Test
	public void editorChecksTheRangeAndLengthThePanelSends() {
		SettingSystemActivity sys = cell(grid(), 1, SettingSystemActivity.class);
		ListView lv = loaded(sys, 6);
		// S32,0,255 entry delay, S32,1,30 siren time, STR,16 panel name
		assertFalse(edit(sys, tap(sys, 0, MaEditParaActivity.class), MaEditParaActivity.class, "256"));
		assertToast(R.string.all_number_range_err);
		// Row 2 is SirenTime, whose range starts at 1.
		assertFalse(edit(sys, tap(sys, 2, MaEditParaActivity.class), MaEditParaActivity.class, "0"));
		assertToast(R.string.all_number_range_err);
		// Empty text counts as out of range, not as a format error.
		assertFalse(edit(sys, tap(sys, 0, MaEditParaActivity.class), MaEditParaActivity.class, ""));
		assertToast(R.string.all_number_range_err);
		// 16 characters but 17 UTF-8 bytes, since ü takes two, so the refusal holds only because
		// the limit of 16 counts bytes.
		assertFalse(edit(sys, tap(sys, 3, MaEditParaActivity.class), MaEditParaActivity.class, "Haus\u00fcberwachung1"));
		assertToast(R.string.all_set_format_err);
		// 30 is SirenTime's maximum and is accepted, as the row text checked below shows.
		assertTrue(edit(sys, tap(sys, 2, MaEditParaActivity.class), MaEditParaActivity.class, "30"));
		// the firmware version is read only: a tap opens nothing
		clickRow(lv, 5);
		assertEquals(null, shadowOf(sys).getNextStartedActivity());
		assertEquals("30", text(lv, 2, R.id.tv_content));
	}

	@Test
	public void timeDefenseLoadsPageByPageAndSavesTheNewTimes() {
		MaSettingEavsActivity grid = grid();
		SettingTimeDefenseActivity list = cell(grid, 2, SettingTimeDefenseActivity.class);
		// 20 entries: a page of 16, then 4
		ListView lv = loaded(list, 20);
		// Titles number entries from 1, so row 17 reads 18:.
		assertEquals(list.getString(R.string.time_defensing) + "18:", text(lv, 17, R.id.tv_title));
		Intent request = tap(list, 17, SettingSingleTimeDefenseActivity.class);
		// Entry 17 of the panel: DefTime (20 + 17) % 24 = 13 gives 13:00 and UndefTime (5 + 17) %
		// 24 = 22 gives 22:30; it lies on the second page, so the second page must have been added
		// to the list.
		assertEquals("13:00", request.getStringExtra("DEF_TIME"));
		assertEquals("22:30", request.getStringExtra("UNDEF_TIME"));
		SettingSingleTimeDefenseActivity single = start(SettingSingleTimeDefenseActivity.class, request);
		assertEquals("13:00", text(list(single), 0, R.id.tv_content));

		Intent wheelRequest = tap(single, 0, SimpleTimeWheelActivity.class);
		SimpleTimeWheelActivity wheel = start(SimpleTimeWheelActivity.class, wheelRequest);
		// The wheel opens on the hour of the row it came from.
		assertEquals(13, ((NumberPicker) wheel.findViewById(R.id.hour)).getValue());
		((NumberPicker) wheel.findViewById(R.id.hour)).setValue(7);
		((NumberPicker) wheel.findViewById(R.id.minute)).setValue(5);
		wheel.findViewById(R.id.btn_ok).performClick();
		// The wheel's result is handed back by hand, as in edit.
		shadowOf(single).receiveResult(wheelRequest, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());
		// Hour 7 and minute 5 show zero-padded as 07:05.
		assertEquals("07:05", text(list(single), 0, R.id.tv_content));

		single.findViewById(R.id.btn_save).performClick();
		// The single screen finishes once the panel has replied, so finishing marks the end of the
		// save.
		waitFor("the saved times", () -> single.isFinishing());
		assertToast(R.string.all_ctrl_success);
		// Handing the single screen's result to the list updates its entry, so row 17's next
		// intent carries 07:05 without a reload.
		shadowOf(list).receiveResult(request, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
		assertEquals("07:05", tap(list, 17, SettingSingleTimeDefenseActivity.class).getStringExtra("DEF_TIME"));

		// A fresh list reads both pages again; only DefTime of entry 17 changed.
		SettingTimeDefenseActivity again = cell(grid, 2, SettingTimeDefenseActivity.class);
		loaded(again, 20);
		Intent intent = tap(again, 17, SettingSingleTimeDefenseActivity.class);
		assertEquals("07:05", intent.getStringExtra("DEF_TIME"));
		assertEquals("22:30", intent.getStringExtra("UNDEF_TIME"));
		// Row 1 is untouched: (20 + 1) % 24 = 21 gives 21:00.
		assertEquals("21:00", tap(again, 1, SettingSingleTimeDefenseActivity.class).getStringExtra("DEF_TIME"));
	}

	@Test
	public void zoneGroupSavesAndTheListKeepsIt() {
		MaSettingEavsActivity grid = grid();
		SettingZoneGroupActivity groups = cell(grid, 3, SettingZoneGroupActivity.class);
		ListView lv = loaded(groups, 3);
		// Entry 1 of the panel's zone groups: Zone1 2 * 1 + 1 = 3, Zone2 4, Time 30 * 2 = 60,
		// shown as zone - zone, time.
		assertEquals("3 - 4, 60", text(lv, 1, R.id.tv_content));
		// Group titles are numbered from 1.
		assertEquals("Zone group 2:", text(lv, 1, R.id.tv_title));
		Intent request = tap(groups, 1, SettingSingleZoneGroupActivity.class);
		SettingSingleZoneGroupActivity single = start(SettingSingleZoneGroupActivity.class, request);
		assertEquals("3", text(list(single), 0, R.id.tv_content));
		assertEquals("60", text(list(single), 2, R.id.tv_content));
		Intent edit = tap(single, 0, MaEditParaActivity.class);
		// The first zone's leaf goes to the editor as PARA, S32 from 1 to 32 with value 3.
		assertEquals("S32,1,32|3", edit.getStringExtra("PARA"));
		assertTrue(edit(single, edit, MaEditParaActivity.class, "9"));
		// 120 lies in Time's 0 to 255.
		assertTrue(edit(single, tap(single, 2, MaEditParaActivity.class), MaEditParaActivity.class, "120"));
		single.findViewById(R.id.btn_save).performClick();
		waitFor("the saved group", () -> single.isFinishing());
		assertToast(R.string.all_ctrl_success);
		// Handing the result back updates row 1 in place, before any reload.
		shadowOf(groups).receiveResult(request, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
		assertEquals("9 - 4, 120", text(lv, 1, R.id.tv_content));

		SettingZoneGroupActivity again = cell(grid, 3, SettingZoneGroupActivity.class);
		assertEquals("9 - 4, 120", text(loaded(again, 3), 1, R.id.tv_content));
		// Row 0 keeps 1 - 2, 30: only entry 1 was set.
		assertEquals("1 - 2, 30", text(list(again), 0, R.id.tv_content));
	}
}
