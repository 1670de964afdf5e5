/*
 * Holds a product's applicant requirement codes for a child list: category, turnover figures,
 * credit, overdue, identity, employer, registration, operating duration, fund and property codes.
 * The field names mirror those in ProductExtendItem. It has no id, name, amount, term, rate or
 * fee, so it carries nothing the repayment calculation needs. Each field has a plain getter and
 * setter with no checks, and every field holds 0 until set.
 */
package cn.valvivio.dean.productManage;

 //子列表数据bean。
public class ProductExtendItemChild {
	private int mCatId;//所属分类Id
	/**
	 * Three separate turnover codes declared on one line, each with its own getter and setter.
	 */
	private int mTurnover, mAccountTurnover, mCashTurnover;//营业额
	private int mObjectState;//vip等级
	private int mCredit;//征信：0无要求；1正常及关注；2欠款31-90天
	private int mOverdue;//逾期：1无逾期；2多次
	private int mIdentity;//身份证：0无要求；1-3日内到期；2-6日内到期；3身份证不在有效期内
	private int mCompany;//单位业务：1私营业务
	private int mRegisteredAddress;//工商注册地
	private int mServiceLength;
	private int mOperateDuration; //注册经营时长
	private int mAccumulationFundTime;//公积金月缴存时间：0无要求；1连续6个月;2其他
	/**
	 * Three separate codes on one line. The comment here covers the first, and the two lines below
	 * describe the property age and certificate codes in order.
	 */
	private int mProperty, mPropertyAge, mPropertyCert;// 房产：0无要求，1有，2无
	// 房产年限要求：0无要求；1房产年限3年以上4自动过滤;;0全部
	// 房产证明：1住房证件，2购房合同，3居住证明

	public int getAccountTurnover() {
		return mAccountTurnover;
	}

	public void setAccountTurnover(int accountTurnover) {
		mAccountTurnover = accountTurnover;
	}

	public int getAccumulationFundTime() {
		return mAccumulationFundTime;
	}

	public void setAccumulationFundTime(int accumulationFundTime) {
		mAccumulationFundTime = accumulationFundTime;
	}

	public int getCashTurnover() {
		return mCashTurnover;
	}

	public void setCashTurnover(int cashTurnover) {
		mCashTurnover = cashTurnover;
	}

	public int getCatId() {
		return mCatId;
	}

	public void setCatId(int catId) {
		mCatId = catId;
	}

	public int getCompany() {
		return mCompany;
	}

	public void setCompany(int company) {
		mCompany = company;
	}

	public int getCredit() {
		return mCredit;
	}

	public void setCredit(int credit) {
		mCredit = credit;
	}

	public int getIdentity() {
		return mIdentity;
	}

	public void setIdentity(int identity) {
		mIdentity = identity;
	}

	public int getObjectState() {
		return mObjectState;
	}

	public void setObjectState(int objectState) {
		mObjectState = objectState;
	}

	public int getOperateDuration() {
		return mOperateDuration;
	}

	public void setOperateDuration(int operateDuration) {
		mOperateDuration = operateDuration;
	}

	public int getOverdue() {
		return mOverdue;
	}

	public void setOverdue(int overdue) {
		mOverdue = overdue;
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

	public int getRegisteredAddress() {
		return mRegisteredAddress;
	}

	public void setRegisteredAddress(int registeredAddress) {
		mRegisteredAddress = registeredAddress;
	}

	public int getServiceLength() {
		return mServiceLength;
	}

	public void setServiceLength(int serviceLength) {
		mServiceLength = serviceLength;
	}

	public int getTurnover() {
		return mTurnover;
	}

	public void setTurnover(int turnover) {
		mTurnover = turnover;
	}

}
