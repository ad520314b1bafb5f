/*
 * Holds the details of one advertised app: id, name, icon, rank, size, version text, description,
 * image URLs and a link, each with a getter and setter.
 */
package cn.gd.daypaoassist.data;

/**
 * Details of an advertised app, filled by Gson from the app-detail answer.
 */
public class AppDetailData {

	private String aid;
	private String name;
	private String icon;
	private int rank;
	/**
	 * Size and version are stored as text rather than numbers and are not parsed here.
	 */
	private String size;
	private String versions;
	private String description;
	/**
	 * A list of image URLs; it stays null until it is set, so a caller must check it before using
	 * it.
	 */
	private java.util.List<String> imgurls;
	private String wlink;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getVersions() {
		return versions;
	}

	public void setVersions(String versions) {
		this.versions = versions;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public java.util.List<String> getImgurls() {
		return imgurls;
	}

	public void setImgurls(java.util.List<String> imgurls) {
		this.imgurls = imgurls;
	}

	public String getWlink() {
		return wlink;
	}

	public void setWlink(String wlink) {
		this.wlink = wlink;
	}
}
