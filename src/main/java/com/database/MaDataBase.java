/*
 * Runs the app's SQLite file with helpers for four tables: saved logins, a host-name-to-address
 * cache, the online device list and the alarm log. Creating a table takes two steps. A
 * select...Table call stores a name and column list in m_strTable and m_strColumns, and
 * createTable then runs CREATE TABLE IF NOT EXISTS with them, so the select must come first. The
 * insert, query, update and delete helpers name their table constant directly and ignore that
 * selection. Cursors returned here stay open and belong to the caller.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.network.CmsDevOnlineInfo;
import com.network.MaAccount;

/**
 * Tables: accounts, the domain -> ip cache, the online device list and the alarm log. A
 * select...Table(name) call picks the table (name and columns) that the next createTable() makes;
 * reads and writes always go to their own table.
 */
public class MaDataBase extends UserDataBase {

	public static final String TABLE_DOMAIN = "domain";
	public static final String TABLE_ONLINE = "online";
	public static final String TABLE_ALARM_LOG = "alarm_log";

	/**
	 * Every table has _id as its INTEGER PRIMARY KEY AUTOINCREMENT, so ordering by _id gives
	 * insert order. _id is also the column name Android's CursorAdapter expects.
	 */
	public static final String KEY_ID = "_id";

	public static final String KEY_USER_ACCOUNT = "account";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_USER_PASSWORD = "password";
	public static final String KEY_USER_REMEMBER = "remember";
	public static final String KEY_USER_TYPE = "type";
	public static final String KEY_USER_IP = "ip";
	public static final String KEY_USER_PORT = "port";
	public static final String KEY_USER_UID = "uid";

	/**
	 * KEY_DOMAIN_IP and KEY_USER_IP are both "ip", but they live in different tables.
	 */
	public static final String KEY_DOMAIN_IP = "ip";
	private static final String KEY_DOMAIN_NAME = "domain";

	private static final String KEY_ONLINE_USER_ID = "user_id";
	private static final String KEY_ONLINE_USER_NAME = "user_name";
	private static final String KEY_ONLINE_DEV_TYPE = "dev_type";
	private static final String KEY_ONLINE_IS_ONLINE = "online";
	private static final String KEY_ONLINE_DEV_STATUS = "dev_status";
	private static final String KEY_ONLINE_CURRENT = "current";

	public static final String KEY_ALARM_CID = "cid";
	public static final String KEY_ALARM_TIME = "time";
	public static final String KEY_ALARM_ZONE = "zone";
	public static final String KEY_ALARM_ZONE_NAME = "zone_name";

	/**
	 * Each column list is wrapped in parentheses so createTable can append it right after the
	 * table name.
	 */
	private static final String COLUMNS_ACCOUNT = "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_USER_ACCOUNT + " TEXT, " + KEY_USER_ID + " TEXT, " + KEY_USER_PASSWORD + " TEXT, "
			+ KEY_USER_REMEMBER + " INTEGER, " + KEY_USER_TYPE + " INTEGER, " + KEY_USER_IP + " TEXT, "
			+ KEY_USER_PORT + " INTEGER, " + KEY_USER_UID + " TEXT)";
	private static final String COLUMNS_DOMAIN = "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_DOMAIN_NAME + " TEXT, " + KEY_DOMAIN_IP + " TEXT)";
	private static final String COLUMNS_ONLINE = "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_ONLINE_USER_ID + " TEXT, " + KEY_ONLINE_USER_NAME + " TEXT, " + KEY_ONLINE_DEV_TYPE + " INTEGER, "
			+ KEY_ONLINE_IS_ONLINE + " INTEGER, " + KEY_ONLINE_DEV_STATUS + " INTEGER, " + KEY_ONLINE_CURRENT + " INTEGER)";
	private static final String COLUMNS_ALARM_LOG = "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ KEY_ALARM_CID + " TEXT, " + KEY_ALARM_TIME + " TEXT, " + KEY_ALARM_ZONE + " TEXT, "
			+ KEY_ALARM_ZONE_NAME + " TEXT)";

	/* the table createTable() makes */
	private String m_strTable = TABLE_ACCOUNT;
	private String m_strColumns = COLUMNS_ACCOUNT;

	public MaDataBase(Context context) {
		super(context);
	}

	public void selectAccountTable(String strName) {
		m_strTable = strName;
		m_strColumns = COLUMNS_ACCOUNT;
	}

	public void selectDomainTable(String strName) {
		m_strTable = strName;
		m_strColumns = COLUMNS_DOMAIN;
	}

	public void selectOnlineTable(String strName) {
		m_strTable = strName;
		m_strColumns = COLUMNS_ONLINE;
	}

	public void selectAlarmLogsTable(String strName) {
		m_strTable = strName;
		m_strColumns = COLUMNS_ALARM_LOG;
	}

	public void createTable() {
		// Table names are this class's constants; SQL cannot take them as parameters.
		getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + m_strTable + " " + m_strColumns);
	}

	public boolean tabIsExist(String strName) {
		// The name is bound as a parameter and matched exactly against sqlite_master.
		Cursor cur = getReadableDatabase().rawQuery(
				"SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { strName });
		try {
			// A count query returns one row, so this is true only when a table of that name
			// exists. The finally block closes the cursor even when reading throws.
			return cur.moveToFirst() && cur.getInt(0) > 0;
		} finally {
			cur.close();
		}
	}

	public void deleteTable(String strName) {
		// IF EXISTS turns a missing table into a no-op instead of an error.
		getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + strName);
	}

	/* ---- accounts ---- */

	private ContentValues accountValues(MaAccount acct) {
		// Insert and update share this, so an update rewrites all eight account columns, not just
		// the changed ones.
		ContentValues values = new ContentValues();
		values.put(KEY_USER_ACCOUNT, acct.getAccount());
		values.put(KEY_USER_ID, acct.getId());
		values.put(KEY_USER_PASSWORD, acct.getPsw());
		values.put(KEY_USER_REMEMBER, acct.getRemember());
		values.put(KEY_USER_TYPE, acct.getType());
		values.put(KEY_USER_IP, acct.getIp());
		values.put(KEY_USER_PORT, acct.getPort());
		values.put(KEY_USER_UID, acct.getUid());
		return values;
	}

	public long insertAccountData(MaAccount acct) {
		// SQLiteDatabase.insert returns the new row's _id, or -1 on error.
		return getWritableDatabase().insert(TABLE_ACCOUNT, null, accountValues(acct));
	}

	public int updateAccountData(int s32Id, MaAccount acct) {
		// Returns the number of rows changed, 0 when no account has that id.
		return getWritableDatabase().update(TABLE_ACCOUNT, accountValues(acct), KEY_ID + " = ?",
				new String[] { String.valueOf(s32Id) });
	}

	public int deleteAccountData(int s32Id) {
		return getWritableDatabase().delete(TABLE_ACCOUNT, KEY_ID + " = ?", new String[] { String.valueOf(s32Id) });
	}

	/**
	 * All accounts in the order they were added.
	 */
	public Cursor fetchAllAccountData() {
		// Ordered by _id ascending.
		return getReadableDatabase().query(TABLE_ACCOUNT, null, null, null, null, null, KEY_ID);
	}

	/**
	 * The account with this id; the cursor is already on its row (getCount() is 0 when none).
	 */
	public Cursor fetchAccountData(int s32Id) {
		Cursor cur = getReadableDatabase().query(TABLE_ACCOUNT, null, KEY_ID + " = ?",
				new String[] { String.valueOf(s32Id) }, null, null, null);
		// moveToFirst returns false on an empty result, and that result is not checked here, so
		// callers should test getCount first.
		cur.moveToFirst();
		return cur;
	}

	/* ---- domain cache ---- */

	/**
	 * The cached address of a host name; the cursor stands before its row.
	 */
	public Cursor fetchDomainData(String strDomain) {
		// No ORDER BY is given. Because insertDomainData replaces old rows, there is at most one
		// row per name when only that method writes.
		return getReadableDatabase().query(TABLE_DOMAIN, null, KEY_DOMAIN_NAME + " = ?",
				new String[] { strDomain }, null, null, null);
	}

	/**
	 * Keeps one address per host name: the new one replaces any older.
	 */
	public long insertDomainData(String strIp, String strDomain) {
		SQLiteDatabase db = getWritableDatabase();
		// Delete before insert keeps one row per name. A second address for the same name leaves a
		// single row with the new ip and a new _id.
		db.delete(TABLE_DOMAIN, KEY_DOMAIN_NAME + " = ?", new String[] { strDomain });
		ContentValues values = new ContentValues();
		values.put(KEY_DOMAIN_NAME, strDomain);
		values.put(KEY_DOMAIN_IP, strIp);
		return db.insert(TABLE_DOMAIN, null, values);
	}

	/* ---- online devices ---- */

	/**
	 * s32Current is 1 for the device in use, 0 for the others.
	 */
	public long insertOnlineData(CmsDevOnlineInfo info, int s32Current) {
		// dev_status is not set here, so a new row holds NULL there until updateOnliveDevStatus
		// writes it.
		ContentValues values = new ContentValues();
		values.put(KEY_ONLINE_USER_ID, info.getUserId());
		values.put(KEY_ONLINE_USER_NAME, info.getUserName());
		values.put(KEY_ONLINE_DEV_TYPE, info.getDevType());
		values.put(KEY_ONLINE_IS_ONLINE, info.getIsOnline());
		values.put(KEY_ONLINE_CURRENT, s32Current);
		return getWritableDatabase().insert(TABLE_ONLINE, null, values);
	}

	public int updateOnliveDataOnline(String strUserId, int s32IsOnline) {
		ContentValues values = new ContentValues();
		values.put(KEY_ONLINE_IS_ONLINE, s32IsOnline);
		// Changes every row with that user id and returns how many there were. 0 means the device
		// is not in the table.
		return getWritableDatabase().update(TABLE_ONLINE, values, KEY_ONLINE_USER_ID + " = ?", new String[] { strUserId });
	}

	public int updateOnliveDevStatus(String strUserId, int s32DevStatus) {
		ContentValues values = new ContentValues();
		values.put(KEY_ONLINE_DEV_STATUS, s32DevStatus);
		return getWritableDatabase().update(TABLE_ONLINE, values, KEY_ONLINE_USER_ID + " = ?", new String[] { strUserId });
	}

	/**
	 * Many inserts in one transaction, closed by largeDataWriteEnd().
	 */
	public void largeDataWriteBegin() {
		// The transaction belongs to the calling thread. Inserts made until largeDataWriteEnd are
		// committed together, so every Begin needs its End on the same thread.
		getWritableDatabase().beginTransaction();
	}

	public void largeDataWriteEnd() {
		SQLiteDatabase db = getWritableDatabase();
		// Marking the transaction successful before endTransaction is what commits it.
		// endTransaction alone would roll back the batch.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/* ---- alarm log ---- */

	public long insertAlarmLogsData(String strCid, String strTime, String strZone, String strZoneName) {
		ContentValues values = new ContentValues();
		values.put(KEY_ALARM_CID, strCid);
		values.put(KEY_ALARM_TIME, strTime);
		values.put(KEY_ALARM_ZONE, strZone);
		values.put(KEY_ALARM_ZONE_NAME, strZoneName);
		// All four values are stored as TEXT exactly as given.
		return getWritableDatabase().insert(TABLE_ALARM_LOG, null, values);
	}

	public Cursor fetchAllAlarmLogsData() {
		// Insert order, oldest first.
		return getReadableDatabase().query(TABLE_ALARM_LOG, null, null, null, null, null, KEY_ID);
	}

	/**
	 * Newest first. The panel's time text (YYYY.MM.DD.hh.mm.ss) sorts as it reads; rows with the
	 * same time keep the later-stored one first.
	 */
	public Cursor fetchAllAlarmLogsDataSortByTime() {
		// Two rows with equal time text come out with the higher _id, the one stored later, first.
		return getReadableDatabase().query(TABLE_ALARM_LOG, null, null, null, null, null,
				KEY_ALARM_TIME + " DESC, " + KEY_ID + " DESC");
	}

	public int deleteAlarmLogsData() {
		// A null where clause deletes every row. The return value is how many were removed.
		return getWritableDatabase().delete(TABLE_ALARM_LOG, null, null);
	}
}
