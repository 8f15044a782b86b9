package com.elvoria.dynamic.entity;

import java.io.Serializable;

/** One member shown under a post (member_list of the blog answer); no field is read by the app. */
public class BlogMemberEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
