/*
 * Carries the detailed record nested in a SecondaryMarketItem: 29 private values, each with a
 * getter and setter that pass the value through unchanged. Its fields, types and accessor names
 * match OrderChildItem except that it has no memo and no phone, the phone being held on
 * SecondaryMarketItem instead. Nothing here validates, converts or derives values, so every rule
 * about ranges or meaning lives in the code that fills and reads it.
 */
package cn.valvivio.dean.secondManager;

/**
 * 二级市场实体类
 */
public class SecondaryMarketChilItem {
    /**
     * mLiabilityAmount, mCarValuation and mMaterialValuation are binary doubles, so sums may not
     * be exact: 0.1 + 0.2 evaluates to 0.30000000000000004, and an equality test against 0.3 is
     * false.
     */
    private double mLiabilityAmount;
    /**
     * All int fields default to 0 and every setter accepts any int, including negatives, so 0 also
     * marks a value that was never set.
     */
    private int mRegisteredAddress;
    private int mIdentity;
    private double mCarValuation;
    /**
     * mLoanCompany, mDistrictName and mIDCard are null until set, so calling a String method on a
     * getter's result from a fresh instance throws NullPointerException.
     */
    private String mLoanCompany;
    private int mObjectState;
    private int mSalaryBank;
    private int mSalaryCash;
    private double mMaterialValuation;
    private int mCredit;
    private int mOverdue;
    /**
     * mAge, mServiceLength, mSocialInsuranceTime and mAccumulationFundTime are ints here but
     * Strings in ResellItem; Integer.parseInt turns "35" into 35 but throws NumberFormatException
     * for "35.5" or other non-integer text.
     */
    private int mAge;
    private int mSex;
    private int mServiceLength;
    private int mOperateDuration;
    private int mCompany;
    /**
     * mCatId and mDistrictId are stored apart from mDistrictName, so changing one leaves the
     * others as they were.
     */
    private int mCatId;
    private int mDistrictId;
    private String mDistrictName;
    private int mExclusive;
    private String mIDCard;
    private int mProperty;
    private int mPropertyCert;
    /**
     * An int, unlike the double valuations above; a cast from double truncates toward zero, e.g.
     * (int) 980000.75 gives 980000 and (int) -2.7 gives -2.
     */
    private int mPropertyValuation;
    private int mSocialInsuranceTime;
    private int mAccumulationFundTime;
    private int mAccountTurnover;
    private int mCashTurnover;
    private int mTurnover;
    public String getLoanCompany() {
        return mLoanCompany;
    }

    public void setLoanCompany(String mLoanCompany) {
        this.mLoanCompany = mLoanCompany;
    }

    /**
     * An unset amount reads as 0.0; a value taken from ResellItem.getLiability_amount is a String
     * and must be parsed before it can be passed in.
     */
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
     * Spelled with upper-case ID, unlike getIdCard in ResellItem; Java method names are
     * case-sensitive, so code copying between the two must name each exactly.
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
