/*
 * Stand-in for the maker's base library (com.lgx.base.library), which no registry serves: what
 * Utils.verify calls with a successful answer.
 */
package com.lgx.base.library.inter;

public interface BaseVerifyCallBack {

	/**
	 * The answer carried no data.
	 */
	public void callBack();

	/**
	 * The answer's data, as JSON text.
	 */
	public void callBack(String data);
}
