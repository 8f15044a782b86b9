package com.elvoria.model.net.json;

import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.StringUtil;

import org.json.JSONObject;

public final class JsonUtils {
	public static JSONObject parseObject(String sJson, boolean createWhenFail) {
		JSONObject json;

		//如果字符串格式不对，会抛出异常
		try {
			if (StringUtil.isNotEmpty(sJson)) {
				sJson = sJson.substring(sJson.indexOf("{"), sJson.lastIndexOf("}") + 1);
			}
		} catch (Exception e) {
			AppLogs.logException(e);
		}

		try {
			json = new JSONObject(sJson);
		} catch (Exception e) {
			AppLogs.logException(e);
			json = (createWhenFail ? new JSONObject() : null);
		}

	  return json;
	}
	
	/**
	 * 获取整型字段
	 * @param json 父Json
	 * @param szField 字段名
	 * @param nDef 默认值
	 * @return 返回字段值或nDef
	 */
	public static int optIntField(JSONObject json, String szField, int nDef) {
		return json != null ? json.optInt(szField, nDef) : nDef;
	}
	
	/**
	 * 获取字符串字段
	 * @param json 父Json
	 * @param szField 字段名
	 * @return 返回字段字符串,Field不存在时返回null
	 * @see {@link JSONObject#optString(String)}
	 */
	public static String optStringField(JSONObject json, String szField) {
		return json != null ? json.optString(szField, null) : null;
	}
	
	/**
	 * 获取Json对象字段
	 * @param json 父Json
	 * @param szField 字段名
	 * @return 返回Json对象,Field不存在时返回null
	 * @see {@link JSONObject#optJSONObject(String)}
	 */
	public static JSONObject optObjectField(JSONObject json, String szField) {
		return json != null ? json.optJSONObject(szField) : null;
	}
}
