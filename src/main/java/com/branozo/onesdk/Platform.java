/*
 * Exposes static helpers that report device, app, store and advertising facts, mostly read through
 * the current Unity activity. Most methods catch their own exceptions and return a neutral default
 * such as "", 0, -1 or false. State shared between calls lives in the static fields: the
 * advertising ID filled in by StartGoogleAdidRetrive, the FCM token, and a one-shot ad-closed
 * flag. getGoogleAdid returns an empty string until StartGoogleAdidRetrive has finished its
 * lookup.
 */
package com.branozo.onesdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.PlayGamesSdk;
import com.branozo.onesdk.bi.BIManager;
import com.branozo.onesdk.bi.Channels;
import com.branozo.onesdk.utils.ScreenAdaptationUtil;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Locale;
import java.util.UUID;

public class Platform {
	/**
	 * One-shot flag: isAdClosed returns it and clears it.
	 */
	public static boolean adClosed;
	private static String TAG = "Platform";
	/**
	 * Empty until StartGoogleAdidRetrive stores an ID, and read back through getGoogleAdid.
	 */
	public static String _googleAdid = "";

	/**
	 * Returned unchanged by getFcmToken, and an empty string until something assigns it.
	 */
	public static String FCM_TOKEN = "";

	
	/**
	 * Every helper that calls this depends on UnityPlayer.currentActivity. When it is null they
	 * throw, and most of them catch that and return their default.
	 */
	private static Activity getActivity(){
		return UnityPlayer.currentActivity;
	}
	
	/**
	 * Falls back to "1.0.0" if the package lookup throws.
	 */
	public static String getVersionName(){
		String versionName = "1.0.0";
		try {
			PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public static String getFcmToken() {
		return FCM_TOKEN;
	}
	
	/**
	 * Measures the data partition, as does the total below. A result of 0 means the call failed,
	 * not that the disk is full.
	 */
	public static long getRemainingDiskSpaceInBytes(){
		try {
			return Environment.getDataDirectory().getUsableSpace();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public static long getTotalDiskSpaceInBytes(){
		try {
			return Environment.getDataDirectory().getTotalSpace();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Returns -1 when the package name is not found.
	 */
	public static int getUid(Context context, String pkgName) {
		int uid = -1;

		try {
			PackageManager pm  = context.getPackageManager();
			uid = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA).uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return uid;

	}

	/**
	 * StorageStatsManager needs API 26, so older releases report 0. Any exception inside is caught
	 * and also gives 0.
	 */
	public static long getAppDataSize() {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				return 0;
			}

			String pkgName = getActivity().getPackageName();
			StorageStatsManager storageStatsManager = (StorageStatsManager) getActivity().getSystemService(Context.STORAGE_STATS_SERVICE);
			StorageManager storageManager = (StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE);
			// only the first storage volume is queried
			for (StorageVolume v : storageManager.getStorageVolumes()) {
				String volumeUUID = v.getUuid();
				// A volume with no UUID string is mapped to StorageManager.UUID_DEFAULT; other
				// volumes are parsed from their string form.
				UUID uuid = volumeUUID == null ? StorageManager.UUID_DEFAULT : UUID.fromString(volumeUUID);
				int uid = getUid(getActivity(), pkgName);
				StorageStats stats = null;
				try {
					stats = storageStatsManager.queryStatsForUid(uuid, uid);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return stats.getDataBytes();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static String getCountry(){
		return Locale.getDefault().getCountry();
	}

	public static String getLanguage(){
		return Locale.getDefault().getLanguage();
	}

	/**
	 * getTotalPss reports kilobytes, so the result is in bytes: 51200 becomes 52428800. A negative
	 * value or any failure gives 0.
	 */
	public static long getMemoryUsed() {
		int pss = 0;
		try {
			Context ctx = getActivity().getApplicationContext();
			ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			Debug.MemoryInfo[] mi = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
			if (mi.length > 0) {
				pss = mi[0].getTotalPss();
				if (pss >= 0) {
					return pss * 1024L;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static String getLocale(){
		return Locale.getDefault().toString();
	}
	
	public static String getOSVersion(){
		return Build.VERSION.RELEASE;
	}
	
	public static String getEnterUuid(){
		return BIManager.getInstance().getUuid();
	}
	
	public static String getEnterSUuid(){
		return BIManager.getInstance().getSUuid();
	}

	public static long getEnterTotalTime(){
		return BIManager.getInstance().getTotalTime();
	}

	
	/**
	 * Empty unless the SIM state is READY. The operator string is the digit sequence that getMCC
	 * and getMNC split.
	 */
	public static String getSimOperator(){
		String simOperator="";
		
		try {
			TelephonyManager telephonyManager=(TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				int simState =telephonyManager.getSimState();

				if (simState == TelephonyManager.SIM_STATE_READY) {
					simOperator = telephonyManager.getSimOperator();
				}

			}
		} catch (Exception e) {
		}
		
		
		
		return simOperator;
	}


	/**
	 * Returns everything after the first three characters, so for 12345 the result is 45. Strings
	 * of three characters or fewer give "".
	 */
	public static String getMNC(){
		String simOperator=getSimOperator();

		if (simOperator.length()>3) {
			return simOperator.substring(3);
		}
		return "";
	}

	/**
	 * Returns the first three characters, so 12345 gives 123. Strings of one or two characters
	 * give "".
	 */
	public static String getMCC(){
		String simOperator=getSimOperator();

		if (simOperator.length()>2) {
			return simOperator.substring(0,3);
		}

		return "";
	}

	// 是否为刘海屏
	public static boolean hasNotch(){
		// Returns true as soon as one of the ScreenAdaptationUtil checks or the brand test
		// matches. Otherwise a positive top safe inset from the decor view's root window insets
		// counts as a notch. Any exception gives false.
		try {
			Activity activity = getActivity();
			if (ScreenAdaptationUtil.isHuaweiSupport()){ return true;}
			if (ScreenAdaptationUtil.isOppoSupport(activity)){ return true;}
			if (ScreenAdaptationUtil.isVivoSupport()){ return true; }
			if (ScreenAdaptationUtil.isLenovoSupport(activity)){ return true; }
			if (ScreenAdaptationUtil.hasNotchXiaoMi(activity)){ return true; }
			//一加手机
			if ("OnePlus".equals(Build.BRAND)) {
				return true;
			}
			//其他类型
			int top = ScreenAdaptationUtil.getSafeInset(activity.getWindow().getDecorView().getRootWindowInsets(),"top");
			if (top > 0){ return true;}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/**
	 * Takes a package name. getPackageInfo throws when that package is absent, which becomes
	 * false.
	 */
	public static boolean isAppInstalled(final String uri) {
	    try {
	        getActivity().getPackageManager().getPackageInfo(uri, 0);
	        return true;
	    } catch (Exception e) {
	    }
	    return false;
	}
	
	
	/**
	 * Formats each hardware-address byte as two hex digits plus a colon, drops the last colon,
	 * then lowercases the text: bytes 0x0A, 0x1B give "0a:1b". If no interface is found, or
	 * anything throws, the result is "".
	 */
	public static String getMA() {
		String mac = "";
		try {
			// 获取MAC地址

			NetworkInterface iface = null;

			// eth1 is tried first, and wlan0 only when eth1 does not exist.
			iface = NetworkInterface.getByName("eth1");

			if (iface == null) {
				iface = NetworkInterface.getByName("wlan0");
			}

			if (iface != null) {
				StringBuffer sb = new StringBuffer();
				byte[] addr = iface.getHardwareAddress();
				for (byte b : addr) {
					sb.append(String.format("%02X:", b));
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				mac = sb.toString();
			}

		} catch (Exception e) {
		}

		if (!TextUtils.isEmpty(mac)) {
			mac = mac.toLowerCase();
		}

		return mac;
	}
	
	
	/**
	 * Opens the system settings page for this package. Failures are ignored.
	 */
	public static void openAppSettings() {

		try {
			Activity context = getActivity();
		    Intent i = new Intent();
		    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		    i.setData(Uri.fromParts("package", context.getPackageName(), null));
		    context.startActivity(i);
		} catch (Exception e) {
		}
		
	}
	
	public static void launchReviewFLow() {
		GoogleReviewManager.getInstance().launchReviewFLow();
	}


	/**
	 * True only when the package manager reports this system feature. Any exception counts as
	 * false.
	 */
	public static boolean IsPcEmulator(){
		try {
			PackageManager pm = getActivity().getPackageManager();
			return pm.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The package-name suffix decides first: one suffix maps to AMAZON and ".offical" maps to MFP.
	 * Only other packages read the "merge.channel" meta-data, where three values select AMAZON,
	 * CATAPPULT or APPGALLERY. A missing or unknown value keeps GOOGLEPLAY.
	 */
	public static int GetChannel(){
		String pkgname = getActivity().getPackageName();
		int channel = Channels.GOOGLEPLAY.getBiInt();
		if (pkgname.endsWith(".amazon")) {
			channel = Channels.AMAZON.getBiInt();
		} else if (pkgname.endsWith(".offical")) {
			channel = Channels.MFP.getBiInt();
		} else {
			try {
				String mergeChannel = Platform.getMetaValue(getActivity(), "merge.channel");
				if (!TextUtils.isEmpty(mergeChannel)) {
					if (mergeChannel.equals("amazon")) {
						channel = Channels.AMAZON.getBiInt();
					} else if (mergeChannel.equals("catappult")) {
						channel = Channels.CATAPPULT.getBiInt();
					} else if (mergeChannel.equals("appgallery")) {
						channel = Channels.APPGALLERY.getBiInt();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return channel;
	}

	
	
	/**
	 * Fills _googleAdid in the background. Packages with the same suffix that GetChannel maps to
	 * AMAZON read the "advertising_id" secure setting synchronously. Other packages need Play
	 * services, initialize Play Games, and then query AdvertisingIdClient.
	 */
	public static void StartGoogleAdidRetrive(final Activity activity) {
		
		String packgName = activity.getPackageName();
		
		if (packgName.endsWith(".amazon")) {
			try {
				_googleAdid = Settings.Secure.getString(
						activity.getContentResolver(), 
						"advertising_id"
						);
			} catch (Exception e) {
			}
			
		}else {
			// Without Play services the method returns here, and _googleAdid keeps its previous
			// value.
			if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
				return;
			}
			
			try {
				PlayGamesSdk.initialize(activity);
			} catch (Exception e) {
				
			}
			
			// AdvertisingIdClient.getAdvertisingIdInfo blocks and may not run on the main thread,
			// so the lookup runs in doInBackground. onPostExecute only logs the result.
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					AdvertisingIdClient.Info idInfo = null;
					try {
						
						idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity
								.getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// When the lookup threw, idInfo is null, and this catch leaves the previous
					// _googleAdid in place.
					try {
						_googleAdid = idInfo.getId();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					return _googleAdid;
				}

				@Override
				protected void onPostExecute(String advertiseid) {
					Log.d(TAG ,"get google advertiseid "+advertiseid);
				}
			}.execute();
			
		}
		
	}

	public static String getGoogleAdid() {
		return _googleAdid;
	}
	
	/**
	 * Looks in the application's meta-data first. Only when the key is not found there, and the
	 * context is an Activity, does it look in that activity's own meta-data. Returns null when the
	 * key is absent in both or a lookup throws.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String metaValue = null;

		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null)
				metaValue = info.metaData.get(metaKey) == null ? null : info.metaData.get(metaKey).toString();
			if (metaValue == null && context instanceof Activity) {
				Activity activity = (Activity) context;
				ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
				if (activityInfo != null && activityInfo.metaData != null)
					metaValue = activityInfo.metaData.get(metaKey) == null ? null : activityInfo.metaData.get(metaKey).toString();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return metaValue;
	}


	/**
	 * Reading consumes the flag: a true value is returned once and reset, so the next call returns
	 * false until adClosed is set to true again.
	 */
	public static boolean isAdClosed(){
		Log.d(TAG,"isAdClosed:"+adClosed);
		if (adClosed) {
			adClosed = false;
			Log.d(TAG,"isAdClosed = true");
			return true;
		}
		return false;
	}
}
