/*
 * Receives a JSON response; APIManager catches and prints any JSONException thrown from it.
 */
package cn.valvivio.utils;

import org.json.JSONException;
import org.json.JSONObject;

public interface OnRequestCompletedListener {
    public abstract void onRequestCompleted(JSONObject response)
            throws JSONException;

}
