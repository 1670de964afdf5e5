/*
 * Holds one log row read by AccountLogAdapter: a pay time string plus money and remain doubles,
 * which read 0.0 until set while the time reads null.
 */
package cn.valvivio.dean.accountManage;

public class AccountLogItem {
	private String mPayTime;
	private double mMoney;
	private double mRemain;

	public String getPayTime() {
		return mPayTime;
	}

	public void setPayTime(String payTime) {
		mPayTime = payTime;
	}

	public double getMoney() {
		return mMoney;
	}

	public void setMoney(double money) {
		mMoney = money;
	}

	public double getRemain() {
		return mRemain;
	}

	public void setRemain(double remain) {
		mRemain = remain;
	}

}
