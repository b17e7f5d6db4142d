/*
 * Robolectric tests follow panel alarms and platform messages from the connection or binder to
 * what the user sees. PushService broadcasts each decoded alarm and stores in the alarm log those
 * that carry both Cid and Time. MaApplication turns alarms into notifications, the alarm popup and
 * dialog, and a looping sound with vibration, while the index and log screens show status and
 * history. Most tests log in, start PushService and wait for its register reply before the panel
 * raises anything. knowBeep captures each MediaPlayer created so sound state can be read, and
 * stopPush tears down the service and the application's alarm timer between tests.
 */
package com.bradaro.guardremote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.TextView;

import com.database.MaDataBase;
import com.network.CmsMessagePushLogNewInfo;
import com.seldeto.manage.CtrlManage;
import com.server.AlarmService;
import com.server.PushService;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AlarmTest extends AppTestBase {
	/**
	 * Screen timestamp format, four-digit year then dashed date and colon time, used both alone
	 * and as the prefix of notification text.
	 */
	private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
	private final Application m_app = RuntimeEnvironment.getApplication();
	/**
	 * Stays null when a test never starts the service through startPush, so stopPush skips the
	 * destroy.
	 */
	private ServiceController<PushService> m_push;
	/**
	 * The last MediaPlayer created; it stays null when no sound was ever started, which the
	 * alarm-switch test relies on.
	 */
	private MediaPlayer m_player;

	@Before
	public void knowBeep() {
		// MediaPlayer.create(context, R.raw.beep) opens this uri under Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + m_app.getPackageName() + "/" + R.raw.beep),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> m_player = player);
	}

	@After
	public void stopPush() {
		// onDestroy closes the push connection, then ends the process (trapped).
		if (m_push != null) {
			try {
				m_push.destroy();
			} catch (ExitTrapped e) {
			}
		}
		// The 100 s alarm timer runs on the wall clock; it must not stop a later test's sound.
		try {
			// MaApplication's private m_timer is read by reflection; it is null when no alarm
			// started it, and cancel discards its pending tasks.
			java.lang.reflect.Field field = MaApplication.class.getDeclaredField("m_timer");
			field.setAccessible(true);
			if (field.get(m_app) != null) {
				((java.util.Timer) field.get(m_app)).cancel();
			}
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the teardown loudly instead of leaving a timer
			// running into the next test.
			throw new RuntimeException(e);
		}
	}

	/** Starts PushService with the intent and waits for the panel's reply to its register. */
	private void startPush(Intent intent) {
		// Flags 0 and start id 1; later direct onStartCommand calls use ids 2 and 3.
		m_push = Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
		// The service's log line is the only signal waited on that the panel answered the
		// register.
		waitFor("the push register reply", () -> ShadowLog.getLogsForTag("bradaro_PushService").stream()
				.anyMatch(log -> log.msg.equals("XPCallback finish")));
	}

	private static List<Intent> alarms() {
		List<Intent> list = new ArrayList<Intent>();
		// Broadcasts collect over the whole test, so the list holds every alarm so far in send
		// order, and size checks count all of them.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (PushService.ACTION_NAME.equals(intent.getAction())) {
				list.add(intent);
			}
		}
		return list;
	}

	private NotificationManager notifications() {
		return (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private String alarmTitle() {
		Notification notification = shadowOf(notifications()).getNotification(MaApplication.NOTIFICATION_ALARM_ID);
		// Returns null while no alarm notification is posted, so waitFor conditions can poll
		// before one exists; alarmText has no such check and is only called after one is seen.
		return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	private String alarmText() {
		Notification notification = shadowOf(notifications()).getNotification(MaApplication.NOTIFICATION_ALARM_ID);
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private static List<String> dialogRows(Dialog dialog) {
		// The rows come from the adapter rather than child views, so no layout pass is needed.
		ListView list = (ListView) dialog.findViewById(R.id.lv_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add((String) list.getAdapter().getItem(i));
		}
		return rows;
	}

	@Test
	public void pushServiceTurnsPanelAlarmIntoBroadcastAndLogRow() {
		login();
		startPush(startedService(PushService.class));
		m_panel.raiseAlarm("1602", 2);
		waitFor("the alarm broadcast", () -> alarms().size() == 1);
		Intent alarm = alarms().get(0);
		assertEquals("1602", alarm.getStringExtra("ALARM_CID"));
		assertEquals("2", alarm.getStringExtra("ALARM_ZONE"));
		assertEquals("Back door", alarm.getStringExtra("ALARM_ZONE_NAME"));
		String strTime = alarm.getStringExtra("ALARM_TIME");
		// The broadcast time is six dot-separated numeric fields, unlike the dashed TIME format
		// shown on screens.
		assertTrue(strTime, strTime.matches("\\d{4}(\\.\\d\\d){5}"));

		Cursor cur = new MaDataBase(m_app).fetchAllAlarmLogsData();
		assertTrue(cur.moveToNext());
		assertEquals("1602", cur.getString(cur.getColumnIndex(MaDataBase.KEY_ALARM_CID)));
		// The log row keeps the exact time string that was broadcast.
		assertEquals(strTime, cur.getString(cur.getColumnIndex(MaDataBase.KEY_ALARM_TIME)));
		assertEquals("2", cur.getString(cur.getColumnIndex(MaDataBase.KEY_ALARM_ZONE)));
		assertEquals("Back door", cur.getString(cur.getColumnIndex(MaDataBase.KEY_ALARM_ZONE_NAME)));
		assertFalse(cur.moveToNext());
	}

	@Test
	public void startWithoutIpAndRepeatStartAreIgnored() {
		Intent intent = new Intent(m_app, PushService.class);
		// Built with no IP, port or ID extras.
		m_push = Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
		// Had the start without IP opened a handle, this start would be ignored and never register.
		intent.putExtra("IP", "127.0.0.1").putExtra("PORT", m_panel.getPort()).putExtra("ID", PANEL_ID);
		// The same full intent is delivered twice, with start ids 2 and 3; only the first may
		// register.
		m_push.get().onStartCommand(intent, 0, 2);
		m_push.get().onStartCommand(intent, 0, 3);
		waitFor("the push register reply", () -> ShadowLog.getLogsForTag("bradaro_PushService").stream()
				.anyMatch(log -> log.msg.equals("XPCallback finish")));
		m_panel.raiseAlarm("1602", 1);
		waitFor("the first alarm", () -> alarms().size() >= 1);
		m_panel.raiseAlarm("1601", 2);
		waitFor("the second alarm", () -> alarms().stream().anyMatch(a -> "1601".equals(a.getStringExtra("ALARM_CID"))));
		// One registration only: each push comes once.
		assertEquals(2, alarms().size());
		assertEquals("1602", alarms().get(0).getStringExtra("ALARM_CID"));
	}

	@Test
	public void pushPacketsDecodeZoneNamesAndStoreOnlyWithCidAndTime() {
		// The service is created but never started, so it has no panel connection and the packets
		// are fed straight to XPCallBack as bytes.
		PushService service = Robolectric.buildService(PushService.class).create().get();
		// Fields take the form type, length, then data after a bar. The packets are a full alarm,
		// an unknown type tag with no Zone or Time, a UTF name with no data part, an alarm without
		// Cid, a non-Alarm element and a truncated packet. Four broadcasts are expected, so the
		// last two produce none.
		String[] arrayPacket = {
				"<Root><Host><Alarm><Cid>STR,4|1601</Cid><Zone>S32,0,999|4</Zone><ZoneName>GBA,4|c7b0c3c5</ZoneName>"
						+ "<Time>STR,19|2026.01.02.03.04.05</Time></Alarm></Host></Root>",
				"<Root><Host><Alarm><Cid>STR,4|1601</Cid><ZoneName>XYZ,4|c7b0c3c5</ZoneName></Alarm></Host></Root>",
				"<Root><Host><Alarm><Cid>STR,4|1601</Cid><ZoneName>UTF,3</ZoneName></Alarm></Host></Root>",
				"<Root><Host><Alarm><Time>STR,19|2026.01.02.03.04.06</Time><ZoneName>UTF,2|c3a9</ZoneName></Alarm></Host></Root>",
				"<Root><Host><GetAlarmStatus><Cid>STR,4|1601</Cid></GetAlarmStatus></Host></Root>",
				"<Root><Host><Alarm><Cid>STR,4|1601" };
		for (String strPacket : arrayPacket) {
			service.XPCallBack(strPacket.getBytes(StandardCharsets.UTF_8));
		}
		// Runs whatever the callbacks posted to the main looper before broadcasts and log rows are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();

		List<Intent> alarms = alarms();
		assertEquals(4, alarms.size());
		assertEquals("\u524d\u95e8", alarms.get(0).getStringExtra("ALARM_ZONE_NAME"));
		assertEquals("4", alarms.get(0).getStringExtra("ALARM_ZONE"));
		// The unknown type tag yields the same name as the first packet's tag for the same hex
		// data.
		assertEquals("\u524d\u95e8", alarms.get(1).getStringExtra("ALARM_ZONE_NAME"));
		assertNull(alarms.get(1).getStringExtra("ALARM_ZONE"));
		assertNull(alarms.get(1).getStringExtra("ALARM_TIME"));
		// A name field with no data part gives an empty string, not null.
		assertEquals("", alarms.get(2).getStringExtra("ALARM_ZONE_NAME"));
		assertNull(alarms.get(3).getStringExtra("ALARM_CID"));
		assertEquals("\u00e9", alarms.get(3).getStringExtra("ALARM_ZONE_NAME"));
		// Only the packet with both Cid and Time is stored.
		Cursor cur = new MaDataBase(m_app).fetchAllAlarmLogsData();
		assertEquals(1, cur.getCount());
		// Without a live panel connection MaApplication posts nothing for them.
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void intrusionOpensPopupAndAlarmDialogWithSoundUntilOk() {
		login();
		startPush(startedService(PushService.class));
		m_panel.raiseAlarm("1131", 1);
		// The popup is started from the push path, not from an activity, so it is read from the
		// application shadow.
		waitFor("the alarm popup", () -> shadowOf(m_app).peekNextStartedActivity() != null);
		Intent popup = shadowOf(m_app).getNextStartedActivity();
		assertEquals(MaAlarmPopupActivity.class.getName(), popup.getComponent().getClassName());
		MaAlarmPopupActivity activity = start(MaAlarmPopupActivity.class, popup);
		assertFalse(activity.isFinishing());
		// The popup finishes itself within 300 ms of looper time and leaves the alarm dialog
		// showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(activity.isFinishing());

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		List<String> rows = dialogRows(dialog);
		assertEquals("Zone Front door(1)", rows.get(0));
		assertTrue(rows.get(1), rows.get(1).matches("Time: " + TIME));
		assertEquals("Event: Perimeter burglary", rows.get(2));
		assertEquals(R.raw.beep, shadowOf(m_player).getSourceResId());
		assertTrue(m_player.isPlaying());
		assertTrue(m_player.isLooping());
		Vibrator vibrator = (Vibrator) m_app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// One-second on and off steps, repeating from pattern index 1.
		assertArrayEquals(new long[] { 1000, 1000, 1000, 1000 }, shadowOf(vibrator).getPattern());
		assertEquals(1, shadowOf(vibrator).getRepeat());

		dialog.findViewById(R.id.done_button).performClick();
		// Lets the dismissal's posted work run before sound and vibration are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(m_player.isPlaying());
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void unreadableAlarmSoundFallsBackToRingtone() {
		String strPath = "/sdcard/missing.mp3";
		// As on a device, a file that cannot be opened fails with an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(strPath), new java.io.IOException("cannot open"));
		// The path is persisted, so the finally block resets it to keep later tests on the default
		// sound.
		MaApplication.saveAlarmSoundPath(m_app, strPath);
		try {
			login();
			startPush(startedService(PushService.class));
			m_panel.raiseAlarm("1131", 1);
			waitFor("the alarm dialog", () -> shadowOf(m_app).peekNextStartedActivity() != null);
			// Opening the file fails with the registered IOException, and the player that ends up
			// playing is the beep resource.
			assertEquals(R.raw.beep, shadowOf(m_player).getSourceResId());
			assertTrue(m_player.isPlaying());
		} finally {
			MaApplication.saveAlarmSoundPath(m_app, "");
		}
	}

	@Test
	public void statusPushesNotifyAndShowOnIndex() {
		MaIndexActivity index = login();
		startPush(startedService(PushService.class));
		TextView status = (TextView) index.findViewById(R.id.tv_status);
		// The first status comes from the panel after registration, before any button is pressed.
		waitFor("the status", () -> "Status: Disarmed".equals(status.getText().toString()));
		index.findViewById(R.id.btn_stayDefense).performClick();
		waitFor("the stay notification", () -> "Stay arm".equals(alarmTitle()));
		assertTrue(alarmText(), alarmText().matches(TIME + " Zone 0 Stay armed"));
		// Stay arm is status 2 and disarm is status 1, as the two halves of this test show.
		assertEquals(2, CtrlManage.getSingleton().getDevStatus());
		assertEquals("Status: Stay armed", status.getText().toString());

		// A change made at the panel itself reaches the index screen only through the push.
		m_panel.raiseAlarm("1401", 0);
		waitFor("the disarm notification", () -> "Disarm".equals(alarmTitle()));
		assertEquals(1, CtrlManage.getSingleton().getDevStatus());
		assertEquals("Status: Disarmed", status.getText().toString());
	}

	@Test
	public void otherCidsNotifyTheirTextShortOnesDropAndNewAlarmReplacesDialog() {
		login();
		startPush(startedService(PushService.class));
		m_panel.raiseAlarm("1602", 2);
		waitFor("the test report notification", () -> "Periodic test report".equals(alarmTitle()));
		assertTrue(alarmText(), alarmText().matches(TIME + " Zone Back door\\(2\\) Periodic test report"));
		// An unlisted Cid still notifies, with the zone shown as its number.
		m_panel.raiseAlarm("1999", 0);
		waitFor("the unknown event notification", () -> "Unknown event".equals(alarmTitle()));
		assertTrue(alarmText(), alarmText().matches(TIME + " Zone 0 Unknown event"));

		// Clears earlier notifications so the count of 0 below covers only the next alarms.
		notifications().cancelAll();
		// The three-digit Cid adds nothing, and the intrusion alarm opens its dialog without
		// posting a notification.
		m_panel.raiseAlarm("113", 1);
		m_panel.raiseAlarm("1131", 1);
		waitFor("the first alarm dialog", () -> shadowOf(m_app).peekNextStartedActivity() != null);
		assertEquals(0, shadowOf(notifications()).size());
		Dialog first = ShadowDialog.getLatestDialog();
		m_panel.raiseAlarm("1132", 3);
		// A new alarm dismisses the showing dialog and opens its own while the sound keeps
		// playing.
		waitFor("the second alarm dialog", () -> ShadowDialog.getLatestDialog() != first);
		Dialog second = ShadowDialog.getLatestDialog();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		assertEquals("Zone Hall(3)", dialogRows(second).get(0));
		assertEquals("Event: Interior burglary", dialogRows(second).get(2));
		assertTrue(m_player.isPlaying());
		second.findViewById(R.id.done_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(m_player.isPlaying());
	}

	@Test
	public void alarmSwitchOffSilencesAlarmsButStatusFollows() {
		login();
		startPush(startedService(PushService.class));
		MaApplication.saveAlarmSwitch(m_app, false);
		try {
			// With the switch off, none of the three alarms may start an activity, post a
			// notification or create a player.
			m_panel.raiseAlarm("1131", 1);
			m_panel.raiseAlarm("1602", 2);
			m_panel.raiseAlarm("3441", 0);
			// Waiting on the status works because 3441 still updates it to stay armed while alarms
			// are silenced.
			waitFor("the stay status", () -> CtrlManage.getSingleton().getDevStatus() == 2);
			assertNull(shadowOf(m_app).getNextStartedActivity());
			assertEquals(0, shadowOf(notifications()).size());
			assertNull(m_player);
		} finally {
			// The switch is persisted, so it is restored even when an assertion fails.
			MaApplication.saveAlarmSwitch(m_app, true);
		}
	}

	@Test
	public void alarmLogListsNewestFirstAndDeletesAll() {
		MaIndexActivity index = login();
		startPush(startedService(PushService.class));
		m_panel.raiseAlarm("1602", 2);
		m_panel.raiseAlarm("1999", 0);
		waitFor("the notification of both alarms", () -> "Unknown event".equals(alarmTitle()));

		// Row 4 of the index module list opens the alarm log screen.
		clickRow((ListView) index.findViewById(R.id.lv_module), 4);
		MaAlarmLogsActivity logs = start(MaAlarmLogsActivity.class, nextStarted(index, MaAlarmLogsActivity.class));
		// Opening the log screen cancels the alarm notification.
		assertNull(shadowOf(notifications()).getNotification(MaApplication.NOTIFICATION_ALARM_ID));
		ListView list = (ListView) logs.findViewById(R.id.lv_setting_system);
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		// Newest first: the 1999 event shows its zone number as the title, the 1602 event its zone
		// name.
		String[][] arrayExpect = { { "0", "Unknown event" }, { "Back door", "Periodic test report" } };
		for (int i = 0; i < 2; i++) {
			String strTime = ((TextView) list.getChildAt(i).findViewById(R.id.tv_log_time)).getText().toString();
			assertTrue(strTime, strTime.matches(TIME));
			assertEquals(arrayExpect[i][0], ((TextView) list.getChildAt(i).findViewById(R.id.tv_log_title)).getText().toString());
			assertEquals(arrayExpect[i][1], ((TextView) list.getChildAt(i).findViewById(R.id.tv_log_content)).getText().toString());
		}

		logs.findViewById(R.id.btn_save).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// Delete all asks first, using the alarm_push_delete_all string.
		assertEquals(logs.getString(R.string.alarm_push_delete_all), ((TextView) ask.findViewById(R.id.message)).getText().toString());
		ask.findViewById(R.id.btn_positive).performClick();
		assertFalse(ask.isShowing());
		assertEquals(0, list.getAdapter().getCount());
		// The confirmation clears both the shown list and the stored rows.
		assertEquals(0, new MaDataBase(m_app).fetchAllAlarmLogsData().getCount());
	}

	/** A platform push message as the transport hands it over. */
	private static CmsMessagePushLogNewInfo pushInfo(String strTime, String strTitle, String strText) throws Exception {
		// Zero-filled record read by readObject: time from offset 0, title from 20, text from 84;
		// ISO-8859-1 gives one byte per char, so each string's length is its byte count.
		byte[] byData = new byte[340];
		System.arraycopy(strTime.getBytes(StandardCharsets.ISO_8859_1), 0, byData, 0, strTime.length());
		System.arraycopy(strTitle.getBytes(StandardCharsets.ISO_8859_1), 0, byData, 20, strTitle.length());
		System.arraycopy(strText.getBytes(StandardCharsets.ISO_8859_1), 0, byData, 84, strText.length());
		CmsMessagePushLogNewInfo info = new CmsMessagePushLogNewInfo();
		info.readObject(new DataInputStream(new ByteArrayInputStream(byData)));
		return info;
	}

	@Test
	public void pushMessageNotifiesAndOpensPushScreen() throws Exception {
		// Bound as MaApplication binds it, with the service's own binder.
		Intent intent = new Intent(m_app, AlarmService.class);
		// The service's own binder is registered for the intent, so bindService hands the test the
		// same Messenger target MaApplication would get.
		IBinder binder = Robolectric.buildService(AlarmService.class).create().get().onBind(intent);
		shadowOf(m_app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
		// A one-element array lets the anonymous connection store the Messenger for the test to
		// use.
		final Messenger[] arrayMessenger = new Messenger[1];
		m_app.bindService(intent, new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				arrayMessenger[0] = new Messenger(service);
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// Delivers onServiceConnected before the messenger is used.
		shadowOf(Looper.getMainLooper()).idle();

		// Two messages with code 8 are sent; one notification remains afterwards and shows the
		// second message, so a newer message replaces the older one.
		arrayMessenger[0].send(Message.obtain(null, 8, pushInfo("2026-01-02 03:04:05", "Old", "First message")));
		arrayMessenger[0].send(Message.obtain(null, 8, pushInfo("2026-01-02 03:05:00", "Notice", "Service visit at 10:00")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(notifications()).size());
		Notification notification = shadowOf(notifications()).getNotification(65522);
		assertEquals("Notice", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Service visit at 10:00", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The notification's content intent opens MaPushActivity, which cancels that notification
		// on start.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MaPushActivity.class.getName(), open.getComponent().getClassName());
		MaPushActivity push = start(MaPushActivity.class, open);
		assertNull(shadowOf(notifications()).getNotification(65522));
		ListView list = (ListView) push.findViewById(R.id.lv_list);
		// The list shows the latest message as three rows: time, title and text.
		assertEquals(3, list.getCount());
		assertEquals("2026-01-02 03:05:00", list.getItemAtPosition(0));
		assertEquals("Notice", list.getItemAtPosition(1));
		assertEquals("Service visit at 10:00", list.getItemAtPosition(2));
	}
}
