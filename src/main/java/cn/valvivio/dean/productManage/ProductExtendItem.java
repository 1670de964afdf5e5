/*
 * Holds one loan product for the promotion list: ids, bank, amounts, terms, rates, fees and a set
 * of integer applicant requirement codes. ProductExtendAdapter reads the name, bank, loan time,
 * amount and term bounds, payback type, monthly rate and two fees to fill a row and compute
 * repayments. It sends the product and district ids when the product is claimed. Each field has a
 * plain getter and setter with no validation, and numeric fields hold 0 until set.
 */
package cn.valvivio.dean.productManage;

/**
 * 用于产品推广的数据存储bean
 */
public class ProductExtendItem {
    //产品ID
    private int mProductId;

	//产品名称
	private String mProductName;
	private int mCatId;//所属分类Id
	/**
	 * Sent as district_id, together with the product id as product_id, in the claim request.
	 */
	private int mDistrictId;
	private String mBankName;//银行名称
	private int mPaybackType;//还款方式（1:面议 2:分期还款 3:随借随还）
	/**
	 * Amounts are in 万, and the adapter treats values below 0 as unset. It shows the minimum as
	 * the row's amount and uses it as the loan principal.
	 */
	private double mMinAmount;//最小金额
	private double mMaxAmount;//最大金额
	/**
	 * Terms are in months, and values below 0 mean unset. The maximum term is the number of
	 * repayment months used by the calculation.
	 */
	private int mMinTerm;//最小期限
	private int mMaxTerm;//最大期限
	/**
	 * Shown as-is, and must not be null because the adapter calls equals on it.
	 */
	private String mLoanTime;//贷款时间
	private int mCredit;//征信：0无要求；1正常及关注；2欠款30天以内；3欠款31-90天
	private int mOverdue;//逾期：1无逾期；2三次内；3多次
    private int mSocialInsuranceTime;//社保连续期限：0无要求；1连续6个月;2其他
    private int mAccumulationFundTime;//公积金月缴存时间：0无要求；1连续6个月;2其他
	//房产：0无要求，1有，2无
	//房产年限要求：0无要求；1房产年限3年以上4自动过滤;;0全部
	//房产证明：1住房证件，2购房合同，3居住证明
    private int mProperty, mPropertyAge, mPropertyCert;
    private int mIdentity;//身份证：0无要求；1-7日内到期；2-6个月内到期；3身份证不在有效期内
    private int mCompany;//单位业务：0无要求，1私营业务，2航空铁路，3冶金类央企
    private int mTurnover, mAccountTurnover, mCashTurnover;//营业额
    private int mOperateDuration;//注册经营时长
    private int mRegisteredAddress;//工商注册地
    private int mSalaryBank, mSalaryCash, mServiceLength;//工资发放形式
    /**
     * A monthly percentage, where 1 means 1% a month. The adapter multiplies it by 12 to get the
     * yearly figure it passes to the calculation.
     */
    private double mMinInterest;//月利率
    /**
     * The percent of the principal charged each month; for example, 0.5 on 100000 adds 500 a
     * month.
     */
    private double mMinManegermentFee;//管理费
    /**
     * The percent of the principal charged once; for example, 1 on 100000 adds 1000 to the total
     * cost.
     */
    private double mChopsticksFee;//一次性手续费
    private int mObjectState;//vip等级

	public int getProductId() {
		return mProductId;
	}
	public void setProductId(int productId) {
		mProductId = productId;
	}
	/**
	 * Must not return null while the item is bound to the adapter, which compares it with equals;
	 * getBankName and getLoanTime have the same requirement.
	 */
	public String getProductName() {
		return mProductName;
	}
	public void setProductName(String productName) {
		mProductName = productName;
	}
	public int getCatId() {
		return mCatId;
	}
	public void setCatId(int catId) {
		mCatId = catId;
	}
	public int getDistrictId() {
		return mDistrictId;
	}
	public void setDistrictId(int districtId) {
		mDistrictId = districtId;
	}
	public String getBankName() {
		return mBankName;
	}
	public void setBankName(String bankName) {
		mBankName = bankName;
	}
	/**
	 * Values 1 to 3 are shown as text by the adapter, and other values show nothing.
	 */
	public int getPaybackType() {
		return mPaybackType;
	}
	public void setPaybackType(int paybackType) {
		mPaybackType = paybackType;
	}

	public double getMinAmount() {
		return mMinAmount;
	}

	public void setMinAmount(double minAmount) {
		mMinAmount = minAmount;
	}

	public double getMaxAmount() {
		return mMaxAmount;
	}

	public void setMaxAmount(double maxAmount) {
		mMaxAmount = maxAmount;
	}

	public int getMinTerm() {
		return mMinTerm;
	}

	public void setMinTerm(int minTerm) {
		mMinTerm = minTerm;
	}

	/**
	 * Must be positive for the adapter to compute the monthly payment and total cost; otherwise
	 * both show as zero.
	 */
	public int getMaxTerm() {
		return mMaxTerm;
	}

	public void setMaxTerm(int maxTerm) {
		mMaxTerm = maxTerm;
	}

	public String getLoanTime() {
		return mLoanTime;
	}

	public void setLoanTime(String loanTime) {
		mLoanTime = loanTime;
	}

	public int getCredit() {
		return mCredit;
	}

	public void setCredit(int credit) {
		mCredit = credit;
	}

	public int getOverdue() {
		return mOverdue;
	}

	public void setOverdue(int overdue) {
		mOverdue = overdue;
	}

	public int getSocialInsuranceTime() {
		return mSocialInsuranceTime;
	}

	public void setSocialInsuranceTime(int socialInsuranceTime) {
		mSocialInsuranceTime = socialInsuranceTime;
	}

	public int getAccumulationFundTime() {
		return mAccumulationFundTime;
	}

	public void setAccumulationFundTime(int accumulationFundTime) {
		mAccumulationFundTime = accumulationFundTime;
	}

	public int getProperty() {
		return mProperty;
	}

	public void setProperty(int property) {
		mProperty = property;
	}

	public int getPropertyAge() {
		return mPropertyAge;
	}

	public void setPropertyAge(int propertyAge) {
		mPropertyAge = propertyAge;
	}

	public int getPropertyCert() {
		return mPropertyCert;
	}

	public void setPropertyCert(int propertyCert) {
		mPropertyCert = propertyCert;
	}

	public int getIdentity() {
		return mIdentity;
	}

	public void setIdentity(int identity) {
		mIdentity = identity;
	}

	public int getCompany() {
		return mCompany;
	}

	public void setCompany(int company) {
		mCompany = company;
	}

	public int getTurnover() {
		return mTurnover;
	}

	public void setTurnover(int turnover) {
		mTurnover = turnover;
	}

	public int getAccountTurnover() {
		return mAccountTurnover;
	}

	public void setAccountTurnover(int accountTurnover) {
		mAccountTurnover = accountTurnover;
	}

	public int getCashTurnover() {
		return mCashTurnover;
	}

	public void setCashTurnover(int cashTurnover) {
		mCashTurnover = cashTurnover;
	}

	public int getOperateDuration() {
		return mOperateDuration;
	}

	public void setOperateDuration(int operateDuration) {
		mOperateDuration = operateDuration;
	}

	public int getRegisteredAddress() {
		return mRegisteredAddress;
	}

	public void setRegisteredAddress(int registeredAddress) {
		mRegisteredAddress = registeredAddress;
	}

	public int getSalaryBank() {
		return mSalaryBank;
	}

	public void setSalaryBank(int salaryBank) {
		mSalaryBank = salaryBank;
	}

	public int getSalaryCash() {
		return mSalaryCash;
	}

	public void setSalaryCash(int salaryCash) {
		mSalaryCash = salaryCash;
	}

	public int getServiceLength() {
		return mServiceLength;
	}

	public void setServiceLength(int serviceLength) {
		mServiceLength = serviceLength;
	}

	public double getMinInterest() {
		return mMinInterest;
	}

	public void setMinInterest(double minInterest) {
		mMinInterest = minInterest;
	}

	public double getMinManegermentFee() {
		return mMinManegermentFee;
	}

	public void setMinManegermentFee(double minManegermentFee) {
		mMinManegermentFee = minManegermentFee;
	}

	public double getChopsticksFee() {
		return mChopsticksFee;
	}

	public void setChopsticksFee(double chopsticksFee) {
		mChopsticksFee = chopsticksFee;
	}

	public int getObjectState() {
		return mObjectState;
	}

	public void setObjectState(int objectState) {
		mObjectState = objectState;
	}
}
