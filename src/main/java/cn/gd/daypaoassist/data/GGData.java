/*
 * Holds one advertised app: id, URL, name, picture and token, each with a getter and setter.
 * Because it is Serializable, an instance can be put in an intent or bundle.
 */
package cn.gd.daypaoassist.data;

import java.io.Serializable;

/**
 * An advertised app: what DownloadServices fetches and what the ad slots show.
 */
public class GGData implements Serializable {

	/**
	 * Fixed at 1, so serialized instances are still accepted after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int aid;
	private String url;
	private String name;
	private String litpic;
	private String token;

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
