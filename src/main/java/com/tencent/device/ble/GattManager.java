/*
 * Tracks BLE smart-device peers, drives their connection, handshake and bind through the bound
 * BluetoothLeService, and relays data points between devices and the server. Only one peer is in
 * flight at a time, as currentPeer. connectPeer queues the others in pendingPeers, and
 * onLoginComplete moves the finished peer into connectedPeers and promotes the next. Each
 * handshake or bind packet that is written arms a 10 s timer, which NotifyReceiver cancels on
 * certain device replies. Server sends are tracked in sendingList by a sequence cookie, and
 * failures wait in failedSendList until the network reconnects. The constructor binds the service
 * and registers the receivers and network handler; release undoes all of them.
 */
package com.tencent.device.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.mobileqq.msf.core.NetConnInfoCenter;
import com.tencent.mobileqq.msf.sdk.AppNetConnInfo;
import com.tencent.mobileqq.msf.sdk.handler.INetEventHandler;
import com.tencent.open.base.LogUtility;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import cooperation.plugin.IPluginManager;
import cooperation.smartdevice.ipc.BluetoothLeProxyService;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import mqq.os.MqqHandler;

import unnamed.TimeoutTask2;
import unnamed.NetEventListener;
import unnamed.BleServiceConnection;
import unnamed.GattReceiver;

public class GattManager
{
	private static final String TAG = "DeviceBLE";
	/**
	 * Created lazily by getInstance; it stays null on devices without BLE.
	 */
	private static GattManager instance;
	
	private static final String RETRY_CONNECT_ACTION = "__BLE_RETRY_CONNECT__";
	
	private static final String BROADCAST_PERMISSION = "com.tencent.tim.smartdevice.permission.broadcast";
	
	private BluetoothLeService bleService;
	private int pluginId = 0;
	
	/**
	 * Peers that finished login, in the order they finished; the findPeer methods search it after
	 * currentPeer.
	 */
	private List connectedPeers;
    /**
     * Disconnected peers, kept so that lookups by id, DIN or serial still find them. Because this
     * is a set, a peer added twice is kept once.
     */
    private Set disconnectedPeers = new HashSet();
	/**
	 * FIFO of peers waiting while another peer is in flight or before the service is bound;
	 * onLoginComplete takes index 0.
	 */
	private List pendingPeers = new ArrayList();
	/**
	 * Peers waiting for a __BLE_RETRY_CONNECT__ broadcast; each is matched by short uuid and
	 * removed when retried.
	 */
	private List retryPeers = new ArrayList();
	/**
	 * The one peer being connected or handshaking, or null when idle; while it is set, connectPeer
	 * queues every other peer.
	 */
	public PeerInfo currentPeer;
	private GattManager$NotifyReceiver notifyReceiver;
	Context context = BaseApplicationImpl.getContext();
	/**
	 * Null until the first startTimeout call; each call replaces it with a fresh Timer.
	 */
	Timer timer;
	
	private final static long TIMER_DELAY_MS = 10 * 1000;
	
	//记录连接事件
	private GattManager$ConnectTime connectTime;
	
	/**
	 * Raised by onDeviceBindReq and cleared by the bind-flow result; onBindFlowNotify is ignored
	 * while it is false.
	 */
	boolean bindInProgress;
	
	/**
	 * Bound to the main looper, so the retry runnables that NotifyReceiver posts run on the main
	 * thread.
	 */
	MqqHandler handler = new MqqHandler(Looper.getMainLooper());

	//供接收器和回调类访问的静态方法
	public static BluetoothLeService getBleService(GattManager manager)
	{
		return manager.bleService;
	}
	
	public static BluetoothLeService setBleService(GattManager manager, BluetoothLeService service)
	{
		manager.bleService = service;
		return service;
	}
	
	public static GattManager$ConnectTime getConnectTime(GattManager manager)
	{
		return manager.connectTime;
	}
	
	public static GattManager$ConnectTime setConnectTime(GattManager manager, GattManager$ConnectTime time)
	{
		manager.connectTime = time;
		return time;
	}
	
	public static List getConnectedPeers(GattManager manager)
	{
		return manager.connectedPeers;
	}
	
	public static Set getDisconnectedPeers(GattManager manager)
	{
		return manager.disconnectedPeers;
	}
	
	static void sendDataPointBroadcast(GattManager manager, DataPoint dataPoint)
	{
		manager.broadcastDataPoint(dataPoint);
	}
	
	static void sendBindResponse(GattManager manager, PeerInfo peerInfo, int retCode, long din)
	{
		manager.sendBindRsp(peerInfo, retCode, din);
	}
	
	public static List getRetryPeers(GattManager manager)
	{
		return manager.retryPeers;
	}
	
	public static List getPendingPeers(GattManager manager)
	{
		return manager.pendingPeers;
	}
	
	/**
	 * bleService stays null until setBleService is called, and connectPeer queues peers in the
	 * meantime. Both receivers accept only senders that hold BROADCAST_PERMISSION.
	 */
	public GattManager()
	{
		connectedPeers = new ArrayList();
		bindBleService(serviceConnection);
		IntentFilter filter = new IntentFilter();
		filter.addAction("onDeviceBindReq");
		filter.addAction("onDevicePukRsp");
		filter.addAction("onDeviceHandshakeReq");
		filter.addAction("onDeviceSetProperty");
		filter.addAction("onDeviceGetProperty");
		filter.addAction("onDevicePostResult");
		filter.addAction("SmartDevice_BlueToothDeviceSesssionKey");
		filter.addAction("SmartDevice_DeviceBindRst");
		filter.addAction("SmartDevice_sendCSDataPointMsgResult");
		filter.addAction("onBindFlowNotify");
		filter.addAction(RETRY_CONNECT_ACTION);
		
		notifyReceiver = new GattManager$NotifyReceiver(this);
		BaseApplication.getContext().registerReceiver(notifyReceiver, filter, BROADCAST_PERMISSION, null);
		context.registerReceiver(gattReceiver, buildGattFilter(), BROADCAST_PERMISSION, null);
		AppNetConnInfo.registerNetChangeReceiver(context, netEventHandler);
	}
	
    /**
     * Arms one TimeoutTask2 to run after 10 s; the reply handlers in NotifyReceiver stop it by
     * cancelling timer.
     */
    private void startTimeout() {
    	timer = new Timer();
        timer.schedule(new TimeoutTask2(this), TIMER_DELAY_MS);
    }
	
	/**
	 * Searches currentPeer, then connectedPeers, then disconnectedPeers, and the first match wins.
	 * pendingPeers is not searched, so a queued peer gives null.
	 */
	public PeerInfo findPeerById(int id){
		if (currentPeer != null && currentPeer.serialNo == id)
			return currentPeer;
		for (Iterator iterator = connectedPeers.iterator(); iterator.hasNext();)
		{
			PeerInfo peer = (PeerInfo) iterator.next();
			if (peer.serialNo == id)
			{
				return peer;
			}
		}
		for (Iterator iterator = disconnectedPeers.iterator(); iterator.hasNext();)
		{
			PeerInfo peer = (PeerInfo) iterator.next();
			if (peer.serialNo == id){
				return peer;
			}
		}
		
		return null;
	}
	
	/**
	 * The DIN is compared against the peer's din, set from the device info when the peer is
	 * scanned or bound. The search order is the same as findPeerById.
	 */
	public PeerInfo findPeerByDin(long din){
		if (currentPeer != null && currentPeer.din == din)
			return currentPeer;
		for (Iterator iterator = connectedPeers.iterator(); iterator.hasNext();)
		{
			PeerInfo peer = (PeerInfo) iterator.next();
			if (peer.din == din)
			{
				return peer;
			}
		}
		for (Iterator iterator = disconnectedPeers.iterator(); iterator.hasNext();)
		{
			PeerInfo peer = (PeerInfo) iterator.next();
			if (peer.din == din)
			{
				return peer;
			}
		}
		
		return null;
	}
	
	/**
	 * Uses the same search order as findPeerById, comparing getShortUuid with equals, so a null
	 * serialNo never matches.
	 */
	public PeerInfo findPeerBySerial(String serialNo)
	{
	    if (currentPeer != null && currentPeer.getShortUuid().equals(serialNo))
            return currentPeer;
		for (Iterator iterator = connectedPeers.iterator(); iterator.hasNext();)
		{
			PeerInfo peer = (PeerInfo) iterator.next();
			if (peer.getShortUuid().equals(serialNo))
			{
				return peer;
			}
		}
		 
		 for (Iterator iterator = disconnectedPeers.iterator(); iterator.hasNext();)
		 {
		     PeerInfo peer = (PeerInfo) iterator.next();
		     if (peer.getShortUuid().equals(serialNo))
		     {
		         return peer;
		     }
		 }
		 
		 return null;
	}
	
	public PeerInfo findPeerIncludingPending(String serialNo)
	{
		PeerInfo result = findPeerBySerial(serialNo);
		if (result != null)
		{
			return result;
		}
		else
		{
			for (Iterator iterator = pendingPeers.iterator(); iterator.hasNext();)
			{
				PeerInfo peer = (PeerInfo) iterator.next();
				if (peer.getShortUuid().equals(serialNo))
				{
					return peer;
				}
			}
		}
		return null;
	}
	
	/**
	 * Clears currentPeer without disconnecting it, or else removes the peer from connectedPeers. A
	 * peer found only in disconnectedPeers stays there.
	 */
	public void removePeerBySerial(String serialNo)
	{
		if (currentPeer != null && currentPeer.getShortUuid().equals(serialNo))
		{
			currentPeer = null;
		}
		else
		{
			PeerInfo peer = findPeerBySerial(serialNo);
			if (peer != null)
			{
				connectedPeers.remove(peer);
			}
		}
	}
	
	/**
	 * Lazy singleton, created only when the device reports FEATURE_BLUETOOTH_LE. On other devices
	 * every call returns null.
	 */
	public static GattManager getInstance()
	{
	
		if (instance == null && BaseApplicationImpl.getContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE))
		{
			instance = new GattManager();
		}
		return instance;
	}
	
	public boolean isConnected(PeerInfo peerInfo)
	{
		return connectedPeers.contains(peerInfo);
	}
	
	/**
	 * Returns true when the peer is already current (matched by address) or connected, or when the
	 * service accepts the connect. While another peer is current, or before the service is bound,
	 * the peer is queued once and false is returned. Example: with A current, connectPeer(B)
	 * queues B, returns false, and B connects when onLoginComplete promotes it.
	 */
	public boolean connectPeer(PeerInfo peerInfo)
	{
		boolean result = false;
		if ((currentPeer != null && currentPeer.address.equals(peerInfo.address)) || connectedPeers.contains(peerInfo))
		{
			result = true;
		}
		else if (currentPeer != null)				
		{
			if (!pendingPeers.contains(peerInfo))
				pendingPeers.add(peerInfo);
		}
		else if (bleService != null)
		{
			// A fresh timing record for each attempt replaces any earlier one, which is dropped
			// without a report.
			connectTime = new GattManager$ConnectTime(this, peerInfo.serialNo);
			result = bleService.connect(peerInfo.serialNo, peerInfo.address,connectTime);
			if(result)
				currentPeer = peerInfo;
		}
		else
		{
			if (!pendingPeers.contains(peerInfo))
				pendingPeers.add(peerInfo);
		}
		return result;
	}
	
	/**
	 * After adding currentPeer to connectedPeers and broadcasting its short uuid, hands the slot
	 * to the next pending peer. If that connect is refused, currentPeer becomes null and the rest
	 * of the queue waits for the next onLoginComplete.
	 */
	public void onLoginComplete()
	{
		if(currentPeer!=null)
		{
			connectedPeers.add(currentPeer);
			
			//发广播通知已经登陆成功
			Intent intent = new Intent();
			intent.setAction("onDeviceLogined");
			Bundle data = new Bundle();
			data.putString("sn", currentPeer.getShortUuid());
			intent.putExtras(data);
			BaseApplicationImpl.getApplication().sendBroadcast(intent);
		}
		
		if (pendingPeers.isEmpty())
		{
			currentPeer = null;
		}
		else
		{
			currentPeer = (PeerInfo) pendingPeers.get(0);
			pendingPeers.remove(0);
			
			connectTime = new GattManager$ConnectTime(this, currentPeer.serialNo);

			if (!bleService.connect(currentPeer.serialNo, currentPeer.address,connectTime))
				currentPeer = null;
		}
	}
	
	/**
	 * Acts on the first state the peer is found in. A connected or current peer moves to
	 * disconnectedPeers, the timeout is cancelled and the service disconnects it. A pending peer
	 * is only dropped from the queue, and any other peer is left unchanged apart from the log
	 * line.
	 */
	public void disconnectPeer(PeerInfo peerInfo)
	{
		QLog.i(TAG, 2, "disConnectPeer " + peerInfo.getShortUuid());
		if (connectedPeers.contains(peerInfo))
		{
		    disconnectedPeers.add(peerInfo);
			connectedPeers.remove(peerInfo);
			if(timer !=null)
				timer.cancel();
			bleService.disconnect(peerInfo.serialNo);
		}
		else if (peerInfo == currentPeer)
		{
			currentPeer = null;
			
			disconnectedPeers.add(peerInfo);
			
			if(timer !=null)
				timer.cancel();
			
			bleService.disconnect(peerInfo.serialNo);
		}
		else if (pendingPeers.contains(peerInfo))
		{
			pendingPeers.remove(peerInfo);
		}
	}
	
	public void disconnectPeerBySerial(String serialNo)
	{
		// Searches pendingPeers too, so a queued peer can be cancelled by serial.
		PeerInfo peerInfo = findPeerIncludingPending(serialNo);
		if (peerInfo != null)
		{
			disconnectPeer(peerInfo);
		}
	}
	
	/**
	 * Binds com.tencent.device.ble.BluetoothLeService from the qqsmartdevice.apk plugin through
	 * IPluginManager, with the given connection as callback.
	 */
	public void bindBleService(ServiceConnection serviceConnection)
	{
		Intent intent = new Intent(context, BluetoothLeProxyService.class);
		intent.putExtra("userQqResources", 2);
		intent.putExtra("useSkinEngine", true);
		
        IPluginManager.PluginParams params = new IPluginManager.PluginParams(pluginId);
        params.apkName = "qqsmartdevice.apk";
        params.pluginName = "智能设备";
        params.serviceClassName = "com.tencent.device.ble.BluetoothLeService";
        params.intent = intent;
        params.serviceConnection = serviceConnection;
		
		IPluginManager.bindPluginService(context, params);
	}
	
	private void broadcastDataPoint(DataPoint dataPoint)
	{
	    Intent intent = new Intent();
        intent.setAction("SmartDevice_receiveDPMsg");
        Bundle data = new Bundle();
        if (QLog.isColorLevel()) {
			QLog.d(TAG, 2, "OnReceiveDPMsg [din:" + dataPoint.mDin + "],[SendUinType:" + dataPoint.mSendUinType + "],[Propertyid:" + dataPoint.mProperityId + "],[valuetype:" + dataPoint.mValueType + "],[value:" + dataPoint.mValue);
		}
        data.putParcelable("dataPoint", dataPoint);
        intent.putExtras(data);
        BaseApplicationImpl.getApplication().sendBroadcast(intent, BROADCAST_PERMISSION);
	}
		
	/**
	 * Static counter shared by all instances. NotifyReceiver increments it for each set-property
	 * and uses it as the send cookie matched in sendingList; it starts at 1000 and is never reset.
	 */
	static int sequence = 1000;
	
	/**
	 * Writes a data point to a paired peer found by serial and returns the service's write result.
	 * It returns false if the peer is missing or unpaired, or if the api name is neither
	 * set_data_point nor get_data_point. errorCount is stored on the peer before the write.
	 */
	public boolean sendDataPoint(DataPoint dataPoint, String sn, int errorCount)
	{
		boolean result = false;
		PeerInfo peerInfo = findPeerBySerial(sn);
		if(peerInfo != null && peerInfo.paired)
		{
			// This local sequence is the data point's own mSeq, not the static counter. A null
			// mSeq sends 0, and a non-numeric one throws NumberFormatException.
			int sequence = 0;
			if(dataPoint.mSeq != null)
			{
				sequence = Integer.parseInt(dataPoint.mSeq);
			}
			byte[] buffer = null;
			if(dataPoint.mApiName.equals("set_data_point"))
			{
				byte[] v = null;
    		    // int32 is packed little-endian, so 258 becomes {0x02, 0x01, 0x00, 0x00}. char
    		    // keeps only the low byte, so 300 sends 0x2C. bytearray is Base64-decoded with
    		    // default flags, and any other type sends no value bytes.
    		    if (dataPoint.mValueType.equals("int32"))
    		    {
		           int i32v = Integer.parseInt(dataPoint.mValue);
    		       v = new byte[] {(byte)(i32v & 0xFF), (byte)((i32v >> 8) & 0xFF), (byte)((i32v >> 16) & 0xFF), (byte)((i32v >> 24) & 0xFF)};
    		    }
    		    else if (dataPoint.mValueType.equals("char"))
    		    {
    		        int chv = Integer.parseInt(dataPoint.mValue);
    		        v = new byte[] {(byte)(chv & 0xFF)};
    		    }
    		    else if (dataPoint.mValueType.equals("bytearray"))
    		    {
    		        v = Base64.decode(dataPoint.mValue, 0);
    		    }
    		    else
    		    {
    		        v = new byte[0];
    		    }
    		    buffer = JNIEngine.packSetProperty(peerInfo.serialNo, dataPoint.mProperityId, sequence, v);
			}
			else if (dataPoint.mApiName.equals("get_data_point"))
			{
			    buffer = JNIEngine.packGetProperty(peerInfo.serialNo, dataPoint.mProperityId, sequence, null);
			}
			
			if(buffer != null)
			{
				peerInfo.errorCount = errorCount;
				result = bleService.writeData(peerInfo.serialNo, buffer);
			}
			else
			{
				LogUtility.d(TAG, "sendDataPointFromLightApp :: pack buffer failed!");
			}
		}
		return result;
	}
	
	/**
	 * Marks the application phase of the timing record as started. Safe peers then get the full
	 * handshake and all others the quick one.
	 */
	public void startHandshake(PeerInfo peerInfo)
	{
		if (connectTime != null){
			connectTime.appConnectStart = System.currentTimeMillis();
			connectTime.appConnected = true;
				
			if (QLog.isColorLevel())
			{
				QLog.w(TAG, 2,"application connect begin mBleApplicationConnectTimeStart = " + connectTime.appConnectStart);
			}
		}

		if (peerInfo.safe)
		{
		    sendHandshakeWait(peerInfo);
		}
		else
		{
		    sendQuickHandshake(peerInfo);
		}
	}
	
	/**
	 * Does nothing unless peerInfo.connected is true. A stored key logs the peer in at once; that
	 * key is then replaced by a fresh random 16-byte key, which is sent in a quick-handshake
	 * packet. With no stored key, a common handshake packet is sent instead.
	 */
	public void sendQuickHandshake(PeerInfo peerInfo)
	{
		byte[] secret = null;
		if (QLog.isColorLevel())
		{
			QLog.i(TAG, 2, "begin sendQHSWait,device = " + peerInfo.name);
		}
		
		if (peerInfo.connected)
		{
			secret = SKeyStorage.loadSKey(peerInfo.address, context);
			startTimeout();
			
			byte[] qhsData = null;
		
			if (secret != null)
			{
				JNIEngine.setSafe(peerInfo.serialNo, true);
				JNIEngine.setSkey(peerInfo.serialNo, secret);
				JNIEngine.setLogined(peerInfo.serialNo, true);			
				peerInfo.handshakeDone = true;
				peerInfo.paired = true;
				// onLoginComplete may switch currentPeer to the next pending peer, so all steps
				// after it use peerInfo rather than currentPeer.
				onLoginComplete();
				
				secret = new byte[16];
				//生成密钥Secret
				SecureRandom random = new SecureRandom();
				random.nextBytes(secret);
				SKeyStorage.saveSKey(peerInfo.address, secret, context);
				// The Timer started above is cancelled before a new one is armed; calling
				// startTimeout alone would leave the first Timer running.
				if (timer != null)
					timer.cancel();
				startTimeout();
				
				byte[] userInfo;
				try
				{
					// Each colon is removed from the address and the rest is encoded as ASCII; if
					// the encoding throws, an empty array is used.
					userInfo = peerInfo.address.replace(":", "").getBytes("US-ASCII");
				}
				catch(Exception e)
				{
					userInfo = new byte[0];
				}
				qhsData = JNIEngine.packQuickHandshakeWait(peerInfo.serialNo,
						(int)(NetConnInfoCenter.getServerTimeMillis() / 1000),
						0, userInfo, secret);
				
				// The JNI engine gets the new key only after packing, so the packet is built while
				// it still holds the stored key.
				JNIEngine.setSkey(peerInfo.serialNo, secret);
		
			}
			else
			{
				qhsData = JNIEngine.packCommonHandshakeWait(peerInfo.serialNo, (int)(NetConnInfoCenter.getServerTimeMillis()/1000));
			}
			
			bleService.writeData(peerInfo.serialNo, qhsData);
			
			if (QLog.isColorLevel())
			{
				QLog.i(TAG, 2, "end sendQHSWait,hsData.length = " + qhsData.length);
			}
		}
	}
	
	public void sendHandshakeWait(PeerInfo peerInfo)
	{
		if (QLog.isColorLevel())
		{
			QLog.i(TAG, 2, "begin sendHandshakeWait,device = " + peerInfo.name);
		}
        if (peerInfo.connected)
        {
            // An onDeviceHandshakeReq broadcast cancels this timeout in NotifyReceiver.
            startTimeout();
            byte[] buffer = JNIEngine.packHandshakeWait(peerInfo.serialNo);
            bleService.writeData(peerInfo.serialNo, buffer);
            if (QLog.isColorLevel())
            {
                QLog.i(TAG, 2, "end sendHandshakeWait,hsData.length = " + buffer.length);
            }
        }
	}
	
	/**
	 * Called from the session-key branch of NotifyReceiver; it writes only while the peer is
	 * connected and re-arms the timeout.
	 */
	final void sendHandshakeRsp(PeerInfo peerInfo, int retCode, int flag, byte[] payload)
	{
		if (QLog.isColorLevel())
		{
			QLog.i(TAG, 2, "begin sendHandshakeRsp,device = " + peerInfo.name);
		}
        if (peerInfo.connected)
        {
            startTimeout();
            // The device learns the outcome from the flag (0 logged in, 3 bind first); retCode is 0
            // on the only path that answers, and the server time in seconds is the sequence number.
            byte[] buffer = JNIEngine.packHandshakeRsp(peerInfo.serialNo, flag, (int)(NetConnInfoCenter.getServerTimeMillis() / 1000), payload);
            bleService.writeData(peerInfo.serialNo, buffer);
            if (QLog.isColorLevel())
            {
                QLog.i(TAG, 2, "end sendHandshakeRsp,hsData.length = " + buffer.length);
            }
        }
	}
	
	private void sendBindRsp(PeerInfo peerInfo, int retCode, long din)
	{
		if (QLog.isColorLevel())
		{
			QLog.i(TAG, 2, "begin sendBindRsp,device = " + peerInfo.name);
		}
        if (peerInfo.connected)
        {
            startTimeout();
            // The own uin is narrowed to int, and the server time is sent in whole seconds.
            byte[] buffer = JNIEngine.packBindRsp(peerInfo.serialNo, retCode, (int) TencentIMEngine.getSelfUin(), NetConnInfoCenter.getServerTimeMillis() / 1000);
            bleService.writeData(peerInfo.serialNo, buffer);
            if (QLog.isColorLevel())
            {
                QLog.i(TAG, 2, "end sendBindRsp,hsData.length = " + buffer.length);
            }
        }
	}

    /**
     * Field initializers run before the constructor body, so bindBleService already receives this
     * connection, and gattReceiver and netEventHandler exist when they are registered.
     */
    private final ServiceConnection serviceConnection = new BleServiceConnection(this);

     /**
      * Actions for gattReceiver: link state, service discovery, notification setup, non-QQ
      * devices, and data read and write results.
      */
     private static IntentFilter buildGattFilter()
     {
         final IntentFilter intentFilter = new IntentFilter();

         intentFilter.addAction("com.tencent.device.ble.ACTION_GATT_CONNECTED");
         intentFilter.addAction("com.tencent.device.ble.ACTION_GATT_DISCONNECTED");
         intentFilter.addAction("com.tencent.device.ble.ACTION_GATT_SERVICES_DISCOVERED");
         intentFilter.addAction("com.tencent.device.ble.ACTION_GATT_SET_NOTIFICATION_FAILED");
         intentFilter.addAction("com.tencent.device.ble.ACTION_GATT_NOT_QQ");

         intentFilter.addAction("com.tencent.device.ble.ACTION_DATA_AVAILABLE");
         intentFilter.addAction("com.tencent.device.ble.ACTION_DATA_WRITE_RST");

         return intentFilter;
     }
     
     /**
      * Undoes the constructor's registrations and the service binding. Once bleService is null,
      * connectPeer only queues peers.
      */
     protected void release() 
     {      
    	 BaseApplication.getContext().unregisterReceiver(notifyReceiver);
    	 context.unregisterReceiver(gattReceiver);
    	 context.unbindService(serviceConnection);
    	 bleService = null;
    	 if(timer != null)
    		 timer.cancel();
    	 AppNetConnInfo.unregisterNetEventHandler(netEventHandler);
     }
     
     /**
      * Data points sent to the server and awaiting their send result, matched by seqNo against the
      * result cookie.
      */
     List sendingList = new ArrayList();
     /**
      * Data points whose send failed; they stay here until resendOnNetworkConnected runs.
      */
     List failedSendList = new ArrayList();
     
     /**
      * Moves every failed package back into sendingList and sends it again with its original
      * seqNo, so the next result broadcast still matches it. failedSendList is emptied afterwards,
      * and a package returns to it only through a new failed result.
      */
     public void resendOnNetworkConnected()
     {
         if (QLog.isColorLevel())
         {
            QLog.i(TAG, 2, "onNetworkConnected resend mSendingList.length=" + sendingList.size());
        }
        
         
         for (Iterator iterator = failedSendList.iterator(); iterator.hasNext();)
         {
        	 DataPointPkg dataPkg = (DataPointPkg) iterator.next();
        	 sendingList.add(dataPkg);
        	 TencentIMEngine.sendCSDataPointMsgForBlueTooth(dataPkg.dataPoint, dataPkg.seqNo,  dataPkg.timestamp);
         }
         failedSendList.clear();
     }
     
    /**
     * Registered with AppNetConnInfo in the constructor and unregistered in release.
     */
    final INetEventHandler netEventHandler = new NetEventListener(this);
    
    
	 private final BroadcastReceiver gattReceiver = new GattReceiver(this);
    
    /**
     * Passes mode to the service's readRemoteRssi; does nothing before the service is set.
     */
    public void setBleMode(int mode)
    {
        if (bleService != null)
        {
            bleService.readRemoteRssi(mode);
        }
    }
    
}
