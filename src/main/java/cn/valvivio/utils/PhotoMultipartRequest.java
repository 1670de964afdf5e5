/*
 * A Volley POST request that uploads one image file plus text form fields as multipart data and
 * parses the reply as JSON. The constructor stores its arguments, adds each parameter as a text
 * part and the file as an image/jpg binary part, then builds the entity once. getBodyContentType
 * and getBody both read that single entity, so later changes to the parameter map are not
 * reflected. A successful JSON reply goes to the listener through deliverResponse, while charset
 * or JSON failures become a ParseError for the error listener.
 */
package cn.valvivio.utils;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoMultipartRequest extends Request<JSONObject> {

    /**
     * Initialized with the field, so the builder exists before the constructor calls
     * buildMultipartEntity.
     */
    private MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create();
    private final Response.Listener<JSONObject> mListener;
    private final File mImageFile;
    private final String mStringPart;
    private HttpEntity mHttpEntity;
    private Map<String, String> parameters;

    public PhotoMultipartRequest(String url, Map<String, String> param,
                                 Response.ErrorListener errorListener,
                                 Response.Listener<JSONObject> listener, File imageFile,
                                 String stringPart) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mImageFile = imageFile;
        mStringPart = stringPart;
        parameters = param;
        // Must run after the fields above are set, because it reads mImageFile, parameters and
        // mStringPart; a null map or null file throws here.
        buildMultipartEntity();
        mHttpEntity = mBuilder.build();
    }

    private void buildMultipartEntity() {
        mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // The fixed boundary string is what ends up in the Content-Type that getBodyContentType
        // returns.
        mBuilder.setLaxMode().setBoundary("xx")
                .setCharset(Charset.forName("UTF-8")); // 设置为兼容模式
        Log.e("file name",mImageFile.getName());
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            Log.e(entry.getKey(), entry.getValue());
            mBuilder.addTextBody(entry.getKey(), entry.getValue());
        }

        // The binary part is named by mStringPart and is sent with the file's own name as its
        // filename.
        mBuilder.addBinaryBody(mStringPart, mImageFile,
                ContentType.create("image/jpg"), mImageFile.getName());


    }


    /**
     * The Content-Type is taken from the built entity, so it carries the multipart boundary
     * matching the body.
     */
    @Override
    public String getBodyContentType() {
        Log.e("getBodyContentType",mHttpEntity.getContentType().getValue());
        return mHttpEntity.getContentType().getValue();
    }

    /**
     * The body is a CRLF followed by the serialized entity. On an IOException only a log entry is
     * written, and the bytes gathered so far are returned, possibly just the CRLF.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ByteArrayOutputStream tos = new ByteArrayOutputStream();// 标里的内容流和内容写完流

        // 把标里的内容写入流中
        StringBuffer sb = new StringBuffer();
        sb.append("\r\n");
        try {
            tos.write(sb.toString().getBytes("utf-8"));

            // 把实体转换成字节写入流中
            mHttpEntity.writeTo(bos);
            tos.write(bos.toByteArray());
        } catch (IOException e) {
            VolleyLog
                    .e("IOException writing to ByteArrayOutputStream bos, building the multipart request.");
        }
        Log.e("bos","\n"+tos.toString());
        return tos.toByteArray();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // Uses the charset from the response headers; Volley's parser falls back to ISO-8859-1
            // when the headers give none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // A body that is not a JSON object, such as an empty string or an array, raises
            // JSONException and is turned into a ParseError below.
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException jsonException) {
            result = Response.error(new ParseError(jsonException));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Runs on Volley's delivery thread, which is the main thread by default; mListener must
        // not be null.
        mListener.onResponse(response);
    }
}
