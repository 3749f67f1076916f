/*
 * Serializable holder for one shake result's stock data, so it can travel in a Bundle to another
 * activity, with every value kept as a String. Most setters store their input unchanged. A few
 * normalize it: changeRatio "-" becomes "0.00%", yaoPrice and collectPrice "0.00" become "-", and
 * yaoYaoTime turns a seconds timestamp into "MM-dd HH:mm". Getters return the value as it was
 * stored.
 */
package com.privavia.yaoyao.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StockInfo implements Serializable {
	private String name;// 名称
	private String code;// 代码
	private String price;// 跳涨价格
	private String yaoPrice;//摇价
	private String pxchg;// 价格变化
	private String changeRatio;// 跳涨比率
	private String prizeType;// 类型 0跳涨，1跳跌
	private String zuoshou;// 昨收
	private String jinkai;// 今开
	private String chengjiaoliang;// 成交量
	private String huanshou;//换手
	private String zuigaojia;// 最高价
	private String zuidi;// 最低价
	private String chengjiaoe;// 成交额
	private String zhenfu;// 振幅
	private String pxchgratio;
	private String collectPrice;// 收藏价格 0表示为收藏并且显示- 其他显示为股价
	private String isCollect;// 是否收藏 0 未收藏 1已收藏 2收藏变化
	private String zongshizhi;// 总市值
	private String zongguben;// 总股本
	private String  yaoYaoTime;//摇出时间
	private String sign;//签名

	public String getChangeRatio() {
		return changeRatio;
	}

	public void setChangeRatio(String changeRatio) {
		// "-".equals is used so that null is stored as null rather than throwing; any other text,
		// such as "1.25%", is kept as given.
		if ("-".equals(changeRatio)) {
			this.changeRatio = "0.00%";
		} else {
			this.changeRatio = changeRatio;
		}
	}

	

	public String getYaoPrice() {
		return yaoPrice;
	}

	public void setYaoPrice(String yaoPrice) {
		// Only the exact string "0.00" becomes "-"; "0", "0.000" or null are stored unchanged.
		if ("0.00".equals(yaoPrice)) {
			this.yaoPrice = "-";
		} else {
			this.yaoPrice = yaoPrice;
		}
	}

	public String getZuoshou() {
		return zuoshou;
	}

	public void setZuoshou(String zuoshou) {
		this.zuoshou = zuoshou;
	}

	public String getZuidi() {
		return zuidi;
	}

	public void setZuidi(String zuidi) {
		this.zuidi = zuidi;
	}

	public String getChengjiaoliang() {
		return chengjiaoliang;
	}

	public void setChengjiaoliang(String chengjiaoliang) {
		this.chengjiaoliang = chengjiaoliang;
	}

	public String getHuanshou() {
		return huanshou;
	}

	public void setHuanshou(String huanshou) {
		this.huanshou = huanshou;
	}

	public String getZuigaojia() {
		return zuigaojia;
	}

	public void setZuigaojia(String zuigaojia) {
		this.zuigaojia = zuigaojia;
	}

	public String getChengjiaoe() {
		return chengjiaoe;
	}

	public void setChengjiaoe(String chengjiaoe) {
		this.chengjiaoe = chengjiaoe;
	}

	public String getZhenfu() {
		return zhenfu;
	}

	public void setZhenfu(String zhenfu) {
		this.zhenfu = zhenfu;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPxchg() {
		return pxchg;
	}

	public void setPxchg(String pxchg) {
		this.pxchg = pxchg;
	}

	public String getPxchgratio() {
		return pxchgratio;
	}

	public void setPxchgratio(String pxchgratio) {
		this.pxchgratio = pxchgratio;
	}

	public String getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(String prizeType) {
		this.prizeType = prizeType;
	}

	public String getCollectPrice() {
		return collectPrice;
	}

	public void setCollectPrice(String collectPrice) {
		// Matches the field's rule of showing "-" for an uncollected stock: "0.00" becomes "-",
		// and anything else, such as "12.30", is kept.
		if ("0.00".equals(collectPrice)) {
			this.collectPrice = "-";
		} else {
			this.collectPrice = collectPrice;
		}
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getJinkai() {
		return jinkai;
	}

	public void setJinkai(String jinkai) {
		this.jinkai = jinkai;
	}

	public String getZongshizhi() {
		return zongshizhi;
	}

	public void setZongshizhi(String zongshizhi) {
		this.zongshizhi = zongshizhi;
	}

	public String getZongguben() {
		return zongguben;
	}

	public void setZongguben(String zongguben) {
		this.zongguben = zongguben;
	}

	public String getYaoYaoTime() {
		return yaoYaoTime;
	}

	public void setYaoYaoTime(String yaoYaoTime) {
		// An empty string is stored as is. Any other value must be whole seconds since the epoch,
		// and null or non-digit text throws before the field changes.
		if (!yaoYaoTime.equals("")) {
			// HH is the 24-hour field, so 01:05 and 13:05 read apart. Formatting uses the device
			// time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			// Appending "000" multiplies by 1000 to give milliseconds: "1000000000" becomes
			// 1000000000000 ms for Date.
			yaoYaoTime = sdf.format(new Date(Long.parseLong(yaoYaoTime + "000")));
		}
		this.yaoYaoTime = yaoYaoTime;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public String toString() {
		// Debug text listing name, code, price, yaoPrice, pxchg, pxchgratio and prizeType.
		return "[" + "name:" + getName() + "  " + "code:" + getCode()
				+ "  " + "price" + getPrice() + "  " + "yaoPrice" + getYaoPrice() + "  " + "pxchg" + getPxchg() + "  "
				+ "pxchgratio" + getPxchgratio() + "  " + "prizeType"
				+ getPrizeType() + "  " + "price" + getPrice() + "  " + "price"
				+ getPrice() + "  " + "price" + getPrice() + "  " + "price"
				+ getPrice() + "  " + "price" + getPrice() + "  " + "price"
				+ getPrice() + "  " + "price" + getPrice() + "  " + "price"
				+ getPrice() + "  " + "price" + getPrice() + "  " + "price"
				+ getPrice() + "]";
	}
}
