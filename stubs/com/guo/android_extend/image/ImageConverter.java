/*
 * Stand-in for android_extend's ImageConverter, which no registry serves: it converts a bitmap's
 * pixels into NV21 (format 2050), the only format that the app asks for.
 */
package com.guo.android_extend.image;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageConverter {
    public static final int CP_PAF_NV21 = 2050;

    private int mWidth;
    private int mHeight;
    private int mFormat;

    public void initial(int width, int height, int format) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
    }

    /**
     * Writes the whole Y plane, then V and U interleaved at half width and half height. Returns
     * false, writing nothing, when the format, size or buffer doesn't fit NV21.
     */
    public boolean convert(Bitmap bmp, byte[] data) {
        int w = mWidth, h = mHeight;
        if (mFormat != CP_PAF_NV21 || w % 2 != 0 || h % 2 != 0 || bmp.getWidth() != w
                || bmp.getHeight() != h || data.length < w * h * 3 / 2) return false;
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = pixels[y * w + x];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                data[y * w + x] = clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = w * h + (y / 2) * w + x;
                    data[uv] = clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    data[uv + 1] = clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return true;
    }

    public void destroy() {
        mWidth = mHeight = mFormat = 0;
    }

    private static byte clamp(int v) {
        return (byte) Math.max(0, Math.min(255, v));
    }
}
