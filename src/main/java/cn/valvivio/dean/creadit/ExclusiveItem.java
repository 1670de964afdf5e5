/*
 * Holds one record made of an amount, a price, category and deal-state codes, two ids, a name and
 * a nested ExclusiveItemChild with the detail values. Plain getters and setters store and return
 * values as given, and ShareItem has the same fields with ShareItemChild nested instead.
 */
package cn.valvivio.dean.creadit;

public class ExclusiveItem {
	
	/**
	 * 金额
	 */
	private double mAmount;
	/**
	 * 分类id，
	 * 1-汽车，
	 * 2 房产，
	 * 3 厂房，
	 * 4 个人小额信贷， 
	 * 5奖励金融，
	 * 6-奖励融资
	 */
	private int mCatId;
	/**
	 * 状态,0-未成交，1-已成交，2-已失效
	 */
	private int mDealState;
	/**
	 * id
	 */
	private  int mId;
	/**
	 * 职业身份（1 企业主，2 个体工商户，3 上班族，4 无固定职业）
	 */
	private  int mIdentity;
	/**
	 * 信贷项
	 */
	private  ExclusiveItemChild mItem;
	/**
	 * 信息名称
	 */
	private  String mName;
	/**
	 * 价格
	 */
	private double mPrice;
	/**
	 * 产品id
	 */
	private  int mProductId;
	
	
	public double getAmount() {
		return mAmount;
	}
	public void setAmount(double amount) {
		this.mAmount = amount;
	}
	public int getCatId() {
		return mCatId;
	}
	/**
	 * No range check is made, so any int is stored, including codes outside the 1 to 6 list above.
	 */
	public void setCatId(int catId) {
		this.mCatId = catId;
	}
	public int getDealState() {
		return mDealState;
	}
	/**
	 * The state is kept as passed, so a value such as 7 is stored unchanged.
	 */
	public void setDealState(int dealState) {
		this.mDealState = dealState;
	}
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}
	public int getIdentity() {
		return mIdentity;
	}
	public void setIdentity(int identity) {
		this.mIdentity = identity;
	}
	public ExclusiveItemChild getItem() {
		return mItem;
	}
	/**
	 * Stores the reference itself; getItem returns that same object, so edits made through it
	 * change this record, and it is null until set.
	 */
	public void setItem(ExclusiveItemChild item) {
		this.mItem = item;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public double getPrice() {
		return mPrice;
	}
	public void setPrice(double price) {
		this.mPrice = price;
	}
	public int getProductId() {
		return mProductId;
	}
	public void setProductId(int productId) {
		this.mProductId = productId;
	}
	
	public ExclusiveItem(){}

}
