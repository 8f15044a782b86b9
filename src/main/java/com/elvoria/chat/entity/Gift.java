package com.elvoria.chat.entity;

import com.elvoria.control.util.StringUtil;
import com.elvoria.nearby.entity.MyGift;

import java.io.Serializable;

/**
 * A gift of the shop (gift_list.php: id, name, price, image, tag, desc, friendly) plus the local
 * choice: num (count), isSelect, type (the shop tab it sits in) and indexFrom (the shop's entry mode).
 * Two gifts are equal when their ids are.
 */
public class Gift implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String name = "";
	private String price = "0";
	private String image = "";
	private String tag = "";
	private String desc = "";
	private String friendly = "";
	private int num;
	private int isSelect;
	private String type = "";
	private int indexFrom;

	/** A gift of the user's gift wall, for the detail screen. */
	public static Gift getGift(MyGift myGift) {
		Gift gift = new Gift();
		if (myGift != null) {
			gift.setId(myGift.getId());
			gift.setName(myGift.getName());
			gift.setImage(myGift.getImage());
			gift.setNum(StringUtil.toInt(myGift.getNum()));
		}
		return gift;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFriendly() {
		return friendly;
	}

	public void setFriendly(String friendly) {
		this.friendly = friendly;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getIndexFrom() {
		return indexFrom;
	}

	public void setIndexFrom(int indexFrom) {
		this.indexFrom = indexFrom;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Gift))
			return false;
		String otherId = ((Gift) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
