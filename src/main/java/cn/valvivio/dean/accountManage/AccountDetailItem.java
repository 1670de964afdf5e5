/*
 * Holds one account detail record of six values, five strings and one double amount, each read and
 * written through its own getter and setter with no checks, so callers create it empty and fill it
 * field by field.
 */
package cn.valvivio.dean.accountManage;

public class AccountDetailItem {
	private String mOrderNo;
	private String mPaytime;
	private String mMobile;
	private String mUser_name;
	private double mMoney;
	private String mRemark;
	
	
	
	
	public String getOrderNo() {
		return mOrderNo;
	}




	public void setOrderNo(String orderNo) {
		mOrderNo = orderNo;
	}




	public String getPaytime() {
		return mPaytime;
	}




	public void setPaytime(String paytime) {
		mPaytime = paytime;
	}




	public String getMobile() {
		return mMobile;
	}




	public void setMobile(String mobile) {
		mMobile = mobile;
	}




	public String getUser_name() {
		return mUser_name;
	}




	public void setUser_name(String user_name) {
		mUser_name = user_name;
	}




	public double getMoney() {
		return mMoney;
	}




	public void setMoney(double money) {
		mMoney = money;
	}




	public String getRemark() {
		return mRemark;
	}




	public void setRemark(String remark) {
		mRemark = remark;
	}




	/**
	 * Leaves the five strings null and the amount 0.0 until the setters run.
	 */
	public AccountDetailItem(){}

}
