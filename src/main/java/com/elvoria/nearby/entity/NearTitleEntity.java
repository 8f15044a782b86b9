package com.elvoria.nearby.entity;

import java.io.Serializable;

/** One entry of the "nearlist" setting: the name of a nearby list kind. */
public class NearTitleEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}
}
