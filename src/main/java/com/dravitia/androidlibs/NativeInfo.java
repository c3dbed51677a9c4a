/*
 * Collects device and app facts from an Activity that init must set first, since most methods read
 * mAct. Identifiers are cached in fields after their first lookup. The game device id, install
 * time, UDID and service country are also stored in SharedPreferences, so they survive restarts.
 * The OAID arrives asynchronously from OIADHelper and is kept raw in _oaid, which getIMEI,
 * getOAIDValue and isNewInstall read. Language changes update the default locale and the
 * Activity's resources on the UI thread.
 */
package com.dravitia.androidlibs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dravitia.androidlibs.oiad.OIADHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Locale;

public class NativeInfo {
	
	/**
	 * Created on the first getInstance call; later calls return the same object, so every caller
	 * shares its cached fields.
	 */
	private static NativeInfo instance = null;
	
	private NativeInfo() { }
	
	public static NativeInfo getInstance()
	{
		if(instance == null)
		{
			instance = new NativeInfo();
		}
		return instance;
	}
	
	/**
	 * 游戏Activity
	 */
	protected Activity mAct;

	/**
	 * When non-null and non-empty, getCountry returns this instead of the locale's country.
	 */
	protected String sFixedCountry = null;

	/**
	 * Last language passed to setSDKLanguage, replayed by syncSDKLanguage; null means none was
	 * set.
	 */
	protected String sdkLanguage = null;
	/**
	 * DeviceId
	 */
	protected String mDeviceId = null;
	/**
	 * game DeviceId
	 */
	protected String mGameDeviceId = null;

	/**
	 * UDID
	 */
	private String udid = "";

	/**
	 * 服务器指定国家码
	 */
	private String serviceCountry = "";

	/**
	 * 是新安装
	 */
	protected boolean mIsNewInstall = false;
	/**
	 * 安装时间
	 */
	protected long mInstallTime = -1;

	/**
	 * Parsed OAID cached by getOAIDValue; it stays null until _oaid is non-empty, and once parsed
	 * it is not parsed again.
	 */
	private String oaidValue = null;

	/**
	 * Raw text delivered by OIADHelper; empty means no result has arrived yet, and once non-empty
	 * getOAID returns it without asking the helper again.
	 */
	private String _oaid = "";

	/**
	 * Cached result of getMacAddress; a lookup that yields null leaves it null, so the next call
	 * looks it up again.
	 */
	protected String mMac = null;

	protected String mAndroidId = null;
	
	/**
	 * Must run before any method that uses mAct; those methods throw NullPointerException
	 * otherwise.
	 */
	public void init(Activity activity)
	{
		mAct = activity;
	}
	
	public String getCurrentLanguage()
	{
		// Reads the default locale, which setSDKLanguage replaces, so after that change has run
		// this returns the SDK language.
		return Locale.getDefault().getLanguage();
	}
	
	public String getCurrentLanguageCode()
	{
		// Full locale string such as en_US, where getCurrentLanguage gives only en.
		return Locale.getDefault().toString();
	}
	
	/**
	 * 获取 DeviceId
	 * 
	 * @return String
	 */
	public String getDeviceId()
	{
		if (mDeviceId != null)
		{
			return mDeviceId;
		}
		
		// The id is ANDROID_ID followed by Build.SERIAL, each cut to its first 99 characters when
		// longer than 100; a missing ANDROID_ID adds nothing. For example, a 16-character
		// ANDROID_ID and an 8-character serial give a 24-character id.
		String ddId = Settings.Secure.getString(mAct.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (ddId == null)
		{
			ddId = "";// 防止为空
		}
		if (ddId.length() > 100)
		{
			ddId = ddId.substring(0, 99);
		}
		String serialnumber = android.os.Build.SERIAL;
		if (serialnumber.length() > 100)
		{
			serialnumber = serialnumber.substring(0, 99);
		}
		ddId = ddId + serialnumber;
		
		// Cached only in memory for this instance, unlike getGameDeviceId, which also stores its
		// value.
		mDeviceId = ddId;
		
		return mDeviceId;
	}
	
	/**
	 * 获取 game DeviceId
	 * 
	 * @return String
	 */
	public String getGameDeviceId()
	{
		// Resolution order: memory cache, then the stored preference, then a newly generated id
		// that is saved and marks this run as a new install.
		if (this.mGameDeviceId != null)
		{
			return this.mGameDeviceId;
		}
		SharedPreferences sp = mAct.getSharedPreferences("game_device_id", Context.MODE_PRIVATE);
		String gdid = sp.getString("game_device_id", null);
		if (gdid != null)
		{
			this.mGameDeviceId = gdid;
			return this.mGameDeviceId;
		}
		
		// Suffix is the current epoch milliseconds in base 36, upper-cased: 35 gives Z and 36
		// gives 10, so ids generated at different moments differ.
		String ts = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
		this.mGameDeviceId = getDeviceId() + ts;
		
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("game_device_id", this.mGameDeviceId);
		// apply writes asynchronously; the field already holds the id, so this run does not wait
		// on the write.
		editor.apply();
		// Set only on the path that found no stored id, and it stays true for the rest of this
		// instance's life.
		this.mIsNewInstall = true;
		
		return this.mGameDeviceId;
	}
	
	/**
	 * 获取 游戏安装时间
	 * 
	 * @return long
	 */
	public long getInstallTime()
	{
		// -1 marks an unknown value both in memory and in preferences. With nothing stored, the
		// current time is recorded, so the value is the time of the first call rather than of the
		// package install.
		if (this.mInstallTime != -1)
		{
			return this.mInstallTime;
		}
		SharedPreferences sp = mAct.getSharedPreferences("game_install_time", Context.MODE_PRIVATE);
		long it = sp.getLong("game_install_time", -1);
		if (it != -1)
		{
			this.mInstallTime = it;
			return this.mInstallTime;
		}
		this.mInstallTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("game_install_time", this.mInstallTime);
		editor.apply();
		return this.mInstallTime;
	}
	
	/**
	 * Returns the system version.
	 * @return
	 */
	public String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	/**
	 * Returns the model
	 * @return
	 */
	public String getModel() {
		return android.os.Build.MODEL;
	}
	/**
	 * Returns the brand
	 * @return
	 */
	public String getBrand() {
		return android.os.Build.BRAND;
	}
	/**
	 * Returns the application version
	 * @return
	 */
	public String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = mAct.getPackageManager();
		PackageInfo packInfo;
		// Stays empty if the package lookup fails.
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(mAct.getPackageName(),0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	/**
	 * Returns the application versionCode
	 * @return
	 */
	public int getVersionCode() {
		PackageManager packageManager = mAct.getPackageManager();
		// 获取packagemanager的实例
		PackageInfo packInfo;
		// Stays 0 if the package lookup fails.
		int version = 0;
		try {
			packInfo = packageManager.getPackageInfo(mAct.getPackageName(),0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * 获得  获取应用包名
	 * 
	 * @return String
	 */
	public String getPackageName() {
		return mAct.getPackageName();
	}
	
	/**
	 * true 表示有这个值，不需要重新获取
	 * 
	 * @return
	 *          bool
	 */
	public boolean hasUDID() {
		// A stored value is copied into the field as a side effect, which getUDID relies on; a
		// stored empty string still counts as present.
		if (!udid.isEmpty()) {
			return true;
		}

		SharedPreferences sp = mAct.getSharedPreferences("native_unique_udid", Context.MODE_PRIVATE);
		String originUdid = sp.getString("native_unique_udid", null);
		if (originUdid != null) {
			udid = originUdid;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * UDID
	 * 
	 * @return String
	 */
	public String getUDID() {
		// Called for its loading side effect; the result is empty when no UDID was ever set.
		this.hasUDID();
		return this.udid;
	}
	public void setUDID(String udid) {
		
		// null keeps the previous value, while an empty string is stored and later makes hasUDID
		// report true.
		if (udid == null) {
			return;
		}
		
		this.udid = udid;
		
		SharedPreferences sp = mAct.getSharedPreferences("native_unique_udid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("native_unique_udid", this.udid);
		editor.apply();
	}

	/**
	 * 状态 true 表示有这个值，不需要重新获取
	 *
	 * @return
	 *          bool
	 */
	public boolean hasServiceCountry() {
		// Same lookup as hasUDID, on its own preference file.
		if (!serviceCountry.isEmpty()) {
			return true;
		}

		SharedPreferences sp = mAct.getSharedPreferences("native_unique_serviceCountry", Context.MODE_PRIVATE);
		String originCountry = sp.getString("native_unique_serviceCountry", null);
		if (originCountry != null) {
			serviceCountry = originCountry;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 服务器指定国家码
	 *
	 * @return String
	 */
	public String getServiceCountry() {
		// Returns an empty string when no country was ever set.
		hasServiceCountry();
		return serviceCountry;
	}
	public void setServiceCountry(String country) {

		if (country == null) {
			return;
		}

		serviceCountry = country;

		SharedPreferences sp = mAct.getSharedPreferences("native_unique_serviceCountry", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("native_unique_serviceCountry", serviceCountry);
		editor.apply();
	}

	/**
	 * 获取 国家
	 * 
	 * @return String
	 */
	public String getCountry()
	{
		String country = Locale.getDefault().getCountry();
		if (sFixedCountry != null && sFixedCountry.length() > 0)
		{
			country = sFixedCountry;
		}
		return country;
	}
	
	/** 是新游戏 */
	public boolean isNewInstall()
	{
		// getGameDeviceId must run first because it is what sets mIsNewInstall.
		this.getGameDeviceId();
		// 获取oaid
		this.getIMEI();
		return this.mIsNewInstall;
	}
	
	public String getOAIDValue() {
		// While no OAID has arrived, this starts a lookup with a listener that does nothing and
		// returns an empty string, so callers must ask again later.
		if (this._oaid.isEmpty()) {
			this.getOAID(new Callback.One<String>() {
				@Override
				public void execute(String s) {

				}
			});
			return "";
		}

		if (oaidValue == null) {
			// Takes the text after the OAID: marker up to the next newline; a single space there
			// becomes an empty string. For example, raw text holding OAID:abc followed by a
			// newline gives abc.
			int beginIndex = _oaid.indexOf("OAID:");
			int endIndex = _oaid.indexOf("\n", beginIndex);
			String value = _oaid.substring(beginIndex + 5, endIndex);
			if (value.equals(" ")) {
				oaidValue = "";
			} else {
				oaidValue = value;
			}
		}

		return oaidValue;
	}

	public void getOAID(Callback.One<String> listener) {
		// A cached result is delivered synchronously on the caller's thread.
		if (!this._oaid.isEmpty()) {
			listener.execute(_oaid);
			return;
		}

		try {
			// Otherwise the listener runs whenever OIADHelper delivers. Every call made before the
			// first result reaches getDeviceIds again.
			OIADHelper.getInst().getDeviceIds(this.mAct, s -> {
				Log.e("getOAID :", s);
				_oaid = s;
				listener.execute(s);
			});
			return;
		} catch (Exception e) {
			e.printStackTrace();
			// If the helper throws, the listener is still called, with the current raw value,
			// normally empty.
			listener.execute(_oaid);
			return;
		}
	}

	public String getIMEI()
	{
		// The OAID request may finish later, so the oaid part of this call's result can still be
		// empty.
		this.getOAID(new Callback.One<String>() {
			@Override
			public void execute(String s) {

			}
		});

		String imei = "";
		try {

			TelephonyManager tm=(TelephonyManager) mAct.getSystemService(Context.TELEPHONY_SERVICE);

			// From API 26 it calls getImei and getDeviceId. Older versions look up a getImei(int)
			// overload by reflection and query slots 0 and 1. Each value ends in a semicolon, and
			// a null value is written as the text null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				imei += tm.getImei() + ";";
				imei += tm.getDeviceId() + ";";
			} else {
				imei = tm.getDeviceId() + ";";

				Class<?> clazz = tm.getClass();
				try {
					Method getImeiMethod = clazz.getDeclaredMethod("getImei", int.class);

					imei += getImeiMethod.invoke(tm, 0) + ";";
					imei += getImeiMethod.invoke(tm, 1) + ";";
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing permission or no telephony service, keeps whatever
			// was built so far, possibly nothing.
			Log.e("NativeInfo", "无法获取imei");
		}

		// With no IMEI data and no OAID yet, the result is just ;oaid.
		return imei + ";oaid" + _oaid;
	}

	public void syncSDKLanguage()
	{
		// Does nothing if setSDKLanguage was never called.
		if(this.sdkLanguage != null)
		{
			this.setSDKLanguage(this.sdkLanguage);
		}
	}

	public void setSDKLanguage(final String lang)
	{
		this.sdkLanguage = lang;
		// The field is stored at once, but the locale change is posted to the UI thread and may
		// apply after this returns.
		mAct.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// new Locale(lang) treats the whole string as a language code, so a value like
				// zh_CN is not split into language and country.
				@SuppressWarnings("deprecation")
				Locale locales = new Locale(lang);
				Locale.setDefault(locales);
				Resources resources = mAct.getResources();
				Configuration config = new Configuration(resources.getConfiguration());
				config.locale = locales;
				resources.updateConfiguration(config, resources.getDisplayMetrics());
			}
		});
	}
	
	public String getMacDefault(Context context) {
		// A null context gives an empty string, but missing connection info gives null.
		if (context == null) {
			return "";
		}
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = null;
		try {
			info = wifi.getConnectionInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info == null) {
			return null;
		}
		return info.getMacAddress();
	}
	
	public String getMacAddress_7() {
		String str = "";
        String macSerial = null;
        try {
            // Reads the first line of the wlan0 address file through a shell process; the result
            // is null if the read fails or the file is empty.
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macSerial;
	}
	
	public String getMacFromHardware() {
        StringBuffer buf = new StringBuffer();
        try {
            // Tries eth1, then wlan0. If neither exists, the address is null, or a SocketException
            // occurs, it returns the fixed string below.
            NetworkInterface netInf = NetworkInterface.getByName("eth1");
            if(netInf==null){
                netInf = NetworkInterface.getByName("wlan0");
            }
            if(netInf==null){
                return "02:00:00:00:00:02";
            }
            byte[] addr = netInf.getHardwareAddress();
            // no address or no permission to read it
            if (addr == null) {
                return "02:00:00:00:00:02";
            }
            // Each byte becomes two uppercase hex digits and a colon, then the last colon is
            // dropped; six bytes give a 17-character string.
            for (byte b : addr) {
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            return buf.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "02:00:00:00:00:02";
        }
    }
	
	public String getMacAddress()
	{
		if (mMac != null) return  mMac;
		// Branches on API level: below 23 uses WifiManager, exactly 23 reads the sysfs file, and
		// 24 and above read the network interface.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			mMac = getMacDefault(mAct);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			mMac = getMacAddress_7();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mMac = getMacFromHardware();
		}
		return mMac;
	}
	
	public String getUserAgent() {
		// Null if the http.agent system property is unset.
		return System.getProperty("http.agent");
	}
	
	public String getAndroidId()
	{
		// A null ANDROID_ID is not cached, so the next call queries it again.
		if (mAndroidId != null) {
			return mAndroidId;
		}
	    String id = Settings.Secure.getString(mAct.getContentResolver(), Settings.Secure.ANDROID_ID);
	    mAndroidId = id;
	    return id;
	}
	
	public boolean isDebugBuild()
	{
		// Reads FLAG_DEBUGGABLE from the application flags; any exception yields false.
		boolean debug = false;
		try {
			ApplicationInfo applicationInfo = mAct.getApplicationInfo();
			int flag = applicationInfo.flags;
			if ((flag & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				debug = true;
			}
		} catch (Exception e) {}
		return debug;
	}
	
	public String getSystemPlatform() {
		return "android";
	}
}
