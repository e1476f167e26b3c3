/*
 * Drives Android location lookup for one activity and publishes the result app-wide.
 * getLocationWithPhone registers one shared LocationListener: on the network provider when a
 * mobile or Wi-Fi connection is up, otherwise on the best enabled provider found by criteria,
 * together with a GPS status listener. Each fix goes to setLocation, which stores it and starts a
 * thread that reverse-geocodes it. applyAddress then sends an ordered broadcast with the city and
 * writes the coordinates into static fields of YYGYContants and HQCHApplication. The manager, both
 * listeners and the last fix are instance fields these methods share, and output goes both to
 * LocationTestAct's log and to standard output.
 */
package cn.cyrenia.mcd.util.location;

import android.Manifest;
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

import androidx.core.content.ContextCompat;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.AppLocationVo;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.LocationTestAct;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class LocationUtilTest {
    /**
     * Public and static, so a change affects every later requestLocationUpdates call: minTime is
     * in milliseconds (5000 means at most one update per 5 s) and minDistance is in metres.
     */
    public static int minTime = 5000;
    public static int minDistance = 1;
    public LocationManager locationManager;
    public GpsStatus gpsStatus;
    public Activity activity;
    /**
     * Created once by initLocationListener; the same instance is registered for updates and later
     * passed to removeUpdates, so it must not be replaced while updates are active.
     */
    public LocationListener locationListener;
    /**
     * Latest fix written by setLocation and read later by its geocoding thread.
     */
    public android.location.Location location;

    /**
     * Built lazily on the first start without a network and reused on later starts.
     */
    public GpsStatus.Listener gpsStatusListener;

    public LocationUtilTest(Activity act) {
        activity = act;
        // Builds the listener up front so it exists even before any start call.
        initLocationListener();
    }


    /**
     * Asks the Geocoder for up to three addresses and uses only the first. The lookup blocks, so
     * setLocation calls this off the caller thread. It returns the first address line, or null
     * when no Geocoder is present or any exception is thrown.
     */
    public String getAddressByLocation(Activity activity, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());;
        if (Geocoder.isPresent()){
            try {
                LocationTestAct.setLog(">>>getAddressByLocation:" + latitude + "-" + longitude);
                List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 3);
                if (addressList.size() > 0) {
                    String getLocation = ">>>>得到位置当前" + addressList + "'\n"
                            + YYGYContants.getResourceTxt(R.string.经度)
                            + String.valueOf(addressList.get(0).getLongitude()) + "\n"
                            + YYGYContants.getResourceTxt(R.string.纬度)
                            + String.valueOf(addressList.get(0).getLatitude()) + "\n"
                            + YYGYContants.getResourceTxt(R.string.国家)
                            + addressList.get(0).getCountryName() + "\n"
                            + "country code:"
                            + addressList.get(0).getCountryCode() + "\n"
                            + YYGYContants.getResourceTxt(R.string.城市二)
                            + addressList.get(0).getLocality() + "\n"
                            + YYGYContants.getResourceTxt(R.string.名称)
                            + addressList.get(0).getAddressLine(1) + "\n"
                            + YYGYContants.getResourceTxt(R.string.街道)
                            + addressList.get(0).getAddressLine(0);
                    LocationTestAct.setLog(">>>得到位置当前:" + getLocation);
                    //定位结果回传
                    applyAddress(addressList.get(0));
                }
                // With an empty result list, get(0) throws here; the catch below turns that into a
                // null return, and applyAddress is not reached.
                return addressList.get(0).getAddressLine(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }
    /**
     * Reads only the cached last fix from the best enabled provider for coarse, low-power criteria
     * and requests no updates, so the result may be old or null. A missing location permission
     * raises a SecurityException, which also yields null.
     */
    public android.location.Location getGpsInfo(Context context) {
        android.location.Location loc = null;
        try {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);// 设置为粗略精确
            criteria.setAltitudeRequired(false);// 不要求海拔
            criteria.setBearingRequired(false);// 不要求方位
            criteria.setCostAllowed(true);// 允许有花费
            criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗

            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

            // getBestProvider can return null here, and then no last known location is read and
            // null is returned.
            if (locationManager != null) {
                // 为获取地理位置信息时设置查询条件
                String bestProvider = locationManager.getBestProvider(
                        criteria, true);
                // 获取位置信息
                loc = bestProvider == null ? null : locationManager.getLastKnownLocation(bestProvider);

                return loc;
            }

        } catch (SecurityException e) {
            // 没有定位权限
            e.printStackTrace();
        }

        return loc;
    }


    /**
     * 开始手机定位
     */
    public void getLocationWithPhone() {
        // The two flags are set before any provider work; isLocationing stays true until
        // applyAddress clears it after a fix has been geocoded.
        System.out.println(">>>开始手机定位>>>>>getLocationWithPhone");
        LocationTestAct.setLog(">>>开始手机定位:getLocationWithPhone");
        YYGYContants.haveLocationPermission = true;
        YYGYContants.isLocationing = true;

        // The manager is kept in the field so later calls and removeLocationUpdatesListener use
        // the same instance.
        if (locationManager == null) {
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        }
        LocationTestAct.setLog(">>>获取位置管理器:" + locationManager);
        // A repeat call does nothing, because initLocationListener returns early once a listener
        // exists.
        initLocationListener();
        // 根据设备的网络状态来获取点位：network表示网络，gps表示高精度卫星定位，passive表示被动式获取
        LocationTestAct.setLog(">>>网络状态:" + getNetworkType(activity));
        // getNetworkType returns -1 for any connected type other than mobile or Wi-Fi as well. An
        // Ethernet connection therefore takes this branch, the same as having no network.
        if (getNetworkType(activity) == -1) { //无网络条件的
            // A disabled GPS is only logged; updates are still requested when some enabled
            // provider is found.
            if(!isGpsEnabled()){ //检测gps是否打开
                LocationTestAct.setLog(">>>请打开gps: ");
                System.out.println(">>>请打开gps");
            }
            LocationTestAct.setLog(">>>当前是GPS定位:" + locationManager);
            System.out.println(">>>>>当前是GPS定位>>>>");

            // The same listener object is passed to addGpsStatusListener on every start, so
            // repeated starts register one object.
            if (gpsStatusListener == null) {
                gpsStatusListener = new GpsStatus.Listener() {
                    @Override
                    public void onGpsStatusChanged(int event) {
                        LocationTestAct.setLog(">>>>>GPS定位>>>>");
                        // hasLocationPermission may show the permission prompt and returns false
                        // until fine location is granted, so status events are ignored until then.
                        if (!hasLocationPermission()) {
                            return;
                        }

                        // Fetches a new status snapshot on each event and stores it in the shared
                        // field.
                        gpsStatus = locationManager.getGpsStatus(null);
                        switch (event) {
                            case GpsStatus.GPS_EVENT_STARTED:
                                LocationTestAct.setLog(">>>GPS系统已开始工作:" + gpsStatus);
                                System.out.println(">>>>>GPS系统已开始工作>>>>");
                                break;
                            case GpsStatus.GPS_EVENT_STOPPED:
                                LocationTestAct.setLog(">>>GPS系统已 停止工作:" + gpsStatus);
                                System.out.println(">>>>>GPS系统已 停止工作>>>>");
                                break;
                            default:
                                break;
                        }
                    }
                };
            }

            // Asks only for enabled providers, so this can return null when none match;
            // no location updates are requested then.
            String provider = getBestProvider(locationManager);
            LocationTestAct.setLog(">>>provider: " + provider);

            // 增加一个状态监听：用手机的gps硬件定位时，监听卫星的状态
            locationManager.addGpsStatusListener(gpsStatusListener);

            // 请求定位更新
            if (provider != null) {
                // Registered only when the criteria lookup found a provider; the GPS status
                // listener above is added either way.
                locationManager.requestLocationUpdates(provider, minTime, minDistance, locationListener);
            }



        } else {
            LocationTestAct.setLog(">>>当前是网络定位: ");
            System.out.println(">>>>>当前是网络定位");
            // Whenever a mobile or Wi-Fi connection is up, the network provider is used directly,
            // with no criteria lookup and no GPS status listener.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, locationListener);
        }
    }

    /**
     * Uses its own manager from the activity, not the field, so it works before
     * getLocationWithPhone has run.
     */
    public final boolean isGpsEnabled() {
        LocationManager locationManager = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    public final boolean hasLocationPermission() {

        // Below API 23 permissions are granted at install time, so the method returns true. From
        // API 23 on, a missing grant starts the request with code 1, and the answer arrives in the
        // activity's result callback, not here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                return false;
            }
        }

        return true;
    }


    public final void applyAddress(Address addr) {
        // Runs on the geocoding thread when it is reached through setLocation.
        YYGYContants.isLocationing = false;
        System.out.println(">>>>doLocationResult：address:" + addr);
        //send地理位置
        Intent intentLoc = new Intent();
        intentLoc.setAction("cn.cyrenia.baidulocation");
        // Appending "" turns a null locality into the text "null". cityCode is always "0", and the
        // broadcast is sent with no receiver permission.
        intentLoc.putExtra("cityName", addr.getLocality() + "");
        intentLoc.putExtra("cityCode", "0");
        activity.sendOrderedBroadcast(intentLoc, null);

        //携带经纬度
        AppLocationVo locationVo = new AppLocationVo();
        locationVo.setLatitude(addr.getLatitude());
        locationVo.setLongitude(addr.getLongitude());
        locationVo.setCity(addr.getLocality());
        locationVo.setStreet(addr.getAddressLine(0));

        // Longitude comes first: latitude 31.2 and longitude 121.5 give "121.5,31.2".
        YYGYContants.LOCATION = addr.getLongitude() + "," + addr.getLatitude();
        YYGYContants.LOCATION_COUNTRY_CODE = addr.getCountryCode();
        YYGYContants.LOCATION_DETAIL = locationVo;
        YYGYContants.LOCATION_DETAIL_STREET = addr.getAddressLine(0);

        // 尚无当前经纬度时保存
        if (StringUtil.isNull(HQCHApplication.currentLat)) {
            HQCHApplication.currentLat = "" + addr.getLatitude();
            HQCHApplication.currentLng = "" + addr.getLongitude();
            HQCHApplication.currentCity = addr.getLocality();
        }
    }

    public final void setLocation(android.location.Location location) {
        this.location = location;
        // The argument must not be null, because it is dereferenced here before the check below.
        System.out.println(">>>>经度：" + location.getLongitude());
        System.out.println(">>>>纬度：" + location.getLatitude());
        System.out.println(">>>>时间：" + formatTime(location.getTime()));
        LocationTestAct.setLog(">>>setLocation: 经度：" + location.getLongitude());
        LocationTestAct.setLog(">>>setLocation: 纬度：" + location.getLatitude());

        if (this.location != null) {
            // Each fix starts a new thread. That thread reads the shared field when it runs, so it
            // geocodes whichever fix is the latest at that moment.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // 解析当前地址
                    getAddressByLocation(activity, LocationUtilTest.this.location.getLatitude(), LocationUtilTest.this.location.getLongitude());

                }
            });
            thread.start();

        }
    }

    /**
     * 时间转换
     */
    @SuppressLint("SimpleDateFormat")
    public final String formatTime(long time) {
        // A new formatter is made on each call and uses the device time zone; the
        // epoch-millisecond value is boxed to a Long, which DateFormat formats as a date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(time);
    }


    /**
     * 获取当前的网络状态 -1：没有网络 0：移动网络 1：WIFI网络
     */
    public final int getNetworkType(Context context) {
        int netType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no default network exists, which gives -1 below.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return netType;
        }
        // Types other than mobile or Wi-Fi leave netType at -1 even while connected.
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            //移动网络
            netType = 0;
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        }
        return netType;
    }


    /**
     * 设置GPS的基本属性
     */
    public final String getBestProvider(LocationManager locationMan) {
        // Requires speed and allows high power, unlike the low-power criteria in getGpsInfo.
        // Passing true at the end limits the choice to enabled providers.
        Criteria criteria = new Criteria(); // 条件对象，即指定条件过滤内容
        criteria.setAccuracy(Criteria.ACCURACY_COARSE); // 位置精确度：比较粗略的精确
        criteria.setAltitudeRequired(false); // 不需要高度，false代表不需要，true代表需要
        criteria.setPowerRequirement(Criteria.POWER_HIGH); // 电源要求：高
        criteria.setSpeedRequired(true); // 需要速度
        criteria.setCostAllowed(true); //是否允许付费

        return locationMan.getBestProvider(criteria,true);
    }

    /**
     * Safe to call more than once: the guard keeps the first listener. That listener sends every
     * fix to setLocation; its provider and status callbacks only log.
     */
    public final void initLocationListener() {
        LocationTestAct.setLog(">>>initLocationListener:" + locationListener);
        System.out.println(">>>initLocationListener" + locationListener);
        if (locationListener != null) return;

        locationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                LocationTestAct.setLog(">>>locationListener:onStatusChanged" + status);
                System.out.println(">>>>>>>>>当某个位置提供者的状态发生改变时 onStatusChanged>>>>");
            }

            @Override
            public void onProviderEnabled(String provider) {
                LocationTestAct.setLog(">>>位置提供者已启用 onProviderEnabled: " + provider);
                System.out.println(">>>>>>>>>位置提供者已启用 onProviderEnabled>>>>");
            }

            @Override
            public void onProviderDisabled(String provider) {
                LocationTestAct.setLog(">>>位置提供者已禁用 onProviderDisabled: " + provider);
                System.out.println(">>>>>>>>>位置提供者已禁用 onProviderDisabled>>>>");
            }

            @Override
            public void onLocationChanged(android.location.Location location) {
                LocationTestAct.setLog(">>>手机位置发生变动 onLocationChanged: " + location);
                System.out.println(">>>>>>>>>手机位置发生变动 onLocationChanged>>>>");
                location.getAccuracy();
                // 如果位置发生变化,重新显示地理位置经纬度
                setLocation(location);
            }
        };
    }

    /**
     * 移除定位更新监听
     */
    public void removeLocationUpdatesListener() {
        // The check is needed because the field is set only once getLocationWithPhone has run.
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
    }
}
