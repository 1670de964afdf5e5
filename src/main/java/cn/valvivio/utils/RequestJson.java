/*
 * Sends a form POST through Volley and turns the reply body into a JSONObject. Volley calls
 * getParams to build the body, then parseNetworkResponse to decode the bytes, then deliverResponse
 * to hand the object to the listener. A charset or JSON failure becomes a ParseError, which goes
 * to the error listener instead.
 */
package cn.valvivio.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Form POST whose reply is parsed as a JSONObject. The method argument is ignored: it is always
 * POST. Callers put the token into params themselves.
 */
public class RequestJson extends Request<JSONObject> {
    private final Map<String, String> mParams;
    private final Response.Listener<JSONObject> mListener;

    public RequestJson(int method, String url, Map<String, String> params,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mParams = params;
        mListener = listener;
        // Caching is off, so every call reaches the server and no stored reply is delivered.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map into the body; a null or empty map sends no body.
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset uses the charset named in Content-Type and falls back to Volley's
            // default when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
