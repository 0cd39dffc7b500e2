/*
 * Hides the soft keyboard of a view's window and draws QR codes, where ZXing encodes the content
 * into a bit matrix that is copied pixel by pixel into a bitmap.
 */
package com.telvovex.sdk.common.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Soft keyboard and QR code helpers of the screens.
 */
public class KeyboardUtils {
    /**
     * Width and height asked of the encoder; a code that needs more room comes back larger, so the
     * bitmap takes the matrix's own size.
     */
    private static final int QR_SIZE = 480;

    /**
     * Hides the soft keyboard that the view's window shows.
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may answer null, and then nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A black-on-white QR code of the content; null when the content can't be encoded.
     */
    public static Bitmap createQrBitmap(String content) {
        // Null and empty content give null before encoding; ZXing would refuse empty content with
        // IllegalArgumentException, which is caught below too.
        if (content == null || content.isEmpty()) {
            return null;
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rows follow one another, so at width 480, x 3 of row 2 lands at index 963.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
