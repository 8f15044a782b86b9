/*
 * Serializable data holder for one comment-like row, with no logic beyond field access. Many
 * fields are public, and some of them have no accessor, so callers read vip_level, dateline, the
 * reply-to fields and dynamicPicUrl directly. The private fields (activity_id, gold_num, type,
 * delable) are reached only through their getters and setters. getComments and getContent return
 * the same field, so setting content changes both.
 */
package com.elvoria.dynamic.entity;

import java.io.Serializable;

/**
 * One row of a comments, praises, @-mentions or joins list (also a post's comment_list). type is the list it
 * came from, delable 1 when it cannot be deleted, status 1 once a join was accepted.
 */
public class CommentsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String userid;
	public String nickname;
	public String avatar;
	/**
	 * Starts as an empty string rather than null, so a row whose source never sets it still
	 * returns a non-null value from getAvatar_verify.
	 */
	public String avatar_verify = "";
	public String vip_level;
	public String blog_id;
	public String content;
	public String dateline;
	public String replyto_userid;
	public String replyto_nickname;
	public String dynamicPicUrl;
	/**
	 * Public and also reachable through getStatus and setStatus; it stays 0 until something sets
	 * it.
	 */
	public int status;
	private String activity_id;
	private String gold_num;
	private int type;
	private int delable;

	public CommentsInfo() {
	}

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar_verify() {
		return avatar_verify;
	}

	public String getBlog_id() {
		return blog_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** The comment's text (same as content). */
	public String getComments() {
		return content;
	}

	public String getGold_num() {
		return gold_num;
	}

	public void setGold_num(String gold_num) {
		this.gold_num = gold_num;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDelable() {
		return delable;
	}

	public void setDelable(int delable) {
		this.delable = delable;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
}
