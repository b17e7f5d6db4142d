/*
 * Main screen for an alarm host: it shows the host's arm state, sends arm, stay, disarm and clear
 * commands, and lists further screens to open. Each onResume sends a status Get request through
 * the CtrlManage singleton with m_Handler as the reply target. The Get reply fills m_mapLabel, and
 * the command buttons reuse that map to send a Set request. m_Handler and the ARM_STATUS_CHANGED
 * broadcast receiver both rewrite the status text using the same codes: 0 arm, 2 stay, 1 disarm.
 * Exit and logout both run processThread, which stops networking and push polling and then ends
 * the process unless m_strAlive has been cleared.
 */
package com.bradaro.guardremote;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.AdapterIndexModule;
import com.android.ButtonUtil;
import com.seldeto.manage.CtrlManage;
import com.network.EavsAlarmStatus;
import com.server.PollingUtils;
import com.server.PushService;
import com.bradaro.guardremote.settings.SettingBypassActivity;
import com.bradaro.guardremote.settings.SettingGesturePasswordActivity;
import com.bradaro.guardremote.settings.SettingLogActivity;
import com.bradaro.guardremote.settings.SettingSmartSwtichActivity;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;

import java.lang.reflect.Method;
import java.util.HashMap;

public class MaIndexActivity extends MaBaseActivity {

	private final String TAG = "bradaro_" + this.getClass().getSimpleName();
	private TextView m_tvMode;
	private ProgressBar m_pbWait;
	private TextView m_tvStatus;
	private ListView m_lvIndexList;
	/**
	 * Device and login types start at 0 and are not changed in this class; onResume passes them to
	 * AdapterIndexModule.
	 */
	private int m_s32DevType = 0;
	private int m_s32LoginType = 0;

	/**
	 * The second and third labels address the host's alarm-status request; thirdLabelGet also
	 * identifies the Get reply in m_Handler.
	 */
	private static String secondLabel = "Host";
	private static String thirdLabelSet = "SetAlarmStatus";
	private static String thirdLabelGet = "GetAlarmStatus";
	/**
	 * Loaded from the GetAlarmStatusLabel resource and sent with every Set request.
	 */
	private String[] m_arrayLabel;

	/**
	 * Null until the first Get or Set reply is parsed, so the command buttons do nothing before
	 * the host has answered.
	 */
	private HashMap<String, String> m_mapLabel;

	/**
	 * While this is non-null, processThread ends the process with System.exit; logout sets it to
	 * null so the login screen can still open.
	 */
	private String m_strAlive = "Alive";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");
		setContentView(R.layout.activity_ma_index);

		// 强制显示溢出菜单按钮
		try {
			// On platforms without FLAG_NEEDS_MENU_KEY, the NoSuchFieldException is ignored and
			// the window keeps its default flags.
			getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (NoSuchFieldException e) {
			// ignore
		} catch (IllegalAccessException e) {
			Log.w(TAG, "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
		}

		m_tvMode = (TextView) findViewById(R.id.tv_mode);
		m_tvMode.setVisibility(View.GONE);
		m_pbWait = (ProgressBar) findViewById(R.id.pb_wait);
		m_tvStatus = (TextView) findViewById(R.id.tv_status);

		ButtonUtil.setButtonListenerEx(this, R.id.btn_leaveDefense, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_stayDefense, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_cancelDefense, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_clearAlarm, m_listener);

		m_lvIndexList = (ListView) findViewById(R.id.lv_module);
		m_arrayLabel = getResources().getStringArray(R.array.GetAlarmStatusLabel);

		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity instance.
		registerBoradcastReceiver();

		MaApplication.setIndexActivityContext(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press opens the quit dialog, so holding the key does
		// not stack dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dialog();
		}

		return false;
	}

	/**
	 * Uses reflection on the internal MenuBuilder to show icons in the overflow menu; if that
	 * fails, the stack trace is printed and the menu shows without icons.
	 */
	private void setIconEnable(Menu menu, boolean enable) {
		try {
			Class<?> clazz = Class.forName("com.android.internal.view.menu.MenuBuilder");
			Method m = clazz.getDeclaredMethod("setOptionalIconsVisible", boolean.class);
			m.setAccessible(true);

			// MenuBuilder实现Menu接口，创建菜单时，传进来的menu其实就是MenuBuilder对象(java的多态特征)
			m.invoke(menu, enable);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setIconEnable(menu, true);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ma_index, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();

		switch (item_id) {
		// m_strAlive is cleared before processThread so that its onPostExecute skips System.exit
		// and the new login activity survives.
		case R.id.action_unlogin:
			m_strAlive = null;
			MaApplication.setIsAppOnForeground(false);
			processThread();
			startActivity(new Intent(this, MaLoginActivity.class));
			MaApplication.setIndexActivityContext(null);
			finish();
			break;
		// m_strAlive is left set here, so the process exits once the background cleanup is done.
		case R.id.action_exit:
			MaApplication.setIsAppOnForeground(false);
			processThread();
			moveTaskToBack(true);
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Positive choice does the same cleanup as the exit menu item; negative choice only closes the
	 * dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.all_decided_to_quit));
		builder.setTitle(getString(R.string.all_prompt));
		builder.setPositiveButton(getString(R.string.all_decided), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MaApplication.setIsAppOnForeground(false);
				dialog.dismiss();
				processThread();
				moveTaskToBack(true);
			}
		});

		builder.setNegativeButton(getString(R.string.all_cancel), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Cleanup runs off the UI thread, and onPostExecute finishes the activity on the UI thread
	 * only after the background steps return.
	 */
	public void processThread() {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				NotificationManager notificationManager;
				notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(MaApplication.NOTIFICATION_ALARM_ID);
				// The controller is stopped before it is finally closed; the push service and its
				// polling alarm are stopped afterwards.
				CtrlManage.getSingleton().stopRun();
				CtrlManage.getSingleton().finalClose();

				MaApplication.setIndexActivityContext(null);
				Intent intentService = new Intent(MaApplication.getContext(), PushService.class);
				MaApplication.getContext().stopService(intentService);

				PollingUtils.stopPollingService(MaApplication.getContext(), PushService.class, "BradaRoPushServer");
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				finish();
				// 注销时不结束进程，以便打开登录界面
				if (m_strAlive != null) {
					System.exit(0);
				}

				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Maps each button to a command string stored under DevStatus; an unknown id leaves the value
	 * null.
	 */
	View.OnClickListener m_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int s32Id = v.getId();
			String strHmVal = null;
			switch (s32Id) {
			case R.id.btn_leaveDefense:
				strHmVal = "TYP,ARM|0";
				break;
			case R.id.btn_stayDefense:
				strHmVal = "TYP,STAY|2";
				break;
			case R.id.btn_cancelDefense:
				strHmVal = "TYP,DISARM|1";
				break;
			case R.id.btn_clearAlarm:
				strHmVal = "TYP,CLEAR|3";
				// 按清除报警后，报警音也手动停止
				MaApplication.stopPlaySound();
				break;
			default:
				break;
			}
			// The map from the last reply is reused, so the Set request carries its other fields
			// unchanged, with only DevStatus replaced.
			if (m_mapLabel != null) {
				m_mapLabel.put("DevStatus", strHmVal);
				// 封装结构体
				CtrlManage.getSingleton().ReqSimpleSet(m_Handler, secondLabel, thirdLabelSet, m_mapLabel, m_arrayLabel);
			}
		}
	};

	/**
	 * Each reply case turns status codes 0, 2 and 1 into the arm, stay and disarm text; any other
	 * value leaves the text as it is.
	 */
	private Handler m_Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			// The alarm-status message (36880) carries an EavsAlarmStatus, not a document.
			StructDocument stDocument = msg.obj instanceof StructDocument ? (StructDocument) msg.obj : null;
			switch (msg.what) {
			case 4660:
				if (stDocument.getLabel() != null && stDocument.getLabel().equals("CurrentStatus")) {
					// For this message the status comes from the CtrlManage singleton, not from
					// the document itself.
					int status = CtrlManage.getSingleton().getDevStatus();
					if (status == 0) {
						m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_arm));
					} else if (status == 2) {
						m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_stay));
					} else if (status == 1) {
						m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_disarm));
					}
				}
				break;
			case 36880:
				EavsAlarmStatus eavsAlarmStatus = (EavsAlarmStatus) msg.obj;
				// Any code other than these two is shown as armed.
				if (eavsAlarmStatus.getAlarmStatus().equals("1401")) {
					m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_disarm));
				} else if (eavsAlarmStatus.getAlarmStatus().equals("3441")) {
					m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_stay));
				} else {
					m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_arm));
				}
				break;
			case 41222:
				Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
				// Get reply: the status is updated only when Err parses to "00"; the early return
				// ends handling for this reply.
				if (stDocument.getLabel() != null && stDocument.getLabel().equals(thirdLabelGet)) {
					m_mapLabel = XmlDevice.paraThrid(stDocument.getDocument());
					if ((XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null) && XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
						if (m_mapLabel.containsKey("DevStatus")) {
							// 设置设备模式文本
							String strVal = XmlDevice.getLabelResult(m_mapLabel.get("DevStatus"));
							// A default of 5 matches none of the branches, so a missing or
							// unparsable value keeps the current text; for example "2" shows stay,
							// while "x" changes nothing.
							int status = 5;
							try {
								status = Integer.parseInt(strVal);
							} catch (NumberFormatException e) {
							}

							if (status == 0) {
								m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_arm));
							} else if (status == 2) {
								m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_stay));
							} else if (status == 1) {
								m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_disarm));
							}
						}
					}
					// GetStatus的Handler处理完毕
					return false;
				} else {
					// Set reply: the success toast needs both Err "00" and a DevStatus entry; a
					// null or different Err, which "00".equals treats as not equal, shows the
					// failure toast.
					if (stDocument.getLabel() != null && stDocument.getLabel().equals(thirdLabelSet)) {
						m_mapLabel = XmlDevice.paraThrid(stDocument.getDocument());
						if ("00".equals(XmlDevice.getLabelResult(m_mapLabel.get("Err")))) {
							if (m_mapLabel.containsKey("DevStatus")) {
								// 设置设备模式文本
								String strVal = XmlDevice.getLabelResult(m_mapLabel.get("DevStatus"));
								int status = 5;
								try {
									status = Integer.parseInt(strVal);
								} catch (NumberFormatException e) {
								}
								if (status == 0) {
									m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_arm));
								} else if (status == 2) {
									m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_stay));
								} else if (status == 1) {
									m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_disarm));
								}
								Toast.makeText(MaIndexActivity.this, getString(R.string.all_ctrl_success), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(MaIndexActivity.this, getString(R.string.all_ctrl_fail), Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			return false;
		}
	});

	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing ARM_STATUS extra gives -1, which leaves the text unchanged.
			if (intent.getAction().equals("ARM_STATUS_CHANGED")) {
				int status = intent.getIntExtra("ARM_STATUS", -1);
				if (status == 0) {
					m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_arm));
				} else if (status == 2) {
					m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_stay));
				} else if (status == 1) {
					m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_disarm));
				}
			}
		}
	};

	/**
	 * Status is requested again on every resume, so the text updates after returning from a
	 * sub-screen.
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
		// 获取报警主机的当前防区状态
		CtrlManage.getSingleton().reqSimpleGetParam(m_Handler, secondLabel, thirdLabelGet, R.array.GetAlarmStatusLabel);

		// The adapter and click listener are rebuilt on each resume.
		AdapterIndexModule adapter = new AdapterIndexModule(MaIndexActivity.this, m_s32DevType, m_s32LoginType);// 生成adapter
		m_lvIndexList.setAdapter(adapter);
		m_lvIndexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				boolean bIsFinish = false;
				// List positions map in a fixed order to screens: bypass, smart switch, log,
				// gesture password, alarm logs and EAVS settings.
				if (position == 0) {
					intent.setClass(MaIndexActivity.this, SettingBypassActivity.class);
				} else if (position == 1) {
					intent.setClass(MaIndexActivity.this, SettingSmartSwtichActivity.class);
				} else if (position == 2) {
					intent.setClass(MaIndexActivity.this, SettingLogActivity.class);
				} else if (position == 3) {
					intent.setClass(MaIndexActivity.this, SettingGesturePasswordActivity.class);
				} else if (position == 4) {
					intent.setClass(MaIndexActivity.this, MaAlarmLogsActivity.class);
				} else if (position == 5) {
					intent.setClass(MaIndexActivity.this, MaSettingEavsActivity.class);
					// Opening EAVS settings also finishes this activity and clears the
					// application's reference to it.
					bIsFinish = true;
				}

				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				if (bIsFinish) {
					MaIndexActivity.this.finish();
					MaApplication.setIndexActivityContext(null);
				}
			}
		});
		MaApplication.exitActivityList();
	}

	public void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ARM_STATUS_CHANGED");
		// From API 33 a receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(m_broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(m_broadcastReceiver, intentFilter);
		}
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop()");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestory()");
		// Balances the registration made in onCreate.
		if (m_broadcastReceiver != null) {
			unregisterReceiver(m_broadcastReceiver);
		}
		super.onDestroy();
	}
}
