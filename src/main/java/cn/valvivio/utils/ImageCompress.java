package cn.valvivio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a chosen picture down and writes it as the JPEG that the photo upload sends.
 */
public class ImageCompress {
    private static final int MAX_SIDE = 1280;

    /**
     * Returns outPath once the JPEG is written, or null when src cannot be read or written out.
     */
    public static String imageCompress(File src, String outPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads the size only, with no pixels. An unreadable file leaves outWidth/outHeight at -1,
        // so the loop ends at once and the full decode returns null.
        BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        // Powers of two only: 4000x3000 gives 4000/4 = 1000 ≤ 1280, so sample 4 and a 1000x750
        // bitmap.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        File out = new File(outPath);
        File dir = out.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos) ? outPath : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Recycled once compress has written the bytes; the bitmap is never handed out.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
