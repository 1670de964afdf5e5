package cn.valvivio.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a downloaded bitmap (the portrait) as a PNG file.
 */
public class BitmapUtils {

    /**
     * Writes bmp to dirPath + fileName, creating the folder; true only when the file was written.
     */
    public static boolean createImageFromBitmap(Bitmap bmp, String fileName, String dirPath) {
        if (bmp == null) {
            return false;
        }
        File dir = new File(dirPath);
        // Fails only when the folder is absent and cannot be made; an existing folder is reused.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            // PNG is lossless, so the quality value 100 has no effect. The result is compress's
            // own success flag.
            return bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // close runs on success and on failure. A close error is only logged and does not
            // change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
