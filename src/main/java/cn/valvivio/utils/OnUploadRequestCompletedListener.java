/*
 * Receives the JSON reply of an upload from APIManager.GoImageRequest; thrown JSONExceptions are
 * printed there.
 */
package cn.valvivio.utils;

import org.json.JSONException;
import org.json.JSONObject;

public interface OnUploadRequestCompletedListener {

    public abstract void onUploadRequestCompleted(JSONObject response)
            throws JSONException;

}
