/*
 * Mutable holder with the same four fields as EpointItem (item, function, time string, integer
 * score), exposed through plain getters and setters; unset strings stay null and the score stays
 * 0.
 */
package cn.valvivio.dean.epointManage;

public class PointItem {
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
