/*
 * Wraps Android's WifiP2pManager in a process-wide instance that init creates on API level 14 and
 * above; below that, getInstance stays null. Each lookup sends an asynchronous framework request
 * with a listener, blocks the calling thread on a monitor for a fixed timeout, and returns
 * whatever the matching volatile field holds when the wait ends. The channel is bound to the main
 * looper, so those listener callbacks run on the main thread; when a lookup is called from the
 * main thread, the callback cannot run until the wait has timed out. A broadcast receiver and
 * callback are registered by the constructor or init and removed by release.
 */
package com.tencent.device.qqwifi.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;

import com.tencent.device.datadef.DeviceInfo;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.qphone.base.util.QLog;

import unnamed.AvailablePeerListener;
import unnamed.ConnectActionListener2;
import unnamed.DeviceNameMatchListener;
import unnamed.DeviceSerialMatchListener;
import unnamed.DirectDiscoveryPollRunnable;
import unnamed.DirectManagerActionListener;
import unnamed.GroupOwnerAddressListener;
import unnamed.PeerProductListener;

public final class WIFIDirectManager
{
  private static volatile WIFIDirectManager instance;
  private WiFiDirectBroadcastReceiver broadcastReceiver;
  private WiFiDirectBroadcastReceiver$Callback callback;
  /**
   * Starts at -1 for no result. 0 is the success value that checkPeerState and connectWithRetry
   * test for, and checkPeerState sets 1 before its request. Listeners update it through
   * setConnectState.
   */
  private volatile int connectState = -1;
  /**
   * Result slot for requestConnectionInfo, cleared before each request.
   */
  private volatile String connectionInfo;
  /**
   * Reset to false by startDiscovery before each discovery run.
   */
  public volatile boolean discovering;
  private WifiP2pManager.Channel p2pChannel;
  private WifiP2pManager p2pManager;
  /**
   * Result slot for findPeerByAddress and findFirstPeer. It is volatile so a value written by a
   * listener on the main thread is visible to the waiting thread.
   */
  private volatile WifiP2pDevice peerDevice;
  /**
   * Result slot that findDevice returns after its wait.
   */
  private volatile DeviceInfo targetDevice;

  // Accessors used by the peer and action listeners
  public static int getConnectState(WIFIDirectManager paramWIFIDirectManager)
  {
    return paramWIFIDirectManager.connectState;
  }

  public static int setConnectState(WIFIDirectManager paramWIFIDirectManager, int paramInt)
  {
    paramWIFIDirectManager.connectState = paramInt;
    return paramInt;
  }

  public static WifiP2pDevice setPeerDevice(WIFIDirectManager paramWIFIDirectManager, WifiP2pDevice paramWifiP2pDevice)
  {
    paramWIFIDirectManager.peerDevice = paramWifiP2pDevice;
    return paramWifiP2pDevice;
  }

  public static DeviceInfo setTargetDevice(WIFIDirectManager paramWIFIDirectManager, DeviceInfo paramDeviceInfo)
  {
    paramWIFIDirectManager.targetDevice = paramDeviceInfo;
    return paramDeviceInfo;
  }

  public static WiFiDirectBroadcastReceiver$Callback getCallback(WIFIDirectManager paramWIFIDirectManager)
  {
    return paramWIFIDirectManager.callback;
  }

  public static String setConnectionInfo(WIFIDirectManager paramWIFIDirectManager, String paramString)
  {
    paramWIFIDirectManager.connectionInfo = paramString;
    return paramString;
  }

  /**
   * Returns null until init has run on a supported API level.
   */
  public static synchronized WIFIDirectManager getInstance()
  {
    return instance;
  }

  /**
   * With an existing instance and a non-null callback, builds a fresh receiver on the same manager
   * and channel, registers it and stores the callback. With no instance, it constructs one. A null
   * callback leaves an existing instance untouched.
   */
  public static synchronized void init(Context paramContext, WiFiDirectBroadcastReceiver$Callback paramCallback)
  {
    if (isSupported())
    {
      if (instance != null)
      {
        if (paramCallback != null)
        {
          instance.broadcastReceiver = new WiFiDirectBroadcastReceiver(instance.p2pManager, instance.p2pChannel, paramCallback);
          IntentFilter localIntentFilter = new IntentFilter();
          localIntentFilter.addAction("android.net.wifi.p2p.STATE_CHANGED");
          localIntentFilter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
          localIntentFilter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
          localIntentFilter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED");
          paramContext.registerReceiver(instance.broadcastReceiver, localIntentFilter);
          instance.callback = paramCallback;
        }
      }
      else if (Build.VERSION.SDK_INT >= 14)
        instance = new WIFIDirectManager(paramContext, paramCallback);
    }
  }

  /**
   * API level 14 is where WifiP2pManager first appears in the platform, so every other method
   * depends on this check passing.
   */
  public static boolean isSupported()
  {
    return Build.VERSION.SDK_INT >= 14;
  }

  /**
   * Unregisters the receiver and clears the callback but keeps the instance, manager and channel.
   * After release, startDiscovery does nothing until init is called again with a callback.
   */
  public static synchronized void release(Context paramContext)
  {
    if ((instance != null) && (instance.broadcastReceiver != null))
    {
      paramContext.unregisterReceiver(instance.broadcastReceiver);
      instance.broadcastReceiver = null;
      instance.callback = null;
    }
  }

  /**
   * Obtains the P2P service and opens a channel. The receiver is registered for the state, peers,
   * connection and this-device broadcasts only when a callback is given.
   */
  public WIFIDirectManager(Context paramContext, WiFiDirectBroadcastReceiver$Callback paramCallback)
  {
    if (Build.VERSION.SDK_INT >= 14)
    {
      this.p2pManager = ((WifiP2pManager)paramContext.getSystemService(Context.WIFI_P2P_SERVICE));
      this.p2pChannel = this.p2pManager.initialize(paramContext, paramContext.getMainLooper(), null);
      if (paramCallback != null)
      {
        this.broadcastReceiver = new WiFiDirectBroadcastReceiver(this.p2pManager, this.p2pChannel, paramCallback);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.net.wifi.p2p.STATE_CHANGED");
        localIntentFilter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
        localIntentFilter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
        localIntentFilter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED");
        paramContext.registerReceiver(this.broadcastReceiver, localIntentFilter);
        this.callback = paramCallback;
      }
    }
  }

  // Requests the peer list and waits for the listener to notify with a result
  public DeviceInfo findDevice(int paramInt)
  {
    if ((this.p2pManager != null) && (this.p2pChannel != null))
    {
      this.p2pManager.requestPeers(this.p2pChannel, new PeerProductListener(this, paramInt));
      synchronized (this)
      {
        try
        {
          // Returns early if notify is called on this instance, otherwise after 7 seconds. Any
          // exception, including an interrupt, is printed, and the current targetDevice is still
          // returned.
          wait(7000L);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
      return this.targetDevice;
    }
    return null;
  }

  /**
   * Clears peerDevice, requests the peer list with a DeviceNameMatchListener given the string, and
   * waits up to 3.7 s on this instance. Returns null when nothing was stored in time.
   */
  public WifiP2pDevice findPeerByAddress(String paramString)
  {
    if (this.p2pManager != null)
    {
      this.peerDevice = null;
      this.p2pManager.requestPeers(this.p2pChannel, new DeviceNameMatchListener(this, paramString));
      synchronized (this)
      {
        try
        {
          wait(3700L);
        }
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
        }
      }
      return this.peerDevice;
    }
    return null;
  }

  /**
   * Follows the same pattern as findPeerByAddress, using an AvailablePeerListener and a 4 s wait.
   */
  public WifiP2pDevice findFirstPeer()
  {
    if (this.p2pManager != null)
    {
      this.peerDevice = null;
      this.p2pManager.requestPeers(this.p2pChannel, new AvailablePeerListener(this));
      synchronized (this)
      {
        try
        {
          wait(4000L);
        }
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
        }
      }
      return this.peerDevice;
    }
    return null;
  }

  /**
   * Returns true only if connectState is 0 when the wait ends.
   */
  public boolean checkPeerState(int paramInt, DeviceInfo paramDeviceInfo)
  {
    if (this.p2pManager != null)
    {
      // Setting 1 first keeps a 0 left by an earlier call from counting as success here.
      this.connectState = 1;
      this.p2pManager.requestPeers(this.p2pChannel, new DeviceSerialMatchListener(this, paramInt, paramDeviceInfo));
      // Waits on the given DeviceInfo rather than on this manager, so only a notify on that same
      // object ends the 7 s wait early.
      synchronized (paramDeviceInfo)
      {
        try
        {
          paramDeviceInfo.wait(7000L);
        }
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
        }
      }
      return this.connectState == 0;
    }
    return false;
  }

  /**
   * Returns true once the request has been handed to the framework, not when the link is up; the
   * outcome arrives in the listener. A null device throws NullPointerException when both manager
   * and channel exist.
   */
  public boolean connect(DeviceInfo paramDeviceInfo, WifiP2pManager.ActionListener paramActionListener)
  {
    boolean bool = false;
    if ((this.p2pManager != null) && (this.p2pChannel != null))
    {
      WifiP2pConfig localWifiP2pConfig = new WifiP2pConfig();
      localWifiP2pConfig.deviceAddress = paramDeviceInfo.netAddress;
      // 0 is WpsInfo.PBC, push-button configuration.
      localWifiP2pConfig.wps.setup = 0;
      this.p2pManager.connect(this.p2pChannel, localWifiP2pConfig, paramActionListener);
      bool = true;
    }
    return bool;
  }

  /**
   * The loop bound of 1 allows exactly one connect attempt. The ConnectActionListener2 receives
   * paramObject, the same object waited on afterwards. Returns connectState: 0 on success, or -1
   * if nothing changed it.
   */
  public int connectWithRetry(Object paramObject, int paramInt, DeviceInfo paramDeviceInfo)
  {
    this.connectState = -1;
    for (int i = 0; (i < 1) && (this.connectState != 0); i++)
    {
      boolean bool = connect(paramDeviceInfo, new ConnectActionListener2(this, paramObject));
      if (QLog.isColorLevel())
        QLog.d("WIFIX", 2, "connectToDevice mac :" + paramDeviceInfo.netAddress + "  " + bool);
      if (this.connectState == 0)
        break;
      synchronized (paramObject)
      {
        try
        {
          // A timeout of 0 waits with no limit until paramObject is notified. A negative timeout
          // throws IllegalArgumentException, which is caught and printed, so the method returns at
          // once.
          paramObject.wait(paramInt);
        }
        catch (Throwable localThrowable)
        {
          localThrowable.printStackTrace();
        }
      }
    }
    return this.connectState;
  }

  /**
   * Removes any current group, then cancels a pending connect. Both pass null listeners, so their
   * outcomes are not reported.
   */
  public void disconnect()
  {
    if (this.p2pManager != null)
    {
      this.p2pManager.removeGroup(this.p2pChannel, null);
      this.p2pManager.cancelConnect(this.p2pChannel, null);
    }
  }

  /**
   * Clears connectionInfo, requests connection info with a GroupOwnerAddressListener, and waits up
   * to 2.5 s. Returns null if nothing was stored in time.
   */
  public String requestConnectionInfo()
  {
    if (this.p2pManager != null)
    {
      this.connectionInfo = null;
      this.p2pManager.requestConnectionInfo(this.p2pChannel, new GroupOwnerAddressListener(this));
      synchronized (this)
      {
        try
        {
          wait(2500L);
        }
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
        }
      }
      return this.connectionInfo;
    }
    return null;
  }

  /**
   * Does nothing unless a callback is registered. Otherwise it resets discovering, clears the
   * receiver's peer list under this instance's lock, starts peer discovery and hands a
   * DirectDiscoveryPollRunnable to a background thread. It returns without waiting.
   */
  public void startDiscovery()
  {
    if ((this.p2pManager != null) && (this.p2pChannel != null) && (this.callback != null))
    {
      this.discovering = false;
      synchronized (this)
      {
        if (this.broadcastReceiver != null)
          this.broadcastReceiver.clearPeers();
      }
      this.p2pManager.discoverPeers(this.p2pChannel, new DirectManagerActionListener(this));
      ThreadManager.executeOnSubThread(new DirectDiscoveryPollRunnable(this));
    }
  }

  /**
   * Polls the receiver's static currentDeviceAddress up to 20 times, sleeping paramInt ms between
   * checks, and stops once it is non-null. With 500 ms, the wait is capped near 10 s. Nothing is
   * returned, so callers read currentDeviceAddress afterwards.
   */
  public void waitForPeer(Object paramObject, int paramInt)
  {
    for (int i = 0; i < 20; i++)
    {
      if (WiFiDirectBroadcastReceiver.currentDeviceAddress != null)
        break;
      try
      {
        Thread.sleep(paramInt);
      }
      catch (InterruptedException localInterruptedException)
      {
        // An interrupt is only printed, and polling continues.
        localInterruptedException.printStackTrace();
      }
      if (QLog.isColorLevel())
        QLog.d("WIFI", 2, "wait peer:" + WiFiDirectBroadcastReceiver.currentDeviceAddress);
    }
  }
}
