/*
 * Holds the detail profile for a UserSystemItem: loan, income, property, identity and location
 * data as plain fields, each with one getter and one setter. Its fields match SecondaryMyChildItem
 * except that it lacks mPhone, mCatId and mMemo and adds mObjectState and mPrice. Neither class
 * extends the other, so values must be copied field by field to move between them. Nothing is
 * checked or derived, and fields that were never set read as null, 0 or 0.0.
 */
package cn.valvivio.dean.userManage;

public class UserSystemItemChild {
    private String mLoanCompany;
    /**
     * Held as a double, like mCarValuation, mMaterialValuation and mPrice, so decimal amounts are
     * approximate and can drift when summed.
     */
    private double mLiabilityAmount;
    private int mAccountTurnover;
    private int mAccumulationFundTime;
    private int mAge;
    private double mCarValuation;
    private int mCashTurnover;
    private int mCompany;//在本公司房贷
    private int mCredit;//有无信用卡
    private int mDistrictId;//所在区域
    private String mDistrictName;
    /**
     * The owning UserSystemItem has its own mExclusive, and nothing keeps the two values equal.
     */
    private int mExclusive;//是否独家
    /**
     * Stored exactly as passed, including null or an empty string; no format check is made.
     */
    private String mIDCard;
    /**
     * The same holds for mIdentity: the parent's copy and this one are set independently.
     */
    private int mIdentity;
    private double mMaterialValuation;
    /**
     * Here the object state sits on the child, whereas SecondaryMyItem keeps its object state on
     * the outer item, so code that handles both kinds must read it from different levels.
     */
    private int mObjectState;
    private int mOperateDuration;
    private int mOverdue;//有无逾期
    private double mPrice;
    private int mProperty;//有无房产
    private int mPropertyCert;//房产证
    /**
     * Unlike the other valuations, this one is an int, so a fractional amount must be cast and is
     * truncated; for example, 2.7 becomes 2.
     */
    private int mPropertyValuation;//房产估值
    private int mRegisteredAddress;//户籍
    private int mSalaryBank;
    private int mSalaryCash;
    private int mServiceLength;
    private int mSex;
    private int mSocialInsuranceTime;
    private int mTurnover;

    public String getLoanCompany() {
        return mLoanCompany;
    }

    /**
     * Each setter only replaces its field, so setters can run in any order, and calling one twice
     * keeps only the last value.
     */
    public void setLoanCompany(String loanCompany) {
        mLoanCompany = loanCompany;
    }

    public double getLiabilityAmount() {
        return mLiabilityAmount;
    }

    public void setLiabilityAmount(double liabilityAmount) {
        mLiabilityAmount = liabilityAmount;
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
     * A negative, infinite or NaN value is accepted, because no setter in this class checks its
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

    public String getIDCard() {
        return mIDCard;
    }

    public void setIDCard(String IDCard) {
        mIDCard = IDCard;
    }

    public int getIdentity() {
        return mIdentity;
    }

    /**
     * Any int is stored, since this class defines no list of allowed identity codes.
     */
    public void setIdentity(int identity) {
        mIdentity = identity;
    }

    public double getMaterialValuation() {
        return mMaterialValuation;
    }

    public void setMaterialValuation(double materialValuation) {
        mMaterialValuation = materialValuation;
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

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        mPrice = price;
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
