/*
 * Builds the app's backend requests. Each request method creates its own HttpClient, fills a
 * RequestParams2 or a query string, optionally sets timeouts, and returns the HttpResponse from
 * post or get. buildLoginParams sends nothing: it returns a query string of credentials, device
 * identifiers and a two-round MD5 signature for the caller to attach to a login URL. getMessageUrl
 * likewise only returns a URL. No state is shared between calls.
 */
package com.elvoria.model.net;

import android.net.Uri;

import com.elvoria.control.device.DeviceInfo;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.user.model.UserLoginInfo;
import com.weihua.http.MyCrpty;

import java.util.ArrayList;

/**
 * 网络请求
 */
public final class ApiRequests {
	/**
	 * 获取登录url上的校验参数
	 */
	public static String buildLoginParams(UserLoginInfo usersInfo) {
		// Credentials come from the login info object, and device identifiers come from DeviceInfo
		// and NetworkUtils, where getMacAddress2 gives an empty string when no MAC can be read.
		String m_userCountry = usersInfo.getUserCountry();
		String m_loginUserName = usersInfo.getLoginUserName();
		String m_userPassword = usersInfo.getUserPassword();
		String userToken = usersInfo.getToken();
		String userid = usersInfo.getUserid();
		String imei = DeviceInfo.getImei();
		String mac = NetworkUtils.getMacAddress2();
		String imsi = DeviceInfo.getImsi();

		// A missing token becomes empty so that neither the signature input nor the token
		// parameter gets the text "null" from StringBuilder.
		if (userToken == null)
			userToken = "";
		// The password is encrypted once with the server key, and the same ciphertext feeds both
		// the signature and the password parameter.
		String MD5Pass = MyCrpty.serverCrptyEncrypt(m_userPassword, "YOUR_SERVER_KEY");

		StringBuilder str = new StringBuilder();
		// The signature input is mobile, country, encrypted password, UDID, IMEI, MAC, IMSI and
		// token joined with no separators, so reordering these appends changes the digest.
		str.append(m_loginUserName).append(m_userCountry).append(MD5Pass).append(DeviceInfo.getUdid()).append(imei).append(mac).append(imsi).append(userToken);
		String pwd = str.toString();

		// There are two MD5 rounds: the first runs over the concatenation, and the second runs
		// over that digest with the server key appended. The result is sent as pwd.
		pwd = MyCrpty.MD5(pwd);
		pwd = MyCrpty.MD5(pwd + "YOUR_SERVER_KEY");
		str = new StringBuilder();
		// The clear-text fields here are the ones that went into pwd, plus userid, which is sent
		// but not part of the signature.
		str.append("udid=").append(DeviceInfo.getUdid()).append("&userid=").append(userid)// UDID
				.append("&token=").append(userToken)// TOKEN
				.append("&pwd=").append(pwd)// KEY
				.append("&mobile=").append(m_loginUserName)// 手机号码
				.append("&country=").append(m_userCountry)// 国家号码
				.append("&password=").append(MD5Pass)// 用户密码密文
				.append("&imei=").append(imei).append("&mac=").append(mac).append("&imsi=").append(imsi); // MAC地址
		return str.toString();
	}

	/** 请求分发信息 */
	public static HttpClient.HttpResponse requestDistributor(int index) {
		// This request uses HttpClient's default timeouts, unlike the gift, chat and attachment
		// calls, which set connectTimeout explicitly.
		HttpClient postContact = new HttpClient();
		HttpClient.RequestParams2 parmesList = new HttpClient.RequestParams2();
		parmesList.put("mode", "noserver");
		String url = "http://distributer.service.example/abc.php";
		parmesList.put("platform", "Android");
		parmesList.put("version", DensityUtil.getVersionName());
		parmesList.put("index", index);
		return postContact.post(url, parmesList);

	}

	/** 删除相册照片 */
	public static HttpClient.HttpResponse deletePhotos(ArrayList<Long> id) {
		HttpClient http = new HttpClient();
		String requesUrl = "http://album.service.example/photo_delete.php";
		HttpClient.RequestParams2 pad = new HttpClient.RequestParams2();
		// Each id becomes a repeated id[] field, and an empty list posts no id fields at all.
		for (int i = 0; i < id.size(); i++) {
			pad.add(new HttpClient.Parameter("id[]", id.get(i), false));
		}
		return http.post(requesUrl, pad);
	}

	/** 上传语音等媒体文件 */
	public static HttpClient.HttpResponse uploadMedia(String aFilePath, String time) {
		String url = "http://user.service.example/upmedia.php";
		HttpClient http = new HttpClient();
		HttpClient.RequestParams2 pad = new HttpClient.RequestParams2();
		// In this class the true third argument appears only on file-path parameters, always
		// together with multipart = true, while duration is a plain field.
		pad.add(new HttpClient.Parameter("media", aFilePath, true));
		pad.add(new HttpClient.Parameter("duration", time, false));
		pad.multipart = true;
		return http.post(url, pad);
	}

	/** 相册照片排序，按列表顺序设置权重 */
	public static HttpClient.HttpResponse sortPhotos(ArrayList<Long> id) {
		HttpClient http = new HttpClient();
		String requesUrl = "http://album.service.example/photo_sort.php";
		HttpClient.RequestParams2 pad = new HttpClient.RequestParams2();
		for (int i = 0; i < id.size(); i++) {
			// The weight is the list position plus one, keyed by photo id: for ids [42, 7] the
			// fields are weights[42]=1 and weights[7]=2.
			pad.add(new HttpClient.Parameter("weights[" + id.get(i) + "]", i + 1));
		}
		pad.multipart = false;
		return http.post(requesUrl, pad);
	}

	/** 意见反馈 */
	public static HttpClient.HttpResponse sendFeedback(String contact, String content) {
		HttpClient httpNet = new HttpClient();
		HttpClient.RequestParams2 httpPostList = new HttpClient.RequestParams2();
		String postUrl = "http://setting.service.example/feedback.php";
		httpPostList.put("contact", contact);
		httpPostList.put("content", content);
		return httpNet.post(postUrl, httpPostList);
	}

	/** 上传消息附件 */
	public static HttpClient.HttpResponse uploadAttachment(String aFilePath, String mediatype) {
		String url = "http://message.service.example/upload.php";
		HttpClient httpNet = new HttpClient();
		// The connect timeout is short (5000) and the read timeout long (30000), giving the upload
		// of the attachment more time than the connection.
		httpNet.connectTimeout = 5000;
		httpNet.readTimeout = 30000;
		// The attachment file parameter is passed to the constructor, and mediatype is added
		// afterwards as a plain field.
		HttpClient.RequestParams2 pad = new HttpClient.RequestParams2(new HttpClient.Parameter("attachment", aFilePath, true));
		pad.put("mediatype", mediatype);
		pad.multipart = true;
		return httpNet.post(url, pad);
	}

	/** 获取消息附件地址 */
	public static String getMessageUrl(String mid) {
		// No request is sent; the mid is concatenated raw, and Uri.parse followed by toString
		// returns that same string.
		return Uri.parse("http://message.service.example/geturl.php?mid=" + mid).toString();
	}

	/** 获取礼物列表 */
	public static HttpClient.HttpResponse getGiftList(String type) {
		String url = "http://gift.service.example/gift_list.php?type=" + type;
		HttpClient httpNet = new HttpClient();
		// The gift list gets a 15000 connect timeout, longer than the 5000 used by the other gift
		// and chat calls.
		httpNet.connectTimeout = 15000;
		return httpNet.get(url);
	}

	/** 获取用户收到的礼物 */
	public static HttpClient.HttpResponse getMyGifts(String userId, String offset, String limit) {
		// The userid, offset and limit strings go into the query unchecked, so the caller chooses
		// the page window.
		String url = "http://gift.service.example/my_gift?userid=" + userId + "&offset=" + offset + "&limit=" + limit;
		HttpClient httpNet = new HttpClient();
		httpNet.connectTimeout = 5000;
		return httpNet.get(url);
	}

	/** 赠送礼物，type为空时不带type参数 */
	public static HttpClient.HttpResponse sendGift(String toUserId, String giftId, String num, String type, String type_id) {
		String url;
		// When StringUtil.isEmpty(type) is true only id, userid and num are sent; otherwise type
		// and type_id are added, and type_id is included even when it is empty.
		if (StringUtil.isEmpty(type)) {
			url = "http://gift.service.example/gift_send?id=" + giftId + "&userid=" + toUserId + "&num=" + num;
		} else {
			url = "http://gift.service.example/gift_send?id=" + giftId + "&userid=" + toUserId + "&type=" + type
					+ "&type_id=" + type_id + "&num=" + num;
		}
		HttpClient httpNet = new HttpClient();
		httpNet.connectTimeout = 5000;
		return httpNet.get(url);
	}

	/** 开始聊天 */
	public static HttpClient.HttpResponse startChat() {
		// The start, quit and init chat calls differ only in endpoint; none sends parameters, and
		// each uses a 5000 connect timeout.
		String url = "http://chat.service.example/start.php";
		HttpClient httpNet = new HttpClient();
		httpNet.connectTimeout = 5000;
		return httpNet.get(url);
	}

	/** 退出聊天 */
	public static HttpClient.HttpResponse quitChat() {
		String url = "http://chat.service.example/quit.php";
		HttpClient httpNet = new HttpClient();
		httpNet.connectTimeout = 5000;
		return httpNet.get(url);
	}

	/** 初始化聊天 */
	public static HttpClient.HttpResponse initChat() {
		String url = "http://chat.service.example/init.php";
		HttpClient httpNet = new HttpClient();
		httpNet.connectTimeout = 5000;
		return httpNet.get(url);
	}

}
