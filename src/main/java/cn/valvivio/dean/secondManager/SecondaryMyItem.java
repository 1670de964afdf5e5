/*
 * Wraps one SecondaryMyChildItem with its own order data: ids, name, price, amount, an appointment
 * date string and several int state fields, each behind a plain getter and setter. Fields are
 * declared between the methods, which Java allows, so the full set is spread through the class
 * rather than grouped at the top.
 */
package cn.valvivio.dean.secondManager;

public class SecondaryMyItem {
    private int mDealState;
    private int	mId;
    /**
     * Stays null until setItem is called, so code that reads the child's fields must handle null.
     */
    private SecondaryMyChildItem mItem;
    private String mName;
    private double mPrice;

    private int mFromUserId;
    private int mOrderState;
    private String mAppointDate;

    public int getOrderState() {
        return mOrderState;
    }

    public void setOrderState(int orderState) {
        mOrderState = orderState;
    }

    public String getAppointDate() {
        return mAppointDate;
    }

    public void setAppointDate(String appointDate) {
        mAppointDate = appointDate;
    }

    public int getObjectState() {
        return mObjectState;
    }

    public void setObjectState(int objectState) {
        mObjectState = objectState;
    }

    /**
     * Declared below the accessors that use it; field position does not affect those methods.
     */
    private int mObjectState;


    public int getFromUserId() {
        return mFromUserId;
    }

    public void setFromUserId(int fromUserId) {
        mFromUserId = fromUserId;
    }

    private double mAmount;

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public int getDealState() {
        return mDealState;
    }

    public void setDealState(int dealState) {
        mDealState = dealState;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    /**
     * Returns the stored reference itself, so edits made through it change this item's child too.
     */
    public SecondaryMyChildItem getItem() {
        return mItem;
    }

    public void setItem(SecondaryMyChildItem item) {
        mItem = item;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        mPrice = price;
    }
}
