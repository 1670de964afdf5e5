package cn.valvivio.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

/**
 * Image request that is never served from the cache, so each captcha tap fetches a new image. A
 * null scale type or config falls back to CENTER_INSIDE / ARGB_8888.
 */
public class MyImageRequest extends ImageRequest {

    public MyImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                          Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        // The null scale type becomes CENTER_INSIDE in the other constructor.
        this(url, listener, maxWidth, maxHeight, null, decodeConfig, errorListener);
    }

    public MyImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                          ImageView.ScaleType scaleType, Bitmap.Config decodeConfig,
                          Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight,
                scaleType == null ? ImageView.ScaleType.CENTER_INSIDE : scaleType,
                decodeConfig == null ? Bitmap.Config.ARGB_8888 : decodeConfig, errorListener);
        // Without this, Volley could answer a repeated captcha URL from its cache and show the old
        // image.
        setShouldCache(false);
    }
}
