package com.elvoria.dynamic.entity;

import java.io.Serializable;

/** A post as listed on a profile page (Gson list element); no field is read by the app. */
public class BlogBaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
