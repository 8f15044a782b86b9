package com.elvoria.ranking.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One tab of a ranking or dynamic tab list, as the distributor config sends it
 * ("ranklist" / "blog_tabs"): a type name sent to the server, the tab title, and optional
 * sub tabs of the same shape.
 */
public class RankingListType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String title;
	private List<RankingListType> subrank;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public List<RankingListType> getSubrank() {
		return subrank;
	}
}
