/*
 * Lists the stored accounts from the local database and sends the user to MaCreateActivity to add
 * or edit one, or deletes one after confirmation. onCreate opens the account table and wires the
 * listeners. onResume rebuilds the list adapter from a fresh cursor, so changes made in
 * MaCreateActivity show on return. Every route to MaCreateActivity passes two extras:
 * ACCOUNT_EDIT, which is 0 from the create paths and the row's KEY_ID when a stored account is
 * tapped, and ACCOUNT_TYPE. A long press opens a delete dialog whose confirm button deletes the
 * row and swaps in a new cursor.
 */
package com.bradaro.guardremote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.adapter.AdapterAccount;
import com.android.ButtonUtil;
import com.android.MaCustomDialog;
import com.database.MaDataBase;

public class MaAccountActivity extends Activity 
{
	private final String TAG = "bradaro_" + getClass().getSimpleName();
	/**
	 * Dialog kinds for CreatDialog(int, Cursor); only DIALOG_DEL adds a message and buttons to the
	 * builder.
	 */
	private final int DIALOG_DEL  = 0;
	private final int DIALOG_MENU = 1;
	
	private MaDataBase 	m_DataBase;
	AdapterAccount		m_adapterAccount;
	private ListView 	m_lvAccount;
	private ListView 	m_lvMenu;
	private PopupWindow m_popup;
	private Button 		m_btnCreate;
	MaCustomDialog  	m_Dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_account);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Log.d(TAG, "onCreate()");
		
		m_DataBase = new MaDataBase(this);
		// The account table is selected first; when tabIsExist reports it missing, createTable is
		// called so the fetch in onResume has a table to read.
		m_DataBase.selectAccountTable(MaDataBase.TABLE_ACCOUNT);
		if(!m_DataBase.tabIsExist(MaDataBase.TABLE_ACCOUNT))
			m_DataBase.createTable();
		
		m_lvAccount = (ListView) findViewById(R.id.lv_account);
		m_lvAccount.setOnItemClickListener(m_itemListener);
		m_lvAccount.setOnItemLongClickListener(m_itemLongListener);
		
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		m_btnCreate = ButtonUtil.setButtonListener(this, R.id.btn_create, m_clickListener);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		Cursor cur = m_DataBase.fetchAllAccountData();
		// getCount() is never negative, so this only skips a null cursor; an empty cursor still
		// gets an adapter and shows an empty list.
		if(cur != null && cur.getCount() >= 0)
		{
			int layout = R.layout.item_common_h;
			// Columns pair with views by index: KEY_USER_TYPE feeds the icon view and
			// KEY_USER_ACCOUNT the name text.
			String from[] = {MaDataBase.KEY_USER_TYPE, MaDataBase.KEY_USER_ACCOUNT};
			int   to[]  = {R.id.iv_icon, R.id.tv_name};
			
			// A new adapter on each resume picks up accounts added or changed in MaCreateActivity;
			// the old one's cursor is closed.
			if (m_adapterAccount != null)
				m_adapterAccount.getCursor().close();
			m_adapterAccount = new AdapterAccount(this, layout, cur, from, to);
			m_lvAccount.setAdapter(m_adapterAccount);
		}
	}
	
	View.OnClickListener m_clickListener = new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			int id = view.getId();
			
			switch (id) 
			{
			case R.id.btn_create:
			{
				Intent intent = new Intent(MaAccountActivity.this, MaCreateActivity.class);
				// ACCOUNT_EDIT 0 with ACCOUNT_TYPE 1 is the same pair that picking the first row
				// of the lv_list dialog sends.
				intent.putExtra("ACCOUNT_EDIT", 0);
				intent.putExtra("ACCOUNT_TYPE", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
				break;
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * One listener serves three lists, told apart by the parent's view id.
	 */
	AdapterView.OnItemClickListener m_itemListener = new AdapterView.OnItemClickListener()
	{
		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
		{
			if(parent.getId() == R.id.lv_menu)
			{
				m_popup.dismiss();

				Intent intent = new Intent(MaAccountActivity.this, MaCreateActivity.class);
				intent.putExtra("ACCOUNT_EDIT", 0);
				// Menu rows pass their position as the type unchanged, so row 0 sends type 0.
				intent.putExtra("ACCOUNT_TYPE", pos);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
			else if(parent.getId() == R.id.lv_list)
			{
				m_Dialog.dismiss();
				Intent intent = new Intent(MaAccountActivity.this, MaCreateActivity.class);
				intent.putExtra("ACCOUNT_EDIT", 0);
				// Dialog list rows are shifted by one: position 0 sends type 1, the same type the
				// create button sends.
				intent.putExtra("ACCOUNT_TYPE", pos+1);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
			else
			{
				// The account list is backed by a cursor, so the item is the adapter's cursor
				// moved to that row, and KEY_ID and KEY_USER_TYPE are read from it.
				ListView listView = (ListView)parent;
				Cursor cursor = (Cursor)listView.getItemAtPosition(pos);
				
				int nId = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
				int nType = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_TYPE));

				Intent intent = new Intent(MaAccountActivity.this, MaCreateActivity.class);
				intent.putExtra("ACCOUNT_EDIT", nId);
				intent.putExtra("ACCOUNT_TYPE", nType);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		}
	};
		
	AdapterView.OnItemLongClickListener m_itemLongListener = new AdapterView.OnItemLongClickListener() 
	{
		public boolean onItemLongClick(AdapterView<?> parent, View view,int pos, long id) 
		{
			// 长按删除对应条目
			ListView listView = (ListView) parent;
			final Cursor cursor = (Cursor) listView.getItemAtPosition(pos);
			CreatDialog(DIALOG_DEL, cursor);
			
			// Returning true consumes the long press, so the item-click listener does not also
			// open the edit screen.
			return true;
		}
	};
	
	/**
	 * AlertDialog form of the delete confirmation; the long-press path uses the MaCustomDialog
	 * overload below instead.
	 */
	public void CreatDialog(final Cursor cursor)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(R.string.all_tips);
		builder.setMessage(getString(R.string.all_del)+cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
		
		builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// The row id is read from the captured cursor when the button is pressed, not when
				// the dialog was built.
				int nId = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
				
				m_DataBase.deleteAccountData(nId);
				

				// After the delete, a fresh query replaces the adapter's cursor so the removed
				// account drops out of the list.
				Cursor cur = m_DataBase.fetchAllAccountData();		
				m_adapterAccount.changeCursor(cur);
				m_adapterAccount.notifyDataSetChanged();
				
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton(R.string.all_cancel,new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}
	
	/**
	 * Builds a MaCustomDialog by type and keeps it in m_Dialog so the lv_list branch of
	 * m_itemListener can dismiss it.
	 */
	public void CreatDialog(int type, final Cursor cursor)
	{
		MaCustomDialog.Builder builder = new MaCustomDialog.Builder(this);
		
		switch(type)
		{
		case DIALOG_DEL:
		{
			builder.setTitle(R.string.all_tips);
			builder.setMessage(getString(R.string.all_del)+cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
			
			builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					int nId = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
					
					m_DataBase.deleteAccountData(nId);
					
	
					Cursor cur = m_DataBase.fetchAllAccountData();		
					m_adapterAccount.changeCursor(cur);
					m_adapterAccount.notifyDataSetChanged();
					
					dialog.dismiss();
				}
			});
			
			builder.setNegativeButton(R.string.all_cancel,new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
				}
			});
		}
			break;
		// DIALOG_MENU sets no title, message or buttons on the builder.
		case DIALOG_MENU:
			break;
		}
		m_Dialog = builder.create();
		m_Dialog.show();
		
		// set the dialog width 
		WindowManager.LayoutParams params = m_Dialog.getWindow().getAttributes();
		WindowManager windowManager = this.getWindowManager(); 
		Display display = windowManager.getDefaultDisplay();
		// Width is 80% of the display width, e.g. a 1080-pixel-wide display gives 864; the changed
		// attributes are written back to the window after show().
		params.width = (int)(display.getWidth() * 0.8);
		
		m_Dialog.getWindow().setAttributes(params);
		
	}
}
