/*
 * Holds the detail values nested inside a ShareItem, mirroring ExclusiveItemChild field for field:
 * int codes and amounts, doubles for car and material valuation and liability, and strings for
 * district name, ID card, loan company and phone. Getters and setters store and return each value
 * as given without any validation, so any range or format rule has to be applied by the code that
 * fills the object.
 */
package cn.valvivio.dean.creadit;

public class ShareItemChild {
	/**
	 * 流转额
	 */
	private  int mAccountTurnover;
	/**
	 * 公共积累金
	 */
	private  int mAccumulationFundTime;
	/**
	 * 年龄
	 */
	private  int mAge;
	/**
	 * 车估价
	 */
	private double mCarValuation;
	/**
	 * 网上营业
	 */
	private  int mCashTurnover;
	/**
	 * 企业月流水
	 */
	private  int mCompany;
	/**
	 * 诚信度
	 */
	private  int mCredit;
	/**
	 * 区id
	 */
	private  int mDistrictId;
	/**
	 * 区的名称
	 */
	private  String mDistrictName;
	/**
	 * 独有
	 */
	private  int mExclusive;
	/**
	 * 身份证
	 */
	private  String mIDCard;
	/**
	 * 负债
	 */
	private double mLiabilityAmount;
	/**
	 * 申请公司
	 */
	private  String mLoanCompany;
	/**
	 * 货物估价
	 */
	private double mMaterialValuation;
	/**
	 * 物体状态
	 */
	private  int mObjectState;
	/**
	 * 经营年限
	 */
	private  int mOperateDuration;
	/**
	 * 逾期
	 */
	private  int mOverdue;
	/**
	 * 手机号
	 */
	private  String mPhone;
	/**
	 * 产权
	 */
	private  int mProperty;
	
	/**
	 * This field and the nine after it have no description; as ints they read 0 until a setter
	 * runs, so an unset value looks the same as a real 0.
	 */
	private  int mPropertyAge;
	
	private  int mPropertyCert;
	
	/**
	 * An int, unlike the double car and material valuations, so a value such as 850000.75 must be
	 * cut or rounded by the caller first.
	 */
	private  int mPropertyValuation;
	
	private  int mRegisteredAddress;
	
	private  int mSalaryBank;
	
	private  int mSalaryCash;
	
	private  int mServiceLength;
	
	private  int mSex;
	
	private  int mSocialInsuranceTime;
	
	private  int mTurnover;
	
	
	
	public String getLoanCompany() {
		return mLoanCompany;
	}
	/**
	 * Strings are kept as passed, including null, which the getter returns unchanged.
	 */
	public void setLoanCompany(String loanCompany) {
		this.mLoanCompany = loanCompany;
	}
	public double getLiabilityAmount() {
		return mLiabilityAmount;
	}
	/**
	 * A double, so a liability of 1500.5 keeps its half unit, which the int turnover fields
	 * cannot.
	 */
	public void setLiabilityAmount(double liabilityAmount) {
		this.mLiabilityAmount = liabilityAmount;
	}
	public String getPhone() {
		return mPhone;
	}
	/**
	 * Held as a String, so a leading zero or plus sign survives.
	 */
	public void setPhone(String phone) {
		this.mPhone = phone;
	}
	public int getAccountTurnover() {
		return mAccountTurnover;
	}
	/**
	 * An int: storing a computed double needs a cast that cuts 2999.9 to 2999.
	 */
	public void setAccountTurnover(int accountTurnover) {
		this.mAccountTurnover = accountTurnover;
	}
	public int getAccumulationFundTime() {
		return mAccumulationFundTime;
	}
	public void setAccumulationFundTime(int accumulationFundTime) {
		this.mAccumulationFundTime = accumulationFundTime;
	}
	public int getAge() {
		return mAge;
	}
	public void setAge(int age) {
		this.mAge = age;
	}
	public double getCarValuation() {
		return mCarValuation;
	}
	public void setCarValuation(double carValuation) {
		this.mCarValuation = carValuation;
	}
	public int getCashTurnover() {
		return mCashTurnover;
	}
	public void setCashTurnover(int cashTurnover) {
		this.mCashTurnover = cashTurnover;
	}
	public int getCompany() {
		return mCompany;
	}
	public void setCompany(int company) {
		this.mCompany = company;
	}
	public int getCredit() {
		return mCredit;
	}
	public void setCredit(int credit) {
		this.mCredit = credit;
	}
	public int getDistrictId() {
		return mDistrictId;
	}
	/**
	 * District id and name are separate setters, and nothing checks that they describe the same
	 * district.
	 */
	public void setDistrictId(int districtId) {
		this.mDistrictId = districtId;
	}
	public String getDistrictName() {
		return mDistrictName;
	}
	public void setDistrictName(String districtName) {
		this.mDistrictName = districtName;
	}
	public int getExclusive() {
		return mExclusive;
	}
	/**
	 * An int code rather than a boolean; any value is stored.
	 */
	public void setExclusive(int exclusive) {
		this.mExclusive = exclusive;
	}
	public String getIDCard() {
		return mIDCard;
	}
	/**
	 * The parameter iDCard fills mIDCard; as a String it keeps leading zeros and letters.
	 */
	public void setIDCard(String iDCard) {
		this.mIDCard = iDCard;
	}
	public double getMaterialValuation() {
		return mMaterialValuation;
	}
	public void setMaterialValuation(double materialValuation) {
		this.mMaterialValuation = materialValuation;
	}
	public int getObjectState() {
		return mObjectState;
	}
	/**
	 * No list of allowed states is checked; any int is kept.
	 */
	public void setObjectState(int objectState) {
		this.mObjectState = objectState;
	}
	public int getOperateDuration() {
		return mOperateDuration;
	}
	public void setOperateDuration(int operateDuration) {
		this.mOperateDuration = operateDuration;
	}
	public int getOverdue() {
		return mOverdue;
	}
	public void setOverdue(int overdue) {
		this.mOverdue = overdue;
	}
	public int getProperty() {
		return mProperty;
	}
	public void setProperty(int property) {
		this.mProperty = property;
	}
	public int getPropertyAge() {
		return mPropertyAge;
	}
	public void setPropertyAge(int propertyAge) {
		this.mPropertyAge = propertyAge;
	}
	public int getPropertyCert() {
		return mPropertyCert;
	}
	public void setPropertyCert(int propertyCert) {
		this.mPropertyCert = propertyCert;
	}
	public int getPropertyValuation() {
		return mPropertyValuation;
	}
	public void setPropertyValuation(int propertyValuation) {
		this.mPropertyValuation = propertyValuation;
	}
	public int getRegisteredAddress() {
		return mRegisteredAddress;
	}
	public void setRegisteredAddress(int registeredAddress) {
		this.mRegisteredAddress = registeredAddress;
	}
	public int getSalaryBank() {
		return mSalaryBank;
	}
	public void setSalaryBank(int salaryBank) {
		this.mSalaryBank = salaryBank;
	}
	public int getSalaryCash() {
		return mSalaryCash;
	}
	public void setSalaryCash(int salaryCash) {
		this.mSalaryCash = salaryCash;
	}
	public int getServiceLength() {
		return mServiceLength;
	}
	public void setServiceLength(int serviceLength) {
		this.mServiceLength = serviceLength;
	}
	public int getSex() {
		return mSex;
	}
	/**
	 * Stores any int, with no check on the code.
	 */
	public void setSex(int sex) {
		this.mSex = sex;
	}
	public int getSocialInsuranceTime() {
		return mSocialInsuranceTime;
	}
	public void setSocialInsuranceTime(int socialInsuranceTime) {
		this.mSocialInsuranceTime = socialInsuranceTime;
	}
	public int getTurnover() {
		return mTurnover;
	}
	public void setTurnover(int turnover) {
		this.mTurnover = turnover;
	}
	
	/**
	 * Leaves ints at 0, doubles at 0.0 and strings null until the setters fill them.
	 */
	public ShareItemChild(){}

}
