/*
 * An alert dialog whose message is the destination's name. Its positive button opens a directions
 * web address from start to end through a view intent, and its negative button only closes the
 * dialog.
 */
package cn.cyrenia.mcd.util.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.welrotra.ckj20000888.R;

/**
 * 导航：从起点到终点，用地图应用（Google 地图的路线地址）打开
 */
public class NativeDialog extends AlertDialog {

    public NativeDialog(final Context context, final Location start, final Location end) {
        super(context);
        setTitle(R.string.导航);
        setMessage(end.name);
        setButton(BUTTON_POSITIVE, context.getString(R.string.谷歌地图), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both points are written as latitude,longitude in Double's default text form.
                Uri uri = Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + start.latitude + "," + start.longitude
                        + "&destination=" + end.latitude + "," + end.longitude);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        // A null listener still dismisses the dialog when the button is tapped.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.取消), (OnClickListener) null);
    }
}
