/*
 * Turns server JSON payloads and app-specific link strings into app state changes, broadcasts and
 * screen launches. parseUpgradeInfo copies fields of an upgrade response into static fields of
 * Upgrade and may raise the upgrade tip. handleNewTips walks an array of tip entries and, per
 * entry type, sets tip flags, writes preferences or sends broadcasts through the application
 * context. handleUrl matches a link string against a fixed chain of exact values and prefixes,
 * then starts the matching activity or action. All three methods are static and keep no fields of
 * their own; they read and write global state held in ApplicationBase, AppPrefs, Upgrade and
 * MoreTipsHelper.
 */
package com.elvoria.common.link;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elvoria.ad.activity.WebAdDialogActivity;
import com.elvoria.callclient.call.CallStarter;
import com.elvoria.chat.activity.GiftShopActivity;
import com.elvoria.chat.activity.NewChatActivity;
import com.elvoria.common.util.TextViewContextListener;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.dynamic.view.Dynamic_Details_Activity;
import com.elvoria.dynamic.view.MyBlogActivity;
import com.elvoria.invite.activity.Invite_Details_Activity;
import com.elvoria.match.activity.BoySearchingActivity;
import com.elvoria.model.c.BroadcastSender;
import com.elvoria.more.share.ShareHelper;
import com.elvoria.more.entity.ShareEntity;
import com.elvoria.more.entity.Upgrade;
import com.elvoria.more.util.MoreTipsHelper;
import com.elvoria.more.util.ShareConfig;
import com.elvoria.more.view.CallChargeSetActivity;
import com.elvoria.more.view.FansListActivity;
import com.elvoria.more.view.FocusListActivity;
import com.elvoria.more.view.FreeEarnCoinActivity;
import com.elvoria.more.view.MoreSettingActivity;
import com.elvoria.more.view.MyWalletActivity;
import com.elvoria.more.view.ShareUsActivity;
import com.elvoria.more.view.VipActivity;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.user.model.UserInfo;
import com.elvoria.view.ProfileIntentFactory;
import com.elvoria.view.ViewEventTag;
import com.elvoria.view.ViewLauncher;
import com.elvoria.view.activity.GetMedalListActivity;
import com.elvoria.view.activity.SetAboutActivity;
import com.elvoria.view.activity.SetFanngkActivity;
import com.elvoria.view.activity.SetHelpActivity;
import com.elvoria.view.activity.SetNotDisturbActivity;
import com.elvoria.view.activity.SetYourCarActivity;
import com.elvoria.view.activity.SetYourPhotoActivity;
import com.elvoria.view.activity.ShowAuthCarActivity;
import com.elvoria.view.activity.ShowAuthPhotoActivity;
import com.elvoria.view.activity.UserBaseInfoActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles in-app link schemes and server tip/upgrade payloads.
 */
public final class LinkHandler {
	/**
	 * Parses the upgrade response and stores the result in {@link Upgrade}.
	 */
	public static void parseUpgradeInfo(String str){
		// When StringUtil.isEmpty reports the input empty, nothing is parsed and nothing in
		// Upgrade is reset, so values from an earlier call stay in place.
		if(!StringUtil.isEmpty(str)){
			JSONObject result;
			try {
				// A malformed string throws JSONException here; it is caught below and leaves
				// Upgrade untouched.
				result = new JSONObject(str);
		
			// Only errno equal to 0 counts as success. A missing errno or any other value skips
			// the whole update.
			if(result.has("errno")&&result.getInt("errno")==0){
				if(result.has("data")){
					JSONObject data=result.getJSONObject("data");
					if(data.has("upgrade")){
						// Each field is written only when its key is present. A response that
						// omits, for example, description keeps the previous Upgrade.update_desc
						// value.
						Upgrade.update= data.getInt("upgrade");
					}
					if(data.has("description")){
						Upgrade.update_desc= data.getString("description");
					}
					if(data.has("download")){
						Upgrade.downurl= data.getString("download");
					}
					if(data.has("title")){
						Upgrade.title= data.getString("title");
					}
					// This tests the static field, not this response alone. An update value of 1
					// kept from an earlier response still raises the tip when this response has no
					// upgrade key.
					if(Upgrade.update==1){
						MoreTipsHelper helper=new MoreTipsHelper();
						helper.setUpgradeTip(true);
					}
				}
			}
			}catch (JSONException e){
				// Parse errors are only printed. Fields assigned before the throwing call keep
				// their new values.
				e.printStackTrace();
			}
		}
	}
	
/**
 * Handles the list of new tips sent by the server.
 */
public static void handleNewTips(String str){
	 // The try wraps the whole method. A JSONException on any array element stops processing of
	 // that element and of every later one.
	 try {
		
	
	if(!StringUtil.isEmpty(str)){
		 JSONObject result = new JSONObject(str);
		 // Same success rule as the upgrade response: errno must be present and equal to 0.
		 if(result.has("errno")&&result.getInt("errno")==0){
				if(result.has("data")){
					String type="";
					String mess="";
					// data must be an array here. An object or plain value under data throws, and
					// the catch below ends the method.
					JSONArray array=result.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object=array.getJSONObject(i);
						// mess is reset for each element so that a missing desc does not carry
						// over the previous entry's text. type is not reset, but it is only read
						// when this element has its own type key.
						mess="";
						
						// Elements without a type key are skipped entirely.
						if(object.has("type")){
							type=object.getString("type");
						if(object.has("desc")){
							mess=object.getString("desc");
						}
						if(!StringUtil.isEmpty(type)){
							// Types are compared exactly and case-sensitively. Unknown values fall
							// through every branch and are ignored.
							if(type.equals("mall")){
								MoreTipsHelper helper=new MoreTipsHelper();
								helper.setMallTip();
								BroadcastSender.sendMoreTipsRefresh();
							}else if(type.equals("pay")){
								MoreTipsHelper helper=new MoreTipsHelper();
								// The entry's desc text is passed to the pay tip, or an empty
								// string when desc is absent.
								helper.setPayTip(mess);
								BroadcastSender.sendMoreTipsRefresh();
							}else if(type.equals("blog")){
								 // For blog, three preference flags are set before the two
								 // broadcasts go out. The index extra on the newopreate action is
								 // 1 for blog, and 2 through 5 for blog_praise, blog_comment,
								 // blog_my and favorite.
								 AppPrefs.putBoolean("newfollow", true );
								 AppPrefs.putBoolean("newfollow_read",true );
								AppPrefs.putBoolean("newdynamic", true);
								Intent intent = new Intent("com.elvoria.dynamic.newopreate.action");
								intent.putExtra("index", 1);
								 ApplicationBase.appContext.sendBroadcast(intent);
								ApplicationBase.appContext.sendBroadcast(new Intent("com.elvoria.dynamic_new.newopreate.action"));
							}else if(type.equals("blog_praise")){
								// blog_praise, blog_comment, blog_my and favorite run the same
								// three steps: the indexed broadcast, the comment-list broadcast
								// and the dynamic tip. They differ only in the index value.
								Intent intent = new Intent("com.elvoria.dynamic.newopreate.action");
								intent.putExtra("index", 2);
								 ApplicationBase.appContext.sendBroadcast(intent);
								 Intent intent1 = new Intent("com.elvoria.dynamic.newopreate.commentlist.action");
								 ApplicationBase.appContext.sendBroadcast(intent1);
								MoreTipsHelper helper=new MoreTipsHelper();
								helper.setDynamicTip(true);
							}else if(type.equals("blog_comment")){
								Intent intent = new Intent("com.elvoria.dynamic.newopreate.action");
								intent.putExtra("index", 3);
								 ApplicationBase.appContext.sendBroadcast(intent);
								 Intent intent1 = new Intent("com.elvoria.dynamic.newopreate.commentlist.action");
								 ApplicationBase.appContext.sendBroadcast(intent1);
								MoreTipsHelper helper=new MoreTipsHelper();
								helper.setDynamicTip(true);
							}else if(type.equals("blog_my")){
								Intent intent = new Intent("com.elvoria.dynamic.newopreate.action");
								intent.putExtra("index", 4);
								 ApplicationBase.appContext.sendBroadcast(intent);
								 Intent intent1 = new Intent("com.elvoria.dynamic.newopreate.commentlist.action");
								 ApplicationBase.appContext.sendBroadcast(intent1);
								MoreTipsHelper helper=new MoreTipsHelper();
								helper.setDynamicTip(true);
							}else if(type.equals("favorite")){
								Intent intent = new Intent("com.elvoria.dynamic.newopreate.action");
								intent.putExtra("index", 5);
								ApplicationBase.appContext.sendBroadcast(intent);
								 Intent intent1 = new Intent("com.elvoria.dynamic.newopreate.commentlist.action");
								 ApplicationBase.appContext.sendBroadcast(intent1);
								MoreTipsHelper helper=new MoreTipsHelper();
								helper.setDynamicTip(true);
							}
							else if(type.equals("maintab_sip")){
								 // toggle the rank list switch
								 String  ranklist_control=AppPrefs.getString("ranklist_control", "0");
								 // A missing preference defaults to "0" and so flips to "1". Any
								 // stored value other than "1" also becomes "1". Each maintab_sip
								 // entry inverts the switch, so two such entries in one payload
								 // cancel out.
								 if("1".equals(ranklist_control)){
									 AppPrefs.putString("ranklist_control", "0");  
								 }else{
									 AppPrefs.putString("ranklist_control", "1");
								 }
								 // The broadcast is sent after the preference is written, so
								 // anything that reads the preference on receipt sees the new
								 // value.
								 Intent refreshGridViewIntent = new Intent("com.elvoria.main_tab_close_rank.cation");
								
								 ApplicationBase.appContext.sendBroadcast(refreshGridViewIntent);
							}
							else if(type.equals("activity_my")){
								// Activity tip codes: activity_my sends 3, activity_join sends 1
								// and activity_comment sends 2.
								BroadcastSender.sendActivityTip(3);
							}
							else if(type.equals("activity_join")){
								BroadcastSender.sendActivityTip(1);
							}
							else if(type.equals("activity_comment")){
								BroadcastSender.sendActivityTip(2);
							}
							
						}
						}
					}
				}
		 }
	
	}
	} catch (JSONException e) {
		// The exception is only printed. Tips already applied for earlier elements stay applied.
		e.printStackTrace();
	}
}


	/**
	 * Opens the screen or action a link points to.
	 * Returns false for web links and unknown links.
	 */
	public static Boolean handleUrl(String str, Context context) {
		if (StringUtil.isEmpty(str)) {
			return true;
		} else {
			if(str.equals("ui://close")){
				if (WebAdDialogActivity.instance != null) {
					WebAdDialogActivity.instance.finish();
				}
					return true;
				
			}else if (str.equals("elvoria://TFOUND")
					|| str.equals("elvoria://TFOUND5")) {
				// These two exact values are treated as handled without any action.
				return true;
			} else if (str.startsWith("elvoria://giftshop")) {
				str = str.replace("elvoria://giftshop?", "");
				str = str.replace("userid=", "");
				str = str.replace("\">\u793c\u7269\u5546\u5e97</tag>", "");
				Intent intent = new Intent(context, GiftShopActivity.class);
				intent.putExtra("userId", str);
				context.startActivity(intent);
				return true;
				
			} else if (str.startsWith("elvoria://activityinfo")) {
				
				String  activityid = null;
				try{
					// The link is parsed as a Uri and its parameter names are searched for
					// activityid. Any exception during parsing leaves activityid null.
					Uri lUri = Uri.parse(str);
					Set<String> data=TextViewContextListener.getQueryParameterNames(lUri);
					 if (data != null && data.size() >0){
						 for (String param : data) {
							if(param!=null&&param.equals("activityid")){
								activityid = lUri.getQueryParameter(param);
								break;
							}
						}
					 }
				}catch(Exception e){
					
				}
				 // The activity id travels under the extra key blogid. When the parameter is
				 // absent, no screen starts, but true is still returned.
				 Intent intent = new Intent(context, Invite_Details_Activity.class);
				 intent.putExtra("blogid", activityid);
				if(activityid!=null){
					 context.startActivity(intent);
				}
				return true;
				
		     }else if(str.startsWith("elvoria://share")){
			      // The entity is filled from the link only on the multi-parameter path below.
			      ShareEntity shareEntiy = new ShareEntity();
		
				  String type = "";
					  // The bare link with no parameters opens ShareUsActivity with fromindex 2.
					  if(str.equals("elvoria://share")){
						   Intent intent = new Intent(context, ShareUsActivity.class);	
						   intent.putExtra("fromindex", 2);
						   context.startActivity(intent);  
					  }else if(str.contains("&")){
						  String   moreShareContent[] = str.split("&");
								  for (int i = 0; i < moreShareContent.length; i++) {
									  String end = moreShareContent[i];
									  if(i == 0){
										  end = end.replace("elvoria://share?", "");
									  }
									  if(end.contains("title=")){
										   end = end.replace("title=", "");
										   shareEntiy.setTitle(end);  
									  }else if(end.contains("body=")){
										  end = end.replace("body=", "");
										  shareEntiy.setBody(end);
										  
									  }else if(end.contains("img=")){
										  end = end.replace("img=", "");
										  shareEntiy.setImgurl(end);
										 
									  }else if(end.contains("url=")){
										  end = end.replace("url=", "");
										  shareEntiy.setUrl(end);
										
									  }
									  else if(end.contains("method=")){
										   end = end.replace("method=", "");
										   type = end;
										   shareEntiy.setType(type);	

									  }
								  }  
				    
						 // With no method piece, type stays empty and nothing is shared, although
						 // true is still returned below. The method value alone picks the share
						 // route.
						 if(!StringUtil.isEmpty(type)){
							   if(type.equals("weixin_timeline")){//WeChat moments
								     ShareHelper shareHelper = new ShareHelper();
								     shareHelper.shareToWeixinTimeline(shareEntiy, context);							      
							    }else if(type.equals("weixin_friend")){//WeChat friend
								    ShareHelper shareHelper = new ShareHelper();
								    shareHelper.shareToWeixinFriend(shareEntiy);
								    
							    }else if(type.equals("weibo")){//Sina Weibo
								    Intent intent = new Intent(context, ShareUsActivity.class);
								    intent.putExtra("shareEntity", shareEntiy);
								    // fromindex 3 marks a share built from link parameters. The
								    // bare link uses 2, and the preconfigured path below uses 4.
								    intent.putExtra("fromindex", 3);
								    context.startActivity(intent);
							    }else if(type.equals("qq")){
								    ShareHelper shareHelper = new ShareHelper();
								     shareHelper.shareToQQ(shareEntiy, context);
							    	
							    }else if(type.equals("qqzone")){
								     ShareHelper shareHelper = new ShareHelper();
								     shareHelper.shareToQzone(shareEntiy, context);
							    	
							    }else if(type.equals("sms")){
								    ShareHelper shareHelper = new ShareHelper();
								    // The sms route uses only the body text of the entity.
								    shareHelper.shareBySms(shareEntiy.getBody(), context);
								    
									
							    }   
						  }
					  }else{
					    	  	   List<ShareEntity> shareEntities = ShareConfig.getShareEntities();
						    	   String name = str.replace("elvoria://share?method=", "");
						    	   for (int i = 0; i < shareEntities.size(); i++) {
									  ShareEntity entity = shareEntities.get(i);
								      if(!StringUtil.isEmpty(name)){
									  if(name.equals("weixin_timeline")){//WeChat moments
									      if(entity.getType().equals("weixin_moments")){
										   ShareHelper shareHelper = new ShareHelper();
									      shareHelper.shareToWeixinTimeline(entity, context);
									  }							      
									  }else if(name.equals("weixin_friend")){//WeChat friend
									    if(entity.getType().equals("weixin")){
										   ShareHelper shareHelper = new ShareHelper();
									       shareHelper.shareToWeixinFriend(entity);
									    }
									    
									}else if(name.equals("weibo")){//Sina Weibo
									    if(entity.getType().equals("sina_weibo")){
										   Intent intent = new Intent(context, ShareUsActivity.class);
										   intent.putExtra("shareEntity", entity);
										   intent.putExtra("fromindex", 4);
										   context.startActivity(intent);
									    }
									}else if(name.equals("qq")){
									    if(entity.getType().equals("qq")){
										     ShareHelper shareHelper = new ShareHelper();
										     shareHelper.shareToQQ(entity, context);
									    }
									   
									}else if(name.equals("qqzone")){
									    if(entity.getType().equals("qzone")){
									    	ShareHelper shareHelper = new ShareHelper();
										    shareHelper.shareToQzone(entity, context);
								    		}
									}else if(name.equals("sms")){
									    if(entity.getType().equals("sms")){
										    ShareHelper shareHelper = new ShareHelper();
										    shareHelper.shareBySms(entity.getBody(), context);
									    }
									    
								   } 
							  	}
						   }
					     
					  }
					 	// Every share form reaches this return, so share links always report as
					 	// handled.
					 	return true;
					
				}else if(str.startsWith("elvoria://userinfo")){
					AppLogs.log("linkdebug", "\u7528\u6237\u8be6\u60c5\u6807\u7b7e:"+str);
					 str = str.replace("elvoria://userinfo?userid=", "");
					 Intent intent = new Intent(context, UserInfoDetailActivity.class);
					 intent.putExtra("userid", str);
					 context.startActivity(intent);
					 return true;
					
			     }else if(str.startsWith("elvoria://bloginfo")){
			    	 
					 
					 str = str.replace("elvoria://bloginfo?blogid=", "");
					
					 Intent intent = new Intent(context, Dynamic_Details_Activity.class);
					 intent.putExtra("blogid", str);
					 context.startActivity(intent);
					 return true;
					
				}else if(str.startsWith("elvoria://dail")){
					 // The call is started with a UserInfo that carries only the user id taken
					 // from the link.
					 str = str.replace("elvoria://dail?userid=", "");
					 UserInfo touserInfo = new UserInfo();
					 touserInfo.setUserid(str);
					 CallStarter.startCall(touserInfo);
					return true;
				}else if (str.equals("elvoria://xiaomishu_offline")) {
					Intent intent = new Intent(context,
							SetHelpActivity.class);
					context.startActivity(intent);
					return true;
				
				} else if(str.startsWith("elvoria://sendmsg")){
					 str = str.replace("elvoria://sendmsg?userid=", "");
					Intent intent = new Intent(context,
							NewChatActivity.class);
					intent.putExtra("userid", str);
					context.startActivity(intent);
					return true;
				}else if(str.equals("elvoria://nearlist")){
					// Each tab link sends two broadcasts, in this order: select the tab first,
					// then bring the main tab screen forward.
					BroadcastSender.switchToNearbyTab();
					BroadcastSender.showMainTab();
					return true;
				}else if(str.equals("elvoria://bloglist")){
					BroadcastSender.switchToBlogTab();
					BroadcastSender.showMainTab();
					return true;
				}else if(str.equals("elvoria://ranklist")){			
					BroadcastSender.switchToRankTab();
					BroadcastSender.showMainTab();
					return true;
				}else if(str.equals("elvoria://messagelist")){
					BroadcastSender.switchToMessageTab();
					BroadcastSender.showMainTab();
					return true;
				}else if(str.equals("elvoria://my")){
					BroadcastSender.switchToMyTab();
					BroadcastSender.showMainTab();
					return true;
				}else if(str.startsWith("elvoria://blog")){
					if(str.contains("&")){
						 String   moreShareContent[] = str.split("&");
						 String userId = moreShareContent[0];
						 userId=userId.replace("elvoria://blog?userid=", "");
						 String nickname= moreShareContent[1];
						 nickname=nickname.replace("nickname=", "");
						 Intent dynamicIntent= new Intent(context,
									MyBlogActivity.class);
						 dynamicIntent.putExtra("userid", userId);
						 dynamicIntent.putExtra("userName", nickname);
						context.startActivity(dynamicIntent);
					}else{
					Intent dynamicIntent= new Intent(context,
									MyBlogActivity.class);
						 dynamicIntent.putExtra("userid", ApplicationBase.userInfo.getUserid());
						 dynamicIntent.putExtra("userName", ApplicationBase.userInfo.getNickname());
						context.startActivity(dynamicIntent);
					} 
					 return true;
					}else if(str.equals("elvoria://follow")){
							Intent intent = new Intent(context,FocusListActivity.class);							
							context.startActivity(intent);
							return true;
						}else if(str.equals("elvoria://funs")){
							Intent intent = new Intent(context,
									FansListActivity.class);
							context.startActivity(intent);
							return true;
						}else if(str.equals("elvoria://settings")){
							Intent intent = new Intent(context,MoreSettingActivity.class);
							context.startActivity(intent);
							return true;
						}else if(str.equals("elvoria://feedback")){
							Intent intent = new Intent(context,SetFanngkActivity.class);
							context.startActivity(intent);
							return true;
						}else if(str.equals("elvoria://noalarm")){
							Intent intent = new Intent(context,SetNotDisturbActivity.class);
							context.startActivity(intent);
							return true;
						}else if(str.equals("elvoria://mycredit")){
							Intent intent = new Intent(context,MyWalletActivity.class);
							context.startActivity(intent);
							return true;
						}else if(str.equals("elvoria://setinfo")){
							Intent intent = new Intent(context,UserBaseInfoActivity.class);
							// The current user's UserInfo object is passed so the screen edits the
							// logged-in profile.
							intent.putExtra("UserInfo", ApplicationBase.userInfo);
							context.startActivity(intent);
							return true;
						}else if(str.equals("elvoria://signsound")){
							Intent intent = new Intent(context,UserBaseInfoActivity.class);
							intent.putExtra("UserInfo", ApplicationBase.userInfo);
							// Same profile screen as setinfo, but with openRecord set to true.
							intent.putExtra("openRecord", true);
							context.startActivity(intent);
							return true;
						}else if(str.equals("elvoria://myalbum")){
							// The album takes its id from loginUser and its nickname from
							// userInfo; the two are separate global objects.
							ViewLauncher.open(ViewEventTag.View_UserPhoto, context,
									ProfileIntentFactory.create(ApplicationBase.loginUser.getUserid(),
											true,ApplicationBase.userInfo.getNickname()));
							return true;
						}else if(str.equals("elvoria://tasklist")){
							Intent intent = new Intent(context,FreeEarnCoinActivity.class);
							context.startActivity(intent);
							return true;
						}else if(str.equals("elvoria://shopping")){
							Intent intent = new Intent(context,SetHelpActivity.class);
							intent.putExtra("helpName", "PointsMall");
							context.startActivity(intent);
							return true;
						}else if(str.equals("elvoria://randomchat")){
							// The intent is built on the application context with
							// FLAG_ACTIVITY_NEW_TASK but is started through the passed context.
							context.startActivity(new Intent(ApplicationBase.appContext, BoySearchingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
							return true;	
						}else if(str.equals("elvoria://callcharge")){
							Intent intent = new Intent(context,CallChargeSetActivity.class);
							context.startActivity(intent);
							return true;
						}else if(str.equals("elvoria://check_upgrade")){
							Intent intent = new Intent(context, 
									SetAboutActivity.class);
							intent.putExtra("check_upgrade", true);
							context.startActivity(intent);
							return true;
						}else if(str.equals("elvoria://viplist")){
							Intent intent = new Intent(context,VipActivity.class);
							context.startActivity(intent);
							return true;
						}else if(str.equals("elvoria://car_verify")){//car verification
							// car_verify status "1" shows the verified car, "3" shows a
							// pending-review toast, and any other value opens the submission
							// screen. Nothing happens when userInfo is null, but true is still
							// returned.
							if(ApplicationBase.userInfo!=null){
								if(ApplicationBase.userInfo.getCar_verify().equals("1")){
									context.startActivity(new Intent(context, ShowAuthCarActivity.class));
								}else if(ApplicationBase.userInfo.getCar_verify().equals("3")){
									ToastUtil.getInstance();
									ToastUtil.show("\u4f60\u5df2\u7ecf\u63d0\u4ea4\u8ba4\u8bc1\uff0c\u8bf7\u7b49\u5f85\u7cfb\u7edf\u5ba1\u6838");
								}else{
									context.startActivity(new Intent(context, SetYourCarActivity.class));
								}
							}							
							return true;
						}else if(str.equals("elvoria://avatar_verify")){
							// avatar_verify status "1" shows the verified photo and "3" shows the
							// pending toast. "0" and any unlisted value open the photo submission
							// screen.
							if(ApplicationBase.userInfo.getAvatar_verify().equals("1")){
								context.startActivity(new Intent(context, ShowAuthPhotoActivity.class));
							}else if(ApplicationBase.userInfo.getAvatar_verify().equals("0")){
								context.startActivity(new Intent(context, SetYourPhotoActivity.class));
							}else if(ApplicationBase.userInfo.getAvatar_verify().equals("3")){
								ToastUtil.getInstance();
								ToastUtil.show("\u4f60\u5df2\u7ecf\u63d0\u4ea4\u8ba4\u8bc1\uff0c\u8bf7\u7b49\u5f85\u7cfb\u7edf\u5ba1\u6838");
							}else{
								context.startActivity(new Intent(context, SetYourPhotoActivity.class));
							}
							return true;
						}else if(str.equals("elvoria://modellist")){//medal list
							Intent getMedalIntent = new Intent(context,GetMedalListActivity.class);
							context.startActivity(getMedalIntent);
							return true;
						}else if( str.equals("elvoria://payment")){
							Intent walletIntent = new Intent(context,MyWalletActivity.class);
							context.startActivity(walletIntent);
							return true;
						}else if(str.startsWith("elvoria://copy?body=")){//copy to clipboard
							 str = str.replace("elvoria://copy?body=", "");
							try {
								str = URLDecoder.decode(str,"utf-8");
							} catch (UnsupportedEncodingException e) {
								
							}
							// This is the android.content ClipboardManager; setText places the
							// decoded body as plain text, and a short toast confirms the copy.
							ClipboardManager	 clip=(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);   
							clip.setText(str);
							Toast.makeText(context, "\u5df2\u590d\u5236\u5230\u526a\u8d34\u677f", Toast.LENGTH_SHORT).show();
							return true;
						}else if (str.startsWith("webview://")) {
							String temp = "";
							String pName = "";
							String pValue = "";
							temp = str.substring(str.indexOf("webview://") + 10,
									str.length());
							if (temp.contains("http//")) {
								temp = temp.replace("http//", "http://");
							}

							// only the first query parameter is read, as an optional title
							if (str.indexOf("?") != -1) {
								String pTemp = str.substring(str.indexOf("?") + 1,
										str.length());
								String[] pT = pTemp.split("&");
								if (pT != null && pT.length > 0) {
									String[] aT = pT[0].split("=");
									if (aT != null && aT.length > 0) {
										pName = aT[0];
										if (aT.length > 1) {
											pValue = aT[1];
										}
									}
								}
							}

							Intent intent = new Intent(context, SetHelpActivity.class);
							if (pName.equals("title") && StringUtil.isNotEmpty(pValue)) {
									intent.putExtra("title", pValue);
							}
							intent.putExtra("url", temp);
							context.startActivity(intent);
							return true;

						} else if (str.startsWith("goto://")) {
							String temp = "";
							temp = str.substring(str.indexOf("goto://") + 7,
									str.length());
							if (temp.contains("http//")) {
								temp = temp.replace("http//", "http://");
							}
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(temp);
							intent.setData(content_url);
							try {
								context.startActivity(intent);
							} catch (android.content.ActivityNotFoundException e) {
							}
							return true;

						}
		}
		
		// false is returned only when the link matched none of the branches above.
		return false;
		
	}

}
