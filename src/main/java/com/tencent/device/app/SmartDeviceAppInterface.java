/*
 * Sets up and tears down the smart-device process's application object. onCreate builds the IPC
 * remote and CS proxy, starts device reporting and push handling, initialises the native IM engine
 * with the account's A2 ticket, registers receivers for account and exit broadcasts, schedules a
 * delayed task on a main-thread handler and sets up the image disk cache once per process. Static
 * accessors let other classes reach the handler, app instance, last activity time and the two exit
 * checks: verifyToken matches an MD5 token built from the current or previous minute plus a
 * package list, and isProcessAllowed matches this process name against that list. shutdown and
 * onDestroy unregister receivers and release the IPC remote, while the observer list, override
 * account and icon are shared state for other callers.
 */
package com.tencent.device.app;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Time;

import com.tencent.common.app.AppInterface;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.common.config.AppSetting;
import com.tencent.device.JNICallCenter.SmartDeviceCSProxy;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.av.DeviceSharpMsgReceiver;
import com.tencent.device.av.DeviceVideoController;
import com.tencent.device.ipc.SmartDeviceIPCRemote;
import com.tencent.device.ipc.SmartDeviceMSFHandler;
import com.tencent.device.ipc.SmartDeviceMSFService;
import com.tencent.device.qfind.DevReporter;
import com.tencent.device.qfind.QFindPushBusiness;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.image.URLDrawable;
import com.tencent.image.Utils;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.app.BusinessObserver;
import com.tencent.mobileqq.data.QQEntityManagerFactory;
import com.tencent.mobileqq.persistence.EntityManagerFactory;
import com.tencent.mobileqq.startup.step.InitUrlDrawable;
import com.tencent.mobileqq.transfile.DiskCache;
import com.tencent.mobileqq.transfile.URLDrawableHelper;
import com.tencent.mobileqq.utils.HexUtil;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.MD5;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import mqq.manager.TicketManager;

import unnamed.AccountEventReceiver;
import unnamed.DelayedInitTask;
import unnamed.ExitEventReceiver;
import unnamed.ImageInitListener;
import unnamed.ShutdownThread;

public class SmartDeviceAppInterface extends AppInterface {
	private static final String LOG_TAG = "smartdevice::app.interface";
	private SmartDeviceIPCRemote ipcRemote;
	private SmartDeviceCSProxy csProxy;
	private boolean inBackground;
	private static final String EXIT_ACTION = "com.tencent.process.exit";
	private Handler handler;
	/**
	 * 60 * 1000 * 3 = 180000 ms, or three minutes; it is used only as the delay before
	 * DelayedInitTask runs.
	 */
	private final int checkIntervalMillis = 60 * 1000 * 3;
	/**
	 * A Vector, so each add, remove and contains call is synchronized; addObserver skips
	 * duplicates, and onDestroy clears the list.
	 */
	List observers = new Vector();
	private BroadcastReceiver accountReceiver;
	private BroadcastReceiver exitReceiver;
	/**
	 * Set when the object is built and refreshed only by updateLastActivityTime; other classes
	 * read it through the static getLastActivityTime.
	 */
	private long lastActivityTime = System.currentTimeMillis();
	/**
	 * An empty string means there is no override, and getEffectiveAccount then falls back to the
	 * login uin.
	 */
	private String overrideAccount = "";
	/**
	 * Null until setIcon is called; getIcon substitutes the default bitmap while it is null.
	 */
	private Bitmap icon;
	public static Handler getHandler(SmartDeviceAppInterface sdai)
	{
		return sdai.handler;
	}
	
	public static BaseApplicationImpl getAppImpl(SmartDeviceAppInterface sdai)
	{
		return sdai.mApp;
	}
	
	/**
	 * Static wrapper around the private verifyToken; it returns true only for a non-empty token
	 * that matches the current or previous minute.
	 */
	public static boolean checkToken(SmartDeviceAppInterface sdai, String token, ArrayList packageList)
	{
		return sdai.verifyToken(token, packageList);
	}
	
	/**
	 * Static wrapper around the private isProcessAllowed; a null or empty list allows any process.
	 */
	public static boolean checkProcess(SmartDeviceAppInterface sdai, ArrayList packageList)
	{
		return sdai.isProcessAllowed(packageList);
	}
	
	/**
	 * Both receivers are created here but registered only in onCreate, so they exist even if
	 * onCreate never runs.
	 */
	public SmartDeviceAppInterface(BaseApplicationImpl appImpl, String account) {
		super(appImpl, account);
		accountReceiver = new AccountEventReceiver(this);
		exitReceiver = new ExitEventReceiver(this);
	}
	
	public static long getLastActivityTime(SmartDeviceAppInterface sdai)
	{
		return sdai.lastActivityTime;
	}
	
	public static BaseApplicationImpl getAppInstance(SmartDeviceAppInterface sdai)
	{
		return sdai.mApp;
	}
	
	public final HashMap attributes = new HashMap();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (QLog.isColorLevel()) {
			QLog.d(LOG_TAG, QLog.CLR, "onCreate");
		}
		ipcRemote = new SmartDeviceIPCRemote(this);
		csProxy = new SmartDeviceCSProxy(this);
		csProxy.setNetSender();
				DevReporter.init(this);
				QFindPushBusiness.init(this);
				// initDeviceSdk passes getCurrentAccountUin through Long.parseLong, so a
				// non-numeric account throws NumberFormatException out of onCreate, before the
				// receivers below are registered.
				initDeviceSdk();
				registerAccountReceiver();
				registerExitReceiver();
				DeviceSharpMsgReceiver.getInstance();
		// The handler always runs on the main looper, whatever thread calls onCreate; shutdown
		// removes every pending callback, including DelayedInitTask if it has not yet fired.
		handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new DelayedInitTask(this), checkIntervalMillis);
		initImageCache();
	}
	
	/**
	 * Static, so the image cache setup in initImageCache runs once per loaded class even if
	 * several interfaces are created.
	 */
	private static boolean initialized = false;
	private void initImageCache() {
		if (!initialized) {
			Context app = BaseApplicationImpl.getContext();
			// Uses the external cache path when external storage is mounted, otherwise the app's
			// internal cache directory; the "diskcache" subdirectory below goes under whichever is
			// chosen.
			File cacheDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? new File(AppConstants.EXTERNAL_CACHE_PATH) : app.getCacheDir();
			URLDrawable.init(app, new ImageInitListener(this, app));
			File imagefile = new File(cacheDir, "diskcache");
			if (imagefile == null) {
				imagefile = Utils.getExternalCacheDir(app);
			}
			// InitUrlDrawable's DiskCache and URLDrawableHelper get the same directory, so both
			// work on one location.
			InitUrlDrawable.diskCache = new DiskCache(imagefile);
			URLDrawableHelper.diskCacheDir = imagefile;
			initialized = true;
		}
	}
	
	/**
	 * Queries the system each time, unlike isInBackground, which only mirrors the base-class
	 * callbacks. It returns true when the top task's activity belongs to another package, or when
	 * keyguard restricted input mode is on; for example, the app on top with the screen locked
	 * gives true. An empty task list gives false.
	 */
	public boolean isMainProcessBackground() {
		boolean isInBackground = false;
		try {
			boolean isTopRunning;
			String pkgName = BaseApplication.getContext().getPackageName();
			
			ActivityManager am = (ActivityManager) BaseApplication.getContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			KeyguardManager mKeyguardManager = (KeyguardManager) BaseApplication
					.getContext().getSystemService(Context.KEYGUARD_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
			if (list == null || list.size() == 0) {
				return false;
			}
			
			isTopRunning = !pkgName.equals(list.get(0).topActivity
					.getPackageName());
			// 顶部任务不是本应用或处于锁屏时视为后台
			isInBackground = isTopRunning
					|| mKeyguardManager.inKeyguardRestrictedInputMode();
			if (QLog.isDevelopLevel()) {
				QLog.d(LOG_TAG, QLog.DEV,
						"it's time to updateDeviceStatus isMainProcessBackground: "
								+ isInBackground);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Because the return is inside finally, the method returns the current isInBackground
			// value even after an exception, which is false if the failure came before the
			// assignment.
			return isInBackground;
		}
	}
	
	/**
	 * Each step has its own try, so a failure closing the active video does not stop the handler
	 * cleanup, the account receiver removal or the start of ShutdownThread.
	 */
	public void shutdown()
	{
		try {
			DeviceVideoController.getInstance().closeActiveVideo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (handler != null)
				handler.removeCallbacksAndMessages(null);
			this.mApp.unregisterReceiver(this.accountReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new ShutdownThread(this).start();
	}
	
	/**
	 * Returns "" when getManager(2) yields no TicketManager; otherwise it returns whatever getA2
	 * gives for the current uin.
	 */
	public String getA2Ticket() {
		TicketManager ticketManager = (TicketManager) this
				.getManager(2);
		String str = "";
		if (ticketManager != null) {
			str = ticketManager.getA2(getCurrentAccountUin());
		}
		return str;
	}
	
	/**
	 * A null or empty ticket takes the else branch and converts "" instead. The non-empty branch
	 * fetches the ticket a second time and converts that second value.
	 */
	public byte[] getA2Bytes(){
		String a2 = getA2Ticket();
		byte[] byteA2;
		if(!TextUtils.isEmpty(a2)){
		if (QLog.isColorLevel()) {
			QLog.i(LOG_TAG, 2, "device get a2 len is:" + a2.length());
		}
		byteA2 = HexUtil.hexToBytes(	getA2Ticket());
		}else{
			byteA2 = HexUtil.hexToBytes("");
		}
		return byteA2;
	}
	
	private void initDeviceSdk(){
		// The "smart_device" directory under the app cache is created if it is missing, and the IM
		// engine receives this path.
		String filesDir = this.getBaseApplication().getCacheDir().getAbsolutePath() + "/smart_device";
		File smartDeviceDir = new File(filesDir);
		if (!smartDeviceDir.exists()) {
			if (QLog.isColorLevel()) {
				QLog.d(LOG_TAG, QLog.CLR, "device path not exist, create it: " + filesDir);
			}
				smartDeviceDir.mkdirs();
		}
		if (!smartDeviceDir.exists() && QLog.isColorLevel()) {
			QLog.d(LOG_TAG, QLog.CLR, "device path create failed, return");
			return;
		}
			if (QLog.isColorLevel()) {
				QLog.d(LOG_TAG, QLog.CLR, "init device sdk");
			}
			// Both MSF singletons get this instance before the engine starts. The engine is then
			// initialised with the directory, given dataline info and loaded with local data for
			// the current uin and its A2 bytes, in that order.
			SmartDeviceMSFHandler.getInstance().setAppInterface(this);
			SmartDeviceMSFService.getInstance().setAppInterface(this);
			TencentIMEngine.initApp(filesDir);
			TencentIMEngine.datalineSetInfo();
			TencentIMEngine.loadLocalData(1300000607, Long.parseLong(getCurrentAccountUin()), getA2Bytes());
	}
	
	private void registerAccountReceiver() {
		IntentFilter accountFilter = new IntentFilter();
		accountFilter.addAction("com.tencent.tim.account.ACCOUNT_KICKED");
		// One of the five actions carries this app's package name, so only exits addressed to this
		// package match it.
		accountFilter.addAction("com.tencent.tim.account.EXIT_"
				+ this.mApp.getPackageName());
		accountFilter.addAction("com.tencent.tim.account.ACCOUNT_CHANGED");
		accountFilter.addAction("com.tencent.tim.account.ACCOUNT_EXPIRED");
		accountFilter.addAction("com.tencent.tim.account.LOGOUT");
		this.mApp.registerReceiver(this.accountReceiver, accountFilter);
	}

	private void registerExitReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(EXIT_ACTION);
		// NOT_EXPORTED limits the exit broadcast to this app's own senders, as the token has no
		// secret.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.mApp.registerReceiver(this.exitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.mApp.registerReceiver(this.exitReceiver, filter);
		}
	}

	/**
	 * The base string is the exit action text, then year, month + 1, day of month, hour and minute
	 * (minute - 1 when skipMin), then the list's toString or "null". The token is MD5(MD5(base) +
	 * base). Numbers are appended without padding, so 9:05 contributes "95", and "94" when skipMin
	 * is set.
	 */
	private String buildToken(ArrayList packageList, boolean skipMin) {
		Time now = new Time();
		now.setToNow();
		StringBuilder base = new StringBuilder();
		base.append("com.tencent.process.exit");
		// The month field of Time counts from 0, so 1 is added.
		base.append(now.year).append(now.month + 1).append(now.monthDay);
		base.append(now.hour);
		if (skipMin) {
			base.append(now.minute - 1);
		} else {
			base.append(now.minute);
		}
		base.append(packageList == null ? "null" : packageList.toString());
		String knock = MD5.toMD5(MD5.toMD5(base.toString()) + base.toString());
		return knock;
	}

	/**
	 * Null and empty tokens are rejected. Checking both minute values means a token built at
	 * 9:05:59 still matches when checked at 9:06:00, because the skipMin variant reproduces "95".
	 */
	private boolean verifyToken(String token, ArrayList packageList) {
		boolean allowed = false;
		if ((token != null) && (token.length() != 0)) {
			if ((token.equals(buildToken(packageList, false)))
					|| (token.equals(buildToken(packageList, true)))) {
				allowed = true;
			}
		}
		return allowed;
	}

	/**
	 * A null or empty list allows every process; otherwise the process name must equal one list
	 * entry exactly.
	 */
	private boolean isProcessAllowed(ArrayList packageList) {
		boolean allowed = false;
		if ((packageList == null) || (packageList.size() == 0)) {
			allowed = true;
		} else {
			String processName = this.getApplication().getProcessName();
			if (packageList.contains(processName)) {
				allowed = true;
			}
		}
		return allowed;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (QLog.isColorLevel()) {
			QLog.d(LOG_TAG, QLog.CLR, "onDestroy");
		}
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, for example after shutdown already removed the account receiver; the
			// exception is only logged, and teardown continues.
			this.mApp.unregisterReceiver(this.accountReceiver);
			this.mApp.unregisterReceiver(this.exitReceiver);
		} catch (IllegalArgumentException e) {
			if (QLog.isColorLevel()) {
				QLog.d(LOG_TAG, QLog.CLR, "unregisterReceiver: ", e);
			}
		}
		// ipcRemote is set only in onCreate, so onDestroy needs onCreate to have run first.
		this.ipcRemote.release();
		this.observers.clear();
	}
	
	public int getAppSetting() {
		return AppSetting.APP_ID;
	}
	
	private EntityManagerFactory entityManagerFactory = null;

	/**
	 * The factory is created once from getAccount() and then reused; the currentUin argument plays
	 * no part, so later calls with another uin get the same factory.
	 */
	public EntityManagerFactory getEntityManagerFactory(String currentUin) {
		if(entityManagerFactory==null){
            entityManagerFactory=new QQEntityManagerFactory(getAccount());
		}
        return entityManagerFactory;
	}
	
	public BaseApplication getBaseApplication() {
		return this.mApp;
	}
	
	/**
	 * 返回当前登录用户帐号
	 */
	@Override
	public String getCurrentAccountUin() {
		return this.getAccount();
	}
	
	public String getDeviceId(){
		return DeviceUtils.getBuddyName(this, getCurrentAccountUin());
	}
	
	@Override
	protected void onRunningBackground() {
		super.onRunningBackground();
		inBackground=true;
	}

	@Override
	protected void onRunningForeground() {
		super.onRunningForeground();
		inBackground=false;
	}

	/**
	 * 是否处于后台
	 */
	public boolean isInBackground(){
		return inBackground;
	}
	
	/**
	 * 获取IPC通道远端
	 */
	public SmartDeviceIPCRemote getIpcRemote(){
		return this.ipcRemote;
	}
	
	
	public SmartDeviceCSProxy getCsProxy() {
		return csProxy;
	}
	
	/**
	 * Duplicates are found with equals through contains, so the same observer is stored at most
	 * once.
	 */
	public void addObserver(BusinessObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void removeObserver(BusinessObserver observer) {
		observers.remove(observer);
	}
	
	public void updateLastActivityTime() {
		this.lastActivityTime = System.currentTimeMillis();
	}
	
	public void setOverrideAccount(String overrideAccount) {
		this.overrideAccount = overrideAccount;
	}
	
	public String getEffectiveAccount() {
		// A non-empty override wins; otherwise the login uin from getCurrentAccountUin is
		// returned.
		return TextUtils.isEmpty(this.overrideAccount) ? getCurrentAccountUin() : this.overrideAccount;
	}
	
	public void setIcon(Bitmap aIcon) {
		this.icon = aIcon;
	}
	
	public Bitmap getIcon() {
		return this.icon == null ? ImageUtil.getDefaultBitmap() : this.icon;
	}
}
