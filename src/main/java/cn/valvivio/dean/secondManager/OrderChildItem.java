/*
 * Holds a flat record of 31 private values (23 ints, 3 doubles and 5 strings), each reachable only
 * through a getter and setter pair that stores or returns the value unchanged. OrderItem keeps one
 * instance through its item reference, so callers reach these values by going from the outer
 * object to this child. Nothing here validates, converts or derives anything: whatever a setter
 * receives is exactly what the matching getter later returns.
 */
package cn.valvivio.dean.secondManager;

public class OrderChildItem {
	/**
	 * mLiabilityAmount, mCarValuation and mMaterialValuation are binary doubles, so a decimal such
	 * as 0.1 is stored only approximately and 0.1 + 0.2 reads back as 0.30000000000000004.
	 */
	private double mLiabilityAmount;
	/**
	 * The five String fields (mMemo, mPhone, mLoanCompany, mDistrictName, mIDCard) start as null,
	 * not empty, so reading one before its setter runs yields null.
	 */
	private String mMemo;
	/**
	 * Every int field starts at 0 and no setter rejects any value, so a field never set cannot be
	 * told apart from one set to 0, and negative numbers are kept as given.
	 */
	private int mRegisteredAddress;
	private int mIdentity;
	private String mPhone;
	private double mCarValuation;
	private String mLoanCompany;
	private int mObjectState;
	private int mSalaryBank;
	private int mSalaryCash;
	private double mMaterialValuation;
	private int mCredit;
	private int mOverdue;
	private int mAge;
	private int mSex;
	private int mServiceLength;
	private int mOperateDuration;
	private int mCompany;
	/**
	 * mCatId and mDistrictId are independent of mDistrictName: setting the id does not update the
	 * name or the reverse, so the two agree only if callers set both.
	 */
	private int mCatId;
	private int mDistrictId;
	private String mDistrictName;
	private int mExclusive;
	private String mIDCard;
	private int mProperty;
	private int mPropertyCert;
	/**
	 * mPropertyValuation is an int while the other valuations are doubles, so a fractional amount
	 * must be converted by the caller, and a cast from double drops the fraction, e.g. (int)
	 * 1250.9 gives 1250.
	 */
	private int mPropertyValuation;
	private int mSocialInsuranceTime;
	private int mAccumulationFundTime;
	private int mAccountTurnover;
	private int mCashTurnover;
	private int mTurnover;
	/**
	 * Returns the stored String reference itself; String is immutable, so a caller cannot alter
	 * this object's phone through the returned value, only through setPhone.
	 */
	public String getPhone() {
		return mPhone;
	}
	public void setPhone(String phone) {
		this.mPhone = phone;
	}
	public String getLoanCompany() {
		return mLoanCompany;
	}
	public void setLoanCompany(String mLoanCompany) {
		this.mLoanCompany = mLoanCompany;
	}
	public double getLiabilityAmount() {
		return mLiabilityAmount;
	}
	public void setLiabilityAmount(double mLiabilityAmount) {
		this.mLiabilityAmount = mLiabilityAmount;
	}
	public int getIdentity() {
		return mIdentity;
	}
	public void setIdentity(int mIdentity) {
		this.mIdentity = mIdentity;
	}
	public int getCatId() {
		return mCatId;
	}
	public void setCatId(int mCatId) {
		this.mCatId = mCatId;
	}
	public int getAccountTurnover() {
		return mAccountTurnover;
	}
	public void setAccountTurnover(int mAccountTurnover) {
		this.mAccountTurnover = mAccountTurnover;
	}
	public int getAccumulationFundTime() {
		return mAccumulationFundTime;
	}
	public void setAccumulationFundTime(int mAccumulationFundTime) {
		this.mAccumulationFundTime = mAccumulationFundTime;
	}
	public int getAge() {
		return mAge;
	}
	public void setAge(int mAge) {
		this.mAge = mAge;
	}
	public double getCarValuation() {
		return mCarValuation;
	}
	public void setCarValuation(double mCarValuation) {
		this.mCarValuation = mCarValuation;
	}
	public int getCashTurnover() {
		return mCashTurnover;
	}
	public void setCashTurnover(int mCashTurnover) {
		this.mCashTurnover = mCashTurnover;
	}
	public int getCompany() {
		return mCompany;
	}
	public void setCompany(int mCompany) {
		this.mCompany = mCompany;
	}
	public int getCredit() {
		return mCredit;
	}
	public void setCredit(int mCredit) {
		this.mCredit = mCredit;
	}
	public int getDistrictId() {
		return mDistrictId;
	}
	public void setDistrictId(int mDistrictId) {
		this.mDistrictId = mDistrictId;
	}
	public String getDistrictName() {
		return mDistrictName;
	}
	public void setDistrictName(String mDistrictName) {
		this.mDistrictName = mDistrictName;
	}
	public int getExclusive() {
		return mExclusive;
	}
	public void setExclusive(int mExclusive) {
		this.mExclusive = mExclusive;
	}
	/**
	 * JavaBeans-style tools derive property names from accessors and keep a name whose first two
	 * letters are upper case as is, so this pair exposes a property named IDCard, not iDCard or
	 * idCard.
	 */
	public String getIDCard() {
		return mIDCard;
	}
	public void setIDCard(String mIDCard) {
		this.mIDCard = mIDCard;
	}
	public double getMaterialValuation() {
		return mMaterialValuation;
	}
	public void setMaterialValuation(double mMaterialValuation) {
		this.mMaterialValuation = mMaterialValuation;
	}
	public String getMemo() {
		return mMemo;
	}
	public void setMemo(String mMemo) {
		this.mMemo = mMemo;
	}
	public int getObjectState() {
		return mObjectState;
	}
	public void setObjectState(int objectState) {
		this.mObjectState = objectState;
	}
	public int getOperateDuration() {
		return mOperateDuration;
	}
	public void setOperateDuration(int mOperateDuration) {
		this.mOperateDuration = mOperateDuration;
	}
	public int getOverdue() {
		return mOverdue;
	}
	public void setOverdue(int mOverdue) {
		this.mOverdue = mOverdue;
	}
	public int getProperty() {
		return mProperty;
	}
	public void setProperty(int mProperty) {
		this.mProperty = mProperty;
	}
	public int getPropertyCert() {
		return mPropertyCert;
	}
	public void setPropertyCert(int mPropertyCert) {
		this.mPropertyCert = mPropertyCert;
	}
	public int getPropertyValuation() {
		return mPropertyValuation;
	}
	public void setPropertyValuation(int mPropertyValuation) {
		this.mPropertyValuation = mPropertyValuation;
	}
	public int getRegisteredAddress() {
		return mRegisteredAddress;
	}
	public void setRegisteredAddress(int mRegisteredAddress) {
		this.mRegisteredAddress = mRegisteredAddress;
	}
	public int getSalaryBank() {
		return mSalaryBank;
	}
	public void setSalaryBank(int mSalaryBank) {
		this.mSalaryBank = mSalaryBank;
	}
	public int getSalaryCash() {
		return mSalaryCash;
	}
	public void setSalaryCash(int mSalaryCash) {
		this.mSalaryCash = mSalaryCash;
	}
	public int getServiceLength() {
		return mServiceLength;
	}
	public void setServiceLength(int mServiceLength) {
		this.mServiceLength = mServiceLength;
	}
	public int getSex() {
		return mSex;
	}
	public void setSex(int mSex) {
		this.mSex = mSex;
	}
	public int getSocialInsuranceTime() {
		return mSocialInsuranceTime;
	}
	public void setSocialInsuranceTime(int mSocialInsuranceTime) {
		this.mSocialInsuranceTime = mSocialInsuranceTime;
	}
	public int getTurnover() {
		return mTurnover;
	}
	public void setTurnover(int mTurnover) {
		this.mTurnover = mTurnover;
	}
	

}
