/*
 * Draws pixmaps into one off-screen frame-buffer bitmap through a Canvas built over it at
 * construction. Pixmaps come either from assets, decoded and scaled to a requested size, or as
 * blank bitmaps of a given size. Both map an int format code to a Bitmap.Config and then read the
 * code back from the bitmap actually produced. The reported width and height are those of the
 * frame buffer.
 */
package com.zalnetix.myframework.imp;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zalnetix.myframework.Graphics;
import com.zalnetix.myframework.Pixmap;

import java.io.IOException;
import java.io.InputStream;

public class AndroidGraphics implements Graphics {
    public AssetManager assets;
    public Bitmap frameBuffer;
    public Paint paint;
    public Canvas canvas;

    public AndroidGraphics(Activity activity, Bitmap frameBuffer) {
        this.assets = activity.getResources().getAssets();
        this.frameBuffer = frameBuffer;
        // The canvas writes straight into frameBuffer, so everything drawPixmap paints lands in
        // that bitmap.
        this.canvas = new Canvas(frameBuffer);
        this.paint = new Paint();
    }

    // format: 1 = ARGB_8888, 2 = ARGB_4444, 3 = RGB_565
    @Override
    public Pixmap newPixmap(String fileName, int scaleWidth, int scaleHeight, int format) {
        Bitmap create_bitmap = null;
        Bitmap bitmap = null;
        InputStream in = null;
        Config config = null;
        // Any code other than 2 or 3, including 1 and unknown values, falls back to ARGB_8888.
        if(format == 2) {
            config = Config.ARGB_4444;
        } else if (format == 3) {
            config = Config.RGB_565;
        } else
            config = Config.ARGB_8888;

        Options options = new Options();
        // inPreferredConfig is only a preference; the decoder may choose another config, which is
        // why the format is recomputed from the result below.
        options.inPreferredConfig = config;

        try {
            in = assets.open(fileName);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            // An asset that is not a decodable image gives no bitmap, and so no scaled one.
            create_bitmap = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);

            // This RuntimeException is not caught by the IOException handler, so it propagates
            // after the finally block closes the stream.
            if (create_bitmap == null)        // we can't load
                throw new RuntimeException("'" + fileName + "' assets에서 bitmap을 로드 할 수 없습니다.");

        } catch(IOException e) {
            throw new RuntimeException("'" + fileName + "' assets에서 bitmap을 로드 할 수 없습니다.");
        } finally {        // clean up
            // Runs on every path, including both thrown RuntimeExceptions, and ignores close
            // failures.
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {}
        }

        // The returned code follows the bitmap's real config, not the request: asking for 2 when
        // the bitmap comes back ARGB_8888 yields format 1.
        if (create_bitmap.getConfig() == Config.RGB_565)
            format = 3;
        else if (create_bitmap.getConfig() == Config.ARGB_4444)
            format = 2;
        else
            format = 1;

        return new AndroidPixmap(create_bitmap, format);
    }

    @Override
    public Pixmap newPixmap(int scaleWidth, int scaleHeight, int format) {

        Config bitmap_format = null;
        if(format == 2) {
            bitmap_format = Config.ARGB_4444;
        } else if (format == 3) {
            bitmap_format = Config.RGB_565;
        } else
            bitmap_format = Config.ARGB_8888;

        // Width and height must both be positive or createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, bitmap_format);

        if (bitmap.getConfig() == Config.RGB_565)
            format = 3;
        else if (bitmap.getConfig() == Config.ARGB_4444)
            format = 2;
        else
            format = 1;

        return new AndroidPixmap(bitmap, format);
    }

    @Override
    public void drawPixmap(Pixmap pixmap, float x, float y) {
        // The cast means only AndroidPixmap instances may be passed; a null Paint draws with
        // default settings.
        canvas.drawBitmap(((AndroidPixmap)pixmap).bitmap, x, y, null);
    }

    @Override
    public int getWidth() {
        return frameBuffer.getWidth();
    }

    @Override
    public int getHeight() {
        return frameBuffer.getHeight();
    }



}
