/*
 * Wraps one native NetCore handle and turns its binary and XML replies into Android Handler
 * messages, database rows and shared state. setNetInfo opens, configures and starts the handle
 * once and registers this object through NMSetCallBack. After that, the request methods store the
 * caller's Handler in m_handler and pass serialized structs to NetCore. NMCallBack reads each
 * reply header through ReverseDataInput and switches on its command: replies go to m_handler, and
 * pushed alarms and status go to m_handlerAlarm. The device-list replies also rebuild the online
 * table in MaDataBase and the per-channel lists kept here, and finalClose closes the handle and
 * empties them.
 */
package com.seldeto.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bradaro.guardremote.MaApplication;
import com.database.MaDataBase;
import com.seldeto.api.NetCore;
import com.network.CmsAlarmInfoMobile;
import com.network.CmsDevOnlineInfo;
import com.network.CmsMessagePushLogNewInfo;
import com.network.EavsAlarmStatus;
import com.network.EavsGetLogResponse;
import com.network.EavsNetworkPara;
import com.network.MaSingleton;
import com.network.StreamUtil;
import com.tech.io.ReverseDataInput;
import com.tech.io.ReverseDataOutput;
import com.tech.struct.EavsLogFileVideo;
import com.tech.struct.StructArea;
import com.tech.struct.StructDevOnlineInfo;
import com.tech.struct.StructDevice;
import com.tech.struct.StructDeviceHostStatus;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEavsAlarmInfoList;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.tech.struct.StructFindUserLog;
import com.tech.struct.StructGetDevOnlineList;
import com.tech.struct.StructHeader;
import com.tech.struct.StructMainPanelPara;
import com.tech.struct.StructMappComplex;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSearchRecordFile;
import com.tech.struct.StructSingleDev;
import com.tech.struct.StructWifiNetworkPara;
import com.tech.xml.XmlDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NetManage {
    /**
     * Tag for every log line written by this class.
     */
    private final static String TAG                  = "bradaro_" + NetManage.class.getSimpleName();

    /**
     * Created on the first getSingleton call and kept for the life of the process.
     */
    private static NetManage    m_singleton          = null;
    
    /**
     * Native handle from NMOpenHandle, passed to every NetCore call. 0 means no handle is open:
     * setNetInfo opens one only while it is 0, and finalClose sets it back to 0.
     */
    private long                m_hNetManage         = 0;
    /**
     * User id of the current device, set by setDeviceInfo. getCloudPlayBackCount copies it into
     * its search criteria.
     */
    private String              m_strDeviceId;

    /**
     * Last value given to setNetInfo. getConnectType reads it, so setNetInfo must have run before
     * getConnectType is called.
     */
    private StructNetInfo       m_stNetInfo;

    /**
     * Receives request replies and the timeout message 0x2FFF. Most request methods overwrite it
     * with their own handler argument.
     */
    private Handler             m_handler;
    /**
     * Receives pushed messages for commands 0x0005, 0x0008, 0x1098 and 0x9010. Those cases call it
     * without a null check, so it must be set before any of them arrives.
     */
    private Handler             m_handlerAlarm;
    /**
     * Permission bitmask read from the 0x1021 reply. Until that reply arrives it is -1, which has
     * every bit set, so isPermiss returns true for any bit.
     */
    private int                 m_s32Permiss         = -1;
    private Context             m_context;

    /**
     * Cloud playback search criteria. getCloudPlayBackCount creates and fills it, and
     * getCloudPlayBackList, triggered by the 0x111d reply, sends the same criteria again.
     */
    private EavsLogFileVideo    m_stEavsLogFileVideo = null;
    /**
     * Only stored and read through the two accessors at the end of the class.
     */
    private boolean             m_isAppOnForeground  = false;
    /**
     * One entry per channel of the current device. setStuctSingleDevList and the 0x1003 reply
     * rebuild it, the 0x9009 reply appends to it, and finalClose empties it.
     */
    private List< StructSingleDev > m_listSingleDev = new ArrayList<>();
    /**
     * Channel entries across every listed device, capped at 16. Only the 0x1003 reply fills it,
     * and only when isHadP2p is false.
     */
    private List< StructSingleDev > m_listSingleDevGroup = new ArrayList<>();

    /**
     * Private, so every caller gets the shared instance from getSingleton.
     */
    private NetManage() {
        // The database the replies below write to belongs to the application.
        m_context = MaApplication.getContext();
    }

    /**
     * Lazy creation with double checking. The second null test inside the lock stops two threads
     * that both passed the first test from each building an instance.
     */
    public static NetManage getSingleton() {
        if (null == m_singleton) {
            synchronized (NetManage.class) {
                if (null == m_singleton) {
                    m_singleton = new NetManage();
                }
            }
        }
        return m_singleton;
    }

    /**
     * Rebuilds m_listSingleDev with one entry per channel, numbered 0 up to the count minus 1.
     * Every entry has the same online flag, which is true only when getIsOnline is exactly 1.
     */
    public void setStuctSingleDevList(CmsDevOnlineInfo cmsDevOnlineInfo){
        m_listSingleDev.clear();
        // The channel count is the low byte of the device type, so it is between 0 and 255. For
        // example, a type whose low byte is 4 gives entries for channels 0 to 3.
        int s32Ch = cmsDevOnlineInfo.getDevType() & 0xFF;
        for( int i = 0; i < s32Ch; i++){
            StructSingleDev stSingleDev = new StructSingleDev();
            stSingleDev.setUserId( cmsDevOnlineInfo.getUserId() );
            stSingleDev.setUserName( cmsDevOnlineInfo.getUserName() );
            stSingleDev.setCh( i );
            if( cmsDevOnlineInfo.getIsOnline() == 1 ){
                stSingleDev.setOnline( true );
            }else{
                stSingleDev.setOnline( false );
            }
            m_listSingleDev.add( stSingleDev );
        }
    }

    /**
     * Returns true when no native handle is open, that is, before the first setNetInfo or after
     * finalClose.
     */
    public boolean checkHandle() {
        return m_hNetManage == 0;
    }

    
    /**
     * Stores the info on every call but opens and configures the handle only when none is open. A
     * later call changes what getConnectType reports, while the open handle keeps the settings it
     * started with.
     */
    public void setNetInfo(StructNetInfo stNetInfo) {
        m_stNetInfo = stNetInfo;

        if (m_hNetManage == 0) {
            m_hNetManage = NetCore.NMOpenHandle(stNetInfo.getType());
            // The callback is registered before NMInit and NMStartRun, so replies produced once
            // the handle runs can reach NMCallBack.
            NetCore.NMSetCallBack(m_hNetManage, this);
            try {
                ByteArrayOutputStream baos = stNetInfo.getByteArrayOutputStream();
                NetCore.NMSetNetInfo(m_hNetManage, baos.toByteArray(), baos.size());
            } catch (IOException e) {
                e.printStackTrace();
            }
            NetCore.NMInit(m_hNetManage);
            NetCore.NMStartRun(m_hNetManage);
        }
    }

    public void startRun() {
        // Restarts a handle stopped by stopRun or unLogin. It needs an open handle from
        // setNetInfo.
        NetCore.NMStartRun(m_hNetManage);
    }

    public void stopRun() {
        NetCore.NMStopRun(m_hNetManage);
    }

    public boolean isRunning() {
        return NetCore.NMIsRunning(m_hNetManage);
    }

    public void unLogin() {
        // Stops the handle the same way stopRun does. The handle stays open, so startRun can
        // resume it.
        NetCore.NMStopRun(m_hNetManage);
    }

    /**
     * Closes the native handle and empties both channel lists. Setting the handle to 0 lets the
     * next setNetInfo open a new one. The permission mask, device id, playback criteria and
     * handlers keep their values.
     */
    public void finalClose() {
        Log.d(TAG, "finalClose()");
        NetCore.NMCloseHandle(m_hNetManage);
        m_listSingleDevGroup.clear();
        m_listSingleDev.clear();
        m_hNetManage = 0;
    }

    public long getManage() {
        return m_hNetManage;
    }

    public int getConnectType() {
        return m_stNetInfo.getType();
    }

    /**
     * Most request methods below replace m_handler, so each reply goes to the handler of the most
     * recent caller. unRegisterHandler clears it: the unsolicited status and alarm pushes then reach
     * no handler, and the other uses in NMCallBack, replies to a request, still need it set.
     */
    public void setHandler(Handler handler) {
        m_handler = handler;
    }

    /**
     * Kept apart from m_handler, so pushes keep arriving while request methods swap m_handler.
     */
    public void setAlarmHandler(Handler handlerAlarm) {
        Log.d(TAG, "setAlarmHandler");
        m_handlerAlarm = handlerAlarm;
    }


    /**
     * Handles each binary reply from the native side. The header is read first. A length of 0xFFFF
     * means the command timed out and sends 0x2FFF with the command number in obj. Any other
     * length is dispatched on the command. The single msg object is filled by whichever branch
     * runs. An IOException ends handling of that reply after logging it, and XML parser errors are
     * dropped without any message.
     */
    public void NMCallBack(byte[] data) {
        Log.d(TAG, "data = " + data.length);

        // The raw stream is kept because the 0xa106 branch parses XML from it directly, starting
        // right after the header that ReverseDataInput has already consumed.
        InputStream inStream = new ByteArrayInputStream(data);
        DataInput in = new ReverseDataInput(new DataInputStream(inStream));
        StructHeader stHeader = new StructHeader();
        Message msg = new Message();
        try {
            stHeader.readObject(in);
            if (stHeader.getLength() == 0xFFFF) {
                Log.i(TAG, "CMD 0x" + Integer.toHexString(stHeader.getCommand()) + ", timeout !");
                msg.what = 0x2FFF;
                msg.obj = stHeader.getCommand();
                if (m_handler != null) {
                    m_handler.sendMessage(msg);
                }
            } else {
                switch (stHeader.getCommand()) {
                /**
                * 获取设备登录状态返回
                */
                case 0x0005:
                    // The reply starts with an ack value. The device list follows it, and only its
                    // first entry is used.
                    int s32Ack = in.readInt();
                    StructGetDevOnlineList stGetDevOnlineList = new StructGetDevOnlineList();
                    stGetDevOnlineList.readObject(in);
                    List<StructDevOnlineInfo> listDevOnlineInfo = stGetDevOnlineList.getDevOnlineInfoList();
                    StructDevOnlineInfo stDevOnlineInfo = listDevOnlineInfo.get(0);
                    Message msgAlarm = new Message();
                    msgAlarm.what = stHeader.getCommand();
                    msgAlarm.arg1 = s32Ack;
                    msgAlarm.obj = stDevOnlineInfo;
                    // The alarm handler gets the ack in arg1 and the first entry. The entry's
                    // online flag is then written to the online table for that user id.
                    m_handlerAlarm.sendMessage(msgAlarm);
                    // insert database
                    MaDataBase dataBase = new MaDataBase(m_context);
                    dataBase.updateOnliveDataOnline(stDevOnlineInfo.getUserId(), stDevOnlineInfo.getIsOnline());
                    break;
                case 0x0008:
                    // The leading int is read and discarded only to reach the struct that follows
                    // it.
                    in.readInt();
                    CmsMessagePushLogNewInfo cmsMessagePushLogNewInfo = new CmsMessagePushLogNewInfo();
                    cmsMessagePushLogNewInfo.readObject(in);
                    msgAlarm = new Message();
                    msgAlarm.what = stHeader.getCommand();
                    msgAlarm.obj = cmsMessagePushLogNewInfo;
                    m_handlerAlarm.sendMessage(msgAlarm);
                    break;
                case 0x000b:
                    in.readInt();
                    StructDeviceHostStatus stDeviceHostStatus = new StructDeviceHostStatus();
                    stDeviceHostStatus.readObject(in);
                    // The cached device status changes only when the status belongs to the
                    // logged-in account id. The message below is sent either way.
                    if (MaSingleton.getSingleton().getAccount().getId().equals(stDeviceHostStatus.getUserId())) {
                        MaSingleton.getSingleton().getCmsDevOnlineInfo().setDevStatus(stDeviceHostStatus.getUserStatus());
                    }
                    msg.what = stHeader.getCommand();
                    msg.obj = stDeviceHostStatus;
                    if (m_handler != null) {
                        m_handler.sendMessage(msg);
                    }
                    break;
                case 0x1098: // 显示设备告警、在离线状态
                    in.readInt();
                    CmsAlarmInfoMobile alarmInfoMobile = new CmsAlarmInfoMobile();
                    // A failed read here is only logged. Processing continues with whatever fields
                    // were filled.
                    try {
                        alarmInfoMobile.readObject(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    EavsAlarmStatus eavsAlarmStatus = new EavsAlarmStatus();
                    eavsAlarmStatus.setAlarmStatus(alarmInfoMobile.getAlarmCode());
                    // Sets the alarm channel to -1 for streaming type 2 or a channel above 16. For
                    // example, channel 3 stays 3 and channel 17 becomes -1.
                    if (alarmInfoMobile.getStreamingType() == 2) {
                        eavsAlarmStatus.setAlarmCh(-1);
                    } else if (alarmInfoMobile.getChannel() > 16) {
                        eavsAlarmStatus.setAlarmCh(-1);
                    } else {
                        eavsAlarmStatus.setAlarmCh(alarmInfoMobile.getChannel());
                    }
                    // Masking keeps the low byte, so a value of -1 becomes zone 255.
                    eavsAlarmStatus.setAlarmZoneNum(alarmInfoMobile.getDefenceArea() & 0xFF);
                    eavsAlarmStatus.setAlarmName(alarmInfoMobile.getUserName());
                    eavsAlarmStatus.setAlarmUserId(alarmInfoMobile.getUserID());
                    eavsAlarmStatus.setZoneName(alarmInfoMobile.getZoneName());
                    eavsAlarmStatus.setAlarmId(alarmInfoMobile.getAlarmID());
                    msgAlarm = new Message();
                    msgAlarm.what = 0x9010;
                    msgAlarm.obj = eavsAlarmStatus;
                    // Every 0x1098 push reaches the alarm handler as 0x9010. m_handler hears of it
                    // only for the three codes below.
                    m_handlerAlarm.sendMessage(msgAlarm);
                    msg.what = 0x9010;
                    msg.obj = eavsAlarmStatus;
                    // The three codes become device status values: "1401" gives 0, "3441" gives 1
                    // and "3401" gives 2. The online table is updated for whichever user id the
                    // push carries. The cached info and m_handler change only when that id is the
                    // current device.
                    if (eavsAlarmStatus.getAlarmStatus().equals("3441")
                            || eavsAlarmStatus.getAlarmStatus().equals("1401")
                            || eavsAlarmStatus.getAlarmStatus().equals("3401")) {
                        CmsDevOnlineInfo cmsDevOnlineInfo = MaSingleton.getSingleton().getCmsDevOnlineInfo();
                        int s32DevStatus;
                        if (eavsAlarmStatus.getAlarmStatus().equals("1401")) {
                            s32DevStatus = 0;
                        } else {
                            if (eavsAlarmStatus.getAlarmStatus().equals("3441"))
                                s32DevStatus = 1;
                            else
                                s32DevStatus = 2;
                        }
                        if (alarmInfoMobile.getUserID().equals(cmsDevOnlineInfo.getUserId())) {
                            cmsDevOnlineInfo.setDevStatus(s32DevStatus);
                            if (m_handler != null) {
                                m_handler.sendMessage(msg);
                            }
                        }
                        dataBase = new MaDataBase(m_context);
                        dataBase.updateOnliveDevStatus(alarmInfoMobile.getUserID(), s32DevStatus);
                    }
                    break;
                case 0x9010:
                    // This push carries the alarm status struct directly, with no leading int.
                    eavsAlarmStatus = new EavsAlarmStatus();
                    eavsAlarmStatus.readObject(in);
                    msg.what = stHeader.getCommand();
                    msg.obj = eavsAlarmStatus;
                    m_handlerAlarm.sendMessage(msg);
                    break;
                case 0x1000:
                    // The body is a single status value, passed in arg1.
                    int s32Status = in.readInt();
                    msg.what = stHeader.getCommand();
                    msg.arg1 = s32Status;
                    m_handler.sendMessage(msg);
                    break;
                case 0x1018:
                    // Carries no body. Only the command is passed on.
                    msg.what = stHeader.getCommand();
                    m_handler.sendMessage(msg);
                    break;

                case 0x1021: // 获取权限
                    // Layout: a discarded int, a count, a 64-byte name that is read and discarded,
                    // then the mask. Exactly one name and mask are read, whatever the count says.
                    in.readInt();
                    int s32Count;
                    s32Count = in.readInt();
                    byte[] permissName = new byte[64];
                    in.readFully(permissName);
                    m_s32Permiss = in.readInt();
                    msg.what = stHeader.getCommand();
                    m_handler.sendMessage(msg);

                    // Keep-alive is turned on once permissions arrive. The 0x1003 branch requests
                    // them, so the order is: device list, then permissions, then keep-alive.
                    NetCore.NMKeepAlive(m_hNetManage, true);
                    break;
                case 0x1003:
                    // Device list reply. The online table is dropped and recreated, and the rows
                    // are written inside one largeDataWriteBegin and largeDataWriteEnd pair. The
                    // first entry is treated as the current device. After the loop, NMGetPermiss
                    // asks for the permission mask.
                    in.readInt();
                    s32Count = in.readInt();
                    MaDataBase db = new MaDataBase(m_context);
                    db.selectOnlineTable(MaDataBase.TABLE_ONLINE);
                    if (db.tabIsExist(MaDataBase.TABLE_ONLINE))
                        db.deleteTable(MaDataBase.TABLE_ONLINE);
                    db.createTable();
                    db.largeDataWriteBegin();
                    // The group list, like the stored one, is rebuilt from each reply.
                    m_listSingleDevGroup.clear();
                    // Counts channels across all devices, so only the first 16 reach
                    // m_listSingleDevGroup. For example, devices with 8, 8 and 4 channels fill it
                    // with the first two devices' 16 channels, and the third device's 4 are
                    // counted but dropped.
                    int s32Cnt = 0;
                    for (int i = 0; i < s32Count; i++) {
                        CmsDevOnlineInfo cmsDevOnlineInfo = new CmsDevOnlineInfo();
                        try {
                            // A failed read ends the list: neither the partly filled entry nor
                            // the unread ones after it are stored.
                            cmsDevOnlineInfo.readObject(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                        if (i == 0) {
                            // The first entry is stored with flag 1, the others below with flag 0.
                            // It also becomes the device id, the cached device info in MaSingleton
                            // and the source of m_listSingleDev.
                            db.insertOnlineData(cmsDevOnlineInfo, 1);
                            setDeviceInfo(cmsDevOnlineInfo.getUserId());
                            if(isHadP2p()) {
                                // The top byte of the device type. Devices whose top byte is 0x60
                                // are not added to NetManageAll.
                                int s32Type = ( cmsDevOnlineInfo.getDevType() >> 24 ) & 0xFF;
                                if( s32Type != 0x60) {
                                    NetManageAll.getSingleton().addDevice( cmsDevOnlineInfo.getUserId() );
                                }
                            }
                            MaSingleton.getSingleton().setCmsDevOnlineInfo(cmsDevOnlineInfo);
                            int s32Ch = cmsDevOnlineInfo.getDevType() & 0xFF;
                            // Each list reply rebuilds m_listSingleDev for the current device, as
                            // setStuctSingleDevList does; the 0x9009 reply appends to it.
                            m_listSingleDev.clear();
                            for( int j = 0; j < s32Ch; j++){
                                StructSingleDev stSingleDev = new StructSingleDev();
                                stSingleDev.setUserId( cmsDevOnlineInfo.getUserId() );
                                stSingleDev.setCh( j );
                                stSingleDev.setUserName( cmsDevOnlineInfo.getUserName() );
                                if( cmsDevOnlineInfo.getIsOnline() == 1 ) {
                                    stSingleDev.setOnline( true );
                                }else{
                                    stSingleDev.setOnline( false );
                                }
                                m_listSingleDev.add( stSingleDev );
                            }
                        } else {
                            db.insertOnlineData(cmsDevOnlineInfo, 0);
                        }
                        // isHadP2p is evaluated for each entry, and each evaluation queries
                        // NetCore again.
                        if( !isHadP2p() ){
                            int s32Ch = cmsDevOnlineInfo.getDevType() & 0xFF;
                            for( int j = 0; j < s32Ch; j++){
                                StructSingleDev stSingleDev = new StructSingleDev();
                                stSingleDev.setUserId( cmsDevOnlineInfo.getUserId() );
                                stSingleDev.setCh( j );
                                stSingleDev.setUserName( cmsDevOnlineInfo.getUserName() );
                                if( cmsDevOnlineInfo.getIsOnline() == 1 ) {
                                    stSingleDev.setOnline( true );
                                }else{
                                    stSingleDev.setOnline( false );
                                }
                                if( s32Cnt < 16 ){
                                    m_listSingleDevGroup.add( stSingleDev );
                                }
                                s32Cnt++;
                            }
                        }
                    }
                    // Runs after the loop even when a failed read broke out of it early, so the
                    // rows already inserted are closed off.
                    db.largeDataWriteEnd();
                    NetCore.NMGetPermiss(m_hNetManage);
                    break;
                case 0x9101:
                    s32Ack = 0;
                    // Uses the top byte of the device type held by MaSingleton, which the 0x9009
                    // reply sets. For type 0x5c, the payload struct is chosen by comparing the
                    // header length with each struct's size. For any other type, the body is
                    // always read as EavsNetworkPara.
                    int s32Type = (MaSingleton.getSingleton().getDevType() >> 24 ) & 0xFF;
                    if( s32Type == 0x5c ) {
                        if (stHeader.getLength() == 0xFFFF) {
                            s32Ack = -1;
                        } else if (stHeader.getLength() == StructMainPanelPara.getSize()) { // 返回主面板参数
                            StructMainPanelPara stMainPanelPara = new StructMainPanelPara();
                            stMainPanelPara.readObject(in);
                            msg.obj = stMainPanelPara;
                            // arg2 carries the header length, so the receiver can tell a main
                            // panel reply from a WiFi reply. The network parameter branch leaves
                            // arg2 at 0.
                            msg.arg2 = stHeader.getLength();
                        } else if (stHeader.getLength() == StructWifiNetworkPara.getSize()) { // 返回WiFi信息
                            StructWifiNetworkPara stWifiNetworkPara = new StructWifiNetworkPara();
                            stWifiNetworkPara.readObject(in);
                            msg.obj = stWifiNetworkPara;
                            msg.arg2 = stHeader.getLength();
                        } else if( stHeader.getLength() == EavsNetworkPara.getLength()){
                            EavsNetworkPara stNetworkPara = new EavsNetworkPara();
                            stNetworkPara.readObject(in);
                            msg.obj = stNetworkPara;
                        }else {
                            Log.e(TAG, "No this para");
                        }
                        // arg1 is set to 0 only on the 0x5c path. On the other path it keeps the
                        // Message default.
                        msg.arg1 = s32Ack;
                    }else{
                        EavsNetworkPara stNetworkPara = new EavsNetworkPara();
                        stNetworkPara.readObject(in);
                        msg.obj = stNetworkPara;
                    }
                    if (m_handler != null) {
                        msg.what = stHeader.getCommand();
                        m_handler.sendMessage(msg);
                    }
                    break;
                case 0x9700:
                    EavsGetLogResponse stEGLR = new EavsGetLogResponse();
                    // each log record is 48 bytes
                    stEGLR.readObject( in, stHeader.getLength() / 48 );
                    msg.what = stHeader.getCommand();
                    msg.obj = stEGLR;
                    m_handler.sendMessage(msg);
                    break;
                case 0x9810:
                case 0x9b01:
                    // Both commands carry a discarded int followed by the status, which is passed
                    // in arg1.
                    in.readInt();
                    s32Status = in.readInt();
                    msg.what = stHeader.getCommand();
                    msg.arg1 = s32Status;
                    m_handler.sendMessage(msg);
                    break;
                case 0x9900:
                    ArrayList<String> listString32 = new ArrayList<>();
                    // Reads 32-byte strings while the offset is below the header length. For
                    // example, a length of 64 gives two strings.
                    for (int i = 0; i < stHeader.getLength(); i += 32) {
                        String strValue = StreamUtil.readString8859(in, 32);
                        listString32.add(strValue);
                    }
                    msg.what = stHeader.getCommand();
                    msg.obj = listString32;
                    m_handler.sendMessage(msg);
                    break;
                case 0x9a00:
                    s32Status = in.readInt();
                    int s32Flag = in.readInt();
                    // Status 0 with flag 0 sends no message and requests the device type instead.
                    // Any other pair goes to the handler in arg1 and arg2.
                    if (s32Status == 0 && s32Flag == 0) {
                        NetCore.NMGetDeviceType(m_hNetManage);
                    } else {
                        msg.what = stHeader.getCommand();
                        msg.arg1 = s32Status;
                        msg.arg2 = s32Flag;
                        m_handler.sendMessage(msg);
                    }
                    break;
                case 0xa101:
                case 0xa800:
                case 0xa900:
                    // All three commands carry one status value, passed in arg1.
                    s32Status = in.readInt();
                    msg.what = stHeader.getCommand();
                    msg.arg1 = s32Status;
                    m_handler.sendMessage(msg);
                    break;
                case 0x111c:
                    ArrayList<String> listString72 = new ArrayList<>();
                    // The same scheme as 0x9900, but with 72-byte strings. For example, a length
                    // of 144 gives two strings.
                    for (int i = 0; i < stHeader.getLength(); i += 72) {
                        String strValue = StreamUtil.readString8859(in, 72);
                        listString72.add(strValue);
                    }
                    msg.what = stHeader.getCommand();
                    msg.obj = listString72;
                    m_handler.sendMessage(msg);
                    break;
                case 0x1186:
                    StructEavsAlarmInfoList stEavsAlarmInfoList = new StructEavsAlarmInfoList();
                    stEavsAlarmInfoList.readObject(in);
                    msg.what = stHeader.getCommand();
                    msg.obj = stEavsAlarmInfoList;
                    m_handler.sendMessage(msg);
                    break;
                case 0x8082:
                    // arg1 is 0 when a struct was read and -1 for a 0xFFFF length.
                    s32Status = 0;
                    if (stHeader.getLength() == 0xFFFF) {
                        s32Status = -1;
                    } else {
                        StructMappComplex stMappComplex = new StructMappComplex();
                        stMappComplex.readObject(in);
                        msg.obj = stMappComplex;
                    }
                    msg.what = stHeader.getCommand();
                    msg.arg1 = s32Status;
                    if (m_handler != null) {
                        m_handler.sendMessage(msg);
                    }
                    break;
                case 0x111d:
                    // The count reply does not reach the handler. It triggers getCloudPlayBackList
                    // with the criteria saved by getCloudPlayBackCount, which must have run first.
                    in.readInt();
                    s32Count = in.readInt();
                    getCloudPlayBackList(s32Count);
                    break;
                case 0x1185:
                    // Skips one int, then passes the count in arg1.
                    in.readInt();
                    s32Count = in.readInt();
                    msg.what = stHeader.getCommand();
                    msg.arg1 = s32Count;
                    m_handler.sendMessage(msg);
                    break;
                    case 0x9009: {
                        // The device type is stored in MaSingleton. One online "admin" entry per
                        // channel is appended to m_listSingleDev without clearing it. The online
                        // table is recreated with a single admin row stored with flag 1.
                        // Keep-alive is turned on after the handler is told.
                        int s32DevType = in.readInt();
                        MaSingleton.getSingleton().setDevType(s32DevType);
                        int s32Ch = s32DevType & 0xFF;
                        for( int j = 0; j < s32Ch; j++){
                            StructSingleDev stSingleDev = new StructSingleDev();
                            stSingleDev.setUserId( "admin" );
                            stSingleDev.setCh( j );
                            stSingleDev.setUserName( "" );
                            stSingleDev.setOnline( true );
                            m_listSingleDev.add( stSingleDev );
                        }
                        db = new MaDataBase(m_context);
                        db.selectOnlineTable(MaDataBase.TABLE_ONLINE);
                        if (db.tabIsExist(MaDataBase.TABLE_ONLINE))
                            db.deleteTable(MaDataBase.TABLE_ONLINE);
                        db.createTable();
                        CmsDevOnlineInfo cmsDevOnlineInfo = new CmsDevOnlineInfo();
                        cmsDevOnlineInfo.setUserId("admin");
                        cmsDevOnlineInfo.setPassword("");
                        cmsDevOnlineInfo.setUserName("admin");
                        cmsDevOnlineInfo.setAreaName("");
                        cmsDevOnlineInfo.setDevType(s32DevType);
                        cmsDevOnlineInfo.setIsOnline(1);
                        db.insertOnlineData(cmsDevOnlineInfo, 1);
                        MaSingleton.getSingleton().setCmsDevOnlineInfo(cmsDevOnlineInfo);
                        msg.what = stHeader.getCommand();
                        m_handler.sendMessage(msg);
                        NetCore.NMKeepAlive(m_hNetManage, true);
                        break;
                    }

                    case 0xa106: {
                        // XML reply. The document is parsed from the bytes after the header. A
                        // "Home" second label is replaced by the third label, and the area or
                        // device lists it carries are passed to SmartDeviceManage. A "Host" label
                        // is only replaced by its third label. The handler then gets the document
                        // with whatever label is final.
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        try {
                            // refuse DOCTYPE declarations so external entities are never resolved
                            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        } catch (ParserConfigurationException e) {
                            factory.setExpandEntityReferences(false);
                        }
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document document = builder.parse(inStream);
                        Log.d(TAG, "recv XML  = " + XmlDevice.getXml(new DOMSource(document.getDocumentElement())));

                        String strLabel = XmlDevice.getSecondLabel(document);
                        StructDocument stDocument = new StructDocument();
                        stDocument.setDocument(document);
                        stDocument.setLabel(strLabel);
                        if (stDocument.getLabel() != null && stDocument.getLabel().equals("Home")) {
                            strLabel = XmlDevice.getHomeThirdLabel( document );
                            stDocument.setLabel(strLabel);

                            if (stDocument.getLabel() != null && stDocument.getLabel().equals("AreaList")) {
                                List<StructArea> listArea = XmlDevice.parseAreaList( stDocument.getDocument() );
                                SmartDeviceManage.getSingleton().setAreaList( listArea );
                            } else if( stDocument.getLabel() != null && stDocument.getLabel().equals( "AddArea" )) {
                                StructArea stArea = XmlDevice.getAddArea( stDocument.getDocument() );
                                SmartDeviceManage.getSingleton().addArea( stArea );
                            } else if( stDocument.getLabel() != null && stDocument.getLabel().equals( "DevList" ) ){
                                List<StructDevice> listDevice = XmlDevice.parseDevList( stDocument.getDocument() );
                                SmartDeviceManage.getSingleton().setDeviceList( listDevice );
                            } else if( stDocument.getLabel() != null && stDocument.getLabel().equals( "AddDev" )) {
                                StructDevice stDevice = XmlDevice.getAddDev( stDocument.getDocument() );
                                SmartDeviceManage.getSingleton().addDev( stDevice );
                            }

                        } else if (stDocument.getLabel() != null && stDocument.getLabel().equals("Host")) {
                            strLabel = XmlDevice.getHostThirdLabel( document );
                            stDocument.setLabel(strLabel);
                        }
                        msg.what = stHeader.getCommand();
                        msg.obj = stDocument;
                        m_handler.sendMessage(msg);
                        break;
                    }
                default:
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
        } catch (SAXException e) {
        }
    }

    /**
     * Handles XML replies. The data is logged as UTF-8 and then parsed. Message 0x1234 is sent to
     * m_handler for a direct child element of the root named "Login". Every exception is logged
     * and otherwise ignored.
     */
    public void NdkXmlCallBack(byte[] data) {
        try {
            String str = new String(data, "UTF-8");
            Log.d(TAG, str);

            InputStream inStream = new ByteArrayInputStream(data);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // A parser without the DOCTYPE feature falls back to not expanding entity references.
            try {
                // refuse DOCTYPE declarations so external entities are never resolved
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(inStream);

            // 获取根节点
            Element element = document.getDocumentElement();

            // 获取元素名
            Log.d(TAG, "Parent : " + element.getNodeName());

            // 获取字节点
            NodeList childNodes = element.getChildNodes();
            Message msg = new Message();
            msg.what = 0x1234;
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node childNode = childNodes.item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    Log.d(TAG, "childNode : " + childNode.getNodeName());
                    if (childNode.getNodeName().equals("Login")) {
                        m_handler.sendMessage(msg);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void login(Handler handler) {
    }

    /**
     * @brief 保活机制
     * 
     * @param bIsKeepAlive
     */
    public void keepAlive(boolean bIsKeepAlive) {
        // Turns keep-alive on or off for the open handle. The 0x1021 and 0x9009 replies also turn
        // it on.
        NetCore.NMKeepAlive(m_hNetManage, bIsKeepAlive);
    }

    /**
     * int getOnlineDev()
     * 
     * @brief 获取在线设备列表
     */
    public int getOnlineDev() {
        // Does not touch m_handler. The 0x1003 reply is consumed inside NMCallBack, and the same
        // method returns 0 whatever happens.
        NetCore.NMGetOnlineDev(m_hNetManage);
        return 0;
    }

    /**
     * @brief 获取告警状态
     * 
     * @param handler
     */
    public int getAlarmStatus(Handler handler) {
        // Like most request methods, replaces m_handler before sending, so the reply reaches this
        // caller's handler. The return value is always 0.
        m_handler = handler;
        NetCore.NMGetAlarmStatus(m_hNetManage);
        return 0;
    }

    /**
     * @brief 设置告警状态
     * 
     * @param handler
     * @param nStatus
     */
    public int setAlarmStatus(Handler handler, int nStatus) {
        m_handler = handler;
        NetCore.NMSetAlarmStatus(m_hNetManage, nStatus);
        return 0;
    }

    /**
     * @brief 获取事件日志列表
     * 
     * @param handler
     * @param stFindUserLog
     */
    public void getEventLog(Handler handler, StructFindUserLog stFindUserLog) {
        m_handler = handler;
        try {
            // The criteria are serialized by the struct. If serialization fails, nothing is sent
            // and the failure is only logged.
            ByteArrayOutputStream baos = stFindUserLog.getByteArrayOutputStream();
            NetCore.NMGetEventLog(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 获取net配置参数
     * 
     * @param handler
     */
    public int getNetworkPara(Handler handler) {
        m_handler = handler;
        NetCore.NMGetNetworkPara(m_hNetManage);
        return 0;
    }

    /**
     * @brief 设置net配置
     * 
     * @param handler
     * @param eavsNetworkPara
     */
    public void setNetworkPara(Handler handler, EavsNetworkPara eavsNetworkPara) {
        m_handler = handler;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Serialized through ReverseDataOutput, which matches the ReverseDataInput used to read
        // replies.
        DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
        try {
            eavsNetworkPara.writeObject(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        NetCore.NMSetNetworkPara(m_hNetManage, baos.toByteArray(), baos.size());
    }

    /**
     * boolean isPermiss()
     * 
     * @brief 判断是否有权限
     * 
     * @param s32PermissNum
     */
    public boolean isPermiss(int s32PermissNum) {
        // Tests bit s32PermissNum of the mask. For example, mask 5 (binary 101) grants bits 0 and
        // 2 and refuses bit 1.
        return ((m_s32Permiss >> s32PermissNum) & 0x01) == 1;
    }

    public int getCmsAccountType() {
        // Passed straight through from the native handle.
        return NetCore.NMGetCmsAccountType(m_hNetManage);
    }

    public void getPlayBackList(Handler handler, StructSearchRecordFile stSearchRecordFile) {
        // Replies go to this handler. If serializing the search fails, no request is sent.
        m_handler = handler;
        try {
            ByteArrayOutputStream baos = stSearchRecordFile.getByteArrayOutputStream();
            NetCore.NMGetPlayBackList(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * @brief 得到开关状态
     * @param handler
     * @param s32Num
     */
    public int getSwitchStatus(Handler handler, int s32Num) {
        // Sends the switch number to query. The return value is always 0.
        m_handler = handler;
        NetCore.NMGetSwitchStatus(m_hNetManage ,s32Num);
        return 0;
    }
    
    /**
     * @brief 设置开关状态
     * @param handler
     * @param s32Num
     * @param s32Status
     */
    public int setSwitchStatus(Handler handler, int s32Num, int s32Status) {
        // Sends the switch number and the new status. The return value is always 0.
        m_handler = handler;
        NetCore.NMSetSwitchStatus( m_hNetManage, s32Num, s32Status );
        return 0;
    }
    
    public void getUnReadAlarnCount(Handler handler , StructEavsAlarmSearchInfoEx stEavsAlarmSearchInfoEx) {
        // Replaces m_handler, then sends the serialized search criteria.
        m_handler = handler;
        try {
            ByteArrayOutputStream baos = stEavsAlarmSearchInfoEx.getByteArrayOutputStream();
            NetCore.NMGetUnReadAlarmCount(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Leaves m_handler unchanged, so the reply reaches the handler set by the last request. It
     * passes 0 and s32Count to the native request together with the criteria.
     */
    public void getUnReadAlarnInfo(StructEavsAlarmSearchInfoEx stEavsAlarmSearchInfoEx, int s32Count) {
        try {
            ByteArrayOutputStream baos = stEavsAlarmSearchInfoEx.getByteArrayOutputStream();
            Log.d( TAG, "ByteArrayOutputStream = " + baos.toByteArray() );
            NetCore.NMGetUnReadAlarmInfo(m_hNetManage, baos.toByteArray(), baos.size(), 0, s32Count);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Replaces m_handler, then sends the same kind of criteria as the unread count request.
     */
    public void setAllReadAlarmInfo(Handler handler , StructEavsAlarmSearchInfoEx stEavsAlarmSearchInfoEx) {
        m_handler = handler;
        try {
            ByteArrayOutputStream baos = stEavsAlarmSearchInfoEx.getByteArrayOutputStream();
            NetCore.NMSetAllReadAlarmInfo(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called by the 0x1003 reply for the first listed device. The stored id is later used by
     * getCloudPlayBackCount.
     */
    public void setDeviceInfo(String userId) {
        m_strDeviceId = userId;
        NetCore.NMSetDeviceInfo(m_hNetManage, userId);
    }

    public void getMainPanelPara() {
        // Leaves m_handler unchanged. The 0x9101 reply goes to whichever handler is current.
        NetCore.NMGetMainPanelPara(m_hNetManage);
    }

    public void unRegisterHandler() {
        m_handler = null;
    }

    /**
     * Leaves m_handler unchanged. If serialization fails, nothing is sent.
     */
    public void setMainPanelPara(StructMainPanelPara stMainPanelPara) {
        try {
            ByteArrayOutputStream baos = stMainPanelPara.getByteArrayOutputStream();
            NetCore.NMSetMainPanelPara(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void getAlarmCode(Handler handler, StructMappComplex stMappComplex) {
        // Replaces m_handler before sending the serialized struct. The 0x8082 branch reads a
        // struct of the same type.
        m_handler = handler;
        try {
            ByteArrayOutputStream baos = stMappComplex.getByteArrayOutputStream();
            NetCore.NMGetAlarmCode(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int GetWifiNetworkPara(Handler handler) {
        // Replaces m_handler and requests the WiFi parameters. The return value is always 0.
        m_handler = handler;
        NetCore.NMGetWifiNetworkPara(m_hNetManage);
        return 0;
    }

    public int setWifiNetworkPara(Handler handler, StructWifiNetworkPara stWifiNetworkPara) {
        // Replaces m_handler and sends the serialized WiFi parameters. The return value is always
        // 0.
        m_handler = handler;
        try {
            ByteArrayOutputStream baos = stWifiNetworkPara.getByteArrayOutputStream();
            NetCore.NMSetWifiNetworkPara(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds criteria covering the whole given day and saves them for the later list request. The
     * 0x111d count reply then calls getCloudPlayBackList with the same criteria.
     */
    public int getCloudPlayBackCount(Handler handler, int nCh, int nType, Date date) {
        m_handler = handler;

        Calendar calendar = Calendar.getInstance();
        // Date.getYear counts from 1900, so 1900 is added. getMonth is zero-based, like
        // Calendar.MONTH.
        calendar.set(Calendar.YEAR, date.getYear() + 1900);
        calendar.set(Calendar.MONTH, date.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, date.getDate());
        if (m_stEavsLogFileVideo == null)
            m_stEavsLogFileVideo = new EavsLogFileVideo();
        // The times in these patterns contain no pattern letters, so they are printed literally.
        // The range therefore always runs from 00:00:00 to 23:59:59 of that date, whatever time
        // the calendar holds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
        String strTimeE = simpleDateFormat.format(calendar.getTime());
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        String strTimeS = simpleDateFormat.format(calendar.getTime());
        // The caller's zero-based channel becomes one-based. For example, 0 is sent as 1.
        m_stEavsLogFileVideo.setChannel(nCh + 1);
        m_stEavsLogFileVideo.setStartTime(strTimeS);
        m_stEavsLogFileVideo.setEndTime(strTimeE);
        m_stEavsLogFileVideo.setUserID(m_strDeviceId);
        try {
            ByteArrayOutputStream baos = m_stEavsLogFileVideo.getByteArrayOutputStream();
            NetCore.NMGetCloudPlayBackCount(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Resends the criteria stored by getCloudPlayBackCount with the count from the 0x111d reply.
     * It depends on getCloudPlayBackCount having created those criteria.
     */
    public int getCloudPlayBackList(int s32Count) {
        try {
            ByteArrayOutputStream baos = m_stEavsLogFileVideo.getByteArrayOutputStream();
            NetCore.NMGetCloudPlayBackList(m_hNetManage, baos.toByteArray(), baos.size(), s32Count);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void sendReceivingAlarm(Handler handler, String strAlarmId) {
        // Replaces m_handler and sends the alarm id to the native handle.
        m_handler = handler;
        NetCore.NMSendReceivingAlarm(m_hNetManage, strAlarmId);
    }

    /**
     * Builds the request XML with XmlDevice and sends it through NMReqDeviceXml, as the four
     * methods below also do. The handler passed here receives what follows.
     */
    public void reqAreaList( Handler handler ){
        m_handler = handler;
        byte[] data = XmlDevice.areaList();
        NetCore.NMReqDeviceXml( m_hNetManage, data, data.length );
    }

    public void reqAddArea( Handler handler, int s32Type, String strName, int s32Ch ) {
        m_handler = handler;
        byte[] data = XmlDevice.addArea( s32Type, strName, s32Ch );
        NetCore.NMReqDeviceXml( m_hNetManage, data, data.length );
    }

    public void reqDevList( Handler handler ){
        m_handler = handler;
        byte[] data = XmlDevice.devList();
        NetCore.NMReqDeviceXml( m_hNetManage, data, data.length );
    }

    public void reqAddDev( Handler handler, String strWlId, int s32Type, String strName, int s32AreaNo ){
        m_handler = handler;
        byte[] data = XmlDevice.addDev( strWlId, s32Type, strName, s32AreaNo );
        NetCore.NMReqDeviceXml( m_hNetManage, data, data.length );
    }

    public void reqCtrlDev( Handler handler, int s32DevNo, int s32Ctrl ){
        m_handler = handler;
        byte[] data = XmlDevice.ctrlDev( s32DevNo, s32Ctrl );
        NetCore.NMReqDeviceXml( m_hNetManage, data, data.length );
    }

    /**
     * Returns the attribute bits read by isHadP2p and isNeedResponseAlarm.
     */
    public int GetCmsAttribute(){
        return NetCore.NMGetCmsAttribute( m_hNetManage );
    }

    /**
     * An account of type 0 returns false without asking NetCore. Otherwise the result is bit 0 of
     * the attribute bits.
     */
    public boolean isHadP2p(){
        boolean isHadP2p = false;
        if(MaSingleton.getSingleton().getAccount().getType() != 0) {
            int s32CmsAttribute = GetCmsAttribute();
            isHadP2p = (s32CmsAttribute & 0x01) == 0x01;
        }
        return isHadP2p;
    }

    /**
     * Bit 1 of the attribute bits, checked for every account type. For example, attributes 2 and 3
     * give true, while 1 gives false.
     */
    public boolean isNeedResponseAlarm(){
        int s32CmsAttribute = GetCmsAttribute();
        return ((s32CmsAttribute >> 1) & 0x01) == 0x01;
    }

    public boolean isAppOnForeground() {
        return m_isAppOnForeground;
    }

    /**
     * Sets the flag that isAppOnForeground returns.
     */
    public void setM_isAppOnForeground(boolean m_isAppOnForeground) {
        this.m_isAppOnForeground = m_isAppOnForeground;
    }
}
