/*
 * Turns an integer event id into a fixed Umeng analytics event name and reports it through
 * MobclickAgent.onEvent, using the application context held in ApplicationBase.appContext. The
 * single static method is a switch over ids 1 to 82. Each case sends exactly one event and then
 * breaks, so no id reports twice or runs into the next case. Callers pass raw numbers, so this
 * table alone fixes what each id means: renumbering or reusing a case changes what every existing
 * call site reports.
 */
package com.elvoria.control.tools;

import com.elvoria.control.init.ApplicationBase;
import com.umeng.analytics.MobclickAgent;

/**
 * Final and holding only a static method, so it is used without creating instances.
 */
public final class EventTracker {
	/**
	 * evevtId selects the event: trackEvent(43) reaches the case that sends
	 * "MyCenter_Share_WeChat_Moments", while trackEvent(0) matches no case and sends nothing. The
	 * context is read from ApplicationBase.appContext on every call rather than stored here.
	 */
	public static void trackEvent(int evevtId) {
		// The Chinese section comments group cases by screen, but the numbers do not strictly
		// follow the screens: 69, a bottom bar event, sits far from the other bar ids 7 to 9.
		switch (evevtId) {
//		首页事件
		case 1:
			//注册按钮
			MobclickAgent.onEvent(ApplicationBase.appContext,"Regist_Button");
			// The break ends each case; dropping one would make a single call report this event
			// and the next one too.
			break;
		case 2:
			//登录按钮
			MobclickAgent.onEvent(ApplicationBase.appContext,"Login_Button");
			break;	
//		注册事件
		case 3:
//			第一步
			MobclickAgent.onEvent(ApplicationBase.appContext,"Regist_Step_1");
			break;	
		// Step one of registration has two ids, 3 for reaching the step and 4 for its confirm tap,
		// while steps two and three have one id each.
		case 4:
//			点击下一步
			MobclickAgent.onEvent(ApplicationBase.appContext,"Regist_Step_1_confirm");
			break;	
		case 5:
//			第二步
			MobclickAgent.onEvent(ApplicationBase.appContext,"Regist_Step_2");
			break;	
		case 6:
//			第三步
			MobclickAgent.onEvent(ApplicationBase.appContext,"Regist_Step_3");
			break;	

//			底部菜单事件
		case 7:
			//附近
			MobclickAgent.onEvent(ApplicationBase.appContext,"NavigationBar_Nearby");
			break;	
		case 8:
			//消息
			MobclickAgent.onEvent(ApplicationBase.appContext,"NavigationBar_Messages");
			break;	
		case 9:
			//我
			MobclickAgent.onEvent(ApplicationBase.appContext,"NavigationBar_MyCenter");
			break;	

//			附近事件列表
		case 10:
			//语音想法点击
			MobclickAgent.onEvent(ApplicationBase.appContext,"NearbyList_VoiceNote");
			break;	
		// Ids 11 and 12 separate a tap on the nearby list ad from a tap on its close button.
		case 11:
			//广告点击
			MobclickAgent.onEvent(ApplicationBase.appContext,"NearbyList_Ad");
			break;	
		case 12:
			//广告关闭按钮
			MobclickAgent.onEvent(ApplicationBase.appContext,"NearbyList_Ad_Close");
			break;	

//			个人资料事件
		case 13:
			//个人资料－聊天
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_Chat");
			break;	
		case 14:
			//个人资料－聊天-分享成功
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_Chat_ShareOk");
			break;	
		// Ids 13 to 16 and 17 to 20 mirror each other for chat and call: the action, a successful
		// share, and two separate "know it" events whose names differ only by a trailing 2.
		case 15:
			//个人资料－聊天-分享我领教了
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_Chat_ShareKnowIt");
			break;
		case 16:
			//个人资料－聊天-我领教了2
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_Chat_ShareKnowIt2");
			break;
		case 17:
			//个人资料－打电话
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_CallTA");
			break;	
		case 18:
			//个人资料－打电话-分享成功
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_CallTA_ShareOk");
			break;	
		case 19:
			//个人资料－打电话-分享我领教了
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_CallTA_ShareKnowit");
			break;
		case 20:
			//个人资料－打电话-我领教了2
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_CallTA_ShareKnowit2");
			break;
		case 21:
			//个人资料－关注
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_Follow");
			break;
		case 22:
			//赞啊查看图片
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_ViewPic_Like");
			break;
		case 23:
			//举报查看图片
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_ViewPic_Report");
			break;
		case 24:
			//点击别人等级
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_UserLevel");
			break;
		case 25:
			//播放声音想法
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_Play_VoiceNote");
			break;
		case 26:
			//更多-取消关注
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_More_Unfollow");
			break;
		case 27:
			//更多-举报
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_More_Report");
			break;
		case 28:
			//更多-拉黑
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserDetails_More_ToBlacklist");
			break;
		
//			聊天消息页面
		case 29:
			//拨打聊天页面的电话
			MobclickAgent.onEvent(ApplicationBase.appContext,"ChatMessage_Call");
			break;
		case 30:
			//通话评价-好评
			MobclickAgent.onEvent(ApplicationBase.appContext,"ChatMessage_CallOver_Good");
			break;
		// Ids 30 to 33 each send one call rating outcome: good, normal, bad, or no comment.
		case 31:
			//通话评价-中评
			MobclickAgent.onEvent(ApplicationBase.appContext,"ChatMessage_CallOver_Normal");
			break;
		case 32:
			//通话评价-差评
			MobclickAgent.onEvent(ApplicationBase.appContext,"ChatMessage_CallOver_Bad");
			break;
		case 33:
			//通话评价-不评
			MobclickAgent.onEvent(ApplicationBase.appContext,"ChatMessage_CallOver_NoComment");
			break;
		case 34:
			//通话评价-分享-分享成功
			MobclickAgent.onEvent(ApplicationBase.appContext,"ChatMessage_CallOver_ShareOk");
			break;
		case 35:
			//通话评价-分享-领教了
			MobclickAgent.onEvent(ApplicationBase.appContext,"ChatMessage_CallOver_ShareKnowit");
			break;
		case 36:
			//更多-举报
			MobclickAgent.onEvent(ApplicationBase.appContext,"ChatMessage_More_Report");
			break;
		case 37:
			//更多-拉黑
			MobclickAgent.onEvent(ApplicationBase.appContext,"ChatMessage_More_BlackList");
			break;
		// Although it follows the more menu cases, 38 sends "ChatMessage_Follow" without the More
		// segment that 36 and 37 carry.
		case 38:
			//更多-关注
			MobclickAgent.onEvent(ApplicationBase.appContext,"ChatMessage_Follow");
			break;

//			我事件
		case 39:
			//我-粉丝
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_Fans");
			break;
		case 40:
			//我-关注
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_Follows");
			break;
		case 41:
			//我-通话记录
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_Details");
			break;
		// 42 reports the share entry itself, and 43 to 48 give each share target its own event
		// name.
		case 42:
			//我-分享
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_Share");
			break;
		case 43:
			//我-分享-微信朋友圈
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_Share_WeChat_Moments");
			break;
		case 44:
			//我-分享-微信好友
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_Share_WeChat_Friends");
			break;
		case 45:
			//我-分享-QQ好友
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_Share_QQ_Friends");
			break;
		case 46:
			//我-分享-QQ空间
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_Share_QQ_Zone");
			break;
		case 47:
			//我-分享-短信
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_Share_Message");
			break;
		case 48:
			//我-分享-微博
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_Share_Weibo");
			break;
		case 49:
			//我-反馈
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_Feedback");
			break;
		case 50:
			//我-反馈-发送
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_Feedback_Commit");
			break;
		case 51:
			//我-关于
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_About");
			break;
		case 52:
			//我-关于-帮助
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_About_Help");
			break;
		case 53:
			//我-关于-去评分
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_About_Comment");
			break;
		case 54:
			//我-关于-新版本
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyCenter_About_NewVersion");
			break;
		case 55:
			//编辑资料-编辑
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyDetails_Edit");
			break;
		case 56:
			//编辑资料-修改声音想法
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyDetails_Edit_Record");
			break;
		case 57:
			//编辑资料-声音想法
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyDetails_Record");
			break;
		case 58:
			//编辑资料-等级
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyDetails_Level");
			break;
		case 59:
			//编辑资料-等级-说明
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyDetails_Level_HotTo");
			break;
		case 60:
			//编辑资料-等级-分享
			MobclickAgent.onEvent(ApplicationBase.appContext,"MyDetails_Level_Share");
			break;

//			我-设置
		case 61:
			//我-设置－新消息提醒
			MobclickAgent.onEvent(ApplicationBase.appContext,"Setting_NewMessage_Notify");
			break;
		case 62:
			//我-设置-免打扰
			MobclickAgent.onEvent(ApplicationBase.appContext,"Setting_NoDisturbing");
			break;
		case 63:
			//我-设置-黑名单
			MobclickAgent.onEvent(ApplicationBase.appContext,"Setting_BlackList");
			break;
		case 64:
			//我-设置-退出登录
			MobclickAgent.onEvent(ApplicationBase.appContext,"Setting_Logout");
			break;
		case 65:
			//登录成功-获取
			MobclickAgent.onEvent(ApplicationBase.appContext,"LoginReward_Get");
			break;
		case 66:
			//登录成功－分享
			MobclickAgent.onEvent(ApplicationBase.appContext,"LoginReward_Share");
			break;
		case 67:
			//用户升级-分享
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserLevelUp_Share");
			break;
		case 68:
			//用户升级-我领教了
			MobclickAgent.onEvent(ApplicationBase.appContext,"UserLevelUp_KnowIt");
			break;
		// The event string is passed exactly as written, so changing its spelling or case reports
		// under a different event name.
		case 69:
			//排行
			MobclickAgent.onEvent(ApplicationBase.appContext,"NavigationBar_Ranking");
			break;
		case 70:
			//VIP点击数
			MobclickAgent.onEvent(ApplicationBase.appContext,"VIP_Click");
			break;
		case 71:
			//点击购买陌声果点击
			MobclickAgent.onEvent(ApplicationBase.appContext,"Buy_MoShengGol");
			break;
		case 72:
			//点击搜索按钮
			MobclickAgent.onEvent(ApplicationBase.appContext,"Yingyuan_sousuo");
			break;
		case 73:
			//点击我的同城
			MobclickAgent.onEvent(ApplicationBase.appContext,"Yingyuan_sousuo_tongcheng");
			break;
		case 74:
			//点击心声跳转个人资料
			MobclickAgent.onEvent(ApplicationBase.appContext,"BlogClickInfo");
			break;
		case 75:
			//心声详情加载失败
			MobclickAgent.onEvent(ApplicationBase.appContext,"BlogDetialFail");
			break;
		// Ids 75 to 77 report blog outcomes rather than taps: a detail load failure, an upload
		// failure and an upload success.
		case 76:
			//心声发布失败
			MobclickAgent.onEvent(ApplicationBase.appContext,"blogUploadFail");
			break;
		case 77:
			//心声发布成功
			MobclickAgent.onEvent(ApplicationBase.appContext,"blogUploadSuccess");
			break;
		case 78:
			//心声底部按钮
			MobclickAgent.onEvent(ApplicationBase.appContext,"NavigationBar_Dynamic");
			break;
		// Ids 79 to 82 report registration image upload and profile setup results as failure and
		// success pairs, and use lower case names, unlike most other events.
		case 79:
			//上传图片失败
			MobclickAgent.onEvent(ApplicationBase.appContext,"reg_uppic_error");
			break;
		case 80:
			//上传图片成功
			MobclickAgent.onEvent(ApplicationBase.appContext,"reg_uppic_ok");
			break;
		case 81:
			//设置资料失败
			MobclickAgent.onEvent(ApplicationBase.appContext,"reg_set_error");
			break;
		case 82:
			//设置资料成功
			MobclickAgent.onEvent(ApplicationBase.appContext,"reg_set_ok");
			break;
		// Any id outside 1 to 82, including 0 and negatives, lands here and is dropped without
		// logging or error.
		default:
			break;
		}
	}
}
