package com.elvoria.callclient.call;

import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.user.model.UserInfo;
import com.weilingkeji.sip.SipManager;

/**
 * VoIP call service stand-in: the SIP SDK that places calls is not part of this build, so a call request is
 * logged and answered with a notice instead of a call.
 */
public final class CallStarter {
	private CallStarter() {
	}

	public static void startCall(UserInfo user) {
		if (user == null || SipManager.isCalling) {
			return;
		}
		AppLogs.log("CallStarter", "call requested to " + user.getUserid());
		ToastUtil.getInstance();
		ToastUtil.show("通话服务暂不可用");
	}
}
