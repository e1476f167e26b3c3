/*
 * Gets the device position from the Android LocationManager, reverse-geocodes it, and publishes
 * the result to app-wide fields and an ordered broadcast. getLocationWithPhone picks GPS when no
 * mobile or wifi network is connected, otherwise the network provider, and registers one shared
 * listener. Each fix goes to updateLocation, which starts a background thread for
 * getAddressByLocation; that thread posts back to the UI thread for publishAddress.
 * removeLocationUpdatesListener stops the updates. getAddressList and getGpsInfo are separate
 * lookups that do not touch this object's fields.
 */
package cn.cyrenia.mcd.util.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.AppLocationVo;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 手机系统定位工具
 * @ClassName: LocationUtil 
 *
 */
public class LocationUtil {
	/**
	 * Created lazily by getLocationWithPhone; until then removeLocationUpdatesListener does
	 * nothing.
	 */
	private LocationManager locationManager;
	/**
	 * Built once and reused, so removeUpdates removes the same listener that
	 * requestLocationUpdates registered.
	 */
	private LocationListener locationListener;
	/**
	 * Latest fix, written by updateLocation and read later by its background thread.
	 */
	private android.location.Location location;
	/**
	 * Refreshed on each GPS status change, but only while fine location permission is granted.
	 */
	private GpsStatus gpsStatus;
	private GpsStatus.Listener gpsStatusListener;
	private Activity activity;
	/**
	 * requestLocationUpdates takes milliseconds and metres: 50000 means at most one update per 50
	 * seconds, and 1 means a move of at least one metre.
	 */
	private static int minTime = 50000;
	private static int minDistance = 1; // 定位最小距离

	/**
	 * Only builds the listener; no updates start until getLocationWithPhone is called.
	 */
	public LocationUtil(Activity activity) {
		this.activity = activity;
		initLocationListener();
	}

	private final boolean isGpsEnabled() {
		LocationManager lm = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 获取经纬度
	 */
	@SuppressLint("MissingPermission")
	public void getLocationWithPhone() {
		// These global flags are set before any request; isLocationing is cleared only in
		// publishAddress, so it stays true if geocoding fails.
		YYGYContants.haveLocationPermission = true;//同意正常定位
		YYGYContants.isLocationing = true;
		if(locationManager == null){
			locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		}
		// A no-op once the listener exists; kept so the listener is ready before it is registered
		// below.
		initLocationListener();
		// -1 means no connected network, or a connected type other than mobile or wifi, and in
		// both cases GPS is used because it needs no data connection.
		if (getNetworkType(activity) == -1) {// gps
			boolean isenable = isGpsEnabled();
			if (gpsStatusListener == null) {
				gpsStatusListener = new GpsStatus.Listener() {

					public void onGpsStatusChanged(int arg0) {
						if (ensureLocationPermission()) {
							gpsStatus = locationManager.getGpsStatus(null);
						}
					}
				};
			}
			locationManager.addGpsStatusListener(gpsStatusListener);
			// No permission check happens here, so the caller must already hold location
			// permission.
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, minTime, minDistance,
					locationListener);
		} else {
			//network定位
			if(HQCHApplication.needShowMsg){
				HQCHApplication.instance.initToast(YYGYContants.getResourceTxt(R.string.当前是网络定位), Toast.LENGTH_SHORT);
			}
			System.out.println(">>>>>当前是网络定位");
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, minTime, minDistance,
					locationListener);
		}
	}
	/**
	 * Below API 23, permissions are granted at install, so this returns true. Otherwise it asks
	 * with request code 1, returns false, and the answer arrives in the activity's permission
	 * result callback.
	 */
	private boolean ensureLocationPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(activity,
					android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				activity.requestPermissions(new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, 1);
				return false;
			}
		}
		return true;
	}
	private void initLocationListener(){
		System.out.println(">>>initLocationListener"+locationListener);
		// Keeps a single listener instance across repeated calls.
		if (locationListener != null) {
			return;
		}
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(android.location.Location loc) {
				System.out.println(">>>>>>>>>手机位置发生变动 onLocationChanged>>>>");
				loc.getAccuracy();
				// Every fix, from either provider, goes through updateLocation.
				updateLocation(loc);
			}

			@Override
			public void onProviderDisabled(String arg0) {
				System.out.println(">>>>>>>>>位置提供者已禁用 onProviderDisabled>>>>");
				
			}

			@Override
			public void onProviderEnabled(String arg0) {
				System.out.println(">>>>>>>>>位置提供者已启用 onProviderEnabled>>>>");
				
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				System.out.println(">>>>>>>>>当某个位置提供者的状态发生改变时 onStatusChanged>>>>");
				
			}
		};
	}
	
	/**
	 * Stops updates for the shared listener and does nothing if getLocationWithPhone never ran.
	 */
	public void removeLocationUpdatesListener() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * 根据经纬度获取地址并发布定位结果
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public void getAddressByLocation(Activity mActivity, double latitude, double longitude) {
		//locality:城市
		Geocoder geocoder = new Geocoder(mActivity, Locale.getDefault());
		// Without a geocoder backend, the method does nothing and publishes no result.
		if (Geocoder.isPresent()) {
			try {
				// This call blocks on lookup, which is why updateLocation runs it on a worker
				// thread; up to three results come back but only the first is used.
				List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 3);
				if (addresses.size() > 0) {
					// Locality is cleared here, so publishAddress falls back to the country name
					// for both the city and the broadcast, and currentCity is set to null.
					addresses.get(0).setLocality(null);
					
					String info = ">>>>得到位置当前"+addresses+"'\n"
							+YYGYContants.getResourceTxt(R.string.经度) + String.valueOf(addresses.get(0).getLongitude()) +"\n"
							+YYGYContants.getResourceTxt(R.string.纬度) + String.valueOf(addresses.get(0).getLatitude()) + "\n"
							+YYGYContants.getResourceTxt(R.string.国家) + addresses.get(0).getCountryName()+"\n"+"country code:"+addresses.get(0).getCountryCode() +"\n"
							+YYGYContants.getResourceTxt(R.string.城市二)+ addresses.get(0).getLocality()+"\n"
							+YYGYContants.getResourceTxt(R.string.名称)+ addresses.get(0).getAddressLine(1)+"\n"
							+YYGYContants.getResourceTxt(R.string.街道) + addresses.get(0).getAddressLine(0);
					System.out.println(info);
					// publishAddress must run on the UI thread because it creates a Handler on the
					// calling thread's looper and shows toasts.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(HQCHApplication.needShowMsg){
								HQCHApplication.instance.initToast(YYGYContants.getResourceTxt(R.string.定位结果)+""+info, Toast.LENGTH_LONG);
							}
							publishAddress(addresses.get(0));
						}
					});
				}
			} catch (Exception e) {
				// Geocoder errors are only printed; nothing is published and isLocationing stays
				// true.
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * 根据经纬度获取地址集合
	 * @Title: getAddressList 
	 * @param @param maxResults 获取集合个数 
	 * @return List<BaiduiAddressVo>
	 */
	public static List<BaiduiAddressVo> getAddressList(Activity mActivity,double latitude, double longitude, int maxResults) {
		//locality:城市
		Geocoder geocoder = new Geocoder(mActivity, Locale.getDefault());
		// Stays null unless the geocoder returns at least one address, so "no geocoder", an
		// exception and an empty result all return null.
		List<BaiduiAddressVo> retList = null;
		if (Geocoder.isPresent()) {
			try {
				// Runs synchronously on the caller's thread; maxResults caps how many addresses
				// come back.
				List<Address> addresses = geocoder.getFromLocation(latitude, longitude, maxResults);
				//地址处理
				if(addresses.size()>0){
					retList = new ArrayList<>();
					for(int i=0;i<addresses.size();i++){
						BaiduiAddressVo addressVo = new BaiduiAddressVo();
						addressVo.setLatitude(addresses.get(i).getLatitude());
						addressVo.setLongtitude(addresses.get(i).getLongitude());
						// Locality becomes the name and the first address line the address.
						addressVo.setName(addresses.get(i).getLocality());
						addressVo.setAddress(addresses.get(i).getAddressLine(0));
						retList.add(addressVo);
						
						String info = ">>>>得到位置当前"+addresses+"'\n"
								+YYGYContants.getResourceTxt(R.string.经度) + String.valueOf(addresses.get(i).getLongitude()) +"\n"
								+YYGYContants.getResourceTxt(R.string.纬度) + String.valueOf(addresses.get(i).getLatitude()) + "\n"
								+YYGYContants.getResourceTxt(R.string.国家) + addresses.get(i).getCountryName()+"\n"+"country code:"+addresses.get(i).getCountryCode() +"\n"
								+YYGYContants.getResourceTxt(R.string.城市二)+ addresses.get(i).getLocality()+"\n"
								+YYGYContants.getResourceTxt(R.string.名称)+ addresses.get(i).getAddressLine(1)+"\n"
								+YYGYContants.getResourceTxt(R.string.街道) + addresses.get(i).getAddressLine(0);
						System.out.println(info);
					}
				}
				return retList;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return null;
	}

	// 获取缓存的最后已知定位信息
	public android.location.Location getGpsInfo(Context mContext) {
		// Returned unchanged as null when no provider fits or permission is missing.
		android.location.Location location = null;
		try {
			// Criteria favour medium accuracy and low power with no altitude or bearing, to pick a
			// cheap provider.
			Criteria criteria = new Criteria();
			//设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
			criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
			//设置是否要求海拔
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false); //设置是否要求方位
			criteria.setCostAllowed(true);//设置是否允许运营商收费
			criteria.setPowerRequirement(Criteria.POWER_LOW);//设置对电源的需求
			LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				// With enabledOnly true, only enabled providers are considered; null means none
				// fits.
				String provider = locationManager.getBestProvider(criteria, true);
				if (provider != null) {
					// Reads only a cached fix and never requests a new one, so the result may be
					// stale or null.
					location = locationManager.getLastKnownLocation(provider);
				}
			}
		} catch (SecurityException e) {
			// Thrown when location permission is missing; the method then returns null.
			e.printStackTrace();
		}

		return location;
	}
	private void updateLocation(android.location.Location loc) {
		// The background thread reads this field, not loc, so a newer fix stored before the thread
		// runs is the one geocoded.
		location = loc;
		System.out.println(">>>>经度："+location.getLongitude());
		System.out.println(">>>>纬度："+location.getLatitude());
		System.out.println(">>>>时间："+formatTime(location.getTime()));
		if(HQCHApplication.needShowMsg){
			HQCHApplication.instance.initToast(
					YYGYContants.getResourceTxt(R.string.经度)+""+location.getLongitude()+""+YYGYContants.getResourceTxt(R.string.纬度)+""+location.getLatitude(),Toast.LENGTH_SHORT);
		}
		//获取定位位置
		if(location != null){
		    //在后台线程解析地址
			new Thread(new Runnable() {
                @Override
                public void run() {
                	// Geocoding is moved off the calling thread because getFromLocation blocks.
                	getAddressByLocation(activity, location.getLatitude(),location.getLongitude());
                }
            }).start();
		}
	}
	
	@SuppressLint("SimpleDateFormat") private String formatTime(long time) {
		// Formats in the device's default time zone with a 24-hour clock, for the log line only.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time);
		return dateFormat.format(date);
	}

	/**
	 * 发送定位有关信息
	 * @Title: publishAddress 
	 * @param @param addresses 
	 * @return void
	 */
	private void publishAddress(Address addresses) {
		// Ends the in-progress state set by getLocationWithPhone.
		YYGYContants.isLocationing = false;//定位结束
		AppLocationVo appLocationVo = new AppLocationVo();
		appLocationVo.setLatitude(addresses.getLatitude());
		appLocationVo.setLongitude(addresses.getLongitude());
		// When locality is empty, the country name is used as the city, which always happens via
		// getAddressByLocation.
		if(StringUtil.isNull(addresses.getLocality())){
			appLocationVo.setCity(addresses.getCountryName());
		}else{
			appLocationVo.setCity(addresses.getLocality());
		}
		appLocationVo.setStreet(addresses.getAddressLine(0));//街道
		
		//更新设置常量
		YYGYContants.LOCATION = addresses.getLongitude()+ "," +addresses.getLatitude();
		YYGYContants.LOCATION_COUNTRY_CODE = addresses.getCountryCode(); 
		YYGYContants.LOCATION_DETAIL = appLocationVo;
		
		YYGYContants.LOCATION_DETAIL_STREET = addresses.getAddressLine(0);		
		// Only fills the current coordinates when they are empty, so values already set elsewhere,
		// such as by GoogleMapUtil, are not overwritten.
		if(StringUtil.isNull(HQCHApplication.currentLat)){
			HQCHApplication.currentLat = addresses.getLatitude()+"";
			HQCHApplication.currentLng = addresses.getLongitude()+"";
			HQCHApplication.currentCity = addresses.getLocality(); 
		}
		
		//通知其他地方当前经纬度
		Intent intent = new Intent();
		// Receivers must register this exact action string to get the update.
		intent.setAction("cn.cyrenia.baidulocation");
		if(StringUtil.isNull(addresses.getLocality())){
			// Concatenation turns a null country name into the text "null" instead of a null
			// extra.
			intent.putExtra("cityName", ""+addresses.getCountryName());
		}else{
			intent.putExtra("cityName", ""+addresses.getLocality());
		}
		// The city code is always sent as "0".
		intent.putExtra("cityCode", "0");
		//延迟发送广播
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Runs 10 ms later on the looper of the thread that called publishAddress; the
            	// ordered broadcast needs no receiver permission.
            	activity.sendOrderedBroadcast(intent, null);//更新位置
        		if(HQCHApplication.needShowMsg){
        			HQCHApplication.instance.initToast(YYGYContants.getResourceTxt(R.string.发送定位成功),Toast.LENGTH_SHORT);
        		}
            }
        }, 10);
		// This toast shows before the delayed "send success" toast.
		if(HQCHApplication.needShowMsg){
			HQCHApplication.instance.initToast(YYGYContants.getResourceTxt(R.string.后台定位成功),Toast.LENGTH_SHORT);
		}
	}

	/**
	 *  获取当前网络情况
	 * @Title: getNetworkType 
	 * @param @param context
	 * @param @return
	 * @return int
	 */
	private int getNetworkType(Context context) {
		// -1 for no connection or an unrecognised type, 0 for mobile, 1 for wifi;
		// getLocationWithPhone only tests for -1.
		int netType = -1;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			netType = 0;
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		}
		return netType;
	}
}
