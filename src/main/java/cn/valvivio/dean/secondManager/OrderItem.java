/*
 * Pairs a header of int ids and states, a date string, a name and two double amounts with one
 * nested OrderChildItem, all reached through getters and setters that pass values through
 * unchanged.
 */
package cn.valvivio.dean.secondManager;

public class OrderItem {
	private int mOrderId;
	private int mIsComment;
	/**
	 * mIsComment, mOrderState and mSellerState start at 0 and accept any int, so an unset state
	 * reads as 0.
	 */
	private int mOrderState;
	private int mSellerState;
	private String mAppointDate;
	/**
	 * Stays null until setItem runs, so getItem().getPhone() on a fresh OrderItem throws
	 * NullPointerException.
	 */
	private OrderChildItem mItem;
	private double mAmount;
	private String mName;
	private double mPrice;
	private int mProductId;
	public int getOrderId() {
		return mOrderId;
	}
	public void setOrderId(int mOrderId) {
		this.mOrderId = mOrderId;
	}
	public int getIsComment() {
		return mIsComment;
	}
	public void setIsComment(int isComment) {
		this.mIsComment = isComment;
	}
	public int getOrderState() {
		return mOrderState;
	}
	public void setOrderState(int state) {
		this.mOrderState = state;
	}
	public int getSellerState() {
		return mSellerState;
	}
	public void setSellerState(int mSellerState) {
		this.mSellerState = mSellerState;
	}
	public String getAppointDate() {
		return mAppointDate;
	}
	public void setAppointDate(String mAppointDate) {
		this.mAppointDate = mAppointDate;
	}
	public OrderChildItem getItem() {
		return mItem;
	}
	/**
	 * Keeps the caller's object itself, not a copy, so later changes made through any other
	 * reference to that child show up here too.
	 */
	public void setItem(OrderChildItem mItem) {
		this.mItem = mItem;
	}
	public double getAmount() {
		return mAmount;
	}
	public void setAmount(double mAmount) {
		this.mAmount = mAmount;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public double getPrice() {
		return mPrice;
	}
	public void setPrice(double mPrice) {
		this.mPrice = mPrice;
	}
	public int getProductId() {
		return mProductId;
	}
	public void setProductId(int mProductId) {
		this.mProductId = mProductId;
	}
}
