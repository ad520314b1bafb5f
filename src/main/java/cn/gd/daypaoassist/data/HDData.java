package cn.gd.daypaoassist.data;

/**
 * A banner article of the main page; ggdata is set when the slot carries an ad.
 */
public class HDData {

	private int aid;
	private String title;
	private String litpic;
	/**
	 * Stays null unless set, which marks a plain article slot.
	 */
	private GGData ggdata;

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

	public GGData getGgdata() {
		return ggdata;
	}

	public void setGgdata(GGData ggdata) {
		this.ggdata = ggdata;
	}
}
