/*
 * Tests built on this class store an account with addAccount, log in through the real login screen
 * with login(), and then drive screens while waitFor idles the main looper until replies posted
 * from the transport's threads have been handled. startPanel and stopAll bracket every test, and
 * stopAll also resets the app's static connection and activity state. nextStarted and
 * startedService take intents off Robolectric's queues, so each recorded start can be checked only
 * once.
 */
package com.bradaro.guardremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bradaro.panel.PanelServer;
import com.database.MaDataBase;
import com.network.MaAccount;
import com.seldeto.manage.CtrlManage;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the panel stand-in on loopback (a fresh panel per test).
 * System.exit, which the app calls to end its process, is trapped so the test JVM goes on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String PANEL_ID = "admin";
	protected static final String PANEL_PWD = "admin";
	protected PanelServer m_panel;
	/** The index screen that login() opened. */
	protected ActivityController<MaIndexActivity> m_indexController;

	/** Thrown in place of ending the JVM when the app calls System.exit. */
	public static class ExitTrapped extends SecurityException {
		public ExitTrapped(int status) {
			super("System.exit(" + status + ")");
		}
	}

	@Before
	public void startPanel() throws Exception {
		// Both checkPermission overrides allow everything, so only checkExit changes behaviour;
		// without them the manager's default checks would apply to every other operation the tests
		// and app make.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitTrapped(status);
			}
		});
		m_panel = new PanelServer(0, PANEL_ID, PANEL_PWD);
		m_panel.start();
	}

	@After
	public void stopAll() {
		// Static state outlives a single test, so the connection singleton is stopped and closed
		// and the index context and activity list are emptied, letting the next test start without
		// this one's connection or screens.
		System.setSecurityManager(null);
		CtrlManage.getSingleton().stopRun();
		CtrlManage.getSingleton().finalClose();
		MaApplication.setIndexActivityContext(null);
		MaApplication.activityList.clear();
		m_panel.stop();
	}

	/** Runs the action and the main looper until the app calls System.exit. */
	protected static void expectExit(Runnable action) {
		try {
			action.run();
			// The condition never holds, so this only idles the looper until a queued step calls
			// System.exit; if none does within 10 s, fail throws an AssertionError, which neither
			// catch below takes.
			waitFor("System.exit", () -> false);
		} catch (ExitTrapped e) {
			return;
		} catch (RuntimeException e) {
			for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
				if (cause instanceof ExitTrapped) {
					return;
				}
			}
			throw e;
		}
	}

	/** Runs the main looper until the condition holds; replies arrive on the transport's threads. */
	protected static void waitFor(String strWhat, BooleanSupplier condition) {
		// Each pass idles the main looper before checking, so work other threads posted to it has
		// run; passes are 10 ms apart until the 10 s deadline.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + strWhat);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Stores a platform account for the panel, as MaCreateActivity saves one. */
	protected void addAccount(String strIp, String strPsw) {
		MaAccount account = new MaAccount();
		account.setAccount("home");
		account.setId(PANEL_ID);
		account.setPsw(strPsw);
		account.setRemember(1);
		account.setType(1);
		account.setIp(strIp);
		account.setPort(m_panel.getPort());
		account.setUid("");
		MaDataBase db = new MaDataBase(RuntimeEnvironment.getApplication());
		db.selectAccountTable(MaDataBase.TABLE_ACCOUNT);
		if (!db.tabIsExist(MaDataBase.TABLE_ACCOUNT)) {
			db.createTable();
		}
		db.insertAccountData(account);
	}

	/** The next activity the given one started, checked against the expected class. */
	protected static Intent nextStarted(Activity activity, Class<?> cls) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so a null or wrong class fails
		// here and a matching intent cannot be read a second time.
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			fail("expected " + cls.getSimpleName() + " to start, got " + intent);
		}
		return intent;
	}

	/** The latest start of the given service (binding AlarmService is recorded as a start too). */
	protected static Intent startedService(Class<?> cls) {
		Intent found = null;
		Intent intent;
		// The whole queue of started services is drained and the last matching intent kept, so a
		// later call sees only services started after this one.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(cls.getName())) {
				found = intent;
			}
		}
		return found;
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in with the stored account from the login screen and returns the index screen. */
	protected MaIndexActivity login() {
		addAccount("127.0.0.1", PANEL_PWD);
		MaLoginActivity login = start(MaLoginActivity.class, null);
		login.findViewById(R.id.btn_login).performClick();
		// peek leaves the intent queued so nextStarted can then take it and check its class; the
		// controller is kept so tests can pause, stop or resume the index screen.
		waitFor("the index screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		m_indexController = Robolectric.buildActivity(MaIndexActivity.class, nextStarted(login, MaIndexActivity.class)).setup();
		return m_indexController.get();
	}

	/** Waits until the index screen shows the panel status (R.string.all_system_*). */
	protected static void waitStatus(MaIndexActivity index, int statusId) {
		android.widget.TextView tvStatus = (android.widget.TextView) index.findViewById(R.id.tv_status);
		String strStatus = index.getString(R.string.index_status) + index.getString(statusId);
		waitFor(strStatus, () -> strStatus.equals(tvStatus.getText().toString()));
	}

	/** Taps a list row as a user would. */
	protected static void clickRow(ListView list, int position) {
		// populateItems builds the row views; the child index is the position minus the first
		// visible one, because the list holds only visible rows as children.
		shadowOf(list).populateItems();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	protected static void assertToast(int strId) {
		assertEquals(RuntimeEnvironment.getApplication().getString(strId), ShadowToast.getTextOfLatestToast());
	}
}
