/*
 * Started service that keeps one PushCore connection open and turns pushed alarm XML into
 * broadcasts and alarm log rows. onStart opens a handle from the IP, PORT and ID intent extras,
 * registers this object for callbacks, sends the network info and registration XML, then starts
 * it. XPCallBack parses each payload and posts it to m_Handler, which acts only on documents
 * labelled Alarm: it decodes their fields, broadcasts them under ACTION_NAME and stores them.
 * onDestroy stops and closes the handle and ends the process.
 */
package com.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.database.MaDataBase;
import com.seldeto.api.PushCore;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.StringUtil;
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

public class PushService extends Service
{
	public static final String ACTION_NAME = "BradaRoPushServer";
	private final String TAG = "bradaro_" + this.getClass().getSimpleName();
	
	/**
	 * Handle from PushCore.XPOpenHandle; 0 means no connection has been opened yet, which is the
	 * only state in which onStart proceeds.
	 */
	private long m_hAlivePush = 0;
	StructNetInfo m_stNetInfo;
	@Override
	public void onCreate()
	{
		
	}
	
	public void onStart(Intent intent, int startId)
	{
		// A second start, or a restart with a null intent, leaves the existing connection as it
		// is.
		if(m_hAlivePush != 0 || intent == null)
		{
			return;
		}
			
		String strIp = intent.getStringExtra("IP");
		if(strIp != null)
		{
			int s32Port = intent.getIntExtra("PORT", 7000);
			String strId = intent.getStringExtra("ID");
			
			m_stNetInfo = new StructNetInfo();
			m_stNetInfo.setDomain(strIp);
			m_stNetInfo.setPort(s32Port);
			
			m_hAlivePush = PushCore.XPOpenHandle();
			PushCore.XPSetCallBack(m_hAlivePush, this);
			
			try 
			{
				ByteArrayOutputStream baos = m_stNetInfo.getByteArrayOutputStream();
				// The network info is passed as its serialized bytes plus their length; if
				// serializing fails the error is only printed, and the handle is still given its
				// XML and started.
				PushCore.XPSetNetInfo(m_hAlivePush, baos.toByteArray(), baos.size());
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			byte[] data = XmlServer.pushRegister(strId);
			PushCore.XPSetXmlInfo(m_hAlivePush, data, data.length);
			PushCore.XPStartRun(m_hAlivePush);
		}
		else
		{
			Log.d(TAG, "strIp == null");
		}
	}
	
	public void XPCallBack(byte[] data)
	{
		Log.d(TAG, "data = " + data.length);
		
		InputStream inStream = new ByteArrayInputStream(data);
		try 
		{
			Message message = new Message();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止解析DTD及外部实体
			try
			{
				// Not every parser supports this feature, so its failure is ignored, and entity
				// expansion is turned off separately below.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException e)
			{
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inStream);
			
			String strLabel = XmlDevice.getHostThirdLabel(document);
			StructDocument stDocument = new StructDocument();
			stDocument.setLabel(strLabel);
			stDocument.setDocument(document);
			
			// m_Handler was built on the thread that created the service, so the document is
			// handled there rather than on the thread that called XPCallBack.
			message.what = 4660;
			message.obj = stDocument;
			m_Handler.sendMessage(message);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		catch (SAXException e) 
		{
			e.printStackTrace();
		} 
		catch (ParserConfigurationException e) 
		{
			e.printStackTrace();
		}
		
		// This empty message is sent after every callback, parsed or not, and lands in the default
		// branch with what 0.
		Message msg = new Message();
		m_Handler.sendMessage(msg);
		
		Log.d(TAG, "XPCallback finish");
	}
	
	private Handler m_Handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			Log.d(TAG, "m_Handler 0x"+Integer.toHexString(msg.what));
			
			switch(msg.what)
			{
			case 4660:
			{
				StructDocument stDocument = (StructDocument)msg.obj;
				
				if(stDocument.getLabel() != null && stDocument.getLabel().equals("Alarm"))
				{
					HashMap<String, String> mapLabel = XmlDevice.paraThrid(stDocument.getDocument());
					
					String strCid = null;
					String strZone = null;
					String strZoneName = null;
					String strTime = null;
					
					if(mapLabel.containsKey("Cid"))
					{
						strCid = XmlDevice.getLabelResult(mapLabel.get("Cid"));
					}
					
					if(mapLabel.containsKey("Zone"))
					{
						strZone = XmlDevice.getLabelResult(mapLabel.get("Zone"));
					}
					
					if(mapLabel.containsKey("ZoneName"))
					{
						strZoneName = mapLabel.get("ZoneName");
						if(strZoneName != null && !strZoneName.equals(""))
						{
							// ZoneName holds an encoding tag and hex text separated by '|', and
							// the tag's part before the first comma picks the charset. Anything
							// but exactly two parts gives an empty name; e.g. "UTF|" splits into
							// one part because split drops trailing empty strings.
							String[] arrayPara = strZoneName.split("\\|");
							if(arrayPara.length == 2)
							{
								String strType = arrayPara[0].split(",")[0];
								strZoneName = arrayPara[1];
								
								if(strType != null && strType.equals("GBA"))
								{
									strZoneName = StringUtil.HexStringToFormatCode(strZoneName, "GB2312");
								}
								else if(strType != null && strType.equals("UTF"))
								{
									strZoneName = StringUtil.HexStringToFormatCode(strZoneName, "UTF-8");
								}
								else
								{
									// Unknown tags fall back to GB2312, the same as GBA.
									strZoneName = StringUtil.HexStringToFormatCode(strZoneName, "GB2312");
								}
							}
							else
							{
								strZoneName = "";
							}
						}
					}
					
					if(mapLabel.containsKey("Time"))
					{
						strTime = XmlDevice.getLabelResult(mapLabel.get("Time"));
					}
					
					// The broadcast goes out even when some fields are null; only the database
					// insert below requires Cid and Time.
					Intent intent = new Intent(ACTION_NAME);
					intent.putExtra("ALARM_CID", strCid);
					intent.putExtra("ALARM_ZONE", strZone);
					intent.putExtra("ALARM_ZONE_NAME", strZoneName);
					intent.putExtra("ALARM_TIME", strTime);
					sendBroadcast(intent);
					
					MaDataBase db = new MaDataBase(PushService.this);
					db.selectAlarmLogsTable(MaDataBase.TABLE_ALARM_LOG);
					if(!db.tabIsExist(MaDataBase.TABLE_ALARM_LOG))
					{
						db.createTable();
					}
					
					if(strCid != null && strTime != null)
						db.insertAlarmLogsData(strCid, strTime, strZone, strZoneName);
					
				}
			}
				break;
			default:
				Log.e(TAG, "CMD = "+msg.what);
				break;
			}
			return false;
		}
	});
	
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy()");
		
		PushCore.XPStopRun(m_hAlivePush);
		PushCore.XPCloseHandle(m_hAlivePush);
		super.onDestroy();
		// System.exit ends the whole process once the handle is closed, not just this service.
		System.exit(0);
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	private void showNotifiManager()
	{
	}
}
