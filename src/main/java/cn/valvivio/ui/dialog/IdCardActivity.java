/*
 * Lets the user change the ID card number. It shows the current value from the oldIdCard extra and
 * returns the new one to the caller as the NewIdCard result extra. The commit button accepts an
 * empty entry or a number that Check.IDCardValidate approves. The back area leaves without setting
 * a result.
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

import java.text.ParseException;

/**
 * 设置身份证号
 */
public class IdCardActivity extends AppCompatActivity implements View.OnClickListener {
	private static final String ARG_PARAM1 = "oldIdCard";


	private String mOldIdCard;
	private TextView mHeadText;
	private TextView mtvoldCard;
	private SearchEditText medNewIdCard;
	private Button mBtnOk;
	private View mLyBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		mOldIdCard = intent.getStringExtra(ARG_PARAM1);

		setContentView(R.layout.activity_id_card);
		mHeadText = findViewById(R.id.textView2);
		mHeadText.setText("设置身份证号");
		mtvoldCard = findViewById(R.id.tvoldCard);
		// The comparison does not throw when the extra is missing; only an exact empty string
		// shows the placeholder.
		if ("".equals(mOldIdCard)) {
			mtvoldCard.setText("未填写");
		} else {
			mtvoldCard.setText(mOldIdCard);
		}
		medNewIdCard = findViewById(R.id.edNewIdCard);
		medNewIdCard.setListener(new SearchEditText.Listener() {
			@Override
			public void doSearch() {
				medNewIdCard.setText("");
			}
		});
		mBtnOk = findViewById(R.id.btnCommit);
		mBtnOk.setOnClickListener(this);
		mLyBack = findViewById(R.id.LyBack);
		mLyBack.setOnClickListener(this);

	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnCommit:
				// The text is used exactly as typed, without passing through Check.delTrim.
				String id = medNewIdCard.getText().toString();
				try {

					if (id.length() > 0 && Check.IDCardValidate(id)) {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("NewIdCard", id);
						setResult(RESULT_OK, resultIntent);
						finish();

					} else if(id.length() == 0){
						Intent resultIntent = new Intent();
						resultIntent.putExtra("NewIdCard", "");
						setResult(RESULT_OK, resultIntent);
						finish();

					} else {
						medNewIdCard.setError("无效的身份证");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.LyBack:
				// No result has been set on this path, so the caller receives the default
				// RESULT_CANCELED.
				onBackPressed();
				break;
			default:
				break;
		}
	}



}
