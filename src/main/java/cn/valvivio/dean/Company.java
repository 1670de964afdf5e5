/*
 * Mutable bean holding three strings and two int ids, filled either all at once by the
 * five-argument constructor or field by field through the setters, which store values unchecked.
 */
package cn.valvivio.dean;

public class Company {

    private String mAlias;
    private int mBankId;
    private int mCatId;
    private String mFullname;
    private String mKeyWord;

    /**
     * Arguments map one-to-one onto the fields in declaration order, and nothing is validated.
     */
    public Company(String alias, int bankId, int catId, String fullname, String keyWord) {
        this.mAlias = alias;
        this.mBankId = bankId;
        this.mCatId = catId;
        this.mFullname = fullname;
        this.mKeyWord = keyWord;
    }

    /**
     * Leaves both ints at 0 and every string null until the setters fill them.
     */
    public Company() {
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    public int getBankId() {
        return mBankId;
    }

    public void setBankId(int bankId) {
        this.mBankId = bankId;
    }

    public int getCatId() {
        return mCatId;
    }

    public void setCatId(int catId) {
        this.mCatId = catId;
    }

    public String getFullname() {
        return mFullname;
    }

    public void setFullname(String fullname) {
        this.mFullname = fullname;
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    public void setKeyWord(String keyWord) {
        this.mKeyWord = keyWord;
    }


}
