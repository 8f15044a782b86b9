package com.elvoria.nearby.entity;

import java.io.Serializable;

/** An ad slot's answer: its id (empty = no ad) and the page to show in the ad header. */
public class AdInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String aid;
	private String url;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
