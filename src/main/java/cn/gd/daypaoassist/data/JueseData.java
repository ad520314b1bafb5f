package cn.gd.daypaoassist.data;

/**
 * A role tile of the role-video page: its name and the typeid of its article list.
 */
public class JueseData {

	private String name;
	/**
	 * Both fields are fixed at construction, since there are no setters.
	 */
	private int type;

	public JueseData(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
