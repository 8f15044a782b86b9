/*
 * Asks the user server to send an SMS verification code for a phone number and attaches a
 * signature built from the request fields, so the server can check them.
 */
package com.elvoria.model.net.entry;

import com.elvoria.control.event.Event;
import com.elvoria.control.device.DeviceInfo;
import com.elvoria.model.net.HttpClient;

import com.weihua.http.MyCrpty;

public final class VerifyCodeEntry {
    
    /**
     * eventType   Boolean，true表示成功，false表示失败
       eventObj    操作失败大多数情况会有错误信息反馈，存放到object字段，操作成功则无
     */
	public static Event requestVerifyCode(String areacode, String mobile, String smstype, String codetype) {
		Event event = new Event(false);

		HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
		params.put("udid", DeviceInfo.getUdid());
		params.put("areacode", areacode);
		params.put("mobile", mobile);
		params.put("smstype", smstype);
		params.put("codetype", codetype);
		// The signature concatenates areacode, mobile, device udid, smstype and codetype in that
		// order with no separators. It hashes that string with MD5, then hashes the result again
		// with a fixed suffix appended, and sends it as pwd. Changing the field order or the
		// suffix breaks the match with the server.
		String raw = areacode + mobile + DeviceInfo.getUdid() +smstype+codetype;
		String firstMD5 = MyCrpty.MD5(raw);
		String secondMD5 = MyCrpty.MD5(firstMD5+"VERIFY_CODE_SALT");
		params.put("pwd", secondMD5);
		
		HttpClient mHttpServer = new HttpClient();
		HttpClient.HttpResponse re = mHttpServer.post(
		        "http://user.app.example/verifycode.php", params);

		// The data string is the event object in every HTTP-200 reply, and the type turns true
		// only for errno 0.
		if (re.success && re.statusCode == 200) { // 请求成功
			HttpClient.ResultInfo result = HttpClient.ResultInfo.parse(re.body); //result为这里服务器端返回解析后的json
			event.setEventObject(result.data);
			if (result.errno == 0) { // 业务成功
				String content = result.data;
				event.setEventObject(content);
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
