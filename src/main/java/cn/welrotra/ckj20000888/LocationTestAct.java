/*
 * Runs a location test screen whose log view is filled through a static setLog. On create it
 * requests location if the read permission is held, otherwise it asks for it. A granted result
 * then requests location, and any other result closes the screen. Tapping the refresh view clears
 * the log and requests again.
 */
package cn.welrotra.ckj20000888;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.location.LocationUtilTest;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.network.PublicRequest;

/**
 * 功能描述:定位测试界面
 */
public class LocationTestAct extends AppBaseAct {

    public LocationUtilTest locationUtil;

    /**
     * Static so that setLog works without an instance, and they point at the views of the most
     * recently created screen.
     */
    public static TextView tv_log, tv_ref;

    public LocationTestAct()
    {
        // Built in the constructor, so it receives the activity before onCreate has run.
        locationUtil = new LocationUtilTest(this);
    }

    public static void setLog(String msg)
    {
        if(tv_log != null) {
            // The post queues the append on the view's thread, so setLog can be called from
            // background threads; until onCreate sets tv_log, messages are dropped.
            tv_log.post(() -> tv_log.append(msg + "\n"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_test_layout);

        tv_log = (TextView) findViewById(R.id.location_test_tv_log);

        tv_ref = (TextView) findViewById(R.id.location_test_tv_ref);
        tv_ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_log.setText("");
                requestLocation();

            }
        });

        if(!PublicUtil.hasPermission(this, PublicUtil.readPermission)){
            PublicUtil.verifyStoragePermissions(this);
        }else{
            requestLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and requestCode is not, so an empty or denied
        // result finishes the activity.
        if(grantResults != null && grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

            requestLocation();
        }else{
            finish();
        }
    }

    public final void requestLocation()
    {
        // The flag picks phone-based location through LocationUtilTest over a PublicRequest
        // location call.
        if (YYGYContants.HAS_GOOGlELOCATION_KEY) {//如果google定位获取有key
            locationUtil.getLocationWithPhone();					// 手机定位
        } else {
            PublicRequest mapRequest = new PublicRequest();
            mapRequest.getLocation();
        }
    }

    @Override
    public void setTopMenuViewColor() {

    }
}
