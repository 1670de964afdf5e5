/*
 * Lets the user change the office phone number. It shows the current value from the oldPhone
 * extra, or a placeholder when that value is empty. The commit button returns the new entry as the
 * NewOfficePhone result extra. No format check is made, so an empty entry also comes back as
 * success, while the back area leaves without a result.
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

public class OfficePhoneActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String ARG_PARAM1 = "oldPhone";
    private String mOldPhone;
    private TextView mHeadText;
    private TextView mtvOldPhone;
    private SearchEditText medNewPhone;
    private Button mBtnOk;
    private View mLyBack;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mOldPhone = intent.getStringExtra(ARG_PARAM1);
        setContentView(R.layout.activity_office_phone);
        mHeadText = findViewById(R.id.textView2);
        mHeadText.setText("设置单位电话");
        mtvOldPhone = findViewById(R.id.tvoldPhone);
        // The caller must put the oldPhone extra in the intent; an empty string shows the
        // placeholder instead of the number.
        if (mOldPhone.equals("")) {
            mtvOldPhone.setText("未填写");
        }else{
            mtvOldPhone.setText(mOldPhone);
        }
        medNewPhone = findViewById(R.id.edNewPhone);
        medNewPhone.setListener(new SearchEditText.Listener() {
            @Override
            public void doSearch() {
                medNewPhone.setText("");
            }
        });
        mLyBack = findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        mBtnOk = findViewById(R.id.btnCommit);
        mBtnOk.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCommit:
                // The entry is read through Check.delTrim and returned with RESULT_OK whatever it
                // contains.
                String phone = Check.delTrim(medNewPhone);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("NewOfficePhone", phone);

                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            case R.id.LyBack:
                // No result has been set on this path, so the caller receives RESULT_CANCELED.
                onBackPressed();
                break;

            default:
                break;
        }
    }



}
