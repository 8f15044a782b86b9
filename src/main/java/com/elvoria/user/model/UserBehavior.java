/*
 * Holds one user's per-chat state: the chat partner's ID, an int input way and the unsent draft
 * text. Each value is read and written only through a plain getter and setter, with no checks.
 */
package com.elvoria.user.model;

import java.io.Serializable;

/**
 * 用户行为记录模型
 *
 */
public class UserBehavior implements Serializable, Cloneable {

	/**
	 * 聊天对象ID
	 */
	private String toUserId;
	/**
	 * 输入方式
	 */
	private int inputWay;
	/**
	 * 未发送草稿
	 */
	private String draft;
	
	public String getToUserId() {
		return toUserId;
	}
	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}
	public int getInputWay() {
		return inputWay;
	}
	public void setInputWay(int inputWay) {
		this.inputWay = inputWay;
	}
	public String getDraft() {
		return draft;
	}
	public void setDraft(String draft) {
		this.draft = draft;
	}	
	
}
