package cn.cyrenia.mcd.util.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import cn.welrotra.ckj20000888.R;

/**
 * 地图导航：确认后用手机上的地图应用规划从起点到终点的路线
 */
public class NativeDialog {

    public AlertDialog dialog;

    public NativeDialog(Activity activity, Location start, Location end) {
        Uri route = Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + start.lat + "," + start.lng
                + "&destination=" + end.lat + "," + end.lng);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.地图导航)
                .setMessage(end.name)
                .setPositiveButton(R.string.确定, (d, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, route)))
                .setNegativeButton(R.string.取消, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
