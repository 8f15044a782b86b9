/*
 * Holds one recharge product read by Gson in AdInfoParser.parseRecharges, which matches JSON keys
 * to these field names and gives an empty list, not null, on a bad answer.
 */
package com.elvoria.more.entity;

import java.io.Serializable;

/** One product of the recharge list (coins for money). */
public class Recharge implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	/**
	 * Price as display text, read from the key price_text.
	 */
	private String price_text;
	private String pay_modes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice_text() {
		return price_text;
	}

	public void setPrice_text(String price_text) {
		this.price_text = price_text;
	}

	public String getPay_modes() {
		return pay_modes;
	}

	public void setPay_modes(String pay_modes) {
		this.pay_modes = pay_modes;
	}
}
