package com.elvoria.more.entity;

import java.io.Serializable;

/** One VIP product of a VIP page: title, price text, product id and the pay modes it allows. */
public class VipInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String price;
	private String product_id;
	private String pay_modes;
	private String desc;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getPay_modes() {
		return pay_modes;
	}

	public void setPay_modes(String pay_modes) {
		this.pay_modes = pay_modes;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
