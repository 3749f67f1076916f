/*
 * Keeps a device id and today's remaining shake count, both as strings, written through setters;
 * the class exposes no getters.
 */
package com.privavia.yaoyao.model;

/**
 * 用户信息，由 JsonParse.parseJsonUserInfo 填写
 */
public class UserInfo {
	private String deviceId;// 设备号
	private String leftYaoTime;// 今天剩余摇一摇次数

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setLeftYaoTime(String leftYaoTime) {
		this.leftYaoTime = leftYaoTime;
	}
}
