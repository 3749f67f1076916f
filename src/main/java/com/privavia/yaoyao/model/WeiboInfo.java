/*
 * Plain holder for one microblog post and its reposted source. setIssueTime parses a seconds
 * timestamp and keeps date and issueTime in step.
 */
package com.privavia.yaoyao.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeiboInfo {
	private String url;// 微博地址
	private String userName;// 用户名
	private String weiboContent;// 微博内容
	private String issueTime;// 发出时间
	private String iconUrl;//头像图片地址
	private String originalUserName;//源博主作者
	private String originalContent;//源博主内容
	/**
	 * Filled by setIssueTime; calling setDate directly does not update issueTime.
	 */
	private Date date;//时间
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getWeiboContent() {
		return weiboContent;
	}
	public void setWeiboContent(String weiboContent) {
		this.weiboContent = weiboContent;
	}
	public String getIssueTime() {
		return issueTime;
	}
	
	/**
	 * Appends "000" to turn seconds into milliseconds, stores the Date, and formats it with the
	 * full year. Empty or non-numeric input throws before either field changes.
	 */
	public void setIssueTime(String issueTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(Long.parseLong(issueTime+"000"));
		setDate(date);
		this.issueTime = sdf.format(date);
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getOriginalUserName() {
		return originalUserName;
	}
	public void setOriginalUserName(String originalUserName) {
		this.originalUserName = originalUserName;
	}
	public String getOriginalContent() {
		return originalContent;
	}
	public void setOriginalContent(String originalContent) {
		this.originalContent = originalContent;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}

}
