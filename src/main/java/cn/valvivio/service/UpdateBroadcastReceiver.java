/*
 * Shows a new-version dialog when UpdateService sends its local broadcast. The dialog is filled
 * from a layout with the version number, publish date and remark carried in the intent extras. The
 * "updatenotice" extra chooses what the upgrade button does: "0" installs an apk already on disk,
 * anything else starts a mobile-network download only after a second confirmation dialog. The
 * inflater and both dialogs need mActivity, which only the Activity constructor sets.
 */
package cn.valvivio.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valvivio.ui.R;
import cn.valvivio.utils.Check;

import me.drakeet.materialdialog.MaterialDialog;

public class UpdateBroadcastReceiver extends BroadcastReceiver {
	
	private Activity mActivity;
	
	public UpdateBroadcastReceiver() {
    }
	
	public UpdateBroadcastReceiver(Activity activity){
		this.mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("接收到广播", "yes");
		// The action and extra keys are the ones UpdateService's handler puts on its broadcast;
		// the same action string is also UpdateService.ACTION_DOWN.
		if (intent.getAction().equals(
				"cn.valvivio.service.action.BAZ")) {
			final String remark = intent.getStringExtra("cn.valvivio.service.extra.PARAM2");
			final String versionCode = intent.getStringExtra("cn.valvivio.service.extra.PARAM1");
			String date = intent.getStringExtra("cn.valvivio.service.extra.PARAM3");
			String tag = intent.getStringExtra("updatenotice");
			final MaterialDialog dialog = new MaterialDialog(mActivity);
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View view = inflater.inflate(R.layout.version_layout, null);
            TextView tvTitle = view.findViewById(R.id.title);
            tvTitle.setText("检测到新版本：");
            TextView  tvversion = view.findViewById(R.id.tvVersionCode);
            tvversion.setText("版本号：V"+versionCode);
            TextView  tvDate = view.findViewById(R.id.tvDate);
            tvDate.setText("发布日期："+Check.convertData(date));
            TextView tvRemark = view.findViewById(R.id.tvRemark);
            tvRemark.setText(remark);
            // The service sends "0" once the apk file exists on a WIFI connection, and "1" when
            // there is no file and the network is not WIFI; a missing extra also takes the else
            // branch.
            if(null!=tag&&tag.equals("0")){
            	   dialog.setView(view).setPositiveButton("升级", new View.OnClickListener() {
       	            @Override
       	            public void onClick(View v) {
       	            	// Starts the service's install action, which opens the system package
       	            	// installer on the apk in the save path.
       	            	UpdateService.startActionInstall(mActivity);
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
            }else{
            	 dialog.setView(view).setPositiveButton("升级", new View.OnClickListener() {
          	            @Override
          	            public void onClick(View v) {
          	            	    dialog.dismiss();
  	                    		// A second dialog warns about mobile data, and only its confirm
  	                    		// button starts a download, so cancelling here downloads nothing.
  	                    		final MaterialDialog notice = new MaterialDialog(mActivity);
  	                    		notice.setTitle("提示信息：");
  	                    		notice.setMessage("您当前是3g/4g网络，确定要下载吗？");
  	                    		notice.setNegativeButton("取消", new View.OnClickListener() {
  	                    			@Override
									public void onClick(View v) {
										 notice.dismiss();
								}
  	                            });
  	                    		notice.setPositiveButton("确定",new View.OnClickListener() {
  	                        		@Override
  	                        		public void onClick(View v) {
  	                        			// The version is handed over so the DownloadManager names
  	                        			// the file "csai" plus the version plus ".apk", for
  	                        			// example csai2.1.apk for version 2.1.
  	                        			UpdateService.start3GActionDown(mActivity,versionCode);
  	                        			notice.dismiss();
  	                        		}
  	                             });
  	                    		notice.show();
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
		
}
}
