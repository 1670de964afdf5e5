/*
 * Holds one account's figures and profile fields as a mutable bean. Each private field has a plain
 * getter and setter that store and return the value unchanged, with no checks, and until set the
 * numeric fields read as 0 and the strings as null.
 */
package cn.valvivio.dean;

public class AccountInfo {

    /**
     * The balance is a double, so it can carry fractions, while every other count here is an int.
     */
    private double mBalance;
    private int  mOutmoney;
    private String mUsername;
    private String mImgUrl;
    private int mPoint;
    private int mEpoint;
    private int mVerify;

    public double getBalance() {
        return mBalance;
    }

    public void setBalance(double balance) {
        this.mBalance = balance;
    }

    public int getOutmoney() {
        return mOutmoney;
    }

    public void setOutmoney(int outmoney) {
        this.mOutmoney = outmoney;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
    }

    public int getPoint() {
        return mPoint;
    }

    public void setPoint(int point) {
        this.mPoint = point;
    }

    public int getEpoint() {
        return mEpoint;
    }

    public void setEpoint(int epoint) {
        this.mEpoint = epoint;
    }

    public int getVerify() {
        return mVerify;
    }

    public void setVerify(int verify) {
        this.mVerify = verify;
    }
}
