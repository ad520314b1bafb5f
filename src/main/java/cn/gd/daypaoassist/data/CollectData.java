/*
 * Holds one collected article: its int id, title, picture and publish time, each with a getter and
 * setter.
 */
package cn.gd.daypaoassist.data;

/**
 * An article the user collected, as stored in the local collection table.
 */
public class CollectData {

	private int aid;
	private String title;
	private String litpic;
	/**
	 * Kept as text; it is not parsed here.
	 */
	private String pubdate;

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
