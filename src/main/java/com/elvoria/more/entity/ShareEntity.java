/*
 * Carries one share channel's content: ShareConfig.getShareEntities fills a list of these by Gson
 * from the cached channel JSON, and ShareHelper passes title, body and url to
 * ShareConfig.sendShare, which puts the title in the subject and the body followed directly by the
 * url in the text.
 */
package com.elvoria.more.entity;

import java.io.Serializable;

/** What a share carries: title, text, link, picture, the app id to share through, and the channel type. */
public class ShareEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	/**
	 * Joined to url with no separator; a null or empty body adds nothing to the shared text.
	 */
	private String body;
	private String url;
	private String imgurl;
	private String appid;
	private String type;
	private String blog_id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBlog_id() {
		return blog_id;
	}

	public void setBlog_id(String blog_id) {
		this.blog_id = blog_id;
	}
}
