/*
 * Exercises the index screen after a real login: arming, staying and disarming through its
 * buttons, status broadcasts, the module list, log out, exit, and the connection following the app
 * in and out of the foreground. press() is the shared step: it clicks a button, waits for the
 * reply toast, expects success and then waits for the status text the panel reports.
 */
package com.bradaro.guardremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.bradaro.guardremote.settings.SettingBypassActivity;
import com.bradaro.guardremote.settings.SettingGesturePasswordActivity;
import com.bradaro.guardremote.settings.SettingLogActivity;
import com.bradaro.guardremote.settings.SettingSmartSwtichActivity;
import com.seldeto.manage.CtrlManage;
import com.server.PushService;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class IndexTest extends AppTestBase {

	private static void press(MaIndexActivity index, int buttonId, int statusId) {
		// Toasts are reset so the wait below passes only on this button's reply.
		ShadowToast.reset();
		index.findViewById(buttonId).performClick();
		waitFor("the reply toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertToast(R.string.all_ctrl_success);
		waitStatus(index, statusId);
	}

	@Test
	public void armStayAndDisarmChangeThePanel() {
		MaIndexActivity index = login();
		// Waiting for the disarmed status first ensures the initial status reply has landed before
		// any button is pressed.
		waitStatus(index, R.string.all_system_disarm);
		press(index, R.id.btn_leaveDefense, R.string.all_system_arm);
		press(index, R.id.btn_stayDefense, R.string.all_system_stay);
		press(index, R.id.btn_cancelDefense, R.string.all_system_disarm);
		press(index, R.id.btn_leaveDefense, R.string.all_system_arm);
		// a new status request shows what the panel keeps
		((TextView) index.findViewById(R.id.tv_status)).setText("");
		// The status text was blanked, so the wait below can pass only after the status request
		// sent on resume is answered.
		m_indexController.pause().resume();
		waitStatus(index, R.string.all_system_arm);
	}

	@Test
	public void armingIsRefusedUntilTheAlarmIsCleared() {
		MaIndexActivity index = login();
		waitStatus(index, R.string.all_system_disarm);
		// With an alarm raised after login the arm press is refused and the status stays disarmed;
		// clearing the alarm lets arming succeed.
		m_panel.raiseAlarm("1131", 3);
		ShadowToast.reset();
		index.findViewById(R.id.btn_leaveDefense).performClick();
		waitFor("the reply toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertToast(R.string.all_ctrl_fail);
		waitStatus(index, R.string.all_system_disarm);
		press(index, R.id.btn_clearAlarm, R.string.all_system_disarm);
		press(index, R.id.btn_leaveDefense, R.string.all_system_arm);
	}

	@Test
	public void statusBroadcastUpdatesTextOnlyWithStatus() {
		MaIndexActivity index = login();
		waitStatus(index, R.string.all_system_disarm);
		// ARM_STATUS 2 shows the stay status; the later broadcast without the extra must leave the
		// text as it was.
		index.sendBroadcast(new Intent("ARM_STATUS_CHANGED").putExtra("ARM_STATUS", 2));
		waitStatus(index, R.string.all_system_stay);
		index.sendBroadcast(new Intent("ARM_STATUS_CHANGED"));
		// A condition that holds at once just idles the looper one pass, so the broadcast has been
		// handled before the status is checked.
		waitFor("the broadcast", () -> true);
		waitStatus(index, R.string.all_system_stay);
	}

	@Test
	public void modulesOpenTheirScreens() {
		MaIndexActivity index = login();
		ListView modules = (ListView) index.findViewById(R.id.lv_module);
		assertEquals(6, modules.getCount());
		Class<?>[] screens = { SettingBypassActivity.class, SettingSmartSwtichActivity.class, SettingLogActivity.class,
				SettingGesturePasswordActivity.class, MaAlarmLogsActivity.class, MaSettingEavsActivity.class };
		for (int i = 0; i < screens.length; i++) {
			clickRow(modules, i);
			// Each click's intent is taken in order and must be the screen listed for that row.
			nextStarted(index, screens[i]);
		}
		assertTrue(index.isFinishing());
	}

	@Test
	public void logOutReturnsToLoginWithConnectionClosed() {
		MaIndexActivity index = login();
		// Drains the push service start recorded at login from the queue.
		startedService(PushService.class);
		shadowOf(index).clickMenuItem(R.id.action_unlogin);
		nextStarted(index, MaLoginActivity.class);
		Intent[] stopped = new Intent[1];
		waitFor("the push service to stop",
				() -> (stopped[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null);
		assertEquals(PushService.class.getName(), stopped[0].getComponent().getClassName());
		// getManageAll() reading 0 is what these tests take as the connection being closed.
		assertEquals(0, CtrlManage.getSingleton().getManageAll());
		assertTrue(index.isFinishing());
	}

	@Test
	public void exitAndBackDialogEndTheProcess() {
		MaIndexActivity index = login();
		expectExit(() -> shadowOf(index).clickMenuItem(R.id.action_exit));
		assertEquals(0, CtrlManage.getSingleton().getManageAll());
		// The exit also leaves a stopped service recorded.
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

		// The panel still runs, so a second login in the same test reaches a new index screen,
		// whose back key opens a dialog whose positive button exits.
		MaIndexActivity again = login();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		expectExit(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		assertEquals(0, CtrlManage.getSingleton().getManageAll());
	}

	@Test
	public void connectionFollowsForeground() {
		MaIndexActivity index = login();
		waitStatus(index, R.string.all_system_disarm);
		ActivityManager am = (ActivityManager) index.getSystemService(Context.ACTIVITY_SERVICE);
		// An empty process list with the foreground flag set are the conditions under which
		// stopping the index screen here stops the connection.
		shadowOf(am).setProcesses(Collections.emptyList());
		MaApplication.setIsAppOnForeground(true);
		m_indexController.pause().stop();
		assertFalse(CtrlManage.getSingleton().isRunning());
		// back to the foreground: the connection logs in again and answers
		m_indexController.restart().start().resume();
		assertTrue(CtrlManage.getSingleton().isRunning());
		press(index, R.id.btn_leaveDefense, R.string.all_system_arm);
		// screen off stops it
		index.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitFor("screen off", () -> !CtrlManage.getSingleton().isRunning());
	}
}
