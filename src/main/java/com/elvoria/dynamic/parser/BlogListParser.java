/*
 * Turns the JSON text of a list answer into BlogEntity objects with the shared Gson instance.
 */
package com.elvoria.dynamic.parser;

import com.elvoria.common.AppGlobals;
import com.elvoria.dynamic.entity.BlogEntity;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the posts of a list answer ({errno, data:[post...]}); null when the answer is not a list. */
public final class BlogListParser {

	public final List<BlogEntity> parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// A nonzero errno, or a data value that is missing or not an array, yields null; a
			// missing errno counts as 0.
			if (object.optInt("errno", 0) != 0 || object.optJSONArray("data") == null) {
				return null;
			}
			List<BlogEntity> list = AppGlobals.gson.fromJson(object.optJSONArray("data").toString(),
					new TypeToken<ArrayList<BlogEntity>>() {
					}.getType());
			// Gson can return null, so an empty list is returned in that case; a parse failure in
			// either step is caught below and gives null.
			return list != null ? list : new ArrayList<BlogEntity>();
		} catch (Exception e) {
			return null;
		}
	}

	public final List<BlogEntity> parseBlogList(String json) {
		return parse(json);
	}
}
