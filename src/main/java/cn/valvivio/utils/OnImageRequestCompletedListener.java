/*
 * Receives the decoded Bitmap when an APIManager image request succeeds.
 */
package cn.valvivio.utils;

import android.graphics.Bitmap;

public interface OnImageRequestCompletedListener {

    public abstract void onImageRequestCompleted(Bitmap response);

}
