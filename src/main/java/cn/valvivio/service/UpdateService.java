/*
 * Runs the app's update flow as an IntentService with three actions. The check action reads the
 * network type and posts the installed version name to the version URL. A code 0 reply stores the
 * new version, date, remark and download URL. On WIFI it then downloads the apk on its own thread,
 * or reuses a file already saved. It broadcasts locally to the update dialog with updatenotice
 * "0", and off WIFI it broadcasts "1" instead. The 3G action gives the saved URL to the system
 * DownloadManager, and the install action opens the installer on the saved apk. State passes
 * between these steps through instance and static fields and through shared preferences.
 */
package cn.valvivio.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.valvivio.utils.AppController;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.RequestJson;
import cn.valvivio.utils.ServerInfo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateService extends IntentService {
	public static final String Tag = "UpdateService";
	public static final String ACTION_INSTALL = "cn.valvivio.service.action.FOO";
	/**
	 * The same string is the action of the broadcast that UpdateBroadcastReceiver checks, so
	 * starting the service and notifying the dialog share it.
	 */
	public static final String ACTION_DOWN = "cn.valvivio.service.action.BAZ";
	public static final String ACTION_3G_DOWN = "cn.valvivio.service.action.3g";
	public static final String VERSION = "cn.valvivio.service.extra.PARAM1";
	public static final String REMARK = "cn.valvivio.service.extra.PARAM2";
	public static final String DATE = "cn.valvivio.service.extra.PARAM3";
	/**
	 * Message codes for mHandler: DOWNLOAD_FINISH broadcasts updatenotice "0" and UpdateNotice
	 * broadcasts "1".
	 */
	private static final int UpdateNotice = 3;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * Reset to "csai.apk" for each intent, then replaced with "csai" plus the server version once
	 * a check succeeds; the download thread writes to this name.
	 */
	private static String appName;
	
	private String mDownUrl;
	private String mSavePath;
	private int progress;
	private String mVersonCode;
	private String mRemark;
	private String mDate;
	private boolean cancelUpdate = false; // 取消更新
	private String mNowVersioncode;
	/**
	 * Static so the Volley response, which arrives after onHandleIntent has returned, can still
	 * choose the WIFI or mobile path.
	 */
	private static String networkType;
	public static final String DOWN_URL = "downUrl";
	private DownloadManager downloadManager;
	private long downloadReference;
	/**
	 * Static because the 3G start intent carries no version extra; onHandleIntent reads this to
	 * name the downloaded file.
	 */
	private static String mVersion;
	public static final String NEW_VERSION = "newVersion";
	public static final String TAG = "updatenotice";
	private static String VERSION_URL = ServerInfo.getVersionUrl();

	/**
	 * Starts this service to install the downloaded update.
	 * 
	 * @see IntentService
	 */
	public static void startActionInstall(Context context) {
		Intent intent = new Intent(context, UpdateService.class);
		intent.setAction(ACTION_INSTALL);
		context.startService(intent);
	}

	/**
	 * Starts this service to check for an update and download it.
	 * 
	 * @see IntentService
	 */
	public static void startActionDown(Context context) {
		Intent intent = new Intent(context, UpdateService.class);
		intent.setAction(ACTION_DOWN);
		context.startService(intent);
	}
	
	/**
	 * 
	 * @param context
	 * @param version 版本号，服务端获取，点击升级时候，传给当前版本
	 */
	public static void start3GActionDown(Context context,String version) {
		mVersion = version;
		Intent intent = new Intent(context, UpdateService.class);
		intent.setAction(ACTION_3G_DOWN);
		context.startService(intent);
	}

	public UpdateService() {
		super("UpdateService");
	}

	/**
	 * Built during field initialisation, which happens on the main thread when the service is
	 * created, so the delayed posts and the download thread's finish message all run there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_FINISH:
				Log.e("FInish", "执行了");
				Intent intent = new Intent("cn.valvivio.service.action.BAZ");
				Log.e("handler", mVersonCode + "=" + mRemark + "=" + mDate);
				intent.putExtra("cn.valvivio.service.extra.PARAM1", mVersonCode);
				intent.putExtra("cn.valvivio.service.extra.PARAM2", mRemark);
				intent.putExtra("cn.valvivio.service.extra.PARAM3", mDate);
				intent.putExtra("updatenotice","0");
				LocalBroadcastManager bm = LocalBroadcastManager.getInstance(UpdateService.this);
				bm.sendBroadcast(intent);
				break;
			case UpdateNotice:
				Log.e("FInish", "执行了");
				Intent i = new Intent("cn.valvivio.service.action.BAZ");
				Log.e("handler", mVersonCode + "=" + mRemark + "=" + mDate);
				i.putExtra("cn.valvivio.service.extra.PARAM1", mVersonCode);
				i.putExtra("cn.valvivio.service.extra.PARAM2", mRemark);
				i.putExtra("cn.valvivio.service.extra.PARAM3", mDate);
				i.putExtra("updatenotice","1");
				LocalBroadcastManager bmnotice = LocalBroadcastManager
						.getInstance(UpdateService.this);
				bmnotice.sendBroadcast(i);
				break;
			}

		}
	};

	@Override
	protected void onHandleIntent(Intent intent) {
		// The default name holds until a check response sets a versioned one.
		appName = "csai.apk";
		Log.e("intent != null", String.valueOf(intent != null));
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_DOWN.equals(action)) {
				Log.e("检测判断","true");
	             // 检查网络
				networkType = Check.GetNetworkType(this);
					// An empty network type, as GetNetworkType returns here, skips the version
					// check entirely.
					if (!"".equals(networkType)) {
						 boolean isInternet = true;
						if (isInternet) {
							goDown();
		                }
				}
			} else if (ACTION_INSTALL.equals(action)) {
				Log.e("安装判断","true");
				goInstall();
			} else if(ACTION_3G_DOWN.equals(action)){
				Log.e("3g下载","true");
				downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
				// Only a URL saved by an earlier successful version check can be used; if it is
				// empty, nothing is enqueued.
				String downurl = KeepSession.getPreferences(UpdateService.this,DOWN_URL);
				if(!downurl.equals("")){
				Uri downloadUri = Uri.parse(downurl);
				DownloadManager.Request request = new DownloadManager.Request(downloadUri);
				request.setAllowedOverRoaming(false);
                 request.setTitle("希财");
                 request.setDescription("下载更新");  
                 // This is the public Downloads directory, not the AppController save path that
                 // the install action reads.
                 request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "csai"+mVersion+".apk");                
                 downloadReference = downloadManager.enqueue(request);
                 // The enqueue id is kept in preferences under "downloadId", since nothing in this
                 // service stores it elsewhere.
                 KeepSession.saveLong(UpdateService.this, "downloadId", downloadReference);
				}
			}
		}
	}

	private void installApk() {
		File apkfile = new File(AppController.getSavePath(),
				AppController.getAppName());
		Log.e("文件是否存在", String.valueOf(apkfile.exists()));
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because the activity is started from a Service context rather than
		// an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.e("apkfile.toString()", apkfile.toString());
		Log.e("install apk",AppController.getSavePath()+AppController.getAppName());
		// The path and the name are joined with no separator, so the save path must end in one for
		// this URI to point at the same file as apkfile.
		i.setDataAndType(Uri.parse("file://" + AppController.getSavePath()
				+ AppController.getAppName()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	// 检测软件更新
	private void checkVersion() {
		// The installed version name is sent as "version"; the server answers code 0 with data for
		// a newer version, or 3001 when there is none.
		mNowVersioncode = AppController.getInstance()
				.getApplicationVersionName();
		Response.Listener<JSONObject> oklistener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e("response检测更新", response.toString());
				int code = response.optInt("code", -1);
				if (code == 0) {
					JSONObject obj = response.optJSONObject("data");
					if (obj != null) {
						mVersonCode = Check.optStringC(obj, "version_no");
						mDate = Check.optStringC(obj, "publish_time");
						mDownUrl = Check.optStringC(obj, "down_url");
						// The URL is saved even before the version is checked, so the 3G action
						// can download later without another request.
						KeepSession.savePreferences(UpdateService.this,DOWN_URL, mDownUrl);
						mRemark = Check.optStringC(obj, "remark");
						// An empty version ends the check here, with no file name set and no
						// broadcast.
						if (!mVersonCode.equals("")) {
							KeepSession.savePreferences(UpdateService.this,NEW_VERSION, mVersonCode);
							appName = "csai"+mVersonCode+".apk";
							AppController.setAppName(appName);
							File apkfile = new File(AppController.getSavePath(),AppController.getAppName());
							Log.e("apkfile", String.valueOf(apkfile.exists()));
							// For example, version_no "2.1" gives csai2.1.apk; if that file exists
							// on WIFI, the dialog is broadcast after 3 seconds, but off WIFI
							// nothing is shown.
							if (apkfile.exists()) {
								if(networkType.equals("WIFI")){
									mHandler.sendEmptyMessageDelayed(DOWNLOAD_FINISH, 3000);
								}
							} else {
								if(networkType.equals("WIFI")){
									new downloadApkThread().start();
								}else{
									// With no file on a non-WIFI network, the dialog is only asked
									// to confirm a mobile download after 3 seconds.
									mHandler.sendEmptyMessageDelayed(UpdateNotice, 3000);
								}
							}
						} 
					}
				}else if(code ==3001){
					Log.e("检测更新提示", "没有新的版本");
					// Clearing the stored new version records that the installed build is current.
					KeepSession.savePreferences(UpdateService.this,NEW_VERSION, "");
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", mNowVersioncode);
		RequestJson jsRe = new RequestJson(Request.Method.POST, VERSION_URL, params,
				oklistener, errorListener);
		AppController.getInstance().addToRequestQueue(jsRe, "updatecheck");
	}
	
	 private void goDown(){
	        checkVersion();
		}
	 
	   
		private void goInstall(){
		installApk();
		}
		
		// 下载apk
		private class downloadApkThread extends Thread {
			@Override
			public void run() {
				try {
					Log.e("读写权限",String.valueOf(Environment.getExternalStorageState().equals("mounted")));
					// Without mounted external storage, the thread ends silently and no broadcast
					// is sent.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Log.e("sdcard是否存在", " 已经存在");
						mSavePath = AppController.getSavePath();
						Log.e("下载路径：", mSavePath);
						URL url;
						Log.e("mdownurl", mDownUrl);
						url = new URL(mDownUrl);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.connect();
						conn.getContentLength();
						InputStream is = conn.getInputStream();
						File file = new File(mSavePath);
						Log.e("file.exists()", String.valueOf(file.exists()));
						if (!file.exists()) {
							// mkdir creates only the last level of the path, so its parent
							// directories must already exist.
							file.mkdir();
						}
						File apkFile = new File(mSavePath, appName);
						FileOutputStream fos = new FileOutputStream(apkFile);
						byte buf[] = new byte[1024];
						do {
							int numread = is.read(buf);
							// read returns -1 at end of stream, and that is the only case that
							// posts the finish message.
							if (numread <= 0) {
								// 下载完成通知安装
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
								break;
							}
							fos.write(buf, 0, numread);
						} while (!cancelUpdate);// 点击取消就停止下载.
						fos.close();
						is.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// A partial file would pass the next check's exists() and be offered for install.
					new File(AppController.getSavePath(), AppController.getAppName()).delete();
				}
			}
		}

}
