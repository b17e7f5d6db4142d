/*
 * Turns app requests into framed XML byte arrays and turns parsed replies into structs. Every
 * request goes through build, which writes the Root/second/third leaves followed by an empty Err;
 * s32, str and codeName format the leaf values. Parsing walks the DOM by position: third finds the
 * reply's third level, leaves maps its leaf children to their raw text, and entries collects each
 * child that has elements of its own. getLabelResult, num and attr then split the raw leaves. The
 * Host parsers check Err with isOk and return null on failure, while the Home list parsers read
 * entries without consulting Err.
 */
package com.tech.xml;

import com.bradaro.guardremote.MaApplication;
import com.tech.struct.StructArea;
import com.tech.struct.StructDevice;
import com.tech.struct.StructLogEvent;
import com.tech.struct.StructSettingByPassList;
import com.tech.struct.StructSettingCenterTel;
import com.tech.struct.StructSettingPosSuccess;
import com.tech.struct.StructSettingSmart;
import com.tech.struct.StructSettingTimeDefense;
import com.tech.struct.StructSettingWirelessAutoCode;
import com.tech.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The requests to the panel (/Root/Host/..., and the smart home ones under /Root/Home that
 * NetManage sends to the platform), framed as XmlServer.getXml frames them, and the parsers of
 * the replies and pushes. Every leaf is "TYPE,attrs|value"; every reply ends with Err "ERR|00" on
 * success. List replies hold Total, Offset (of the next page), Ln and the entries L0..L<Ln-1>.
 */
public class XmlDevice extends XmlServer {

	/**
	 * Builds /Root/second/third with the leaves given as name, value pairs (a null value gives an
	 * empty element), then an empty Err, and frames it.
	 */
	private static byte[] build(String strSecond, String strThird, String... arrayLeaf) {
		Document doc = getDocument();
		// Each leaf path is /Root/<second>/<third>/<name>, e.g. build("Host", "GetLog", "Offset",
		// "S32,0,0|0") writes Offset under /Root/Host/GetLog.
		String strPath = "/Root/" + strSecond + "/" + strThird + "/";
		// Steps by two over name and value pairs, so arrayLeaf needs an even length.
		for (int i = 0; i < arrayLeaf.length; i += 2) {
			if (arrayLeaf[i + 1] == null) {
				setXmlNodeEmpty(doc, strPath + arrayLeaf[i]);
			} else {
				setXmlNodeValue(doc, strPath + arrayLeaf[i], arrayLeaf[i + 1]);
			}
		}
		// Err is written empty; the reply fills it in, and the parsers take "ERR|00" as success.
		setXmlNodeEmpty(doc, strPath + "Err");
		try {
			// Frames only the root element through XmlServer.getXml and encodes the text as UTF-8;
			// null is returned if that encoding throws.
			return getXml(new DOMSource(doc.getDocumentElement())).getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** A number whose range the panel knows: the app sends it as S32,0,0. */
	private static String s32(int s32Val) {
		// s32(5) gives "S32,0,0|5", and the zero range leaves the limits to the panel.
		return "S32,0,0|" + s32Val;
	}

	private static String str(String strVal) {
		// The length attribute is the value's byte count in the platform default charset: "08:30"
		// gives "STR,5|08:30". strVal must not be null.
		return "STR," + strVal.getBytes().length + "|" + strVal;
	}

	/** A name in a code page: "GBA,len|hex" (GB2312) or "UTF,len|hex" (UTF-8), len in bytes. */
	private static String codeName(String strName, String strFormat) {
		// Any format other than exactly GBA, null included, is encoded as UTF-8.
		boolean bGba = "GBA".equals(strFormat);
		String strHex = StringUtil.toCodeFormatHexStr(strName, bGba ? "GB2312" : "UTF-8");
		// Two hex digits make one byte, so a name of 4 encoded bytes has 8 hex digits and gives
		// "UTF,4|" followed by them.
		return (bGba ? "GBA," : "UTF,") + strHex.length() / 2 + "|" + strHex;
	}

	/** The text of a "GBA|hex" or "UTF|hex" leaf ("" when empty), as PushService decodes it. */
	private static String decodeName(String strRaw) {
		// A null leaf, an empty one or one without '|' all yield "".
		String strHex = getLabelResult(strRaw);
		if (strHex == null) {
			return "";
		}
		// startsWith matches both "UTF|..." and "UTF,32|..."; any other type is decoded as GB2312.
		return StringUtil.HexStringToFormatCode(strHex, strRaw.startsWith("UTF") ? "UTF-8" : "GB2312");
	}

	public static byte[] reqSimpleGet(String strSecond, String strThird, int s32ArrayId) {
		// The labels come from a string-array resource, so the request asks for exactly those
		// leaves in resource order.
		String[] arrayLabel = MaApplication.getContext().getResources().getStringArray(s32ArrayId);
		// The values stay null, so build writes every label as an empty element: labels {A, B}
		// become {A, null, B, null}.
		String[] arrayLeaf = new String[arrayLabel.length * 2];
		for (int i = 0; i < arrayLabel.length; i++) {
			arrayLeaf[2 * i] = arrayLabel[i];
		}
		return build(strSecond, strThird, arrayLeaf);
	}

	public static byte[] setSimplePara(String strSecond, String strThird, HashMap<String, String> mapLabel,
			String[] arrayLabel) {
		List<String> listLeaf = new ArrayList<String>();
		for (String strLabel : arrayLabel) {
			// Labels missing from the map are skipped, and map keys not in arrayLabel are never
			// sent; arrayLabel alone sets the order.
			if (mapLabel.get(strLabel) != null) {
				listLeaf.add(strLabel);
				listLeaf.add(mapLabel.get(strLabel));
			}
		}
		return build(strSecond, strThird, listLeaf.toArray(new String[0]));
	}

	public static byte[] getList(int s32Offset, String strThird) {
		// Offset picks the page: 0 for the first, then the Offset the previous reply returned.
		return build("Host", strThird, "Offset", s32(s32Offset));
	}

	public static byte[] setByway(int s32Pos, String strEnable) {
		// strEnable goes after "BOL|" unchanged; SetCenterTel uses T and F for this type.
		return build("Host", "SetByWay", "Pos", s32(s32Pos), "ByPass", "BOL|" + strEnable);
	}

	public static byte[] setOpSwitch(int s32Pos, String strEnable) {
		return build("Host", "OpSwitch", "Pos", s32(s32Pos), "Open", "BOL|" + strEnable);
	}

	public static byte[] setSwitchInfo(int s32Pos, String strName, String strCodeFormat, String strOpenTime,
			String strCloseTime) {
		// The Name is hex-encoded in strCodeFormat's code page, which parseGetSwitchInfo reads
		// from the panel's Name leaves; the times go as STR leaves.
		return build("Host", "SetSwitchInfo", "Pos", s32(s32Pos), "Name", codeName(strName, strCodeFormat),
				"OpenTime", str(strOpenTime), "CloseTime", str(strCloseTime));
	}

	public static byte[] SetTimeDefense(int s32Pos, String strDefTime, String strUndefTime) {
		return build("Host", "SetDefense", "Pos", s32(s32Pos), "DefTime", str(strDefTime), "UndefTime",
				str(strUndefTime));
	}

	public static byte[] setZoneGroup(int s32Pos, int s32Zone1, int s32Zone2, int s32Time) {
		return build("Host", "SetOverlapZone", "Pos", s32(s32Pos), "Zone1", s32(s32Zone1), "Zone2", s32(s32Zone2),
				"Time", s32(s32Time));
	}

	public static byte[] getCenterTel(int s32Offset) {
		return getList(s32Offset, "GetTel");
	}

	public static byte[] SetCenterTel(boolean bEnable, String strUserCode, int s32CallCnt) {
		// Shares the SetTel label with SetCenterTelNum; the two differ only in which leaves they
		// carry.
		return build("Host", "SetTel", "Enable", bEnable ? "BOL|T" : "BOL|F", "UserCode", str(strUserCode), "CallCnt",
				s32(s32CallCnt));
	}

	public static byte[] SetCenterTelNum(int s32Pos, String strNum) {
		return build("Host", "SetTel", "Pos", s32(s32Pos), "Tel", str(strNum));
	}

	public static byte[] getPhone(int s32Offset) {
		return getList(s32Offset, "GetPhone");
	}

	public static byte[] SetPhoneTypeList(int s32Pos, String strNum) {
		return build("Host", "SetPhone", "Pos", s32(s32Pos), "Tel", str(strNum));
	}

	public static byte[] SetPhoneTypeF(int s32RepeatCall) {
		// Shares the SetPhone label with SetPhoneTypeList and carries only RepeatCall.
		return build("Host", "SetPhone", "RepeatCall", s32(s32RepeatCall));
	}

	/** strName is the set's own label, e.g. "SetRemote". */
	public static byte[] SetWireless(String strName, int s32Pos, String strCode) {
		// strName becomes the third-level label itself, so it must be a label the panel accepts.
		return build("Host", strName, "Pos", s32(s32Pos), "Code", str(strCode));
	}

	public static byte[] setWirelessSave(StructSettingWirelessAutoCode stAutoCode) {
		return SetWireless(stAutoCode.getName(), stAutoCode.getPos(), stAutoCode.getCode());
	}

	public static byte[] getWirelessStudy() {
		// The null value makes Code an empty element.
		return build("Host", "GetStudy", "Code", null);
	}

	public static byte[] SetZoneArea(int s32Pos, int s32AreaType, int s32VoiceType, String strName,
			String strCodeFormat) {
		return build("Host", "SetZoneArea", "Pos", s32(s32Pos), "Type", s32(s32AreaType), "Voice",
				s32(s32VoiceType), "Name", codeName(strName, strCodeFormat));
	}

	public static byte[] SetRfid(int s32Pos, String strCode, int s32Type, String strMsg, String strCodeFormat) {
		return build("Host", "SetRfid", "Pos", s32(s32Pos), "Code", str(strCode), "Type", s32(s32Type), "Msg",
				codeName(strMsg, strCodeFormat));
	}

	public static byte[] getSendby(String strCid) {
		return build("Host", "GetSendby", "Cid", str(strCid));
	}

	public static byte[] areaList() {
		// With no leaves, the request is /Root/Home/AreaList holding only the empty Err.
		return build("Home", "AreaList");
	}

	public static byte[] addArea(int s32Type, String strName, int s32Ch) {
		// Home names are always encoded as UTF here, whatever format the Host replies report.
		return build("Home", "AddArea", "Type", s32(s32Type), "Name", codeName(strName, "UTF"), "Ch", s32(s32Ch));
	}

	public static byte[] devList() {
		return build("Home", "DevList");
	}

	public static byte[] addDev(String strWlId, int s32Type, String strName, int s32AreaNo) {
		return build("Home", "AddDev", "WlId", str(strWlId), "Type", s32(s32Type), "Name", codeName(strName, "UTF"),
				"AreaNo", s32(s32AreaNo));
	}

	public static byte[] ctrlDev(int s32DevNo, int s32Ctrl) {
		return build("Home", "CtrlDev", "DevNo", s32(s32DevNo), "Ctrl", s32(s32Ctrl));
	}

	private static Element firstElement(Node node) {
		// Skips text and whitespace nodes between elements, so indented XML still yields its first
		// element.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}

	private static Element third(Document doc) {
		Element element = firstElement(doc.getDocumentElement());
		// The root's first element is the second level, e.g. Host, and its first element is the
		// third, e.g. GetLog; the result is null when either is absent.
		return element == null ? null : firstElement(element);
	}

	/** Leaf children (no element below them) of the element: name -> raw text, "" when empty. */
	private static HashMap<String, String> leaves(Element element) {
		HashMap<String, String> map = new HashMap<String, String>();
		// A null element gives an empty map, whose every lookup then returns null.
		for (Node child = element == null ? null : element.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Children with elements below them are entries, not leaves, and are left to entries;
			// a repeated name keeps its last text.
			if (child instanceof Element && firstElement(child) == null) {
				map.put(child.getNodeName(), child.getTextContent());
			}
		}
		return map;
	}

	/** The list entries L0.. of a reply, in order, each as its leaves. */
	private static List<HashMap<String, String>> entries(Document doc) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Element element = third(doc);
		for (Node child = element == null ? null : element.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Only children with elements below them count, so the reply's own leaves such as
			// Total and Err are skipped; each L0, L1 and so on becomes one map in document order.
			if (child instanceof Element && firstElement(child) != null) {
				list.add(leaves((Element) child));
			}
		}
		return list;
	}

	/** The third level's leaves: name -> raw "TYPE,attrs|value" text. */
	public static HashMap<String, String> paraThrid(Document doc) {
		return leaves(third(doc));
	}

	/** The value after "|" of a raw leaf; null for null or a text without "|". */
	public static String getLabelResult(String strRaw) {
		if (strRaw == null || strRaw.indexOf('|') < 0) {
			return null;
		}
		// Cuts at the first '|': "STR,5|a|b" gives "a|b", and "ERR|" gives "".
		return strRaw.substring(strRaw.indexOf('|') + 1);
	}

	private static int num(String strRaw) {
		try {
			// Integer.parseInt also throws NumberFormatException on null, so a missing leaf, a
			// leaf without '|' or a non-number all give 0; "S32,0,0|-3" gives -3.
			return Integer.parseInt(getLabelResult(strRaw));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Attribute s32Index of a raw leaf as a number: 1 of "STR,16|x" is 16, 2 of "S32,1,9|3" is 9. */
	private static int attr(String strRaw, int s32Index) {
		try {
			// Takes the text before the first '|' and splits it on commas, so index 0 is the type.
			return Integer.parseInt(strRaw.substring(0, strRaw.indexOf('|')).split(",")[s32Index]);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean isOk(HashMap<String, String> map) {
		// A missing Err leaf gives null and counts as failure.
		return "00".equals(getLabelResult(map.get("Err")));
	}

	public static boolean parseSetIsSuccess(Document doc, String strSecond, String strThird) {
		// Finds Err by path, so the caller names the second and third levels instead of relying on
		// the reply's first elements.
		return "00".equals(getLabelResult(getXmlNodeValue(doc, "/Root/" + strSecond + "/" + strThird + "/Err")));
	}

	public static boolean parseSetSuccess(Document doc, String strThird) {
		return parseSetIsSuccess(doc, "Host", strThird);
	}

	public static String getSecondLabel(Document doc) {
		Element element = firstElement(doc.getDocumentElement());
		// The name of the root's first element, e.g. Host or Home; null when the root has no
		// element child.
		return element == null ? null : element.getNodeName();
	}

	private static String thirdLabel(Document doc, String strSecond) {
		// Null when /Root/<second> is not found or has no element child, so getHostThirdLabel
		// returns null for a Home reply.
		Node node = getNode(doc, "/Root/" + strSecond);
		Element element = node == null ? null : firstElement(node);
		return element == null ? null : element.getNodeName();
	}

	public static String getHostThirdLabel(Document doc) {
		return thirdLabel(doc, "Host");
	}

	public static String getHomeThirdLabel(Document doc) {
		return thirdLabel(doc, "Home");
	}

	/** One page of GetByWay (entry leaf Status: 1 alarm, 2 fault, 4 bypass); null on failure. */
	public static StructSettingByPassList parseByWayList(Document doc) {
		HashMap<String, String> map = paraThrid(doc);
		// A failed reply, or one without Err, returns null before any field is read.
		if (!isOk(map)) {
			return null;
		}
		StructSettingByPassList stList = new StructSettingByPassList();
		stList.setM_total(num(map.get("Total")));
		stList.setM_s32ReqOffset(num(map.get("Offset")));
		// Offset is already where the next page starts: Total 40 with Offset 20 sets continue, and
		// Offset 40 clears it.
		stList.setM_bReqContinue(stList.getM_s32ReqOffset() < stList.getM_total());
		for (HashMap<String, String> mapEntry : entries(doc)) {
			// Adds one Integer per entry in reply order; a missing Status becomes 0.
			stList.getM_list().add(num(mapEntry.get("Status")));
		}
		return stList;
	}

	/**
	 * One page of GetSwitchInfo (entry leaves Name, Status, OpenTime, CloseTime); the Name leaf's
	 * type and length give the code format and the name's byte length. Null on failure.
	 */
	public static StructSettingSmart parseGetSwitchInfo(Document doc) {
		HashMap<String, String> map = paraThrid(doc);
		if (!isOk(map)) {
			return null;
		}
		StructSettingSmart stSmart = new StructSettingSmart();
		stSmart.setTotal(num(map.get("Total")));
		stSmart.setOffset(num(map.get("Offset")));
		stSmart.setM_bReqContinue(stSmart.getOffset() < stSmart.getTotal());
		for (HashMap<String, String> mapEntry : entries(doc)) {
			String strName = mapEntry.get("Name");
			StructSettingSmart.StructSmartSwitch stSwitch = new StructSettingSmart.StructSmartSwitch();
			// decodeName turns a missing or empty Name into "" rather than null.
			stSwitch.setM_name(decodeName(strName));
			stSwitch.setM_status(num(mapEntry.get("Status")));
			stSwitch.setM_openTime(getLabelResult(mapEntry.get("OpenTime")));
			stSwitch.setM_closeTime(getLabelResult(mapEntry.get("CloseTime")));
			stSmart.getM_list().add(stSwitch);
			// Only a Name with a type before a comma sets format and length; each such entry
			// overwrites them, so the last one wins.
			if (strName != null && strName.indexOf(',') > 0) {
				stSmart.setCodeFormat(strName.substring(0, strName.indexOf(',')));
				// Attribute 1 is the byte length: "UTF,32|..." gives 32.
				stSmart.setNameMaxLen(attr(strName, 1));
			}
		}
		return stSmart;
	}

	/** OpSwitch reply: Pos, the switch's new Status and the Err code. */
	public static StructSettingPosSuccess parseSetOpSwitch(Document doc) {
		HashMap<String, String> map = paraThrid(doc);
		// Stays -1 when Err is missing or its value is not a number; "ERR|00" gives 0 and "ERR|03"
		// gives 3.
		int s32ErrNo = -1;
		try {
			s32ErrNo = Integer.parseInt(getLabelResult(map.get("Err")));
		} catch (NumberFormatException e) {
		}
		// The result is never null, and isOk is not used; Pos and Status read 0 when their leaves
		// are absent.
		return new StructSettingPosSuccess(num(map.get("Pos")), s32ErrNo, num(map.get("Status")));
	}

	/** SetByWay reply: Pos and the Err code. */
	public static StructSettingPosSuccess parseSetBypassSuccess(Document doc) {
		// A SetByWay reply is read the same way, and its status comes out 0 when it has no Status
		// leaf.
		return parseSetOpSwitch(doc);
	}

	/**
	 * GetTel: Enable, UserCode, CallCnt and one entry (leaf Tel) per center number; the leaves'
	 * attributes give the limits. Null on failure.
	 */
	public static StructSettingCenterTel parseCenterTel(Document doc) {
		HashMap<String, String> map = paraThrid(doc);
		if (!isOk(map)) {
			return null;
		}
		StructSettingCenterTel stTel = new StructSettingCenterTel();
		// Only the exact value T enables; F, a missing leaf or any other value disables.
		stTel.setM_bTelEnable("T".equals(getLabelResult(map.get("Enable"))));
		stTel.setM_userCode(getLabelResult(map.get("UserCode")));
		stTel.setM_codeMaxLen(attr(map.get("UserCode"), 1));
		stTel.setM_callCnt(num(map.get("CallCnt")));
		// CallCnt's attributes hold its range: "S32,1,9|3" gives min 1, max 9 and a count of 3.
		stTel.setM_numMin(attr(map.get("CallCnt"), 1));
		stTel.setM_numMax(attr(map.get("CallCnt"), 2));
		for (HashMap<String, String> mapEntry : entries(doc)) {
			stTel.get_list().add(getLabelResult(mapEntry.get("Tel")));
			// Each entry overwrites the maximum, so it ends as the last Tel leaf's length
			// attribute and stays 0 when there are no entries.
			stTel.setM_phoneMax(attr(mapEntry.get("Tel"), 1));
		}
		return stTel;
	}

	/** One page of GetDefense (entry leaves DefTime, UndefTime, HH:MM); null on failure. */
	public static StructSettingTimeDefense parseGetTimeDefense(Document doc) {
		HashMap<String, String> map = paraThrid(doc);
		if (!isOk(map)) {
			return null;
		}
		StructSettingTimeDefense stDefense = new StructSettingTimeDefense();
		stDefense.setOffset(num(map.get("Offset")));
		// Total is read only for this comparison and is not stored.
		stDefense.setM_bReqContinue(stDefense.getOffset() < num(map.get("Total")));
		for (HashMap<String, String> mapEntry : entries(doc)) {
			StructSettingTimeDefense.StructTimeDefense stEntry = new StructSettingTimeDefense.StructTimeDefense();
			stEntry.setDefTime(getLabelResult(mapEntry.get("DefTime")));
			stEntry.setUndefTime(getLabelResult(mapEntry.get("UndefTime")));
			stDefense.getList().add(stEntry);
		}
		return stDefense;
	}

	/** One page of GetLog (entry leaves Time, Cid, Zone); null on failure. */
	public static StructLogEvent parseLogList(Document doc) {
		HashMap<String, String> map = paraThrid(doc);
		if (!isOk(map)) {
			return null;
		}
		StructLogEvent stLog = new StructLogEvent();
		stLog.setTotal(num(map.get("Total")));
		// No continue flag is derived here; getOffset and getTotal carry both numbers for the next
		// request.
		stLog.setOffset(num(map.get("Offset")));
		for (HashMap<String, String> mapEntry : entries(doc)) {
			StructLogEvent.StructSingleLog stSingle = new StructLogEvent.StructSingleLog();
			stSingle.set_logTime(getLabelResult(mapEntry.get("Time")));
			stSingle.set_logEvent(getLabelResult(mapEntry.get("Cid")));
			stSingle.set_logZone(num(mapEntry.get("Zone")));
			stLog.getList().add(stSingle);
		}
		return stLog;
	}

	/** One page of GetOverlapZone: {Zone1, Zone2, Time} raw per entry; null on failure. */
	public static List<String[]> parseZoneGroupList(Document doc) {
		if (!isOk(paraThrid(doc))) {
			return null;
		}
		List<String[]> list = new ArrayList<String[]>();
		for (HashMap<String, String> mapEntry : entries(doc)) {
			// The values stay raw "TYPE,attrs|value" text, and a missing leaf leaves null in its
			// slot.
			list.add(new String[] { mapEntry.get("Zone1"), mapEntry.get("Zone2"), mapEntry.get("Time") });
		}
		return list;
	}

	private static StructArea area(HashMap<String, String> map) {
		StructArea stArea = new StructArea();
		// Shared by the list and add parsers: a missing number reads 0 and a missing Name reads
		// "".
		stArea.setAreaNo(num(map.get("AreaNo")));
		stArea.setType(num(map.get("Type")));
		stArea.setName(decodeName(map.get("Name")));
		stArea.setCh(num(map.get("Ch")));
		return stArea;
	}

	private static StructDevice device(HashMap<String, String> map) {
		StructDevice stDevice = new StructDevice();
		stDevice.setDevNo(num(map.get("DevNo")));
		// A missing WlId stays null, unlike the numbers.
		stDevice.setWlId(getLabelResult(map.get("WlId")));
		stDevice.setType(num(map.get("Type")));
		stDevice.setName(decodeName(map.get("Name")));
		stDevice.setAreaNo(num(map.get("AreaNo")));
		return stDevice;
	}

	/** Home/AreaList entries (AreaNo, Type, Name, Ch); empty when there are none. */
	public static List<StructArea> parseAreaList(Document doc) {
		List<StructArea> list = new ArrayList<StructArea>();
		// Err is not consulted, so any reply without entries, failed or not, gives an empty list.
		for (HashMap<String, String> mapEntry : entries(doc)) {
			list.add(area(mapEntry));
		}
		return list;
	}

	/** The area Home/AddArea reports added; null on failure. */
	public static StructArea getAddArea(Document doc) {
		HashMap<String, String> map = paraThrid(doc);
		// Reads the area from the third level's own leaves, not from an entry.
		return isOk(map) ? area(map) : null;
	}

	/** Home/DevList entries (DevNo, WlId, Type, Name, AreaNo); empty when there are none. */
	public static List<StructDevice> parseDevList(Document doc) {
		List<StructDevice> list = new ArrayList<StructDevice>();
		for (HashMap<String, String> mapEntry : entries(doc)) {
			list.add(device(mapEntry));
		}
		return list;
	}

	/** The device Home/AddDev reports added; null on failure. */
	public static StructDevice getAddDev(Document doc) {
		HashMap<String, String> map = paraThrid(doc);
		// Like getAddArea, this reads the device from the third level's own leaves after checking
		// Err.
		return isOk(map) ? device(map) : null;
	}
}
