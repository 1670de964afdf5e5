/*
 * Plain mutable holder for one product row. ProductExistAdapter reads the name, category id,
 * object state, xd id and product id, and writes state 4 after a successful delete.
 */
package cn.valvivio.dean.productManage;

public class ProductExistItem {
	private int mProductId;
	private String mProductName;
	private int mCatId;
	private int mDistrictId;
	private int mIdentity;
	private int mCompany;
	/**
	 * The adapter labels states 1 to 4, and 4 is the value it sets after a delete.
	 */
	private int mObjectState;
	/**
	 * The adapter treats 0 and 1 as the two deletable kinds, each with its own URL. Any other
	 * value hides the delete button.
	 */
	private int mXdId;

	public int getProductId() {
		return mProductId;
	}

	public void setProductId(int productId) {
		this.mProductId = productId;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String productName) {
		this.mProductName = productName;
	}

	public int getCatId() {
		return mCatId;
	}

	public void setCatId(int catId) {
		this.mCatId = catId;
	}

	public int getDistrictId() {
		return mDistrictId;
	}

	public void setDistrictId(int districtId) {
		this.mDistrictId = districtId;
	}

	public int getIdentity() {
		return mIdentity;
	}

	public void setIdentity(int identity) {
		this.mIdentity = identity;
	}

	public int getCompany() {
		return mCompany;
	}

	public void setCompany(int company) {
		this.mCompany = company;
	}

	public int getObjectState() {
		return mObjectState;
	}

	public void setObjectState(int objectState) {
		this.mObjectState = objectState;
	}

	public int getXdId() {
		return mXdId;
	}

	public void setXdId(int xdId) {
		mXdId = xdId;
	}
}
