/*
 * Collects a flat record of much the same kind as the child classes but with no nested item, and
 * keeps many numeric-looking values as Strings (age, amount, price, liability amount, car and
 * house values, service length and both time fields) while sex, credit, job and the turnover
 * fields are ints. Beside the private fields sit fifteen public boolean flags that no method here
 * reads or writes; they are used as bare fields. Accessors pass values through with no parsing or
 * checking.
 */
package cn.valvivio.dean.secondManager;

public class ResellItem {
	private String mLoan_company;
	/**
	 * These String amounts are doubles or ints in OrderChildItem and SecondaryMarketChilItem, so
	 * moving a value across needs parsing, e.g. Double.parseDouble("1200.5") gives 1200.5, while
	 * non-numeric text makes it throw NumberFormatException and null makes it throw
	 * NullPointerException.
	 */
	private String mLiability_amount;
	/**
	 * The int fields start at 0 and the String fields at null, so an unset number reads as 0 but
	 * an unset text value reads as null.
	 */
	private int mOverdue;
	private String mAccumulationFundTime;
	private String mSocialUnsuranceTime;
	private String mAge;
	private String mAmount;
	private String mCarValue;
	private int mCatID;
	private int mCredit;
	private int mCompany;
	private String mIdCard;
	private String mName;
	private String mPhone;
	private String mPrice;
	private String mReason;
	private int mSex;
	private String mDistrictName;
	private int mDistrictId;
	private int mHouseType;
	private String mHouseValue;
	private int mJob;
	private int mOperateDuration;
	private int mPropertyAge;
	private int mPropertyCert;
	private int mAccountTurnover;
	private int mCashTurnover;
	private int mRegisteredAddress;
	private int mSalarybank;
	private int mSalarycash;
	private int mSalarymonth;
	private String mServiceLength;
	private int mTurnover;
	/**
	 * Each public flag starts false and is not tied to any field or accessor: calling setName
	 * leaves mBLName unchanged, so a flag holds only what was last assigned to it directly.
	 */
	public boolean mBLName;

	public boolean mBLAge;
	public boolean mBLIdCard;
	public boolean mBLSex;
	public boolean mBLPhone;
	public boolean mBLPrice;
	public boolean mBLJob;
	public boolean mBLCredit;
	/**
	 * mBLHouse, mBLSocialSecurity, mBLCity and mBLLoan match no private field name after the
	 * prefix, and mBLLoanCompany differs from mLoan_company by the underscore.
	 */
	public boolean mBLHouse;
	public boolean mBLSocialSecurity;
	public boolean mBLReason;
	public boolean mBLCity;
	public boolean mBLLoanCompany;
	public boolean mBLLoan;
	public boolean mBLLiability_amount;

	public String getLiability_amount() {
		return mLiability_amount;
	}

	public void setLiability_amount(String mLiability_amount) {
		this.mLiability_amount = mLiability_amount;
	}

	public int getOverdue() {
		return mOverdue;
	}

	public void setOverdue(int mOverdue) {
		this.mOverdue = mOverdue;
	}

	/**
	 * JavaBeans-style tools lower-case only the first letter of an accessor name here, so this
	 * pair and the Liability_amount pair expose properties loan_company and liability_amount,
	 * unlike loanCompany in the child classes.
	 */
	public String getLoan_company() {
		return mLoan_company;
	}

	public void setLoan_company(String mLoan_company) {
		this.mLoan_company = mLoan_company;
	}

	public String getAccumulationFundTime() {
		return mAccumulationFundTime;
	}

	public void setAccumulationFundTime(String mAccumulationFundTime) {
		this.mAccumulationFundTime = mAccumulationFundTime;
	}

	public String getSocialUnsuranceTime() {
		return mSocialUnsuranceTime;
	}

	public void setSocialUnsuranceTime(String mSocialUnsuranceTime) {
		this.mSocialUnsuranceTime = mSocialUnsuranceTime;
	}

	public int getCredit() {
		return mCredit;
	}

	public void setCredit(int mCredit) {
		this.mCredit = mCredit;
	}

	public int getCompany() {
		return mCompany;
	}

	public void setCompany(int mCompany) {
		this.mCompany = mCompany;
	}

	/**
	 * mCarValue and mHouseValue are Strings, unlike mCarValuation in the child classes, so they
	 * can hold text that is not a number and nothing here checks it.
	 */
	public String getCarValue() {
		return mCarValue;
	}

	public void setCarValue(String mCarValue) {
		this.mCarValue = mCarValue;
	}

	public int getHouseType() {
		return mHouseType;
	}

	public void setHouseType(int mHouseType) {
		this.mHouseType = mHouseType;
	}

	public String getHouseValue() {
		return mHouseValue;
	}

	public void setHouseValue(String mHouseValue) {
		this.mHouseValue = mHouseValue;
	}

	public int getPropertyAge() {
		return mPropertyAge;
	}

	public void setPropertyAge(int mPropertyAge) {
		this.mPropertyAge = mPropertyAge;
	}

	public int getPropertyCert() {
		return mPropertyCert;
	}

	public void setPropertyCert(int mPropertyCert) {
		this.mPropertyCert = mPropertyCert;
	}

	public int getAccountTurnover() {
		return mAccountTurnover;
	}

	public void setAccountTurnover(int mAccountTurnover) {
		this.mAccountTurnover = mAccountTurnover;
	}

	public int getCashTurnover() {
		return mCashTurnover;
	}

	public void setCashTurnover(int mCashTurnover) {
		this.mCashTurnover = mCashTurnover;
	}

	public int getJob() {
		return mJob;
	}

	public void setJob(int mJob) {
		this.mJob = mJob;
	}

	public int getOperateDuration() {
		return mOperateDuration;
	}

	public void setOperateDuration(int mOperateDuration) {
		this.mOperateDuration = mOperateDuration;
	}

	public int getRegisteredAddress() {
		return mRegisteredAddress;
	}

	public void setRegisteredAddress(int mRegisteredAddress) {
		this.mRegisteredAddress = mRegisteredAddress;
	}

	/**
	 * The salary accessors use a lower-case second word (getSalarybank, getSalarycash,
	 * getSalarymonth) while the child classes use getSalaryBank; method names are case-sensitive,
	 * so copying code must call each by its exact name.
	 */
	public int getSalarybank() {
		return mSalarybank;
	}

	public void setSalarybank(int mSalarybank) {
		this.mSalarybank = mSalarybank;
	}

	public int getSalarycash() {
		return mSalarycash;
	}

	public void setSalarycash(int mSalarycash) {
		this.mSalarycash = mSalarycash;
	}

	public int getSalarymonth() {
		return mSalarymonth;
	}

	public void setSalarymonth(int mSalarymonth) {
		this.mSalarymonth = mSalarymonth;
	}

	public String getServiceLength() {
		return mServiceLength;
	}

	public void setServiceLength(String mServiceLength) {
		this.mServiceLength = mServiceLength;
	}

	public int getTurnover() {
		return mTurnover;
	}

	public void setTurnover(int mTurnover) {
		this.mTurnover = mTurnover;
	}

	public String getDistrictName() {
		return mDistrictName;
	}

	public void setDistrictName(String mDistrictName) {
		this.mDistrictName = mDistrictName;
	}

	public int getDistrictId() {
		return mDistrictId;
	}

	public void setDistrictId(int mDistrictId) {
		this.mDistrictId = mDistrictId;
	}

	/**
	 * Spelled getCatID here but getCatId in OrderChildItem and SecondaryMarketChilItem; the two
	 * are different methods to the compiler.
	 */
	public int getCatID() {
		return mCatID;
	}

	public void setCatID(int mCatID) {
		this.mCatID = mCatID;
	}

	public String getAmount() {
		return mAmount;
	}

	public void setAmount(String mAmount) {
		this.mAmount = mAmount;
	}

	/**
	 * Age is text here, so values compare as strings, e.g. "9".compareTo("35") is positive and "9"
	 * sorts after "35".
	 */
	public String getAge() {
		return mAge;
	}

	public void setAge(String mAge) {
		this.mAge = mAge;
	}

	public String getIdCard() {
		return mIdCard;
	}

	public void setIdCard(String mIdCard) {
		this.mIdCard = mIdCard;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getReason() {
		return mReason;
	}

	public void setReason(String mReason) {
		this.mReason = mReason;
	}

	public int getSex() {
		return mSex;
	}

	public void setSex(int mSex) {
		this.mSex = mSex;
	}

}
