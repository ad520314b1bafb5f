package cn.gd.daypaoassist.webinterface;

/**
 * Receives the parsed result of a request, or its failure.
 */
public interface GetDataBackcall {

	/**
	 * Gets the parsed result of a successful request.
	 */
	void backcall(Object option);

	/**
	 * Gets the failure, such as the caught exception.
	 */
	void errorBackcall(Object option);
}
