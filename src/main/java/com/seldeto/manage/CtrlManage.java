/*
 * Keeps one process-wide native control handle from ComCore and routes XML requests and replies
 * through it. setNetInfo opens the handle once, registers this object for callbacks, passes the
 * serialized network info and starts the handle running. Each request method makes the caller's
 * Handler the current receiver, builds XML with XmlServer or XmlDevice and sends it on the handle.
 * Replies come back through XPCallBack, which parses them and posts them to whichever Handler was
 * stored last. setNetInfo must run before any request, because the handle field stays 0 until
 * then; finalClose sets it back to 0 so a later setNetInfo opens a fresh handle.
 */
package com.seldeto.manage;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.seldeto.api.ComCore;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSettingWirelessAutoCode;
import com.tech.xml.XmlDevice;
import com.tech.xml.XmlServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class CtrlManage {
	private final String TAG = "bradaro_" + this.getClass().getSimpleName();

	/**
	 * Native handle; 0 means no handle is open, which setNetInfo and finalClose both test.
	 */
	private long m_s64CtrlManage = 0;

	int m_s32DevStatus;

	/**
	 * Single reply receiver shared by every request: each request replaces it, so a late reply to
	 * an earlier request is posted to the newest caller.
	 */
	private Handler m_handler;

	/**
	 * Backing counter for getPackNum, kept in the range 1 to 9999.
	 */
	private int m_s32PackNum = 0;

	static private CtrlManage m_singleton = null;

	private StructNetInfo m_stNetInfo;

	private CtrlManage() {
	}

	/**
	 * Creates the instance lazily, taking the class lock only while it is still null.
	 */
	public static CtrlManage getSingleton() {
		if (m_singleton == null) {
			synchronized (CtrlManage.class) {
				if (m_singleton == null) {
					m_singleton = new CtrlManage();
				}
			}
		}
		return m_singleton;
	}

	/**
	 * Only the first call, made while the handle is 0, opens and starts the handle; later calls
	 * just replace the stored info without passing it on. If serializing the info throws, the
	 * error is only printed and CMStartRun still runs.
	 */
	public void setNetInfo(StructNetInfo stNetInfo) {
		m_stNetInfo = stNetInfo;
		if (m_s64CtrlManage == 0) {
			m_s64CtrlManage = ComCore.CMOpenHandle();
			ComCore.CMSetCallBack(m_s64CtrlManage, this);
			try {
				ByteArrayOutputStream baos = stNetInfo.getByteArrayOutputStream();
				ComCore.CMSetNetInfo(m_s64CtrlManage, baos.toByteArray(), baos.size());
			} catch (IOException e) {
				e.printStackTrace();
			}
			ComCore.CMStartRun(m_s64CtrlManage);
		}
	}

	/**
	 * Increments before returning, so the first call returns 1; after 9999 the next call reaches
	 * 10000, which is reset, so it returns 1 again.
	 */
	public int getPackNum() {
		m_s32PackNum++;
		if (m_s32PackNum > 9999) {
			m_s32PackNum = 1;
		}
		return m_s32PackNum;
	}

	/**
	 * Receives callbacks from the handle registered in setNetInfo. A parse failure is only printed
	 * and nothing is posted.
	 */
	public void XPCallBack(byte[] bData) {
		Log.d("TAG", "data = " + bData.length);
		InputStream inStream = new ByteArrayInputStream(bData);
		try {
			// A new Message is built per callback because an Android Message cannot be queued
			// twice.
			Message msg = new Message();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document document = builder.parse(inStream);
			if (null == document) {
				return;
			}
			// The third label names the reply type and becomes the StructDocument label that
			// receivers switch on.
			String[] strLabel = XmlServer.getXmlLabel(document);

			StructDocument stDocument = new StructDocument();
			stDocument.setDocument(document);
			stDocument.setLabel(strLabel[2]);

			Log.i(TAG, strLabel[0] + "-->" + strLabel[1] + "-->" + strLabel[2]);

			// A reply labelled "Client" also turns keep-alive on for the handle before the reply
			// is posted.
			if (strLabel[2] != null && strLabel[2].equals("Client")) {
				Log.d(TAG, "this---------------------");
				ComCore.CMKeepAlive(m_s64CtrlManage, true);
			}

			msg.what = 41222;
			msg.obj = stDocument;
			// With no registered Handler the parsed reply is dropped.
			if (m_handler != null) {
				m_handler.sendMessage(msg);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		Log.d("TAG", "XPCallback finish");

	}

	/**
	 * Replies that arrive afterwards are parsed but dropped until the next request stores a
	 * Handler.
	 */
	public void unRegisterHandler() {
		m_handler = null;
	}

	/**
	 * Unlike the other requests, the login XML goes through CMReqXmlLogin rather than CMReqXml.
	 */
	public void login(Handler handler, String strDid, String strPsw) {
		m_handler = handler;

		byte[] byXml = XmlServer.login(strDid, strPsw);
		ComCore.CMReqXmlLogin(m_s64CtrlManage, byXml, byXml.length);
	}

	/**
	 * Posts a "CurrentStatus" document with no DOM attached; the receiver reads the new value
	 * through getDevStatus.
	 */
	public void setDevStatus(int s32Status) {
		StructDocument stDocument = new StructDocument();
		stDocument.setLabel("CurrentStatus");
		m_s32DevStatus = s32Status;
		Message msg = new Message();
		msg.what = 4660;
		msg.obj = stDocument;
		if (m_handler != null) {
			m_handler.sendMessage(msg);
		}
	}

	public int getDevStatus() {
		return m_s32DevStatus;
	}

	public long getManageAll() {
		return m_s64CtrlManage;
	}

	/**
	 * Stops only when a handle exists and reports that it is running, so extra calls do nothing.
	 */
	public void stopRun() {
		if (m_s64CtrlManage != 0 && ComCore.CMIsRunning(m_s64CtrlManage)) {
			ComCore.CMStopRun(m_s64CtrlManage);
		}
	}

	/**
	 * Unlike stopRun, this does not check whether a handle is open.
	 */
	public void startRun() {
		ComCore.CMStartRun(m_s64CtrlManage);
	}

	public boolean isRunning() {
		return ComCore.CMIsRunning(m_s64CtrlManage);
	}

	/**
	 * Zeroing the handle lets a later setNetInfo open a new one.
	 */
	public void finalClose() {
		if (m_s64CtrlManage != 0) {
			ComCore.CMCloseHandle(m_s64CtrlManage);
		}
		m_s64CtrlManage = 0;
	}

	/**
	 * Like every request below, the Handler must be stored before sending, so that the reply
	 * reaching XPCallBack has a receiver.
	 */
	public void reqSettingByway(Handler handler, int position, String bEnableByPass) {
		m_handler = handler;

		byte[] byXml = XmlDevice.setByway(position, bEnableByPass);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	/**
	 * Generic setter whose XML is built from the two labels, the value map and the label list.
	 */
	public void ReqSimpleSet(Handler handler, String secondLabel, String thirdLabel,
			HashMap<String, String> mapLabel, String[] labels) {
		m_handler = handler;

		byte[] byXml = XmlDevice.setSimplePara(secondLabel, thirdLabel, mapLabel, labels);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void reqCenterTel(Handler handler, int offset) {
		m_handler = handler;

		byte[] byXml = XmlDevice.getCenterTel(offset);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void reqsetCenterTel(Handler handler, boolean bEnable, String userId, int callCnt) {
		m_handler = handler;

		byte[] byXml = XmlDevice.SetCenterTel(bEnable, userId, callCnt);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void reqsetCenterTelNum(Handler handler, int pos, String callNum) {
		m_handler = handler;

		byte[] byXml = XmlDevice.SetCenterTelNum(pos, callNum);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void reqPhone(Handler handler, int offset) {
		m_handler = handler;

		byte[] byXml = XmlDevice.getPhone(offset);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void ReqSetPhoneList(Handler handler, int pos, String telNum) {
		m_handler = handler;

		byte[] byXml = XmlDevice.SetPhoneTypeList(pos, telNum);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void ReqSetPhone(Handler handler, int repeatCall) {
		m_handler = handler;

		byte[] byXml = XmlDevice.SetPhoneTypeF(repeatCall);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void reqSetWirelessByName(Handler handler, String name, int pos, String code) {
		m_handler = handler;

		byte[] byXml = XmlDevice.SetWireless(name, pos, code);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	/**
	 * thirdNodeName chooses which list is read, starting at offSet.
	 */
	public void reqListbyName(Handler handler, int offSet, String thirdNodeName) {
		m_handler = handler;

		byte[] byXml = XmlDevice.getList(offSet, thirdNodeName);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void ReqSetZoneArea(Handler handler, int pos, int areaType, int voiceType, String name, String codeFormat) {
		m_handler = handler;

		byte[] byXml = XmlDevice.SetZoneArea(pos, areaType, voiceType, name, codeFormat);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void reqSetRfid(Handler handler, int pos, String code, int type, String msg, String codeFormat) {
		m_handler = handler;

		byte[] byXml = XmlDevice.SetRfid(pos, code, type, msg, codeFormat);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void reqSetTimeDefense(Handler handler, int pos, String defTime, String undefTime) {
		m_handler = handler;

		byte[] byXml = XmlDevice.SetTimeDefense(pos, defTime, undefTime);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void reqSetZoneGroup(Handler handler, int pos, int zone1, int zone2, int time) {
		m_handler = handler;

		byte[] byXml = XmlDevice.setZoneGroup(pos, zone1, zone2, time);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void ReqSetSwitchInfo(Handler handler, int pos, String name, String codeFormat,
			String openTime, String closeTime) {
		m_handler = handler;

		byte[] byXml = XmlDevice.setSwitchInfo(pos, name, codeFormat, openTime, closeTime);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void reqOperateSwitch(Handler handler, int position, String bEnable) {
		m_handler = handler;

		byte[] byXml = XmlDevice.setOpSwitch(position, bEnable);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void reqWirelessStudy(Handler handler) {
		m_handler = handler;

		byte[] byXml = XmlDevice.getWirelessStudy();
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void reqWirelessSave(Handler handler, StructSettingWirelessAutoCode stWirelessAutoCode) {
		m_handler = handler;

		byte[] byXml = XmlDevice.setWirelessSave(stWirelessAutoCode);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	public void reqGetSendby(Handler handler, String cid) {
		m_handler = handler;

		byte[] byXml = XmlDevice.getSendby(cid);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

	/**
	 * Generic getter paired with ReqSimpleSet; labelArrayId is passed unchanged to
	 * XmlDevice.reqSimpleGet.
	 */
	public void reqSimpleGetParam(Handler handler, String secondLabel, String thirdLabel, int labelArrayId) {
		m_handler = handler;

		byte[] byXml = XmlDevice.reqSimpleGet(secondLabel, thirdLabel, labelArrayId);
		ComCore.CMReqXml(m_s64CtrlManage, byXml, byXml.length);
	}

}
