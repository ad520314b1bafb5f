package cn.gd.daypaoassist.data;

/**
 * A role tile of the role-video page: its name and the typeid of its article list.
 */
public class JueseData {

	private String names;
	private int type;

	public JueseData(String names, int type) {
		this.names = names;
		this.type = type;
	}

	public String getNames() {
		return names;
	}

	public int getType() {
		return type;
	}
}
