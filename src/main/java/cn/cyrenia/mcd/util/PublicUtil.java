/*
 * Static helpers: device and package info, permission requests, keyboard and clipboard actions,
 * input checks (phone, bank card, Latin names), file-size tools for the cache directory, MD5
 * hashing and a time-based AES code. md5 backs both getMD5Str and the key of getAESCode.
 * calculateFileSize, formatSizeStr and deleteFiles together measure and clear the directory from
 * getExternalDestination, and map2Json uses the shared gson.
 */
package cn.cyrenia.mcd.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 公共工具
 */
public class PublicUtil {

    public static final String cameraPermission = Manifest.permission.CAMERA;
    public static final String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Request code used by both permission requests below, so onRequestPermissionsResult must
     * check for 1.
     */
    public static final int REQUEST_PERMISSION = 1;

    public static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** 设备标识 */
    public static String getMacAddress(Context context) {
        // Returns Settings.Secure.ANDROID_ID, not a hardware address, and "" when it is null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // A package that is not installed gives "0" here and "" from getVersionName.
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? "" : info.versionName;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Dialog createLoadingDialog(Context context, int resId) {
        return HQCHApplication.createLoadingDialog(context, resId);
    }

    /** 加载对话框，提示文字为 msg */
    public static Dialog createLoadingDialog(String msg, Context context) {
        // The loading dialog's layout must contain R.id.tipTextView, or the cast line fails.
        Dialog dialog = createLoadingDialog(context, R.string.数据加载);
        ((TextView) dialog.findViewById(R.id.tipTextView)).setText(msg);
        return dialog;
    }

    /** 手机号码：6 到 15 位数字，可带国际区号的“+”（国家或地区代号另选） */
    public static boolean checkMobilePhone(String phone) {
        // matches() must cover the whole string: "+12345678" passes, "123-4567" fails, and a null
        // phone throws.
        return phone.matches("\\+?\\d{6,15}");
    }

    /** 复制到剪贴板并提示 */
    public static void copy2Clipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        Toast.makeText(context, R.string.信息已复制到剪切板, Toast.LENGTH_SHORT).show();
    }

    public static void makeEventToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** map 转成 json 对象文本 */
    public static String map2Json(Map map) {
        return gson.toJson(map);
    }

    /**
     * 银行卡号校验(去掉分隔空格后13到19位数字，并满足Luhn校验)
     */
    public static boolean checkBankCard(String cardNumber) {
        // Only spaces are removed, so a dash fails the digit check.
        String number = cardNumber.replaceAll(" ", "");
        if (!number.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        // Luhn check: from the rightmost digit, every second digit (odd pos) is doubled, minus 9
        // if above 9. For "4111 1111 1111 1111", the leading 4 at pos 15 gives 8, the seven other
        // doubled 1s give 14 and the eight undoubled 1s give 8; 30 % 10 == 0, so it is valid.
        for (int i = number.length() - 1, pos = 0; i >= 0; i--, pos++) {
            int digit = number.charAt(i) - '0';
            if (pos % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public static int dip2px(float dp) {
        float density = HQCHApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * density + 0.5f);
    }

    public static void closeKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, and nothing happens.
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 弹出软键盘并让 editText 获得焦点 */
    public static void openKeyBoardView(Activity activity, EditText editText) {
        editText.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeyBoardView(Activity activity, EditText editText) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** 秒数显示为 分:秒，如 65 → "01:05" */
    public static String getTime(int seconds) {
        // Minutes are not capped at 59: 3725 gives "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String permission) {
        // Asks the user without checking first; pair it with hasPermission.
        ActivityCompat.requestPermissions(activity, new String[] { permission }, REQUEST_PERMISSION);
    }

    public static void verifyStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_PERMISSION);
    }

    /** 应用资源及图片缓存所在的目录 */
    public static File getExternalDestination() {
        return HQCHApplication.mDirGenerator.getRootDir();
    }

    /** 文件或目录的大小（字节） */
    public static double calculateFileSize(File file) {
        // A null or missing path counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        double size = 0;
        // listFiles returns null when the directory can't be read, and that directory then adds
        // nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += calculateFileSize(child);
            }
        }
        return size;
    }

    /** 删除目录里的所有文件 */
    public static void deleteFiles(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied and deleted before their directory, because File.delete
                // fails on a non-empty directory; the directory passed in is kept.
                deleteFiles(child);
                child.delete();
            }
        }
    }

    public static String formatSizeStr(double size) {
        // 1536 gives "1.50KB", exactly 1024 gives "1.00KB", and anything from 1 MB up stays in MB,
        // so 5 GB gives "5120.00MB".
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return df.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024) + "KB";
        }
        return df.format(size / 1024 / 1024) + "MB";
    }

    /** 字符串的 MD5（32 位小写十六进制） */
    public static String getMD5Str(String str) {
        StringBuilder hex = new StringBuilder();
        for (byte b : md5(str)) {
            // & 0xff stops negative bytes sign-extending, so -1 prints as "ff" and not "ffffffff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static byte[] md5(String str) {
        try {
            // UTF-8 is fixed so the hash of non-ASCII text does not depend on the device's default
            // charset.
            return MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 上传校验码：当前时间（毫秒）用 AES 加密，密钥为应用标识 CLIENT_FLAG 的 MD5，结果 Base64
     */
    public static String getAESCode() {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The MD5 digest is 16 bytes, so the key is AES-128.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(HQCHApplication.CLIENT_FLAG), "AES"));
            // With ECB and PKCS5 padding, a decimal time string under 16 characters fits one
            // 16-byte block, which Base64 encodes to 24 characters.
            byte[] code = cipher.doFinal(String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(code, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** manifest 里 application 的 meta-data 值，没有时为 null */
    public static String getMetaDataValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data whose value isn't a string, such as an integer, also gives null from
            // Bundle.getString.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 是否为拉丁字母写的名称（字母、空格、点、撇号和连字符） */
    public static boolean strIsAlpha(String str) {
        // "O'Neil-Smith" passes; "José" and the empty string fail.
        return str != null && str.matches("[A-Za-z .'-]+");
    }

    /** 文字按 sp 字号显示时的宽度（像素），同 FunctionPublic.getTextWidth */
    public static float getTextWidth(Context context, String text, int sp) {
        return FunctionPublic.getTextWidth(context, text, sp);
    }

    /** 圆角背景：strokeColor 描边、fillColor 填充、radius 圆角、strokeWidth 描边宽度（像素） */
    public static GradientDrawable getShapeBg(int strokeColor, int fillColor, int radius, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        // radius and strokeWidth are used as pixels, not dp.
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
