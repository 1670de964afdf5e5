/*
 * Pairs a short header (int id, date string, name, phone and two double amounts) with one nested
 * SecondaryMarketChilItem, each reached through a plain getter and setter.
 */
package cn.valvivio.dean.secondManager;

/**
 * 二级市场实体类
 */
public class SecondaryMarketItem {
    private int mId;
    private String mAppointDate;
    /**
     * Null until setItem runs; setItem keeps the caller's object rather than a copy, so edits made
     * through either reference are seen by both.
     */
    private SecondaryMarketChilItem mItem;
    private double mAmount;
    private String mName;
    private double mPrice;
    /**
     * Unlike OrderItem, the phone is held on this outer object, and SecondaryMarketChilItem has no
     * phone field of its own.
     */
    private String mPhone;
    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }


    public String getAppointDate() {
        return mAppointDate;
    }

    public void setAppointDate(String mAppointDate) {
        this.mAppointDate = mAppointDate;
    }


    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double mAmount) {
        this.mAmount = mAmount;
    }


    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public SecondaryMarketChilItem getItem() {
        return mItem;
    }

    public void setItem(SecondaryMarketChilItem mItem) {
        this.mItem = mItem;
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
}
