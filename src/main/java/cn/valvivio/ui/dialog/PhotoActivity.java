/*
 * Lets the user pick one image, compresses it into a temp file in the app's data directory,
 * uploads it with a photo type tag, and returns the server's image URL to the screen that started
 * it. onCreate reads "oldPath" and "tag" from the launching Intent, and initData shows the old
 * image or a "no photo" label. The choose button opens MultiImageSelectorActivity, and
 * onActivityResult stores the picked file in mNewPath. The commit button compresses that file and
 * calls uploadPhoto, whose listener either sets a result carrying "path" and "tag" and finishes,
 * or sends the user to LoginActivity.
 */
package cn.valvivio.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valvivio.ui.LoginActivity;
import cn.valvivio.ui.R;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.ImageCompress;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.OnUploadRequestCompletedListener;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read once when the class is first initialized and shared by every instance of this activity.
     */
    private static String UPLOAD_PHOTO_URL = ServerInfo.getUploadPhotoUrl();
    /**
     * onActivityResult does not compare the request code against this value; it acts on any
     * RESULT_OK result.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Stays null when the launching Intent has no "oldPath" extra.
     */
    private String mOldPath;
    /**
     * Sent to the server as photo_type and echoed back unchanged in the result Intent, so the
     * caller can tell which photo slot was filled.
     */
    private String mTag;
    /**
     * Set only in onActivityResult; the commit button refuses to upload while this is null or "".
     */
    private String mNewPath;

    private TextView mtvCount;
    private ImageView mOldPhoto;
    private ImageView mNewPhoto;
    private Button mChoose;
    private Button mCommit;
    private TextView mHeadText;
    private View mLyBack;
    private ArrayList<String> mSelectPath;
    /**
     * Loading dialog, recreated on each uploadPhoto call; both the upload listener and the error
     * dialog's button dismiss it.
     */
    private MaterialDialog pd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before the layout is built so that initData, which runs after
        // initView, already has mOldPath.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra is copied only when present, so a missing key leaves the field null
            // rather than overwriting it.
            if (bundle.getString("oldPath") != null) {
                mOldPath = bundle.getString("oldPath");
            }
            if (bundle.getString("tag") != null) {
                mTag = bundle.getString("tag");
            }
        }

        setContentView(R.layout.activity_photo);
        // initView must run first because initData writes into mOldPhoto and mtvCount.
        initView();
        initData();
    }

    private void initView() {
        mHeadText = findViewById(R.id.textView2);
        mHeadText.setText("上传照片");
        mtvCount = findViewById(R.id.tvcount);
        mOldPhoto = findViewById(R.id.oldImage);
        mNewPhoto = findViewById(R.id.newImage);
        mChoose = findViewById(R.id.btnChoose);
        mChoose.setOnClickListener(this);
        mCommit = findViewById(R.id.btnCommit);
        mCommit.setOnClickListener(this);

        mLyBack = findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
    }

    private void initData() {
        Log.e("老的照片路径", mOldPath);
        // Any value other than exactly "" is handed to Picasso, which scales it to the ImageView
        // with fit(); only "" switches to the count label.
        if (!("".equals(mOldPath))) {
            Picasso.with(this).load(mOldPath).fit().into(mOldPhoto);
        } else {
            Log.e("判断照片数量", "为空");
            mtvCount.setText("未上传照片");
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.LyBack:
                onBackPressed();
                break;
            case R.id.btnChoose:
//                是否显示摄像头
//                图片的选择模式
//                最多选择的图片数量  如果模式为单选就不用指定了
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                // These keys are read by MultiImageSelectorActivity: offer the camera, and allow
                // at most one picked image.
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 0);
                // The picked path comes back through onActivityResult.
                startActivityForResult(intent, REQUEST_IMAGE);
                break;
            case R.id.btnCommit:
                if (mNewPath == null || "".equals(mNewPath)) {
                    CustomToast.showToast(this, "请先选择要上传的照片", 1000);
                } else {
                    // The compressed copy is always written to the same temp.jpg, so each commit
                    // overwrites the previous one; the success branch in uploadPhoto deletes this
                    // same path.
                    String outFileName = getApplicationInfo().dataDir + "/image/temp.jpg";
                    String uploadImagePath = ImageCompress.imageCompress(new File(mNewPath), outFileName);
                    // A null return from ImageCompress is treated like having no photo, and the
                    // same "choose a photo first" prompt is shown.
                    if (uploadImagePath != null) {
                        uploadPhoto(uploadImagePath);
                    } else {
                        CustomToast.showToast(this, "请先选择要上传的照片", 1000);
                    }
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("PhotoActivity", "执行了");
        if (resultCode == RESULT_OK) {
            // The selector returns the picked paths as a string list under "select_result".
            mSelectPath = data.getStringArrayListExtra("select_result");
            StringBuilder sb = new StringBuilder();
            // The paths are concatenated with no separator; with max_select_count 1 the list holds
            // one entry, so mNewPath is that path unchanged.
            for (String p : mSelectPath) {
                sb.append(p);
            }
            mNewPath = sb.toString();
            Log.e("mNewPhotoPath", mNewPath);
            // The preview is loaded from the local file, not from a URL.
            Picasso.with(this).load(new File(mNewPath)).fit().into(mNewPhoto);
        }
    }

    /**
     * 压缩完了 开始向服务器上传照片 将返回来的图片路径
     * 向上一个界面回传值
     *
     * @param path 图片路径 压缩过的
     */
    private void uploadPhoto(String path) {
        Map<String, String> params = new HashMap<>();
        Log.e("点击图像", "点击有效");
        // Form fields sent with the file: the session token from KeepSession, a fixed "jpg"
        // extension, and mTag as the photo type.
        params.put("token", KeepSession.getToken(PhotoActivity.this));
        params.put("ext", "jpg");
		    params.put("photo_type", mTag);
        final OnUploadRequestCompletedListener uploadRequestCompletedListener = new OnUploadRequestCompletedListener() {
            @Override
            public void onUploadRequestCompleted(JSONObject response) throws JSONException {
                pd.dismiss();
                Log.e("response", response.toString());
                // 获取错误码，默认为-1
                int code = response.optInt("code", -1);
                // 获取说明信息
                response.optString("msg");
                // 获取返回的json数据 操作方法可以看JSONObject类
                JSONObject json = response.optJSONObject("data");

                switch (code) {
                    case 0:
                        // 成功,删除缓存文件
                        File file = new File(getApplicationInfo().dataDir + "/image/temp.jpg");
                        if (file.exists()) {
                            file.delete();
                        }
                        CustomToast.showToast(PhotoActivity.this, "上传成功", 1000);
                        // Only when "data" is present does the screen set a result and close;
                        // otherwise the success toast shows and the screen stays open.
                        if(json!=null) {
                            // optString gives "" when "img_url" is missing, so the caller can
                            // receive an empty path with RESULT_OK.
                            String photourl = json.optString("img_url");
                            Intent i = new Intent();
                            i.putExtra("path",photourl);
                            i.putExtra("tag",mTag);
                            setResult(RESULT_OK,i);
                            finish();
                        }

                        break;
                    // Codes 1001, 1002 and 1003 open LoginActivity and close this screen without
                    // setResult, so the caller gets RESULT_CANCELED.
                    case 1001:
                    case 1002:
                    case 1003:
                        startActivity(new Intent(PhotoActivity.this, LoginActivity.class));
                        finish();
                        break;

                    // Every other code, including the -1 default, only shows a failure toast and
                    // leaves the screen open for another try.
                    default:
                        CustomToast.showToast(PhotoActivity.this, "上传图片失败", 1000);
                        break;
                }

            }
        };
        // pd is assigned before the request starts so that the listener and the error button have
        // a dialog to dismiss.
        pd = new MaterialDialog(PhotoActivity.this);
        View view = LayoutInflater.from(PhotoActivity.this).inflate(R.layout.load_dialog, null);
        TextView tvnotice = view.findViewById(R.id.tvnotice);
        tvnotice.setText("上传中");
        // Because the dialog can be cancelled by touching outside it, the user can hide it while
        // the upload is still running.
        pd.setView(view).setCanceledOnTouchOutside(true).show();
        // Handed to APIManager together with pd; its confirm button closes both dialogs.
        final MaterialDialog errorPd = new MaterialDialog(PhotoActivity.this);
        errorPd.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.dismiss();
                errorPd.dismiss();
            }
        });

        // The listener closes the loading dialog when the reply arrives.
        APIManager.GoImageRequest(PhotoActivity.this, "upload", UPLOAD_PHOTO_URL, params, "file", path, uploadRequestCompletedListener, pd, errorPd);
    }
}
