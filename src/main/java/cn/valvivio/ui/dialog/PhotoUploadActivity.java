/*
 * Runs the same pick, compress and upload flow as a self-contained screen that needs no extras
 * from its caller. The choose button opens MultiImageSelectorActivity for one image,
 * onActivityResult stores the picked path in mNewPath, and the commit button compresses it into
 * temp.jpg under the data directory before calling uploadPhoto. The upload goes to the
 * modify-head-photo URL with photo_type fixed at "3". On success the screen starts BossActivity
 * with an "update" extra instead of returning a result; codes 1001 to 1003 send the user to
 * LoginActivity.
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

import cn.valvivio.ui.BossActivity;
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

public class PhotoUploadActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Resolved once when the class is initialized; this screen posts to the head photo endpoint,
     * not the general photo upload endpoint.
     */
    private static String UPLOAD_PHOTO_URL = ServerInfo.getModifyHeadPhotoUrl();
    private static final int REQUEST_IMAGE = 2;
    /**
     * Set only by onActivityResult; commit is refused while it is null or "".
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
    private MaterialDialog pd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must come after setContentView because every findViewById call reads from this
        // layout.
        setContentView(R.layout.activity_photo_upload);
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

    /**
     * Nothing is loaded here, so mOldPhoto and mtvCount keep whatever the layout defines.
     */
    private void initData() { }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LyBack:
                onBackPressed();
                break;
            case R.id.btnChoose:
                // 是否显示摄像头
                // 图片的选择模式
                // 最多选择的图片数量  如果模式为单选就不用指定了

                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                // Asks the selector to offer the camera and to allow at most one picked image.
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, REQUEST_IMAGE);
                break;
            case R.id.btnCommit:
                if (mNewPath == null || "".equals(mNewPath)) {
                    CustomToast.showToast(this, "请先选择要上传的照片", 1000);
                } else {
                    // The compressed copy goes to a fixed temp.jpg that each commit overwrites and
                    // that a successful upload deletes.
                    String outFileName = getApplicationInfo().dataDir + "/image/temp.jpg";
                    String uploadImagePath = ImageCompress.imageCompress(new File(mNewPath), outFileName);
                    // A null result from ImageCompress shows the same "choose a photo first"
                    // prompt as having no selection.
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
        // The request code is not checked; any RESULT_OK result replaces mNewPath.
        if (resultCode == RESULT_OK) {
            mSelectPath = data.getStringArrayListExtra("select_result");
            StringBuilder sb = new StringBuilder();
            // With a one-image limit the list holds a single path, so concatenating it yields that
            // path unchanged.
            for (String p : mSelectPath) {
                sb.append(p);
            }
            mNewPath = sb.toString();
            Log.e("mNewPhotoPath", mNewPath);
            Picasso.with(this).load(new File(mNewPath)).fit().into(mNewPhoto);
        }
    }

    /**
     * 压缩完了 开始向服务器上传照片 成功后打开BossActivity
     *
     * @param path 图片路径 压缩过的
     */
    private void uploadPhoto(String path) {
        Map<String, String> params = new HashMap<>();
        // photo_type is always "3" here, unlike PhotoActivity, which sends the tag it was given.
        params.put("token", KeepSession.getToken(PhotoUploadActivity.this));
        params.put("ext", "jpg");
	    params.put("photo_type", "3");
        final OnUploadRequestCompletedListener uploadRequestCompletedListener = new OnUploadRequestCompletedListener() {
            @Override
            public void onUploadRequestCompleted(JSONObject response) throws JSONException {
                pd.dismiss();
                Log.e("response", response.toString());
                // 获取错误码，默认为-1
                int code = response.optInt("code", -1);

                switch (code) {
                    case 0:
                        // 成功,删除缓存文件
                        File file = new File(getApplicationInfo().dataDir + "/image/temp.jpg");
                        if (file.exists()) {
                            file.delete();
                        }
                        CustomToast.showToast(PhotoUploadActivity.this, "上传成功", 1000);
                        // On success the screen opens BossActivity with update=changeinfo and
                        // closes itself, rather than returning a result to its caller.
                        Intent i = new Intent(PhotoUploadActivity.this, BossActivity.class);
                        i.putExtra("update","changeinfo");
                        startActivity(i);
                        finish();

                        break;
                    // Codes 1001 to 1003 send the user to LoginActivity and close this screen.
                    case 1001:
                    case 1002:
                    case 1003:
                        startActivity(new Intent(PhotoUploadActivity.this, LoginActivity.class));
                        finish();
                        break;

                    // Any other code, including -1, leaves the screen open with a failure toast.
                    default:
                        CustomToast.showToast(PhotoUploadActivity.this, "上传图片失败", 1000);
                        break;
                }

            }
        };

        // Created before the request so that the listener's pd.dismiss() always has a dialog to
        // act on.
        pd = new MaterialDialog(PhotoUploadActivity.this);
        View view = LayoutInflater.from(PhotoUploadActivity.this).inflate(R.layout.load_dialog, null);
        TextView tvnotice = view.findViewById(R.id.tvnotice);
        tvnotice.setText("上传中");
        // Touching outside hides the loading dialog but does not stop the upload, so the listener
        // can still fire later.
        pd.setView(view).setCanceledOnTouchOutside(true).show();
        // Passed to APIManager along with pd; pressing its button closes both.
        final MaterialDialog errorPd = new MaterialDialog(PhotoUploadActivity.this);
        errorPd.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.dismiss();
                errorPd.dismiss();
            }
        });

        // The listener above dismisses pd as soon as any reply arrives, whatever its code.
        APIManager.GoImageRequest(PhotoUploadActivity.this, "upload", UPLOAD_PHOTO_URL, params, "file", path, uploadRequestCompletedListener, pd, errorPd);
    }
}
