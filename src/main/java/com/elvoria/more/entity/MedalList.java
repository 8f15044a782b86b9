package com.elvoria.more.entity;

import java.io.Serializable;
import java.util.List;

/** A user's medals with the user's nickname, handed to the medal list screen. */
public class MedalList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private List<MedalEntity> medalList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MedalEntity> getMedalList() {
		return medalList;
	}

	public void setMedalList(List<MedalEntity> medalList) {
		this.medalList = medalList;
	}
}
