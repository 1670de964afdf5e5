/*
 * Mutable bean for a card number, an ID card and an owner, each a string read and written through
 * plain accessors and null until set.
 */
package cn.valvivio.dean;

public class BankCardItem {
    private String mCardNum;
    private String mIdcard;
    private String mOwner;

    public String getCardNum() {
        return mCardNum;
    }

    public void setCardNum(String cardNum) {
        this.mCardNum = cardNum;
    }

    public String getIdcard() {
        return mIdcard;
    }

    public void setIdcard(String idcard) {
        this.mIdcard = idcard;
    }

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String owner) {
        this.mOwner = owner;
    }
}
