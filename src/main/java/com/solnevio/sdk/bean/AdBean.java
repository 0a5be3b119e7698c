/*
 * Holds one ad popup: id, type, title, HTML content, link and image URLs, and voucher details with
 * rule and money amounts. Every field is public, so callers may read and write fields directly or
 * through the matching getters and setters. toString writes all fields on one line.
 */
package com.solnevio.sdk.bean;

public class AdBean {

	/**
	 * ADTextDialog builds its per-user "don't show today" preference key from this id, so two ads
	 * sharing an id share that setting.
	 */
	public int id;
	
	public int type;
	
	/**
	 * Shown as the dialog heading by ADTextDialog.
	 */
	public String title;
	
	/**
	 * ADTextDialog renders this text as HTML in a WebView, so markup here is interpreted rather
	 * than shown literally.
	 */
	public String content;
	
	public String url;
	
	public String imgUrl;

	public String voucher;
	
	public String voucherList;
	
	public int voucherId;
	
	public String expiredStartDesc;
	
	public String expiredEndDesc;
	
	public String applicableRangeDesc;
	
	public int rule;
	
	public int achieveMoney;
	
	public int deduct;
	
	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public String getImgUrl() {
		return imgUrl;
	}


	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}


	public String getVoucher() {
		return voucher;
	}


	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}


	public String getVoucherList() {
		return voucherList;
	}


	public void setVoucherList(String voucherList) {
		this.voucherList = voucherList;
	}


	public int getVoucherId() {
		return voucherId;
	}


	public void setVoucherId(int voucherId) {
		this.voucherId = voucherId;
	}


	public String getExpiredStartDesc() {
		return expiredStartDesc;
	}


	public void setExpiredStartDesc(String expiredStartDesc) {
		this.expiredStartDesc = expiredStartDesc;
	}


	public String getExpiredEndDesc() {
		return expiredEndDesc;
	}


	public void setExpiredEndDesc(String expiredEndDesc) {
		this.expiredEndDesc = expiredEndDesc;
	}


	public String getApplicableRangeDesc() {
		return applicableRangeDesc;
	}


	public void setApplicableRangeDesc(String applicableRangeDesc) {
		this.applicableRangeDesc = applicableRangeDesc;
	}


	public int getRule() {
		return rule;
	}


	public void setRule(int rule) {
		this.rule = rule;
	}


	public int getAchieveMoney() {
		return achieveMoney;
	}


	public void setAchieveMoney(int achieveMoney) {
		this.achieveMoney = achieveMoney;
	}


	public int getDeduct() {
		return deduct;
	}


	public void setDeduct(int deduct) {
		this.deduct = deduct;
	}

	/**
	 * String fields are wrapped in single quotes and a null field prints as null, e.g. a null
	 * title gives title='null'.
	 */
	@Override
	public String toString() {
		return "AdBean{" +
				"id=" + id +
				", type=" + type +
				", title='" + title + '\'' +
				", content='" + content + '\'' +
				", url='" + url + '\'' +
				", imgUrl='" + imgUrl + '\'' +
				", voucher='" + voucher + '\'' +
				", voucherList='" + voucherList + '\'' +
				", voucherId=" + voucherId +
				", expiredStartDesc='" + expiredStartDesc + '\'' +
				", expiredEndDesc='" + expiredEndDesc + '\'' +
				", applicableRangeDesc='" + applicableRangeDesc + '\'' +
				", rule=" + rule +
				", achieveMoney=" + achieveMoney +
				", deduct=" + deduct +
				'}';
	}
}
