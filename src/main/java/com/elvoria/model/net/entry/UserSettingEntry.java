/*
 * Converts the user's message and do-not-disturb settings between server JSON and UserSet.
 * parseUserSet reads a config reply into a new UserSet, and pushUserSet posts the first six of
 * those fields back under the same key names (msgaccept, msgdetail, dndenable, dndtype,
 * dndstarttime, dndendtime). The four privacy fields (hidden_position, invisible, msg_style,
 * anonymous) are parsed but never pushed.
 */
package com.elvoria.model.net.entry;

import com.elvoria.control.event.Event;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.entity.UserSet;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public  final class UserSettingEntry {

	/**
	 * 解析用户设置信息
	 */
	public static UserSet parseUserSet(String data) {
	    // A missing or unparseable errno defaults to -1. Any non-zero status returns a UserSet
	    // with every field left at its initial value.
	    JSONObject object = JsonUtils.parseObject(data, false);
		final UserSet mUserSet = new UserSet();
		int status = JsonUtils.optIntField(object, "errno", -1);

		if (status == 0) {
			JSONObject jsonobject = JsonUtils.optObjectField(object, "data");
			try {
				// The switch values arrive as strings and are converted with Integer.valueOf, for
				// example "1" becomes 1. Fields are assigned in order, so a missing key throws
				// JSONException part-way and keeps only the fields set before it.
				mUserSet.m_receive_message = Integer.valueOf(jsonobject.getString("msgaccept"));
				mUserSet.m_receive_message_nomessage = Integer.valueOf(jsonobject.getString("msgdetail"));
				mUserSet.Not_Disturb_Start_Boolean = Integer.valueOf(jsonobject.getString("dndenable"));
				mUserSet.m_not_disturb_all = Integer.valueOf(jsonobject.getString("dndtype"));
				mUserSet.m_not_disturb_start = jsonobject.getString("dndstarttime");
				mUserSet.m_not_disturb_end = jsonobject.getString("dndendtime");
				
				mUserSet.hidden_position = jsonobject.getString("hidden_position");
				mUserSet.invisible = jsonobject.getString("invisible");
				mUserSet.msg_style = jsonobject.getString("msg_style");
				mUserSet.anonymous = jsonobject.getString("anonymous");
				
			} catch (JSONException e) {
				e.printStackTrace();
				AppLogs.error(e);
			}
		}
		return mUserSet;
	}

	public static Event pushUserSet(UserSet mUserSet) {
		Event event = new Event(false);
		
		// 消息推送
		int m_receive_message = mUserSet.m_receive_message;
		// 用户详情状态
		int m_receive_message_nomessage = mUserSet.m_receive_message_nomessage;
		// 开始勿扰
		int Not_Disturb_Start_Boolean = mUserSet.Not_Disturb_Start_Boolean;
		// 免打扰时间段
		int m_not_disturb_all = mUserSet.m_not_disturb_all;
		// 勿扰开始时间
		String m_not_disturb_start = mUserSet.m_not_disturb_start;
		// 免打扰结束时间
		String m_not_disturb_end = mUserSet.m_not_disturb_end;
		
		HttpClient mHttpServer = new HttpClient();

		HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
		params.put("msgaccept", m_receive_message);// 消息推送
		params.put("msgdetail", m_receive_message_nomessage);// 用户详情状态

		params.put("dndenable", Not_Disturb_Start_Boolean);// 开始勿扰
		params.put("dndtype", m_not_disturb_all);// 免打扰时间段

		// An empty start or end time is left out of the request rather than sent as a blank value.
		if (!StringUtil.isEmpty(m_not_disturb_start)) {
			params.put("dndstarttime", m_not_disturb_start);// 勿扰开始时间
		}

		if (!StringUtil.isEmpty(m_not_disturb_end)) {
			params.put("dndendtime", m_not_disturb_end);// 免打扰结束时间
		}
		
		HttpClient.HttpResponse re = mHttpServer.post("http://setting.app.example/setconfig.php", params);
		// A push counts only if the request succeeds with HTTP 200. The data string becomes the
		// event object whether or not errno is 0, and the type turns true only for errno 0.
		if (re.success && re.statusCode == 200) { // 请求成功
			HttpClient.ResultInfo result = HttpClient.ResultInfo.parse(re.body); //result为这里服务器端返回解析后的json
			event.setEventObject(result.data);
			if (result.errno == 0) { // 业务成功
			    event.setEventObject(result.data);
				event.setEventType(true);
			}else{
			    event.setEventObject(result.data);
			}
		} else {
		    event.setEventObject(re.body);
		}
		
		return event;
	}
	
	
}
