// Stand-in for the Sina Weibo share SDK (not served by any registry): receives the answer of the Weibo app.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
