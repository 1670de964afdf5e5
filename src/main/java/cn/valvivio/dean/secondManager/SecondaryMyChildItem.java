/*
 * Holds one applicant's profile as plain mutable fields, each with one getter and one setter. No
 * method validates, converts or derives anything, so each getter returns exactly what the last
 * matching setter stored. SecondaryMyItem keeps one of these as its item, and that reference is
 * the only link between the two classes. A field that was never set keeps the Java default: null
 * for strings, 0 for ints and 0.0 for doubles. A getter therefore cannot tell an unset field from
 * an explicit zero.
 */
package cn.valvivio.dean.secondManager;

public class SecondaryMyChildItem {
    /**
     * Stored as given, with no format, length or null check; the same holds for every other string
     * field in this class.
     */
    private String mPhone;
    private String mLoanCompany;
    /**
     * The amounts held as double here, and in mCarValuation and mMaterialValuation, keep values
     * such as 0.1 only approximately, so sums of them can drift in the last digits.
     */
    private double mLiabilityAmount;
    private int mIdentity;
    private int mCatId;
    private int mAccountTurnover;
    private int mAccumulationFundTime;
    private int mAge;
    private double mCarValuation;
    private int mCashTurnover;
    /**
     * These flag-like fields are plain ints, and nothing in this class limits them to particular
     * values, so any int the caller passes is kept.
     */
    private int mCompany;//在本公司房贷
    private int mCredit;//有无信用卡
    private int mDistrictId;//所在区域
    private String mDistrictName;
    private int mExclusive;//是否独家
    private String mIDCard;
    private double mMaterialValuation;
    private String mMemo;
    private int mOperateDuration;
    private int mOverdue;//有无逾期
    private int mProperty;//有无房产
    private int mPropertyCert;//房产证
    /**
     * Unlike the car and material valuations, this one is an int, so a caller holding a double
     * must cast it and loses the fraction; for example, (int) 1.9 stores 1.
     */
    private int mPropertyValuation;//房产估值
    private int mRegisteredAddress;//户籍
    private int mSalaryBank;
    private int mSalaryCash;
    private int mServiceLength;
    private int mSex;
    private int mSocialInsuranceTime;
    private int mTurnover;

    public String getPhone() {
        return mPhone;
    }

    /**
     * Each setter only overwrites its field and has no side effects, so setters can be called in
     * any order and a repeated call simply replaces the earlier value.
     */
    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getLoanCompany() {
        return mLoanCompany;
    }

    public void setLoanCompany(String loanCompany) {
        mLoanCompany = loanCompany;
    }

    public double getLiabilityAmount() {
        return mLiabilityAmount;
    }

    public void setLiabilityAmount(double liabilityAmount) {
        mLiabilityAmount = liabilityAmount;
    }

    public int getIdentity() {
        return mIdentity;
    }

    public void setIdentity(int identity) {
        mIdentity = identity;
    }

    public int getCatId() {
        return mCatId;
    }

    public void setCatId(int catId) {
        mCatId = catId;
    }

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

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        mAge = age;
    }

    public double getCarValuation() {
        return mCarValuation;
    }

    /**
     * A negative, infinite or NaN value is stored unchanged, since no setter here checks its
     * range.
     */
    public void setCarValuation(double carValuation) {
        mCarValuation = carValuation;
    }

    public int getCashTurnover() {
        return mCashTurnover;
    }

    public void setCashTurnover(int cashTurnover) {
        mCashTurnover = cashTurnover;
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

    public int getDistrictId() {
        return mDistrictId;
    }

    public void setDistrictId(int districtId) {
        mDistrictId = districtId;
    }

    public String getDistrictName() {
        return mDistrictName;
    }

    public void setDistrictName(String districtName) {
        mDistrictName = districtName;
    }

    public int getExclusive() {
        return mExclusive;
    }

    public void setExclusive(int exclusive) {
        mExclusive = exclusive;
    }

    /**
     * Under java.beans naming, this accessor pair maps to a property called IDCard rather than
     * iDCard, because the first two letters of the name after "get" are upper case.
     */
    public String getIDCard() {
        return mIDCard;
    }

    public void setIDCard(String IDCard) {
        mIDCard = IDCard;
    }

    public double getMaterialValuation() {
        return mMaterialValuation;
    }

    public void setMaterialValuation(double materialValuation) {
        mMaterialValuation = materialValuation;
    }

    public String getMemo() {
        return mMemo;
    }

    public void setMemo(String memo) {
        mMemo = memo;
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

    public int getPropertyCert() {
        return mPropertyCert;
    }

    public void setPropertyCert(int propertyCert) {
        mPropertyCert = propertyCert;
    }

    public int getPropertyValuation() {
        return mPropertyValuation;
    }

    public void setPropertyValuation(int propertyValuation) {
        mPropertyValuation = propertyValuation;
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

    public int getSex() {
        return mSex;
    }

    public void setSex(int sex) {
        mSex = sex;
    }

    public int getSocialInsuranceTime() {
        return mSocialInsuranceTime;
    }

    public void setSocialInsuranceTime(int socialInsuranceTime) {
        mSocialInsuranceTime = socialInsuranceTime;
    }

    public int getTurnover() {
        return mTurnover;
    }

    public void setTurnover(int turnover) {
        mTurnover = turnover;
    }
}
