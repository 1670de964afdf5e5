/*
 * Builds Volley POST and image requests and puts them on the queue held by AppController, each
 * tagged with the caller's requestTag. The three createRequest overloads and GoImageRequest differ
 * in how results reach the caller. One option wraps a completion listener so that a JSONException
 * it throws is printed and swallowed. Another passes raw Volley listeners straight through. A
 * third attaches an error listener from getErrorListener, which turns the Volley error type into a
 * toast text or an error dialog. The JSON posts use a 3000 ms retry policy and the upload uses a
 * 4000 ms one.
 */
package cn.valvivio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class APIManager {
    /**
     * Successes go to listener. Failures go to the dialog-based error listener from
     * getErrorListener, which fills in errorPd with a reason and shows it.
     */
    public static void createRequest(final Context context,
                                     String requestTag, String url,
                                     Map<String, String> params, final OnRequestCompletedListener listener,
                                     MaterialDialog pd, MaterialDialog errorPd) {

        RequestJson request = new RequestJson(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A JSONException thrown while the caller parses the response is
                            // caught here, so it never reaches Volley; other runtime exceptions
                            // still propagate.
                            listener.onRequestCompleted(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, getErrorListener(context, pd, errorPd));

        // Initial timeout is 3000 ms, with at most 2 retries and a backoff multiplier of 1.0.
        // Volley adds timeout times multiplier after each attempt, so the three attempts wait
        // 3000, 6000 and 12000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 2, 1.0f));

        // Nothing is sent until the request joins the app-wide queue, and requestTag is attached
        // to it there.
        AppController.getInstance().addToRequestQueue(request, requestTag);
    }


    /**
     * Both Volley listeners are passed through unchanged, so the caller owns all success and error
     * handling, including any JSON parsing failures.
     */
    public static void createRequest(Context context,
                                     String requestTag, String url,
                                     Map<String, String> params, Response.Listener<JSONObject> okListener,
                                     Response.ErrorListener errorListener) {
        RequestJson request = new RequestJson(Request.Method.POST, url, params,
                okListener, errorListener);

        request.setRetryPolicy(new DefaultRetryPolicy(3000, 2, 1.0f));

        AppController.getInstance().addToRequestQueue(request, requestTag);
    }

    /**
     * In this variant the error listener only changes the toast's text, so the caller decides when
     * and whether the toast appears.
     */
    public static void createRequest(Context context,
                                     String requestTag, String url,
                                     Map<String, String> params, final OnRequestCompletedListener listener,
                                     final Toast toast) {

        RequestJson request = new RequestJson(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            listener.onRequestCompleted(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, getErrorListener(context,toast));

        request.setRetryPolicy(new DefaultRetryPolicy(3000, 2, 1.0f));

        AppController.getInstance().addToRequestQueue(request, requestTag);
    }

    /**
     * Maps a Volley error to a toast message by its type. NoConnectionError is a subclass of
     * NetworkError in Volley, so it must be tested before NetworkError or its branch would never
     * be reached. Errors that match no branch, such as ParseError or AuthFailureError, are only
     * logged and leave the toast text as it was.
     */
    public static Response.ErrorListener getErrorListener(final Context context, final Toast toast) {
        return new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP reply arrived, as on a timeout, so the
                // status code is logged only when a server actually answered.
                if (error.networkResponse != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + error.networkResponse.statusCode);
                }
                Log.d("volley-error", error.toString());
                if (error instanceof TimeoutError) {
                    Log.e("volley-error", "连接超时");
                    toast.setText("无法连接服务器,请稍候重试");
                } else if (error instanceof NoConnectionError) {
                    Log.e("volley-error", "No Connection or Invalid Url");
                    toast.setText("无法连接服务器,请稍候重试");
                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                    toast.setText("网络不通畅,请稍候重试");
                }  else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                    Log.e("volley-error", "服务器暂无法访问");
                    toast.setText("服务器暂无法访问,请稍候重试");
                }
            }
        };
    }

    /**
     * Uses the same type dispatch as the toast variant, but sets a fixed title and a reason on
     * errorPd and shows it. Timeout, no-connection and network errors share one message and server
     * errors get another. Unmatched error types show nothing.
     */
    public static Response.ErrorListener getErrorListener(final Context context, final MaterialDialog pd, final MaterialDialog errorPd) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + error.networkResponse.statusCode);
                }
                Log.d("volley-error", error.toString());
                if (error instanceof TimeoutError) {
                    errorPd.setTitle("错误原因").setMessage("无法连接服务器");
                    errorPd.show();
                } else if (error instanceof NoConnectionError) {
                    errorPd.setTitle("错误原因").setMessage("无法连接服务器");
                    errorPd.show();
                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                    errorPd.setTitle("错误原因").setMessage("无法连接服务器");
                    errorPd.show();

                } else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                    errorPd.setTitle("错误原因").setMessage("服务器暂无法访问");
                    errorPd.show();
                }
            }
        };
    }

    /**
     * Fetches a bitmap and hands it to listener. On failure only a log line is written and
     * listener is never called, so callers get no failure signal. No retry policy is set here, so
     * the request keeps its own default.
     */
    public static void createImageRequest(String url, String requestTag,
                                          final OnImageRequestCompletedListener listener) {
        MyImageRequest request = new MyImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        listener.onImageRequestCompleted(response);
                    }
                }, 0, 0, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("下载图片结果", "失败");
                    }
                });
        AppController.getInstance().addToRequestQueue(request, requestTag);
    }

    /**
     * Sends imageFile as a multipart upload through PostFormFileRequest, with params as form
     * fields and stringPart as the file part's name. That constructor takes the error listener
     * before the success listener.
     */
    public static void GoImageRequest(final Context context,
                                     String requestTag, String url,
                                     Map<String, String> params, String stringPart,
                                     String imageFile,
                                     final OnUploadRequestCompletedListener listener,
                                     MaterialDialog pd, MaterialDialog errorPd) {
        PostFormFileRequest request = new PostFormFileRequest(url, params, getErrorListener(context, pd, errorPd),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            listener.onUploadRequestCompleted(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, imageFile, stringPart);

        // The upload starts at 4000 ms, so with 2 retries and multiplier 1.0 the attempts wait
        // 4000, 8000 and 16000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(4000, 2, 1.0f));
        AppController.getInstance().addToRequestQueue(request, requestTag);
    }

}
