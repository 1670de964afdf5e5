/*
 * Collects social insurance and housing fund contribution times in a full-screen dialog. Each
 * radio group sets its have flag and shows or hides its input panel. On confirm, onClick reads
 * both fields, checks with timeVerify only those whose flag is set, and passes the accepted times
 * to the listener, with an empty string for any side switched off. The flags and times are reset
 * whenever the view is created, and a missing listener makes onCreate close the dialog.
 */
package cn.valvivio.ui.reselldialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.valvivio.ui.R;
import cn.valvivio.utils.Check;

/**
 * 消费贷，社保公积金对话框 (社保缴存时间，公积金缴存时间) RadioButton RadioGroup OnCheckedChanged
 */
public class SocialSecurityDialogFragment extends DialogFragment implements
		View.OnClickListener {

	private RadioGroup mRadioInsurance, mRadiofund;
	private RadioButton mbtnInsurance, mbtnNoInsurance, mbtnfund, mbtnNofund;

	private View mLyfund, mLyinsurance, mBtnYes, mBtnNo;
	private EditText medsocial_insurance_time, medaccumulation_fund_time;

	private OnFragmentInteractionListener mListener; // 监听类

	/**
	 * Both flags start false for each view, so confirming without touching either group reports
	 * two empty strings. A button already checked in the layout does not set them, because the
	 * listeners are attached after inflation.
	 */
	private boolean haveFund, haveInsurance; // 社保、公积金的记录
	private String mInsuranceTime, mFundTime; // 记录社保和公积金的缴存时间

	/**
	 * 创建当前实例对象
	 */
	public static SocialSecurityDialogFragment newInstance(
			OnFragmentInteractionListener listener) {
		// The listener is kept only in a field, so a fragment the system recreates has none and
		// closes itself in onCreate.
		SocialSecurityDialogFragment fragment = new SocialSecurityDialogFragment(
				listener);
		return fragment;
	}

	public SocialSecurityDialogFragment() {
		// Required empty public constructor
	}

	@SuppressLint("ValidFragment")
	public SocialSecurityDialogFragment(OnFragmentInteractionListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mListener == null) {
			dismiss();
		}
	}

	/**
	 * 拉伸Dialog布局至全屏
	 */
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// MATCH_PARENT on both sides stretches the window over the whole screen; this runs in
			// onStart, once the dialog window exists, and is skipped when there is no dialog.
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setLayout(width, height);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These are reset on every view creation so that values from an earlier view do not carry
		// into the new radio groups.
		mInsuranceTime = "";
		mFundTime = "";
		haveFund = false;
		haveInsurance = false;
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_social_security_dialog,
				container, false);
		// 设置无标题
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// 公积金和社保的查询输入栏目
		mLyfund = v.findViewById(R.id.Lyfund);
		mLyinsurance = v.findViewById(R.id.Lyinsurance);

		medsocial_insurance_time = v
				.findViewById(R.id.edsocial_insurance_time);
		medaccumulation_fund_time = v
				.findViewById(R.id.edaccumulation_fund_time);

		// 社保缴纳radiobtn
		mRadioInsurance = v.findViewById(R.id.RadioInsurance);
		mbtnInsurance = v.findViewById(R.id.btnInsurance);
		mbtnNoInsurance = v.findViewById(R.id.btnNoInsurance);
		mRadioInsurance
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Comparing against the buttons' ids keeps the flag and the panel's
						// visibility in step, and any other id leaves both unchanged.
						if (checkedId == mbtnInsurance.getId()) {
							haveInsurance = true;
							mLyinsurance.setVisibility(View.VISIBLE);
						} else if (checkedId == mbtnNoInsurance.getId()) {
							haveInsurance = false;
							mLyinsurance.setVisibility(View.GONE);
						}
					}
				});
		// 公积金radiobtn
		mRadiofund = v.findViewById(R.id.Radiofund);
		mbtnfund = v.findViewById(R.id.btnfund);
		mbtnNofund = v.findViewById(R.id.btnNofund);
		mRadiofund.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == mbtnfund.getId()) {
					haveFund = true;
					mLyfund.setVisibility(View.VISIBLE);
				} else if (checkedId == mbtnNofund.getId()) {
					haveFund = false;
					mLyfund.setVisibility(View.GONE);
				}
			}
		});

		mBtnYes = v.findViewById(R.id.btnYes);
		mBtnYes.setOnClickListener(this);
		mBtnNo = v.findViewById(R.id.btnNo);
		mBtnNo.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {

		// 回传社保和公积金的缴存时间
		switch (v.getId()) {
		// 关掉Dialog
		case R.id.btnNo:
			dismiss();
			break;
		case R.id.btnYes:
			// Both fields are read on every confirm, even when a panel is hidden; a hidden side's
			// text is then ignored and an empty string is sent in its place.
			mInsuranceTime = Check.delTrim(medsocial_insurance_time);
			mFundTime = Check.delTrim(medaccumulation_fund_time);
			// 布尔都为假，直接传入
			if (!haveFund && !haveInsurance) {
				mListener.onFragmentInteraction("", "");
				dismiss();
			}
			// 只有社保缴纳记录
			else if (haveInsurance && !haveFund) {
				// 验证通过传入参数，并关闭dialog
				if (timeVerify(mInsuranceTime)) {
					mListener.onFragmentInteraction(mInsuranceTime, "");
					dismiss();
				} else {
					// 验证不通过Eidtview报错
					medsocial_insurance_time.setError("请填写社保缴存时间");
				}
			}
			// 只有公积金缴纳记录
			else if (!haveInsurance && haveFund) {
				if (timeVerify(mFundTime)) {
					mListener.onFragmentInteraction("", mFundTime);
					dismiss();
				} else {
					medaccumulation_fund_time.setError("公积金缴存时间");
				}
			}
			// 社保和公积金缴纳记录都有
			else if (haveInsurance && haveFund) {
				// 判断社保正确
				if (timeVerify(mInsuranceTime)) {
					// 判断公积金正确
					if (timeVerify(mFundTime)) {
						mListener.onFragmentInteraction(mInsuranceTime,
								mFundTime);
						dismiss();
					} else {
						medaccumulation_fund_time.setError("公积金缴存时间");
					}
				} else {
					// Insurance is checked before fund, so when both are invalid only the
					// insurance field shows an error until it is corrected.
					medsocial_insurance_time.setError("请填写社保缴存时间");
				}
			}
			break;
		}
	}

	/**
	 * 
	 * 检测社保和公积金的输入状态
	 * 
	 * @param time
	 *            文本框指定的内容
	 */
	private boolean timeVerify(String time) {
		// String.matches needs the whole text to match: one to three digits with no leading zero,
		// which means 1 to 999. For example "12" passes, while "012", "1000" and "" fail.
		String regex = "[1-9][0-9]{0,2}";
		return time.matches(regex);
	}

	/**
	 * 回调接口，用于接收社保和公积金的缴存时间
	 */
	public interface OnFragmentInteractionListener {
		/**
		 * Each argument is either a time accepted by timeVerify or an empty string for a side
		 * marked as absent.
		 */
		public void onFragmentInteraction(String insuranceTime, String fundTime);
	}
}
