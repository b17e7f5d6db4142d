/*
 * Robolectric tests drive the account screens end to end. The login screen opens the account list,
 * the list opens the create form for new and existing rows, and saving or confirming a delete
 * changes the list. The test checks each change only after the account activity is paused and
 * resumed. A second test checks that the login screen fills its password from the stored accounts
 * and switches when a row of its account popup is picked. The static helpers read and write views
 * by id.
 */
package com.bradaro.guardremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

	/**
	 * Sets the field's text directly, with no focus change or key events.
	 */
	private static void type(MaCreateActivity create, int id, String text) {
		((EditText) create.findViewById(id)).setText(text);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Robolectric does not lay out a ListView's children by itself, so populateItems must run
	 * before getChildAt can return a row view to read.
	 */
	private static String row(ListView list, int position) {
		shadowOf(list).populateItems();
		return text(list.getChildAt(position), R.id.tv_name);
	}

	@Test
	public void createEditAndDeletePlatformAccount() {
		MaLoginActivity login = start(MaLoginActivity.class, null);
		login.findViewById(R.id.btn_account).performClick();
		// Built through a controller rather than the start helper, so the test can pause and
		// resume the account screen and then see saved changes in the list.
		ActivityController<MaAccountActivity> controller = Robolectric.buildActivity(MaAccountActivity.class,
				nextStarted(login, MaAccountActivity.class)).setup();
		MaAccountActivity accounts = controller.get();
		ListView list = (ListView) accounts.findViewById(R.id.lv_account);
		assertEquals(0, list.getCount());

		// create: the platform form hides the port, prefilled with the panel's default port
		accounts.findViewById(R.id.btn_create).performClick();
		Intent createIntent = nextStarted(accounts, MaCreateActivity.class);
		MaCreateActivity create = start(MaCreateActivity.class, createIntent);
		assertEquals(View.GONE, create.findViewById(R.id.layout_port).getVisibility());
		assertEquals("18034", text(create, R.id.edt_port));
		assertEquals(MaApplication.getServIp(), text(create, R.id.edt_ip));
		type(create, R.id.edt_account, "home");
		type(create, R.id.edt_id, PANEL_ID);
		type(create, R.id.edt_psw, PANEL_PWD);
		// The IP is changed from the default so the next create form can show that the last saved
		// platform IP carries over.
		type(create, R.id.edt_ip, "127.0.0.1");
		create.findViewById(R.id.btn_save).performClick();
		assertTrue(create.isFinishing());
		controller.pause().resume();
		assertEquals(1, list.getCount());
		assertEquals("home", row(list, 0));

		// the next platform account starts with the last saved platform IP
		assertEquals("127.0.0.1", text(start(MaCreateActivity.class, createIntent), R.id.edt_ip));

		// edit
		clickRow(list, 0);
		// A row click starts the same form activity as create, now loaded with the stored name and
		// password.
		MaCreateActivity edit = start(MaCreateActivity.class, nextStarted(accounts, MaCreateActivity.class));
		assertEquals("home", text(edit, R.id.edt_account));
		assertEquals(PANEL_PWD, text(edit, R.id.edt_psw));
		type(edit, R.id.edt_account, "cottage");
		edit.findViewById(R.id.btn_save).performClick();
		controller.pause().resume();
		assertEquals(1, list.getCount());
		assertEquals("cottage", row(list, 0));

		// long press, confirm in the dialog
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		// The delete confirmation is the latest dialog; its positive button empties the list at
		// once, with no pause or resume needed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertEquals(0, list.getCount());
	}

	@Test
	public void loginScreenFillsPickedAccount() {
		// Both accounts share an IP and differ only in password, so the password field shows which
		// account the login screen picked.
		addAccount("127.0.0.1", PANEL_PWD);
		addAccount("127.0.0.1", "second");
		MaLoginActivity login = start(MaLoginActivity.class, null);
		// the last account fills the fields
		assertEquals("second", text(login, R.id.edv_psw));
		login.findViewById(R.id.layout_userId).performClick();
		// The account chooser is a PopupWindow rather than a dialog, so it is found through the
		// application shadow's latest popup window.
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_account);
		assertEquals(2, popup.getCount());
		clickRow(popup, 0);
		assertEquals(PANEL_PWD, text(login, R.id.edv_psw));
	}
}
