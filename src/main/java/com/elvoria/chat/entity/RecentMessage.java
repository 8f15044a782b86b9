package com.elvoria.chat.entity;

import com.elvoria.user.model.UserInfo;

import java.io.Serializable;

/** The last message of one conversation, as kept in tab_recent_message (one row per partner). */
public class RecentMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userid = "";
	private String showName = "";
	private String msgId = "";
	private String body = "";
	private String content;
	private int unreadCount;
	private int type;
	private int state;
	private int flag;
	private double distance;
	private long createTime;
	private UserInfo userInfo;

	/** The partner's user id. */
	public String getUserid() {
		return userid;
	}

	public void setUserId(String userid) {
		this.userid = userid;
	}

	public void setFriendId(String userid) {
		setUserId(userid);
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/** The text shown for the row: set for some states, else the body. */
	public String getContent() {
		return content != null ? content : body;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	/** The message kind (commType of the last message). */
	public int getType() {
		return type;
	}

	public void setCommType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** 1 when the partner is blacklisted. */
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
