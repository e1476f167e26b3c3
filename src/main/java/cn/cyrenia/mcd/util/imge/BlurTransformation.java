/*
 * Blurs an image for Picasso in three steps: it shrinks the image eightfold, averages each pixel
 * with its neighbours inside the bitmap, and scales the result back to the source size.
 */
package cn.cyrenia.mcd.util.imge;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso 图片模糊：缩小后放大，再做一次 3x3 均值模糊
 */
public class BlurTransformation implements Transformation {

    public static final int SCALE = 8;

    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Each side is divided by SCALE and kept at least 1, so a 100x20 source becomes 12x2 and a
        // 5x5 source becomes 1x1.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] blurred = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int px = x + dx, py = y + dy;
                        // Only neighbours inside the bitmap count, so n runs from 1 for a 1x1
                        // bitmap up to 9, and the division below never meets zero.
                        if (px >= 0 && px < width && py >= 0 && py < height) {
                            int c = pixels[py * width + px];
                            r += (c >> 16) & 0xff;
                            g += (c >> 8) & 0xff;
                            b += c & 0xff;
                            n++;
                        }
                    }
                }
                // Alpha is set to fully opaque, so any transparency in the source does not carry
                // over.
                blurred[y * width + x] = 0xff000000 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        small.setPixels(blurred, 0, width, 0, 0, width, height);
        Bitmap result = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        if (small != result) {
            small.recycle();
        }
        // Picasso expects the source to be recycled when a new bitmap is returned; small is
        // recycled only when the final scale produced a separate bitmap.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The key is a constant, so Picasso treats every instance as the same transformation when
        // it caches results.
        return "blur";
    }
}
