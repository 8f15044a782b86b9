/*
 * Posts a changed remark (display name) for a friend and maps the JSON reply into an Event whose
 * type is true only for errno 0.
 */
package com.elvoria.model.net.entry;

import com.elvoria.R;
import com.elvoria.control.event.Event;
import com.elvoria.control.tools.AppHelper;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;

import org.json.JSONObject;

public final class RemarkEntry {
	
	public static AppHelper helper;
	
	/**
	 * 修改好友昵称
	 * 
	 * @param userid 好友id
	 * @param remark 好友昵称
	 * 
	 */
	public static Event updateRemark(long userid, String remark) {
		// The body is parsed directly rather than through ResultInfo, so errno and content are
		// read at the top level. A request counts only if it both succeeds and returns HTTP 200.
		// An empty body or a failed request yields the localized network-response message with the
		// type false.
		Event event = new Event();
		int status = -1;
		
		HttpClient mHttpServer = new HttpClient();
		HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
		params.put("userid", userid);
		params.put("remark", remark);
		HttpClient.HttpResponse re = mHttpServer.post(
				"http://friend.app.example/remark.php", params);
		if (re.success && re.statusCode == 200) {
			try {
				String data = re.body;
				if(!StringUtil.isEmpty(data)){
					JSONObject obj = JsonUtils.parseObject(data, false);
					status = JsonUtils.optIntField(obj, "errno", -1);
					if (status == 0) {
						event.setEventType(true);
					} else {
						event.setEventType(false);
					}
					// The server's content message is returned on both errno outcomes, so callers
					// can show its text whether or not the change succeeded.
					String content = JsonUtils.optStringField(obj, "content");
					event.setEventObject(content);
				}else{
					event.setEventType(false);
					event.setEventObject(ResourceUtil.getString2(R.string.http_network_response));
				}
			} catch (Exception e) {
				AppLogs.error(e);
			}
		} else {
			event.setEventType(false);
			event.setEventObject(ResourceUtil.getString2(R.string.http_network_response));
		}
		return event;
	}

	
}
