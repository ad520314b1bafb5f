/*
 * Holds one gift pack: its id, names, reward text and icon, plus status and type kept as int
 * codes, each with a getter and setter.
 */
package cn.gd.daypaoassist.data;

/**
 * A gift pack of the gift lists: status 0 open, -2 re-claim, -3 expired; type 1 recommended.
 */
public class GiftData {

	private int aid;
	private String dname;
	private String title;
	private String reward;
	private String icon;
	/**
	 * An unset field reads as 0, which is the open status.
	 */
	private int status;
	/**
	 * Also defaults to 0, which is not the recommended value 1.
	 */
	private int type;

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
