/*
 * Holds one friends-board notice. Every field, including type, sex and send time, is kept as a
 * String and has a getter and setter.
 */
package cn.gd.daypaoassist.data;

/**
 * A friends-board notice; type "1" is WeChat, sex "1" is male, senddata in unix seconds.
 */
public class LoveData {

	private String id;
	/**
	 * Compared as text, so the code is the string "1", not the number 1.
	 */
	private String type;
	private String number;
	private String sex;
	private String nick;
	private String introduce;
	/**
	 * Seconds as text, for example 60 is one minute past the epoch; it must be parsed before any
	 * date use.
	 */
	private String senddata;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSenddata() {
		return senddata;
	}

	public void setSenddata(String senddata) {
		this.senddata = senddata;
	}
}
