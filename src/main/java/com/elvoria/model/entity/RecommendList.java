package com.elvoria.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** The new-user recommendations (recommend.php "data"): a greeting text, the contact message to send and the users. */
public class RecommendList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String description;
	private String custom_contact;
	private String customconnID;
	private ArrayList<RecommendEntity> list = new ArrayList<RecommendEntity>();

	public String getDescription() {
		return description;
	}

	public String getCustom_contact() {
		return custom_contact;
	}

	public String getCustomconnID() {
		return customconnID;
	}

	public ArrayList<RecommendEntity> getRecommendEntities() {
		if (list == null)
			list = new ArrayList<RecommendEntity>();
		return list;
	}
}
