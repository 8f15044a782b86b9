/*
 * Gson type token for ArrayList<BlogBaseEntity>, so a JSON array can be parsed into blog entities.
 */
package com.elvoria.nearby.view;

import com.google.gson.reflect.TypeToken;
import com.elvoria.dynamic.entity.BlogBaseEntity;

import java.util.ArrayList;

final class BlogListType extends	TypeToken<ArrayList<BlogBaseEntity>> {

	BlogListType(UserInfoDetailActivity userInfoDetailActivity) {
	}

}
