/*
 * Holds one article entry: its string id, full and short titles, picture and publish time, each
 * with a getter and setter.
 */
package cn.gd.daypaoassist.data;

/**
 * One article of a list: id, titles, picture and publish time (unix seconds as text).
 */
public class NewsRaiders {

	/**
	 * A String here, while CollectData stores its article id as an int.
	 */
	private String aid;
	private String title;
	private String shortTitle;
	private String litpic;
	/**
	 * Seconds as text, for example 3600 is one hour past the epoch; it must be parsed before
	 * formatting.
	 */
	private String pubdate;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
}
