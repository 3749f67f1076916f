/*
 * One method, getData(), that a screen implements to request its data from the server.
 */
package com.privavia.yaoyao.myinterface;

/**
 * 页面向服务器请求数据
 */
public interface GetDataInterface {
	void getData();
}
