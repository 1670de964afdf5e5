/*
 * Lets the user replace a stored address: the screen shows the previous value passed in the
 * launching intent, takes new text in a search-style field, and returns that text to the caller as
 * an activity result. Nothing is sent to a server here. The commit button packs the processed text
 * into a result intent and finishes, while the back area leaves through the normal back handling.
 */
package cn.valvivio.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valvivio.ui.R;
import cn.valvivio.utils.Check;
import cn.valvivio.widget.SearchEditText;

public class AddressActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String ARG_PARAM1 = "oldAddress";
    private String mOldAddress;
    private SearchEditText medNewAddress;
    private TextView mtvOldAddress;

    private TextView mHeadText;
    private View mLyBack;
    private Button mBtnOk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        mOldAddress=intent.getStringExtra(ARG_PARAM1);

        setContentView(R.layout.activity_address);
        //设置标题
        mHeadText=findViewById(R.id.textView2);
        mHeadText.setText("设置单位地址");

        //原地址显示
        mtvOldAddress = findViewById(R.id.tvoldAddress);
        // An empty extra shows a placeholder label instead of a blank line.
        if (mOldAddress.equals("")) {
            mtvOldAddress.setText("未填写");
        } else {
            mtvOldAddress.setText(mOldAddress);
        }
        //输入控件
        medNewAddress=findViewById(R.id.edNewAddress);
        medNewAddress.setListener(new SearchEditText.Listener() {
            @Override
            public void doSearch() {
                // The field's search action is used as a clear action: it wipes the typed text
                // rather than searching.
                medNewAddress.setText("");
            }
        });
       //返回按钮
        mLyBack = findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        //提交修改按钮
        mBtnOk = findViewById(R.id.btnCommit);
        mBtnOk.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCommit:
                // The caller gets the text, as returned by Check.delTrim, under the extra
                // NewAddress with RESULT_OK, even when the field is empty.
                String address = Check.delTrim(medNewAddress);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("NewAddress" , address);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            case R.id.LyBack:
              // Leaving this way sets no result, so the caller sees the platform default,
              // RESULT_CANCELED.
              onBackPressed();
                break;
        }
    }
}
