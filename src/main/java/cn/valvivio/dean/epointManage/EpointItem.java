/*
 * Mutable holder for one e-point record: item and function text, a time string and an integer
 * score, each with a plain getter and setter and no validation.
 */
package cn.valvivio.dean.epointManage;

public class EpointItem {
	private String mItem;
	private String mFunction;
	private String mTime;
	private int mScore;
	public String getItem() {
		return mItem;
	}
	public void setItem(String item) {
		this.mItem = item;
	}
	public String getFunction() {
		return mFunction;
	}
	public void setFunction(String function) {
		this.mFunction = function;
	}
	public String getTime() {
		return mTime;
	}
	public void setTime(String time) {
		this.mTime = time;
	}
	public int getScore() {
		return mScore;
	}
	public void setScore(int score) {
		this.mScore = score;
	}
}
