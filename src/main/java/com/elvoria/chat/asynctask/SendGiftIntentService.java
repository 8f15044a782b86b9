/*
 * Sends a gift to a user through the API on the worker thread, then posts a Runnable that reacts
 * to the errno in the server's reply. The intent must carry userId, gift_number and a serializable
 * Gift, or it is dropped; server_type and server_id are optional. On errno 0 the cached coin
 * balance is reduced and broadcasts refresh the coin count, watch list and post views. For a
 * recipient other than the current user, a gift chat message and a recent-conversation entry are
 * also stored, and a gift animation is shown. Errno 502 opens a recharge dialog, and every other
 * errno shows a toast; nothing is shown if the HTTP call itself fails.
 */
package com.elvoria.chat.asynctask;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elvoria.R;
import com.elvoria.chat.util.ChatMessageUtil;
import com.elvoria.chat.dao.ChatMessageDao;
import com.elvoria.chat.dao.RecentMessageDao;
import com.elvoria.chat.entity.ChatMessage;
import com.elvoria.chat.entity.Gift;
import com.elvoria.chat.entity.RecentMessage;
import com.elvoria.common.AppGlobals;
import com.elvoria.common.activity.AlertDialogActivity;
import com.elvoria.common.service.BaseTaskIntentService;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.model.c.BroadcastSender;
import com.elvoria.model.net.ApiRequests;
import com.elvoria.model.net.HttpClient.HttpResponse;
import com.weihua.tools.SharePreferenceHelp;

import java.util.Date;

/**
 * 发送礼物
 */
public class SendGiftIntentService extends BaseTaskIntentService
{

	private String userId;
	private String gift_number;
	private Gift gift;

	private String server_type = "";
	private String server_id = "";

	private int resultCode = -1;
	private String title = "";
	private String content = "";

	public SendGiftIntentService()
	{
		super("SendGiftIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent == null)
		{
			return;
		}

		userId = intent.getStringExtra("userId");
		if (TextUtils.isEmpty(userId))
		{
			return;
		}

		gift_number = intent.getStringExtra("gift_number");
		if (TextUtils.isEmpty(gift_number))
		{
			return;
		}

		gift = (Gift) intent.getSerializableExtra("gift");
		if (gift == null)
		{
			return;
		}

		server_type = intent.getStringExtra("server_type");
		server_id = intent.getStringExtra("server_id");

		// 调上层数据层发送礼物
		HttpResponse sendGift = ApiRequests.sendGift(userId, gift.getId(), gift_number, server_type, server_id);
		if (sendGift.success && sendGift.statusCode == 200 && sendGift.content != null)
		{
			// These are reset before parsing so values from an earlier intent cannot carry over.
			// If parsing fails, resultCode stays -1, which selects the default branch.
			resultCode = -1;
			title = "";
			content = "";
			try
			{
				JSONObject json = JSONObject.parseObject(sendGift.content);
				resultCode = json.getIntValue("errno");
				title = json.getString("title");
				content = json.getString("content");
			}
			catch (Exception ex)
			{
				AppLogs.log("SendGiftIntentService", "json data parse failed.");
			}

			// The values are copied into finals so the posted Runnable sees this request's data
			// even if a later intent overwrites the fields first.
			final String userId = this.userId;
			final String gift_number = this.gift_number;
			final Gift gift = this.gift;
			final int resultCode = this.resultCode;
			final String title = this.title;
			final String content = this.content;
			post(new Runnable()
			{

				@Override
				public void run()
				{
					AppLogs.log("xiaoming", "送礼时间2" + System.currentTimeMillis());
					switch (resultCode)
					{
						// Errno 200 sends the post gift broadcast and shows a toast with the
						// server content or the default failure text, but leaves coins and chat
						// history untouched.
						case 200:
							// 发送对应帖子的送礼广播
							Intent addLikeIntnet = new Intent("com.elvoria.seng.blog.gift.action");
							// gift_num is attached only for index source 6 or 7; other sources
							// send the broadcast without it.
							if (gift != null && (gift.getIndexFrom() == 6 || gift.getIndexFrom() == 7))
							{
								addLikeIntnet.putExtra("gift_num", gift.getNum());
							}
							sendBroadcast(addLikeIntnet);
							// The current toast is cancelled first, so this message replaces it
							// instead of waiting behind it.
							ToastUtil.cancelToast();
							ToastUtil.showToast(!StringUtil.isNotEmpty(content) ? ResourceUtil.getString(R.string.send_gift_failed)
															: content, 1);
							break;
						// The new balance is the old balance minus count times unit price, stored
						// back as text. For example, "100" coins minus 3 gifts at "10.5" gives
						// 100.0 - 31.5 = "68.5". gift_number must parse as an int or this throws.
						case 0:
							// success
							// modify avaibaleCoinCount
							ApplicationBase.sharedPreferences
											.edit()
											.putString(
															"goldcoin",
															""
																			+ (StringUtil.toDouble(ApplicationBase.sharedPreferences.getString("goldcoin", "0"))
																							- Integer.parseInt(gift_number) * StringUtil
																											.toDouble(gift.getPrice())))
											.commit();
							// commit writes synchronously, so receivers of this broadcast already
							// read the reduced balance.
							LocalBroadcastManager.getInstance(ApplicationBase.appContext).sendBroadcast(
															new Intent("com.elvoria.intent.action.UPDATE_COIN_NUMBER"));
							
							 // This one goes out as a global broadcast through the application
							 // context, unlike the local coin-count broadcast above.
							 Intent changeWatch= new Intent("com.elvoria.view.action_watch_list_change");
							 changeWatch.putExtra("event_tag",100);
							 ApplicationBase.appContext.sendBroadcast(changeWatch);

							// 发送对应帖子的送礼广播
							Intent addIntnet = new Intent("com.elvoria.seng.blog.gift.action");
							if (gift != null && (gift.getIndexFrom() == 6 || gift.getIndexFrom() == 7))
							{
								addIntnet.putExtra("gift_num", gift.getNum());
							}
							// friendly is added only for index source 1 with a non-empty value.
							// Since sources 6 or 7 and source 1 exclude each other, the broadcast
							// carries gift_num, friendly, or neither.
							if (gift != null && gift.getIndexFrom() == 1 && StringUtil.isNotEmpty(gift.getFriendly()))
							{
								addIntnet.putExtra("friendly", gift.getFriendly());
							}
							sendBroadcast(addIntnet);
							// 礼物接收者不是自己时
							if (!userId.equals(ApplicationBase.currentUser.getUserid()))
							{
								// This branch runs only when the recipient is not the current
								// user. The DAOs are opened for the sender id saved in shared
								// preferences.
								String myId = SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("userid");
								ChatMessageDao chatMessageDao = ChatMessageDao.getInstance(myId);
								RecentMessageDao recentMessageDao = RecentMessageDao.getInstance(myId);
								// 接收者为8000时不发送聊天消息
								if (!userId.equals("8000"))
								{
									// send gift message.
									ChatMessage chatMessage = new ChatMessage();
									// The whole gift is serialised to JSON as the body, with
									// commType 6 and state 2; the gift count travels in the
									// file-length field.
									chatMessage.setBody(AppGlobals.GsonHelper.toJson(gift));
									chatMessage.setCreateTime(new Date().getTime());
									// The id joins the sender id with the current time in
									// milliseconds, so two sends in the same millisecond would
									// share an id.
									chatMessage.setMsgID(myId + System.currentTimeMillis());
									chatMessage.setState(2);
									chatMessage.setCommType(6);

									chatMessage.setFromUserid(myId);

									chatMessage.setToUserid(userId);
									chatMessage.setMsgSendType("send");
									chatMessage.setShowName(ApplicationBase.userInfo.getNickname());

									chatMessage.setLocalFileName("played");

									chatMessage.setFileLength(Integer.parseInt(gift_number));

									// The message is sent to the recipient first, then stored
									// locally and announced with ADD_MESSAGE carrying the message
									// object.
									ChatMessageUtil.sendCustomMessage("gift",
																	ChatMessageUtil.buildMessageBody(chatMessage), userId);

									chatMessageDao.insert(chatMessage);
									ApplicationBase.appContext.sendBroadcast(new Intent("com.elvoria.intent.action.ADD_MESSAGE")
																	.putExtra("chat_message", chatMessage));

									// update RecentMessages.
									RecentMessage recentMessage = new RecentMessage();
									// The recent entry copies id, body, time and type from the
									// message, with an unread count of zero.
									recentMessage.setMsgId(chatMessage.getMsgID());
									recentMessage.setBody(chatMessage.getBody());
									recentMessage.setUserId(userId);
									recentMessage.setUnreadCount(0);
									recentMessage.setCreateTime(chatMessage.getCreateTime());
									recentMessage.setCommType(chatMessage.getCommType());
									recentMessageDao.insert(recentMessage);
									sendBroadcast(new Intent("com.elvoria.msg.refresh.chat.list"));
								}
								// 发送成功时触发礼物动画
								BroadcastSender.sendShowGiftAnimation(gift.getImage(), gift_number, 1);
							}
							else
							{
								// 发送成功时触发礼物动画
								BroadcastSender.sendShowGiftAnimation(gift.getImage(), gift_number, 1);
							}
							break;
						// Errno 503 and the default case show the same short toast with Toast
						// directly, without going through ToastUtil.
						case 503:
							Toast.makeText(SendGiftIntentService.this,
											!StringUtil.isNotEmpty(content) ? ResourceUtil.getString(R.string.send_gift_failed)
															: content, Toast.LENGTH_SHORT).show();
							break;
						case 502:
							// For insufficient balance, a dialog activity opens with recharge and
							// cancel buttons. FLAG_ACTIVITY_NEW_TASK is needed because the
							// activity is started from a service context.
							Intent intent = new Intent(SendGiftIntentService.this, AlertDialogActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("type", 1);
							intent.putExtra("from", "giftDetail");
							intent.putExtra("title",
											!StringUtil.isNotEmpty(title) ? "余额不足" : title);
							intent.putExtra("content",
											!StringUtil.isNotEmpty(content) ? ResourceUtil.getString(R.string.charge_coins_please)
															: content);
							intent.putExtra("ok_text", "去充值");
							intent.putExtra("cancel_text", "取消");
							startActivity(intent);

							break;
						// Any other errno, including -1 from a failed parse, shows the server
						// content or the default failure text.
						default:
							Toast.makeText(SendGiftIntentService.this,
											!StringUtil.isNotEmpty(content) ? ResourceUtil.getString(R.string.send_gift_failed)
															: content, Toast.LENGTH_SHORT).show();
							break;
					}
				}
			});
		}
	}
}
