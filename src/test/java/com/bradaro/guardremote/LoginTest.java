package com.bradaro.guardremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.database.MaDataBase;
import com.seldeto.manage.CtrlManage;
import com.server.PushService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

	@Test
	public void loginOpensIndexAndStartsPushService() {
		addAccount("127.0.0.1", PANEL_PWD);
		MaLoginActivity login = start(MaLoginActivity.class, null);
		// The stored account's name and password are filled in before anything is tapped.
		assertEquals("home", ((TextView) login.findViewById(R.id.tv_userId)).getText().toString());
		assertEquals(PANEL_PWD, ((EditText) login.findViewById(R.id.edv_psw)).getText().toString());

		login.findViewById(R.id.btn_login).performClick();
		// The click shows a progress dialog at once, before any reply has been handled.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor("the index screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		nextStarted(login, MaIndexActivity.class);
		assertTrue(login.isFinishing());
		assertTrue(CtrlManage.getSingleton().isRunning());

		Intent service = startedService(PushService.class);
		// The push service is started with the stored address, the panel's real port and the
		// account id, and an alarm is scheduled as well.
		assertEquals("127.0.0.1", service.getStringExtra("IP"));
		assertEquals(m_panel.getPort(), service.getIntExtra("PORT", 0));
		assertEquals(PANEL_ID, service.getStringExtra("ID"));
		AlarmManager alarms = (AlarmManager) login.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void wrongPasswordShowsFailAndClosesConnection() {
		addAccount("127.0.0.1", PANEL_PWD);
		MaLoginActivity login = start(MaLoginActivity.class, null);
		((EditText) login.findViewById(R.id.edv_psw)).setText("wrong");
		login.findViewById(R.id.btn_login).performClick();
		waitFor("the fail toast", () -> login.getString(R.string.login_fail).equals(
				org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		waitFor("the connection to close", () -> CtrlManage.getSingleton().getManageAll() == 0);
		// A failed login starts no screen.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void noReplyWithinTimeoutFailsAndClosesConnection() throws Exception {
		addAccount("127.0.0.1", PANEL_PWD);
		// Stopping the panel before the click means the login request gets no reply.
		m_panel.stop();
		MaLoginActivity login = start(MaLoginActivity.class, null);
		login.findViewById(R.id.btn_login).performClick();
		// m_task is private, so it is read by reflection once the login has set it, and then run
		// directly rather than waited for.
		java.lang.reflect.Field task = MaLoginActivity.class.getDeclaredField("m_task");
		task.setAccessible(true);
		waitFor("the login timer", () -> {
			try {
				return task.get(login) != null;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
		// The 15 s timer fires now.
		((Runnable) task.get(login)).run();
		waitFor("the fail toast", () -> login.getString(R.string.login_fail).equals(
				org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		waitFor("the connection to close", () -> CtrlManage.getSingleton().getManageAll() == 0);
	}

	@Test
	public void hostNameIsResolvedAndCached() {
		addAccount("localhost", PANEL_PWD);
		MaLoginActivity login = start(MaLoginActivity.class, null);
		login.findViewById(R.id.btn_login).performClick();
		waitFor("the index screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		nextStarted(login, MaIndexActivity.class);
		MaDataBase db = new MaDataBase(login);
		// The domain table keeps the address localhost resolved to, read back here by name.
		Cursor cursor = db.fetchDomainData("localhost");
		assertTrue(cursor.moveToNext());
		assertEquals("127.0.0.1", cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DOMAIN_IP)));
	}

	@Test
	public void backOnLoginEndsProcess() {
		// No account is needed: back on the login screen calls System.exit, which expectExit
		// traps.
		MaLoginActivity login = start(MaLoginActivity.class, null);
		expectExit(() -> login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}
}
