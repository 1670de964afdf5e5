/*
 * Mutable bean for a person's profile, with strings for contact, identity, location and employer
 * details and ints for sex, district and company. Each field sits behind a plain getter and setter
 * that store the value unchecked, and every field starts from a default rather than null or 0, so
 * a fresh instance reads as empty.
 */
package cn.valvivio.dean;

public class PersonInfo {

    /**
     * Every string field starts as an empty string, so a getter returns null only after a setter
     * has stored one.
     */
    private String mHeadUrl="";
    private String mUsername="";
    private String mEmail="";
    private String mRealname="";
    private String mNickName="";
    /**
     * -1 is the starting value here and for both ids below, so it marks a field never set; a real
     * value of -1 cannot be told apart from that.
     */
    private int mSex = -1;
    private String mMobile="";
    private String mQQ="";
    private String mWeibo="";
    private String mIdentId="";
    private String mQualifyPhoto="";
    /**
     * The district id and the district name are separate fields, and setting one leaves the other
     * unchanged.
     */
    private int mDistrictId=-1;
    private String mDistrictName="";
    private String mCompany="";
    /**
     * Like the district, the company name and this id are kept apart, so a maintainer who changes
     * one must set the other too if both are meant to match.
     */
    private int mCompanyId=-1;
    private String mOfficePhone="";
    private String mAddress="";
    private String mEmployeePhoto="";

    public String getHeadUrl() {
        return mHeadUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.mHeadUrl = headUrl;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getRealname() {
        return mRealname;
    }

    public void setRealname(String realname) {
        this.mRealname = realname;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(int sex) {
        this.mSex = sex;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public String getQQ() {
        return mQQ;
    }

    public void setQQ(String QQ) {
        this.mQQ = QQ;
    }

    public String getWeibo() {
        return mWeibo;
    }

    public void setWeibo(String weibo) {
        this.mWeibo = weibo;
    }

    public String getIdentId() {
        return mIdentId;
    }

    public void setIdentId(String identId) {
        this.mIdentId = identId;
    }

    public String getQualifyPhoto() {
        return mQualifyPhoto;
    }

    public void setQualifyPhoto(String qualifyPhoto) {
        this.mQualifyPhoto = qualifyPhoto;
    }

    public int getDistrictId() {
        return mDistrictId;
    }

    public void setDistrictId(int districtId) {
        this.mDistrictId = districtId;
    }

    public String getDistrictName() {
        return mDistrictName;
    }

    public void setDistrictName(String districtName) {
        this.mDistrictName = districtName;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        this.mCompany = company;
    }

    public int getCompanyId() {
        return mCompanyId;
    }

    public void setCompanyId(int companyId) {
        this.mCompanyId = companyId;
    }

    public String getOfficePhone() {
        return mOfficePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.mOfficePhone = officePhone;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getEmployeePhoto() {
        return mEmployeePhoto;
    }

    public void setEmployeePhoto(String employeePhoto) {
        this.mEmployeePhoto = employeePhoto;
    }


}
