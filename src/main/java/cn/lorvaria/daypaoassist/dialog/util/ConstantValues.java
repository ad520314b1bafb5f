/*
 * Holds fixed indexes 0 to 3 that identify the home, category, collection and settings fragments,
 * in that order.
 */
package cn.lorvaria.daypaoassist.dialog.util;

public class ConstantValues {

	/**
	 * 首页fragment索引
	 */
	public static final int HOME_FRAGMENT_INDEX = 0;
	/**
	 * 分类fragment索引
	 */
	public static final int CATEGORY_FRAGMENT_INDEX = 1;
	/**
	 * 收藏fragment索引
	 */
	public static final int COLLECT_FRAGMENT_INDEX = 2;
	/**
	 * 设置fragment索引
	 */
	public static final int SETTING_FRAGMENT_INDEX = 3;
}
