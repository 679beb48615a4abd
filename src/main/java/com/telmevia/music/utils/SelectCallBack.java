package com.telmevia.music.utils;

import java.util.Map;

/**
 * 查询成功回调接口类
 */
public interface SelectCallBack {
	
	/**
	 * 查询为空时的回调
	 */
	public void callBack();
	
	/**
	 * 成功回调
	 * @param param 查询结果
	 */
	public void callBack(Map<String,Object> param);

}
