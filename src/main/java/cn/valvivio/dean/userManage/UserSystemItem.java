/*
 * Carries one user-side order record: order id, amount, ids, name, phone and several int state
 * fields, plus an optional UserSystemItemChild. All of it is reached through plain accessors that
 * contain no logic.
 */
package cn.valvivio.dean.userManage;

public class UserSystemItem {
    private int mOrderId;
    private double mAmount;

    public int getExclusive() {
        return mExclusive;
    }

    public void setExclusive(int exclusive) {
        mExclusive = exclusive;
    }

    /**
     * UserSystemItemChild also has mExclusive and mIdentity. Each class keeps its own copy, and
     * setting one copy leaves the other unchanged.
     */
    private int mExclusive;
    private int mOrderState;

    public int getOrderState() {
        return mOrderState;
    }

    public void setOrderState(int orderState) {
        mOrderState = orderState;
    }

    public int getIdentity() {
        return mIdentity;
    }

    public void setIdentity(int identity) {
        mIdentity = identity;
    }

    /**
     * Returns the same child object that was set, or null if setItem was never called, so a caller
     * that edits it changes this item's child as well.
     */
    public UserSystemItemChild getItem() {
        return mItem;
    }

    public void setItem(UserSystemItemChild item) {
        mItem = item;
    }

    private int mIdentity;

    private UserSystemItemChild mItem;

    public int getOrderId() {
        return mOrderId;
    }

    public void setOrderId(int orderId) {
        mOrderId = orderId;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    /**
     * mCatId, mId and mOrderId are separate ints, and no link between them is enforced here.
     */
    private int mCatId;
    private int mId;
    private String mName;

    public int getCatId() {
        return mCatId;
    }

    public void setCatId(int catId) {
        mCatId = catId;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public int getSellerState() {
        return mSellerState;
    }

    public void setSellerState(int sellerState) {
        mSellerState = sellerState;
    }

    /**
     * Fields placed below their accessors are still visible to them, since Java field access does
     * not depend on declaration order.
     */
    private String mPhone;
    private int mSellerState;
}
