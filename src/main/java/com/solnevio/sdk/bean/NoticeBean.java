package com.solnevio.sdk.bean;

/**
 * @描述 用于消息提醒的消息实体类
 */
public class NoticeBean {

	/**
	 * All three values are kept as strings, including time and id.
	 */
	public String time;    //时间
	public String navId;   //导航，从哪刷新
	public String id;      //消息的唯一标识id
	
}
