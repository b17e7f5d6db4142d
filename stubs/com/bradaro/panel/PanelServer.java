/*
 * Stand-in code (stubs/): a plain stand-in for the alarm panel, the device the app talks to, which
 * can't be had here. It replaces the panel on the network side: a TCP server on loopback speaking
 * the "@ieM" frames and the XML of XmlServer and XmlDevice, with all its state in memory (status,
 * zones, switches, time defenses, zone groups, phone lists, simple stores, event log). Every answer
 * is computed from that state and the request.
 * Run: java com.bradaro.panel.PanelServer [port (18034)] [id (admin)] [password (admin)]
 * Console: "alarm <cid> <zone>" raises an alarm (e.g. alarm 1131 3), "quit" stops.
 */
package com.bradaro.panel;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class PanelServer {
	private final String TAG = "bradaro_" + getClass().getSimpleName();

	/** Entries per list page. */
	private static final int PAGE = 16;
	private static final int ZONES = 40;
	/** DevStatus 0 armed, 1 disarmed, 2 stay: its TYP name and the CID a change to it reports. */
	private static final String[] STATUS_NAME = { "ARM", "DISARM", "STAY" };
	private static final String[] STATUS_CID = { "3401", "1401", "3441" };

	private final int m_s32Port;
	private final String m_strId;
	private final String m_strPwd;
	private ServerSocket m_server;
	private final List<Socket> m_listConn = new ArrayList<Socket>();
	/** Connections logged in with /Pair/Client, and those registered for pushes with /Pair/Push. */
	private final HashSet<Writer> m_setLogin = new HashSet<Writer>();
	private final List<Writer> m_listPush = new ArrayList<Writer>();
	private int m_s32PushNum = 0;

	/** Get<X>/Set<X> store X: its leaves (on a list, the ones besides the entries) and its entries. */
	private final HashMap<String, LinkedHashMap<String, String>> m_mapStore = new HashMap<String, LinkedHashMap<String, String>>();
	private final HashMap<String, List<LinkedHashMap<String, String>>> m_mapList = new HashMap<String, List<LinkedHashMap<String, String>>>();

	public PanelServer(int s32Port, String strId, String strPwd) {
		m_s32Port = s32Port;
		m_strId = strId;
		m_strPwd = strPwd;
		store("AlarmStatus", "DevStatus", "TYP,DISARM|1");
		store("Sys", "EntryDelay", "S32,0,255|30", "ExitDelay", "S32,0,255|20", "SirenTime", "S32,1,30|5",
				"PanelName", "STR,16|Home", "KeyTone", "BOL|T", "Version", "NEA|V1.0");
		store("Serv", "ServEnable", "BOL|F", "ServAddr", "STR,32|center.local", "ServPort", "S32,1,65535|7974",
				"ServUserId", "STR,8|1234", "HeartBeat", "S32,10,3600|60");
		store("PairServ", "PairEnable", "BOL|F", "PairAddr", "STR,32|relay.local", "PairPort", "S32,1,65535|18034",
				"PairId", "STR,16|guard01", "PairPwd", "PWD,16|relay");
		store("Tel", "Enable", "BOL|F", "UserCode", "STR,8|1234", "CallCnt", "S32,1,15|5");
		store("Phone", "RepeatCall", "S32,1,9|3");
		String[] arrayZoneName = { "Front door", "Back door", "Hall" };
		for (int i = 0; i < ZONES; i++) {
			// zone 5 starts with a fault, zone 7 bypassed
			entry("ByWay", "Status", "S32,0,7|" + (i == 4 ? 2 : i == 6 ? 4 : 0));
			entry("ZoneArea", "Type", "S32,0,9|1", "Voice", "S32,0,3|0", "Name", utf(i < 3 ? arrayZoneName[i] : ""));
		}
		String[] arraySwitchName = { "Light", "Fan", "", "Pump" };
		for (int i = 0; i < 4; i++) {
			entry("SwitchInfo", "Name", utf(arraySwitchName[i]), "Status", "S32,0,1|" + i % 2, "OpenTime",
					"STR,5|0" + (6 + i) + ":00", "CloseTime", "STR,5|2" + i + ":30");
			entry("Tel", "Tel", "STR,20|" + (i == 0 ? "5550100" : ""));
			entry("Phone", "Tel", "STR,20|" + (i < 2 ? "555010" + (i + 1) : ""));
			entry("Rfid", "Code", "STR,10|", "Type", "S32,0,3|0", "Msg", utf(""));
			entry("Remote", "Code", "STR,8|");
		}
		// more time defenses than a page holds, so their list comes in two pages
		for (int i = 0; i < PAGE + 4; i++) {
			entry("Defense", "DefTime", String.format("STR,5|%02d:00", (20 + i) % 24), "UndefTime",
					String.format("STR,5|%02d:30", (5 + i) % 24));
		}
		for (int i = 0; i < 3; i++) {
			entry("OverlapZone", "Zone1", "S32,1,32|" + (2 * i + 1), "Zone2", "S32,1,32|" + (2 * i + 2), "Time",
					"S32,0,255|" + 30 * (i + 1));
		}
		m_mapList.put("Log", new ArrayList<LinkedHashMap<String, String>>());
		event("3401", 0);
		event("1602", 0);
		event("1401", 0);
	}

	public static void main(String[] args) throws IOException {
		PanelServer panel = new PanelServer(args.length > 0 ? Integer.parseInt(args[0]) : 18034,
				args.length > 1 ? args[1] : "admin", args.length > 2 ? args[2] : "admin");
		panel.start();
		System.out.println(panel.TAG + ": on 127.0.0.1:" + panel.getPort() + "; alarm <cid> <zone> | quit");
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String strLine;
		// At the end of the input the server goes on until its process is stopped.
		while ((strLine = reader.readLine()) != null) {
			String[] arrayWord = strLine.trim().split("\\s+");
			if (strLine.trim().equals("quit")) {
				panel.stop();
				return;
			} else if (strLine.trim().matches("alarm \\d{4} +\\d{1,3}")) {
				panel.raiseAlarm(arrayWord[1], Integer.parseInt(arrayWord[2]));
			} else {
				System.out.println(panel.TAG + ": alarm <cid> <zone> | quit");
			}
		}
	}

	/** Listens on loopback at the port given (0: any free one, see getPort). */
	public void start() throws IOException {
		m_server = new ServerSocket(m_s32Port, 50, InetAddress.getLoopbackAddress());
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket socket = m_server.accept();
						synchronized (m_listConn) {
							m_listConn.add(socket);
						}
						new Thread(new Runnable() {
							public void run() {
								serve(socket);
							}
						}, "PanelConn").start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "PanelAccept").start();
	}

	public int getPort() {
		return m_server.getLocalPort();
	}

	public void stop() {
		try {
			m_server.close();
			synchronized (m_listConn) {
				for (Socket socket : m_listConn) {
					socket.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Marks the zone (1..40) in alarm, logs the event and pushes it to the push connections. */
	public synchronized void raiseAlarm(String strCid, int s32Zone) {
		if (s32Zone >= 1 && s32Zone <= ZONES) {
			LinkedHashMap<String, String> mapZone = m_mapList.get("ByWay").get(s32Zone - 1);
			mapZone.put("Status", "S32,0,7|" + (num(mapZone.get("Status")) | 1));
		}
		event(strCid, s32Zone);
	}

	private void serve(Socket socket) {
		Writer writer = null;
		try {
			Reader reader = new InputStreamReader(new BufferedInputStream(socket.getInputStream()), StandardCharsets.UTF_8);
			writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			while (true) {
				// "@ieM", length, packet number, "0000", XML, packet number; the reply echoes the number.
				String strHead = read(reader, 16);
				if (!strHead.startsWith("@ieM")) {
					break;
				}
				String strXml = read(reader, Integer.parseInt(strHead.substring(4, 8)));
				read(reader, 4);
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader(strXml))).getDocumentElement();
				send(writer, strHead.substring(8, 12), handle(root, writer));
			}
		} catch (Exception e) {
			// connection closed or a frame that does not parse: the connection ends
		} finally {
			synchronized (this) {
				m_setLogin.remove(writer);
				m_listPush.remove(writer);
			}
			synchronized (m_listConn) {
				m_listConn.remove(socket);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static String read(Reader reader, int s32Count) throws IOException {
		char[] arrayChar = new char[s32Count];
		for (int s32Got = 0; s32Got < s32Count;) {
			int s32Read = reader.read(arrayChar, s32Got, s32Count - s32Got);
			if (s32Read < 0) {
				throw new IOException("closed");
			}
			s32Got += s32Read;
		}
		return new String(arrayChar);
	}

	private static void send(Writer writer, String strPack, String strXml) throws IOException {
		synchronized (writer) {
			writer.write("@ieM" + String.format("%04d", strXml.length()) + strPack + "0000" + strXml + strPack);
			writer.flush();
		}
	}

	private static Element child(Node node) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}

	/** The reply to /Root/second/third: the same path, the answer's leaves, then Err. */
	private synchronized String handle(Element root, Writer writer) {
		Element elementSecond = child(root);
		Element elementThird = child(elementSecond);
		LinkedHashMap<String, String> mapReq = new LinkedHashMap<String, String>();
		for (Node node = elementThird.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && !node.getNodeName().equals("Err")) {
				mapReq.put(node.getNodeName(), node.getTextContent());
			}
		}
		StringBuilder sb = new StringBuilder();
		if (mapReq.containsKey("Pos")) {
			leaf(sb, "Pos", mapReq.get("Pos"));
		}
		String strErr = answer(elementSecond.getNodeName(), elementThird.getNodeName(), mapReq, sb, writer);
		return "<Root><" + elementSecond.getNodeName() + "><" + elementThird.getNodeName() + ">" + sb + "<Err>ERR|" + strErr
				+ "</Err></" + elementThird.getNodeName() + "></" + elementSecond.getNodeName() + "></Root>";
	}

	/**
	 * Appends the answer's leaves and returns the Err code: 00 done, 01 wrong id or password,
	 * 02 unknown request, store or leaf, 03 not logged in, 04 no such position, 05 value refused, 06 arming refused while a zone is in alarm,
	 * 07 bypass and settings locked while armed.
	 */
	private String answer(String strSecond, String strThird, LinkedHashMap<String, String> mapReq, StringBuilder sb,
			Writer writer) {
		if (strSecond.equals("Pair") && (strThird.equals("Client") || strThird.equals("Push"))) {
			for (Map.Entry<String, String> entry : mapReq.entrySet()) {
				leaf(sb, entry.getKey(), entry.getValue());
			}
			if (!m_strId.equals(value(mapReq.get("Id")))
					|| strThird.equals("Client") && !m_strPwd.equals(value(mapReq.get("Pwd")))) {
				return "01";
			}
			if (strThird.equals("Client")) {
				m_setLogin.add(writer);
			} else {
				m_listPush.add(writer);
			}
			return "00";
		}
		if (!m_setLogin.contains(writer)) {
			return "03";
		}
		if (!strSecond.equals("Host")) {
			return "02";
		}
		if (strThird.equals("SetAlarmStatus")) {
			LinkedHashMap<String, String> mapStatus = m_mapStore.get("AlarmStatus");
			int s32Status = num(mapReq.get("DevStatus"));
			if (s32Status < 0 || s32Status > 3) {
				return "05";
			}
			if (s32Status == 0 || s32Status == 2) {
				// a zone in alarm that is not bypassed keeps the panel from arming
				for (LinkedHashMap<String, String> mapZone : m_mapList.get("ByWay")) {
					if ((num(mapZone.get("Status")) & 5) == 1) {
						return "06";
					}
				}
			}
			if (s32Status == 3) {
				// clear the alarm memory of every zone
				for (LinkedHashMap<String, String> mapZone : m_mapList.get("ByWay")) {
					mapZone.put("Status", "S32,0,7|" + (num(mapZone.get("Status")) & ~1));
				}
			} else if (s32Status != num(mapStatus.get("DevStatus"))) {
				mapStatus.put("DevStatus", "TYP," + STATUS_NAME[s32Status] + "|" + s32Status);
				event(STATUS_CID[s32Status], 0);
			}
			leaf(sb, "DevStatus", mapStatus.get("DevStatus"));
			return "00";
		}
		if (strThird.startsWith("Set") && num(m_mapStore.get("AlarmStatus").get("DevStatus")) != 1) {
			// bypass and settings are locked while the panel is armed
			return "07";
		}
		if (strThird.equals("SetByWay") || strThird.equals("OpSwitch")) {
			boolean bByWay = strThird.equals("SetByWay");
			List<LinkedHashMap<String, String>> list = m_mapList.get(bByWay ? "ByWay" : "SwitchInfo");
			int s32Pos = num(mapReq.get("Pos"));
			String strOn = value(mapReq.get(bByWay ? "ByPass" : "Open"));
			if (s32Pos < 0 || s32Pos >= list.size()) {
				return "04";
			}
			if (!"T".equals(strOn) && !"F".equals(strOn)) {
				return "05";
			}
			LinkedHashMap<String, String> mapEntry = list.get(s32Pos);
			int s32Status = num(mapEntry.get("Status"));
			if (bByWay) {
				mapEntry.put("Status", "S32,0,7|" + (strOn.equals("T") ? s32Status | 4 : s32Status & ~4));
				leaf(sb, "ByPass", "BOL|" + strOn);
			} else {
				mapEntry.put("Status", "S32,0,1|" + (strOn.equals("T") ? 1 : 0));
				leaf(sb, "Status", mapEntry.get("Status"));
			}
			return "00";
		}
		if (!strThird.startsWith("Get") && !strThird.startsWith("Set")) {
			return "02";
		}
		String strName = strThird.substring(3);
		LinkedHashMap<String, String> mapStore = m_mapStore.get(strName);
		List<LinkedHashMap<String, String>> list = m_mapList.get(strName);
		if (strThird.startsWith("Get") && list != null && mapReq.containsKey("Offset")) {
			int s32Offset = Math.max(0, num(mapReq.get("Offset")));
			int s32Count = Math.max(0, Math.min(PAGE, list.size() - s32Offset));
			leaf(sb, "Total", "S32,0,0|" + list.size());
			leaf(sb, "Offset", "S32,0,0|" + (s32Offset + s32Count));
			leaf(sb, "Ln", "S32,0,0|" + s32Count);
			for (int i = 0; i < s32Count; i++) {
				sb.append("<L" + i + ">");
				for (Map.Entry<String, String> entry : list.get(s32Offset + i).entrySet()) {
					leaf(sb, entry.getKey(), entry.getValue());
				}
				sb.append("</L" + i + ">");
			}
			if (mapStore != null) {
				for (Map.Entry<String, String> entry : mapStore.entrySet()) {
					leaf(sb, entry.getKey(), entry.getValue());
				}
			}
			return "00";
		}
		if (strThird.startsWith("Get") && mapStore != null) {
			// the labels asked for that the store knows; all of them when none is named
			for (String strLabel : mapReq.isEmpty() ? mapStore.keySet() : mapReq.keySet()) {
				if (mapStore.containsKey(strLabel)) {
					leaf(sb, strLabel, mapStore.get(strLabel));
				}
			}
			return "00";
		}
		if (strThird.startsWith("Get")) {
			return "02";
		}
		// Set<X>: with Pos one entry of list X, else store X; nothing is kept unless every leaf passes
		LinkedHashMap<String, String> mapTarget = mapStore;
		if (mapReq.containsKey("Pos")) {
			int s32Pos = num(mapReq.get("Pos"));
			if (list == null) {
				return "02";
			}
			if (s32Pos < 0 || s32Pos >= list.size()) {
				return "04";
			}
			mapTarget = list.get(s32Pos);
		}
		if (mapTarget == null) {
			return "02";
		}
		LinkedHashMap<String, String> mapNew = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> entry : mapReq.entrySet()) {
			if (entry.getKey().equals("Pos")) {
				continue;
			}
			if (!mapTarget.containsKey(entry.getKey())) {
				return "02";
			}
			String strNew = check(mapTarget.get(entry.getKey()), entry.getValue());
			if (strNew == null) {
				return "05";
			}
			mapNew.put(entry.getKey(), strNew);
		}
		mapTarget.putAll(mapNew);
		for (Map.Entry<String, String> entry : mapNew.entrySet()) {
			leaf(sb, entry.getKey(), entry.getValue());
		}
		return "00";
	}

	/**
	 * The leaf to keep when strNew is set over strOld: the old type and limits with the new value,
	 * or null when the value breaks them (S32 range, STR/PWD/UTF/GBA byte length, BOL T or F). NEA
	 * is read only and keeps its value.
	 */
	private static String check(String strOld, String strNew) {
		String strHead = strOld.substring(0, strOld.indexOf('|'));
		String[] arrayAttr = strHead.split(",");
		String strVal = value(strNew);
		if (strVal == null) {
			return null;
		}
		try {
			switch (arrayAttr[0]) {
			case "NEA":
				return strOld;
			case "BOL":
				return strVal.matches("[TF]") ? strHead + "|" + strVal : null;
			case "S32":
				int s32Val = Integer.parseInt(strVal);
				return s32Val >= Integer.parseInt(arrayAttr[1]) && s32Val <= Integer.parseInt(arrayAttr[2])
						? strHead + "|" + s32Val : null;
			case "STR":
			case "PWD":
				return strVal.getBytes(StandardCharsets.UTF_8).length <= Integer.parseInt(arrayAttr[1]) ? strHead + "|" + strVal : null;
			case "UTF":
			case "GBA":
				// a name may come in either code page; it keeps the page it came in
				String strPage = strNew.substring(0, 3);
				return strPage.matches("UTF|GBA") && strVal.matches("([0-9a-fA-F]{2})*")
						&& strVal.length() / 2 <= Integer.parseInt(arrayAttr[1]) ? strPage + "," + arrayAttr[1] + "|" + strVal : null;
			default:
				return strHead + "|" + strVal;
			}
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Logs the event (newest first, 200 kept) and pushes /Root/Host/Alarm to the push connections. */
	private synchronized void event(String strCid, int s32Zone) {
		String strTime = "STR,19|" + new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
		List<LinkedHashMap<String, String>> listLog = m_mapList.get("Log");
		listLog.add(0, leaves("Time", strTime, "Cid", "STR,4|" + strCid, "Zone", "S32,0,999|" + s32Zone));
		if (listLog.size() > 200) {
			listLog.remove(200);
		}
		String strName = "UTF,0|";
		if (s32Zone >= 1 && s32Zone <= ZONES) {
			String strRaw = m_mapList.get("ZoneArea").get(s32Zone - 1).get("Name");
			strName = strRaw.substring(0, 3) + "," + value(strRaw).length() / 2 + "|" + value(strRaw);
		}
		StringBuilder sb = new StringBuilder("<Root><Host><Alarm>");
		leaf(sb, "Cid", "STR,4|" + strCid);
		leaf(sb, "Zone", "S32,0,999|" + s32Zone);
		leaf(sb, "ZoneName", strName);
		leaf(sb, "Time", strTime);
		sb.append("</Alarm></Host></Root>");
		m_s32PushNum = m_s32PushNum % 9999 + 1;
		for (Writer writer : new ArrayList<Writer>(m_listPush)) {
			try {
				send(writer, String.format("%04d", m_s32PushNum), sb.toString());
			} catch (IOException e) {
				m_listPush.remove(writer);
			}
		}
		System.out.println(TAG + ": event " + strCid + " zone " + s32Zone + ", pushed to " + m_listPush.size());
	}

	/** The value after "|" of a leaf, null without one. */
	private static String value(String strRaw) {
		return strRaw == null || strRaw.indexOf('|') < 0 ? null : strRaw.substring(strRaw.indexOf('|') + 1);
	}

	/** The leaf's value as a number, -1 when it is none. */
	private static int num(String strRaw) {
		try {
			return Integer.parseInt(value(strRaw));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static void leaf(StringBuilder sb, String strName, String strValue) {
		sb.append("<" + strName + ">" + strValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + strName + ">");
	}

	private static LinkedHashMap<String, String> leaves(String... arrayLeaf) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < arrayLeaf.length; i += 2) {
			map.put(arrayLeaf[i], arrayLeaf[i + 1]);
		}
		return map;
	}

	private void store(String strName, String... arrayLeaf) {
		m_mapStore.put(strName, leaves(arrayLeaf));
	}

	private void entry(String strList, String... arrayLeaf) {
		if (!m_mapList.containsKey(strList)) {
			m_mapList.put(strList, new ArrayList<LinkedHashMap<String, String>>());
		}
		m_mapList.get(strList).add(leaves(arrayLeaf));
	}

	/** A name as the panel keeps it: "UTF,32|" and the hex of its UTF-8 bytes. */
	private static String utf(String strText) {
		StringBuilder sb = new StringBuilder("UTF,32|");
		for (byte byChar : strText.getBytes(StandardCharsets.UTF_8)) {
			sb.append(String.format("%02x", byChar & 0xff));
		}
		return sb.toString();
	}
}
