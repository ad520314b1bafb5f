package cn.gd.daypaoassist.util;

/**
 * Outcome of a background request.
 */
public interface WecInterface {

	void success();

	void failed();
}
