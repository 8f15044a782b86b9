/*
 * A serializable bean for one chat message. ChatMessageUtil fills it in createChatMessage, turns
 * it into JSON for sending and builds read receipts from its msgID and fromUserid, while
 * ChatMessageDao stores it. String fields start as empty strings rather than null, so getters
 * return "" until a setter is given null.
 */
package com.elvoria.chat.entity;

import java.io.Serializable;

/**
 * One chat message, as kept in tab_message. commType is the kind (6 gift, 7 long text, ...), state
 * the delivery/read state, msgSendType "send" for own messages and "receive" for others.
 */
public class ChatMessage implements Serializable {
	/**
	 * A fixed serial version keeps instances passed in Intent extras (such as chat_message)
	 * readable as the class changes, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String msgID = "";
	private String showName = "";
	private int state;
	private int commType;
	private String body = "";
	private String distance = "";
	/**
	 * Milliseconds since the epoch: createChatMessage sets it from the system clock, and received
	 * messages replace it with the sender's createTime when one is present.
	 */
	private long createTime;
	private String msgSendType = "";
	private String localFileName = "";
	private int fileLength;
	private String fromUserid = "";
	private String toUserid = "";

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCommType() {
		return commType;
	}

	public void setCommType(int commType) {
		this.commType = commType;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getMsgSendType() {
		return msgSendType;
	}

	public void setMsgSendType(String msgSendType) {
		this.msgSendType = msgSendType;
	}

	public String getLocalFileName() {
		return localFileName;
	}

	public void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}

	public int getFileLength() {
		return fileLength;
	}

	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}

	public String getFromUserid() {
		return fromUserid;
	}

	public void setFromUserid(String fromUserid) {
		this.fromUserid = fromUserid;
	}

	public String getToUserid() {
		return toUserid;
	}

	public void setToUserid(String toUserid) {
		this.toUserid = toUserid;
	}
}
