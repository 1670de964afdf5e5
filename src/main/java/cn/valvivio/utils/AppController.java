/*
 * Application subclass that initialises Hawk and calls UpdateService.startActionDown when the
 * process starts, and exposes itself through getInstance. Requests go through one lazily created
 * Volley queue, tagged so they can be cancelled by tag or all at once. It also keeps the APK file
 * name, the download folder, and the list load times that cleanData resets.
 */
package cn.valvivio.utils;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orhanobut.hawk.Hawk;

import cn.valvivio.service.UpdateService;

/**
 * The application: holds the shared Volley queue and the load times of the cached lists. The
 * queue is static, so an instance made with new (BankCardFragment) still cancels on it.
 */
public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;
    private static RequestQueue mRequestQueue;
    private static String appName = "csai.apk";

    // Last load time of each list in ms; 0 means never loaded.
    public static long epointTime, pointTime, orderTime, secondMarketTime, secondMyTime;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Hawk is initialised here, before any activity's onCreate reads or writes it.
        Hawk.init(this).build();
        UpdateService.startActionDown(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The queue is built on first use from the application context, so it holds no activity. It
     * needs mInstance, which onCreate sets.
     */
    private static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getInstance().getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so such requests can be cancelled together with
        // cancelPendingRequests(TAG).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Before the first request the queue is null and there is nothing to cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void cancelAllRequests() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /**
     * Forgets the previous user's cached data; the saved "UserName" preference stays.
     */
    public void cleanData() {
        Hawk.deleteAll();
        epointTime = 0;
        pointTime = 0;
        orderTime = 0;
        secondMarketTime = 0;
        secondMyTime = 0;
    }

    public String getApplicationVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns "" when the package lookup fails.
            return "";
        }
    }

    public static String getSavePath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String name) {
        appName = name;
    }
}
