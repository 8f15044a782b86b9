package com.elvoria.common.util;

import com.elvoria.model.net.json.JsonUtils;

import org.json.JSONObject;

/** Parses a JSON object out of a server reply; null when the text holds none. */
public final class JsonUtil {
	public static JSONObject parseObject(String json) {
		return JsonUtils.parseObject(json, false);
	}

	public static JSONObject parse(String json) {
		return parseObject(json);
	}
}
