/*
 * Runs the settings screen: back, change password and version buttons, plus an update check that
 * can download and install a newer APK. The update button posts the installed version name to the
 * version URL; when the reply carries a version number, a dialog offers to install an existing
 * file or enqueue a Wi-Fi-only download in the system DownloadManager. The download id is saved in
 * KeepSession, so a download started earlier is still tracked after the activity is recreated. A
 * ContentObserver, registered between onResume and onPause, calls updateView on every download
 * change, and updateView posts bytes and status to MyHandler, which updates the progress dialog. A
 * broadcast receiver, registered in initData and removed in onDestroy, installs the file once the
 * tracked download succeeds.
 */
package cn.valvivio.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.AppController;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.DownloadManagerPro;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

//设置界面
public class SetActivity extends AppCompatActivity implements View.OnClickListener {
    private View mLyBack;//返回
    private View mChangePass;//修改密码
    private View mVersion;//版本信息
    private View mUpdate;//更新
    /**
     * Installed version name, sent as the "version" parameter of the update check.
     */
    private String mNowVersioncode;
    /**
     * This and the next three fields are filled from the "data" object of a successful update
     * reply; an empty version number means no update dialog is shown.
     */
    private String mVersonCode;//最新版本号
    private String mDate;
    private String mRemark;
    private String mDownUrl;
    private MaterialDialog dialog;//有更新版本弹框
    /**
     * Folder path that appName is appended to, both to look for an already downloaded file and to
     * install the completed one.
     */
    private String mSavePath;
    /**
     * Static and changed by the upgrade button to a name that includes the version, so the
     * completion receiver installs the file named by the last upgrade click.
     */
    private static String appName;
    private boolean cancelUpdate = false;
    private MaterialDialog downDialog; // 下载对话框
    private ProgressBar downloadProgress; // 下载进度
    private TextView downloadSize; // 总大小
    private TextView downloadPrecent; // 下载百分比
    private MaterialDialog mDialog;
    public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";
    private DownloadManager downloadManager;
    /**
     * Stays 0 until initData loads the saved id; completion broadcasts are matched against this
     * value.
     */
    private long downloadId = 0;
    private TextView mtvVersion;
    private MyHandler handler;
    private CompleteReceiver downloadReceiver;

    public static final int KB_2_BYTE = 1024;
    public static final int MB_2_BYTE = 1024 * 1024;
    private DownloadManagerPro downloadManagerPro;
    private DownloadChangeObserver downloadObserver; // 初始化下载观察者

    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static String VERSION_URL = ServerInfo.getVersionUrl();
    /**
     * Set only when downDialog is shown, so the handler dismisses the dialog only after a download
     * was started from this screen.
     */
    private boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Default name, used until an upgrade click replaces it with a versioned one.
        appName = "csai.apk";
        mSavePath = AppController.getSavePath();
        mNowVersioncode = AppController.getInstance().getApplicationVersionName();
        initView();
        initDialogView();
        // initDialogView must run before initData, because initData calls updateView and the
        // handler message it posts writes to the dialog's progress views.
        initData();
    }

    private void initData() {

        // Restores the id of a download enqueued in an earlier session, so its progress and
        // completion are still followed.
        downloadId = KeepSession.getLong(SetActivity.this, KEY_NAME_DOWNLOAD_ID);
        handler = new MyHandler();

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        // Posts the current state of the restored download right away, before any change
        // notification comes in.
        updateView();

        // 设置下载监听
        // Made once: onResume registers it and onPause unregisters the same one.
        if (downloadObserver == null) {
            // onResume registers this observer and onPause unregisters it.
            downloadObserver = new DownloadChangeObserver();
        }

        //注册广播监听下载完成
        if (downloadReceiver == null) {
            downloadReceiver = new CompleteReceiver();

            // 注册广播监听系统的下载完成事件。
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered only once here and unregistered in onDestroy; the receiver then stays
            // active while the activity is paused.
            registerReceiver(downloadReceiver, intentFilter);
        }

    }

    /**
     * 下载文件
     *
     * @param downUrl 下载链接
     * @param appname apk名称
     */
    private void downFile(String downUrl, String appname) {
        isShow = true;
        downDialog.show();
        File folder = new File(mSavePath);
        if (folder.exists() && !folder.isDirectory()) {
            folder.mkdirs();
        }

        Uri downloadUri = Uri.parse(downUrl);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        // The system writes the file into the public Downloads folder under the given name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appname);//存放下载内容的位置
        request.setTitle("希财");  //显示的标题
        request.setDescription("下载更新");//下载说明

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  //显示或不显示下载通知
        request.setVisibleInDownloadsUi(false);//有筛选的地方是否提示此下载  如在download就不提示
        // With only Wi-Fi allowed, the download waits while the device is on another network.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setMimeType("application/cn.trinea.download.file");//设置显示MIME类型

        //将下载请求放入队列
        downloadId = downloadManager.enqueue(request);
        // Saved so that a later onCreate and the completion receiver can recognise this download
        // by its id.
        KeepSession.saveLong(SetActivity.this, KEY_NAME_DOWNLOAD_ID, downloadId);
        // Refreshes the dialog right away with the state of the download that was just enqueued.
        updateView();

    }

    private void initDialogView() {

        downDialog = new MaterialDialog(SetActivity.this);
        // Inflated once; MyHandler later updates the progress bar and the two text views inside
        // it.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_download_layout, null);
        downloadProgress = view.findViewById(R.id.download_progress);
        downloadSize = view.findViewById(R.id.download_size);
        downloadPrecent = view.findViewById(R.id.download_precent);
        downDialog.setView(view);
    }

    public void initView() {

        mLyBack = findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        mChangePass = findViewById(R.id.btnChangePass);
        mChangePass.setOnClickListener(this);
        mVersion = findViewById(R.id.btnVersion);
        mVersion.setOnClickListener(this);
        mUpdate = findViewById(R.id.btnUpdate);
        mUpdate.setOnClickListener(this);
        mLyBack = findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        mtvVersion = findViewById(R.id.tvVersion);
        //显示有更新
        String version = KeepSession.getPreferences(SetActivity.this, "newVersion");
        // The label shows a stored "newVersion" preference only when it is non-empty, prefixed
        // with "New v".
        if (!version.equals(""))
            mtvVersion.setText("New v" + version);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //查询下载进度
        getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
        // Catches progress made while the activity was paused, since no observer was registered
        // then.
        updateView(); // 一进来，就更新一下状态
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(downloadObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LyBack:
                finish();
                break;
            case R.id.btnChangePass:
                startActivity(new Intent(this, ChangePassActivity.class));
                break;
            case R.id.btnVersion:
                showVersion();
                break;
            case R.id.btnUpdate:
                checkUpdate();
                break;
            default:
                break;
        }
    }


    private void checkUpdate() {
        checkVersion();
    }

    /**
     * 检查更新版本
     */
    private void checkVersion() {
        // Loading dialog; both the success and the error listener dismiss it before doing anything
        // else.
        final MaterialDialog pd = new MaterialDialog(this);

        //加载布局
        View view = LayoutInflater.from(this).inflate(R.layout.load_dialog, null);
        TextView tips = view.findViewById(R.id.tvnotice);
        tips.setText("检测更新中……");
        pd.setView(view)
                .setCanceledOnTouchOutside(true)
                .show();
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pd.dismiss();
                // A ServerError means the server answered with an error status, so the toast says
                // the server is unavailable; any other failure is reported as no connection.
                if (error instanceof ServerError)
                    CustomToast.showToast(SetActivity.this, "服务器暂无法访问,请稍候重试", 1000);
                else
                    CustomToast.showToast(SetActivity.this, "无法连接服务器,请稍候重试", 1000);
            }
        };
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pd.dismiss();
                Log.e("response检测更新", response.toString());
                // A missing code becomes -1 and ends in the last branch, which also reports that
                // the version is current.
                int code = response.optInt("code", -1);
                response.optString("msg");
                if (code == 0) {
                    JSONObject obj = response.optJSONObject("data");
                    if (obj != null) {
                        mVersonCode = Check.optStringC(obj, "version_no");
                        mDate = Check.optStringC(obj, "publish_time");
                        mDownUrl = Check.optStringC(obj, "down_url");
                        mRemark = Check.optStringC(obj, "remark");

                        // An empty version_no leaves the screen unchanged even though code was 0.
                        if (!mVersonCode.equals("")) {
                            dialog = new MaterialDialog(SetActivity.this);
                            View view = LayoutInflater.from(SetActivity.this).inflate(R.layout.version_layout, null);
                            TextView title = view.findViewById(R.id.title);
                            title.setText("检测到新版本：");
                            TextView tvversion = view.findViewById(R.id.tvVersionCode);
                            tvversion.setText("版本号：V" + mVersonCode);
                            TextView tvDate = view.findViewById(R.id.tvDate);
                            tvDate.setText("发布日期：" + Check.convertData(mDate));
                            TextView tvRemark = view.findViewById(R.id.tvRemark);
                            tvRemark.setText(mRemark);

                            dialog.setView(view)
                                    .setPositiveButton("升级", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // For example, version_no "2.1" gives the name
                                            // "csai2.1.apk" and the path mSavePath +
                                            // "csai2.1.apk".
                                            appName = "csai" + mVersonCode + ".apk";
                                            String filepath = mSavePath + appName;
                                            File file = new File(filepath);
                                            // A non-empty file already at that path is installed
                                            // directly instead of being downloaded again.
                                            if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
                                                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                                installIntent.setDataAndType(Uri.parse("file://" + filepath),
                                                        "application/vnd.android.package-archive");
                                                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(installIntent);
                                            } else {
                                                // Starts the download under the versioned name; the
                                                // completion receiver installs it later.
                                                downFile(mDownUrl, appName);
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.setNegativeButton("暂不升级", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }

                    }
                }//当前已经是最新版本
                else if (code == 3001) {
                    CustomToast.showToast(SetActivity.this, "当前已经是最新版本", 1000);
                } else {
                    CustomToast.showToast(SetActivity.this, "当前已经是最新版本", 1000);

                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("version", mNowVersioncode);
        // The reply goes to listener and failures go to errorListener.
        APIManager.createRequest(SetActivity.this, "checkUPdate", VERSION_URL, params, listener, errorListener);
    }


    private void showVersion() {
        startActivity(new Intent(SetActivity.this, VersionActivity.class));
    }

    /**
     * Checks for the file at the given path, but the install intent uses the content URI that
     * DownloadManager gives for downloadId.
     */
    private void install(Context context, String filepath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filepath);
        Log.e("filepath", filepath);
        if (file != null && file.length() > 0 && file.exists() && file.isFile()) {

            i.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId),
                    "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            // When no non-empty file is found, the failure is only logged and nothing is
            // installed.
            Log.e("自动安装失败", "更新的app不存在");
        }

    }

    /*
    * 获取当前下载量和下载状态
    */
    public void updateView() {
        // Posts a message with what 0; MyHandler reads arg1 as bytes so far, arg2 as total bytes
        // and obj as the DownloadManager status.
        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], Integer.valueOf(bytesAndStatus[2])));
    }

    /**
     * @param size bytes long
     * @return 8M 8.1M
     */
    public static CharSequence getAppSize(long size) {
        // Uses MB from 1048576 bytes, KB from 1024, otherwise bytes: 1572864 gives "1.5M", 1536
        // gives "1.5K", 500 gives "500B", and 0 or less gives "0M".
        return size <= 0 ? "0M" : size >= MB_2_BYTE ? new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE)).append("M")
                : size >= KB_2_BYTE ? new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE)).append("K") : size + "B";
    }

    /**
     * 下载百分比，progress 或 max 不大于 0 时为 0%
     */
    public static String getNotiPercent(long progress, long max) {
        // Capped at 100 when progress exceeds max and truncated, not rounded: progress 30 of 120
        // gives "25%", and 119 of 120 gives "99%".
        int rate = progress <= 0 || max <= 0 ? 0 : progress > max ? 100 : (int) (((double) progress / max) * 100);
        return new StringBuilder(16).append(rate).append("%").toString();
    }

    /**
     * Keeps at most two decimals and drops trailing zeros, so 2.0 prints as "2" and 1.256 as
     * "1.26".
     */
    static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

    /**
     * @return true if the downloading thread should be going on
     */
    public static boolean isDownloading(int downloadManagerStatus) {
        // Paused and pending count as downloading, so the progress views stay visible while the
        // download waits, for example for Wi-Fi.
        return DownloadManager.STATUS_RUNNING == downloadManagerStatus
                || DownloadManager.STATUS_PAUSED == downloadManagerStatus
                || DownloadManager.STATUS_PENDING == downloadManagerStatus;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registerReceiver call in initData.
        unregisterReceiver(downloadReceiver);
    }

    //获取当前下载量和下载状态的handler
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The status is boxed as an Integer in obj because arg1 and arg2 already carry
                    // the byte counts.
                    int status = (Integer) msg.obj;
                    if (isDownloading(status)) {
                        downloadProgress.setVisibility(View.VISIBLE);
                        // Max and progress are reset before the new values are applied.
                        downloadProgress.setMax(0);
                        downloadProgress.setProgress(0);
                        downloadSize.setVisibility(View.VISIBLE);
                        downloadPrecent.setVisibility(View.VISIBLE);
                        if (msg.arg2 < 0) {
                            // A negative total means the size is not known yet, so the bar is set
                            // to indeterminate and the texts show zero.
                            downloadProgress.setIndeterminate(true);
                            downloadPrecent.setText("0%");
                            downloadSize.setText("0M/0M");
                        } else {
                            downloadProgress.setIndeterminate(false);
                            downloadProgress.setMax(msg.arg2);
                            downloadProgress.setProgress(msg.arg1);
                            downloadPrecent.setText(getNotiPercent(msg.arg1, msg.arg2));
                            downloadSize.setText(getAppSize(msg.arg1) + "/" + getAppSize(msg.arg2));
                        }
                    } else {
                        // For any status that is not active (successful, failed or unknown id),
                        // the progress views are hidden.
                        downloadProgress.setVisibility(View.GONE);
                        downloadProgress.setMax(0);
                        downloadProgress.setProgress(0);
                        downloadSize.setVisibility(View.GONE);
                        downloadPrecent.setVisibility(View.GONE);
                        if (isShow == true) {
                            downDialog.dismiss();
                        }
                    }
                    break;
            }
        }
    }

    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            // onChange is delivered through handler, so handler must already exist when this
            // observer is constructed, as it does in initData.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateView();
        }
    }

    private class CompleteReceiver extends BroadcastReceiver {

        public CompleteReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            //检查下载状态
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completion broadcasts for other downloads are ignored.
            if (completeDownloadId == downloadId) {
                // initData reloads the saved id and replaces the handler and the
                // DownloadManagerPro, but keeps the existing observer and receiver because they
                // are non-null.
                initData();
                updateView();
                if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                    // Installs only after DownloadManager reports success; a failed download just
                    // updates the views.
                    install(context, mSavePath + appName);
                }
            }
        }
    }

}
