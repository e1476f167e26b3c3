/*
 * Shapes a view's visible area through its outline and shrinks images by sampling and by JPEG
 * quality. compressImgSize reads a file at a power-of-two sample rate that keeps the longest side
 * within MAX_SIDE, then passes the bitmap to compressImgQuality. saveMyBitmap writes a bitmap to a
 * file and returns its path.
 */
package cn.cyrenia.mcd.util.imge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import cn.cyrenia.mcd.util.PublicUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImgUtil {

    /** 把控件裁成 dp 圆角 */
    public static void clipViewCornerByDp(View view, final int dp) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The outline is computed whenever the view asks for it, so the corners follow
                // later size changes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), PublicUtil.dip2px(dp));
            }
        });
        // Clipping makes drawing follow the outline, not just the shadow.
        view.setClipToOutline(true);
    }

    /** 把控件裁成圆形 */
    public static void clipViewOval(View view) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setOval(0, 0, v.getWidth(), v.getHeight());
            }
        });
        view.setClipToOutline(true);
    }

    /** 压缩后图片的最长边（像素） */
    public static final int MAX_SIDE = 1280;

    /**
     * 质量压缩：JPEG 质量从 100 起每次降 10，直到不超过 maxKb 千字节（最低 10）
     */
    public static Bitmap compressImgQuality(Bitmap image, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // With maxKb 100 the loop stops once the JPEG is at most 102400 bytes; quality stops at
        // 10, so the result can still exceed the limit.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 尺寸压缩：按采样率读入图片文件使最长边不超过 MAX_SIDE，再质量压缩到 maxKb 千字节以内
     */
    public static Bitmap compressImgSize(String path, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For a 4000x3000 file, 4000/2 is 2000 and 4000/4 is 1000, so sample ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return compressImgQuality(BitmapFactory.decodeFile(path, options), maxKb);
    }

    /**
     * 把图片存到 dir/fileName（ext 为 ".png" 时存 PNG，否则 JPEG），返回文件路径
     */
    public static String saveMyBitmap(Bitmap bitmap, String dir, String fileName, String ext) throws IOException {
        File file = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90 affects only JPEG; ext picks the format and is not appended to fileName.
            bitmap.compress(".png".equals(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
