/*
 * Shows the comments, likes, mentions or sign-ups of one post or activity, chosen by the "type"
 * extra, and lets the user post and delete comments. onCreate wires the views, replays the first
 * page cached in AppPrefs through handleResult, and then calls loadComments, which fetches pages
 * of 20 items. handleResult parses the JSON into commentsList, and the Handler pushes that list to
 * CommentsAdapter. The loading flag keeps list requests from overlapping, and pageIndex tracks the
 * next page. replyToUserId and replyNickname hold the reply target picked from an item until a
 * send succeeds. Count changes and added or removed comments go out as broadcasts, a registered
 * receiver triggers reloads, and onDestroy cancels the last list request and unregisters the
 * receiver.
 */
package com.elvoria.dynamic.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.chat.view.RefreshLoadProcessBar;
import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.common.dialog.DialogItem;
import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.common.callback.EventListener;
import com.elvoria.common.util.KeyboardUtil;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.adapter.CommentsAdapter;
import com.elvoria.dynamic.entity.CommentsInfo;
import com.elvoria.invite.activity.Invite_Details_Activity;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.model.net.json.JsonUtils;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.view.BaseActivity;
import com.weihua.tools.SharePreferenceHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The type extra picks the data: 0 comments, 1 likes, 2 mentions, 3 comments with the input bar, 4
 * activity sign-ups, 5 activity comments. Types 4 and 5 send activity_id instead of blog_id. Only
 * type 3 shows the input layout or inserts a sent comment into the list locally.
 */
public class Dynamic_CommentsList extends BaseActivity {

	// remainingChars is negative when the input exceeds the length limit
	int type, remainingChars = 0;
	/**
	 * replyNickname and replyToUserId are unset until an item is chosen as a reply target, and are
	 * cleared after a successful send. dynamicId starts as the dy_id extra but is overwritten with
	 * the chosen item's blog or activity id when replying.
	 */
	String userId, replyNickname, myNickname, myAvatar, myAvatarVerify,
			myVipLevel, replyToUserId, dynamicId, commentCount;
	EditText inputEdit;
	LinearLayout inputLayout;
	Button sendButton;
	private ListView listView;
	CommentsAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Set by the pull listeners and by loadComments, and cleared in every request callback. The
	 * listeners start no new load while it is true.
	 */
	private volatile boolean loading = false;
	LinkedList<CommentsInfo> commentsList;
	private boolean isBusy = false;
	/**
	 * pageIndex counts network pages taken in so far; it is reset to 0 for a refresh and raised by
	 * handleResult after each non-empty network page. resultCount is the length of the last parsed
	 * data array.
	 */
	private int pageIndex, resultCount;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Holds only the latest list request so onDestroy can cancel it; send and delete requests are
	 * not kept.
	 */
	private org.xutils.common.Callback.Cancelable requestHandle = null;

	TextView lengthTextView;

	private CommentsInfo tempComment;
	private Button leftButton;
	/**
	 * True while a send is in flight; the send click ignores taps while it is set.
	 */
	boolean sending = false;
	/**
	 * Text actually posted, with the reply prefix stripped; the success callback reads it again to
	 * build the local entry.
	 */
	String commentContent = "";
	private RefreshLoadProcessBar loadingBar = null;
	private String dyUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments_list);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		dynamicId = intent.getStringExtra("dy_id");
		commentCount = intent.getStringExtra("dy_comments");
		dyUid = intent.getStringExtra("dy_uid");
		// Used as the author id of comments inserted locally after a send.
		userId = SharePreferenceHelp.getInstance(ApplicationBase.appContext)
				.getStringValue("userid");
		// Without a logged-in userInfo these profile fields stay null, and a locally inserted
		// comment then carries nulls.
		if (ApplicationBase.userInfo != null) {
			myNickname = ApplicationBase.userInfo.getNickname();
			myAvatar = ApplicationBase.userInfo.getAvatar();
			myAvatarVerify = ApplicationBase.userInfo.getAvatar_verify();
			myVipLevel = ApplicationBase.userInfo.getVip_level();
		}
		TextView view = (TextView) findViewById(R.id.titleTextView);
		// Type 3 gets no title here and keeps the layout's own text.
		if (type == 0 || type == 5) {
			view.setText("所有评论");
		} else if (type == 1) {
			view.setText("所有赞");
		} else if (type == 2) {
			view.setText("所有@");
		} else if (type == 4) {
			view.setText("所有报名");
		}

		inputLayout = (LinearLayout) findViewById(R.id.layout_input);
		leftButton = (Button) findViewById(R.id.leftButton);
		lengthTextView = (TextView) findViewById(R.id.tv_textlength);
		sendButton = (Button) findViewById(R.id.sendbutton);
		// Send starts disabled; the text watcher below enables it once there is input.
		sendButton.setClickable(false);
		sendButton.setPressed(false);
		sendButton
				.setBackgroundResource(R.drawable.btn_text_color_canot_select);
		leftButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		inputEdit = (EditText) findViewById(R.id.et_input_text);
		emptyLayout = (ScrollView) findViewById(R.id.ll_null_layout);
		emptyLayout.setVisibility(View.GONE);
		// Runs on each edit. Non-empty text enables send, and text over 140 characters shows the
		// overflow as a negative count. Example: 150 characters gives remainingChars -10, shown as
		// "-10", and a send tap then opens the length dialog instead of posting.
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					int len = s.length();
					sendButton.setClickable(true);
					sendButton.setPressed(true);
					sendButton.setBackgroundResource(R.drawable.btn_text_bg);
					if (len > 140) {
						lengthTextView.setVisibility(View.VISIBLE);
						remainingChars = 140 - len;
						lengthTextView.setText(String.valueOf(remainingChars));
					} else {
						remainingChars = 0;
						lengthTextView.setVisibility(View.GONE);
					}
				} else {
					remainingChars = 0;
					lengthTextView.setVisibility(View.GONE);
					sendButton.setClickable(false);
					sendButton.setPressed(false);
					sendButton
							.setBackgroundResource(R.drawable.btn_text_color_canot_select);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_comments_list);
		listView = pullToRefreshListView.k();
		pullToRefreshListView.a();
		pullToRefreshListView.a(refreshListener);
		pullToRefreshListView.a(Mode.PULL_FROM_START);
		pullToRefreshListView.a(lastItemListener);
		commentsList = new LinkedList<CommentsInfo>();
		// The adapter gets the same LinkedList instance; handleResult mutates it and the Handler
		// then calls setData.
		adapter = new CommentsAdapter(this, type, dyUid, commentsList,
				itemEventListener);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setDivider(null);
		// Returning false leaves the touch to the list, so scrolling still works while the
		// keyboard is hidden.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyboardUtil.hideKeyboard(Dynamic_CommentsList.this, inputEdit);
				return false;
			}
		});

		// show cached data first, then refresh from the server
		handleResult(null, null, 0);
		// With no network only the cached page is shown.
		if (NetworkUtils.isNetworkAvailable()) {
			loadComments(0);
		}
		// Registered here and unregistered in onDestroy.
		commentReceiver = new CommentReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.elvoria.dynamic.newopreate.commentlist.action");
		registerReceiver(commentReceiver, intentFilter);

	}

	/**
	 * Reloads the first page when a broadcast on the commentlist action carries index 2, 3 or 4.
	 * Any other index, including the default -1, is ignored.
	 */
	private final class CommentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.elvoria.dynamic.newopreate.commentlist.action"
					.equals(action)) {
				int index = intent.getIntExtra("index", -1);
				switch (index) {
				case 2:
				case 3:
				case 4:
					loadComments(0);
					break;
				}
			}
		}
	}

	private CommentReceiver commentReceiver;

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A pull from the start reloads page 0, and a pull from the end loads the next page. Each one
	 * checks loading first, so a pull during a running request starts nothing.
	 */
	PullToRefreshBase.c<ListView> refreshListener = new PullToRefreshBase.c<ListView>() {
		@Override
		public void a() {
			if (!loading) {
				loading = true;
				pullToRefreshListView.a(Mode.PULL_FROM_START);
				pullToRefreshListView.b(true);
				loadComments(0);
			}
		}

		@Override
		public void b() {
			if (!loading) {
				loading = true;
				pullToRefreshListView.a(Mode.PULL_FROM_END);
				pullToRefreshListView.b(true);
				loadComments(1);
			}
		}
	};

	/**
	 * Does the same as an end pull when the last item is reached.
	 */
	PullToRefreshBase.a_2 lastItemListener = new PullToRefreshBase.a_2() {
		@Override
		public void a() {
			if (!loading) {
				loading = true;
				pullToRefreshListView.a(Mode.PULL_FROM_END);
				pullToRefreshListView.b(true);
				loadComments(1);
			}
		}
	};

	/**
	 * Stamps the current time, formatted as month-day hour:minute, on the list header. When the
	 * current mode is PULL_FROM_END the final call runs at once. Otherwise it is posted 1200 ms
	 * later, and the runnable checks for null again because onDestroy may clear the field in the
	 * meantime.
	 */
	private synchronized void updateRefreshTime() {
		if (pullToRefreshListView != null) {
			long time_now = System.currentTimeMillis();
			String timeStr = "";
			if (0 == time_now) {
				timeStr = "";
			} else {
				timeStr = dateFormat.format(new Date(time_now));
			}
			pullToRefreshListView.i().a(timeStr);
			PullToRefreshListView.b = 2;
			if (pullToRefreshListView.j() == Mode.PULL_FROM_END) {
				pullToRefreshListView.q();
			} else {
				pullToRefreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (pullToRefreshListView != null) {
							pullToRefreshListView.q();
						}
					}
				}, 1200L);
			}

			pullToRefreshListView.a(Mode.BOTH);

		}
	}

	private ScrollView emptyLayout;

	/**
	 * loadFlag 0 reloads from offset 0, while 1 requests the page at pageIndex. Example: after the
	 * first refresh is handled pageIndex is 1, so the next page asks for offset 20, and after two
	 * more pages the offset is 60. The endpoint depends on type, and a type outside 0 to 5 leaves
	 * the URL empty.
	 */
	private void loadComments(int loadFlag) {
		if (!loading)
			loading = true;
		String interface_url = "";
		switch (type) {
		case 0:
		case 2:
		case 3:
			interface_url = "http://blog.host.example/comment_list.php";
			break;
		case 1:
			interface_url = "http://blog.host.example/praises_list.php";
			break;
		case 4:
			interface_url = "http://activity.host.example/join_list.php";
			break;
		case 5:
			interface_url = "http://activity.host.example/comment_list.php";
			break;
		}
		RequestParams params = new RequestParams(interface_url);
		HttpClient.addCommonParams(params);
		// Activity types send an empty string rather than a null id.
		if (type != 4 && type != 5) {
			params.addBodyParameter("blog_id", dynamicId);
		} else {
			params.addBodyParameter("activity_id",
					StringUtil.isEmpty(dynamicId) ? "" : dynamicId);
		}
		// For loadFlag 1 pageIndex is kept, because handleResult already advanced it past the last
		// page.
		if (loadFlag == 0) {
			pageIndex = loadFlag;
		}
		// 20 items per page
		params.addBodyParameter("offset", String.valueOf(pageIndex * 20));
		params.addBodyParameter("limit", "20");
		// Only types 2 and 0 send replyto, "1" for mentions and "0" for plain comments; the other
		// types omit it.
		if (type == 2) {
			params.addBodyParameter("replyto", "1");
		} else if (type == 0) {
			params.addBodyParameter("replyto", "0");
		}
		// Each call overwrites the stored handle, so only the newest list request can be
		// cancelled.
		requestHandle = x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// Only a parseable response with errno 0 updates the cache and the list. Empty,
				// unparseable or non-zero errno results set the static field to 1 and leave the
				// list as it is.
				if (StringUtil.isNotEmpty(result)) {
					JSONObject json = JsonUtils.parseObject(result, false);
					if (json != null) {
						if (json.optInt("errno") == 0) {
							PullToRefreshListView.b = 2;
							// the first page is cached per dynamic id and list type
							if (pageIndex == 0)
								AppPrefs.putString(dynamicId + type, result);
							// The pageIndex test above has to come before this call, since
							// handleResult increments pageIndex.
							handleResult(result, json, 1);
						} else {
							PullToRefreshListView.b = 1;
						}
					} else {
						PullToRefreshListView.b = 1;
					}
				} else {
					PullToRefreshListView.b = 1;
				}
				// Cleanup shared by every callback: clearing loading lets the listeners accept a
				// new pull, and the header time is stamped.
				loading = false;
				if (loadingBar != null) {
					loadingBar.setVisibility(View.GONE);
				}
				updateRefreshTime();
				if (pullToRefreshListView != null) {
					pullToRefreshListView.a(Mode.BOTH);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				PullToRefreshListView.b = 1;
				loading = false;
				if (loadingBar != null) {
					loadingBar.setVisibility(View.GONE);
				}
				updateRefreshTime();
				// If a first-page load fails, type 3 still shows the input bar so the user can
				// comment on an empty list.
				if (pageIndex == 0) {
					showInputLayout();
				}
				if (pullToRefreshListView != null) {
					pullToRefreshListView.a(Mode.BOTH);
				}
				HttpClient.handleError(ex);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				PullToRefreshListView.b = 1;
				loading = false;
				if (loadingBar != null) {
					loadingBar.setVisibility(View.GONE);
				}
				updateRefreshTime();
				if (pullToRefreshListView != null) {
					pullToRefreshListView.a(Mode.BOTH);
				}
			}

			@Override
			public void onFinished() {
				PullToRefreshListView.b = 1;
				loading = false;
				if (loadingBar != null) {
					loadingBar.setVisibility(View.GONE);
				}
				updateRefreshTime();
				if (pullToRefreshListView != null) {
					pullToRefreshListView.a(Mode.BOTH);
				}
			}
		});

	}

	/**
	 * loadFlag 0 means a replay from the cache in onCreate, and 1 means a network response. With
	 * no result on page 0 it reads the cache under dynamicId plus type; for example dynamicId "88"
	 * and type 0 give the key "880".
	 */
	private void handleResult(String result, JSONObject json, int loadFlag) {
		if (StringUtil.isEmpty(result) && pageIndex == 0) {
			result = AppPrefs.getString(dynamicId + type);
		}
		if (!StringUtil.isEmpty(result)) {
			boolean isFromNet = false;
			// The list is replaced whenever pageIndex is 0, for the cached page and the first
			// network page alike; later pages are appended.
			if (pageIndex == 0)
				isFromNet = true;
			if (json == null)
				json = JsonUtils.parseObject(result, false);
			// The count is taken only from network responses and broadcast only when it differs
			// from the current string, so the same count is not sent twice.
			if (loadFlag == 1) {
				String tempcomments = json.optString("count");
				if (StringUtil.isNotEmpty(tempcomments)
						&& !tempcomments.equals(commentCount)) {
					commentCount = tempcomments;
					sendCountBroadcast(String.valueOf(commentCount));
				}
			}
			JSONArray tempJsonArray = json.optJSONArray("data");

			if (tempJsonArray != null) {
				resultCount = tempJsonArray.length();
				if (resultCount > 0) {
					if (loadFlag == 1) {
						// Only network pages advance pageIndex, so replaying the cache does not
						// skip a page.
						pageIndex += 1;
					}
					if (isFromNet && commentsList != null) {
						try {
							commentsList.clear();
						} catch (Exception e) {
						}
					}
					for (int i = 0; i < resultCount; i++) {
						JSONObject tempJson = tempJsonArray.optJSONObject(i);
						if (tempJson != null) {
							tempComment = new CommentsInfo();
							tempComment.id = tempJson
									.optString("id");
							// Entries without an id are skipped, so the list can grow by fewer
							// than resultCount.
							if (StringUtil.isNotEmpty(tempComment.id)) {
								tempComment.content = tempJson
										.optString("content");
								tempComment.userid = tempJson
										.optString("userid");
								tempComment.blog_id = tempJson
										.optString("blog_id");
								tempComment.dateline = tempJson
										.optString("dateline");
								tempComment.avatar = tempJson
										.optString("avatar");
								tempComment.avatar_verify = tempJson
										.optString("avatar_verify");
								tempComment.nickname = tempJson
										.optString("nickname");
								tempComment.vip_level = tempJson
										.optString("vip_level");
								tempComment.replyto_userid = tempJson
										.optString("replyto_userid");
								tempComment.replyto_nickname = tempJson
										.optString("replyto_nickname");
								tempComment.dynamicPicUrl = tempJson
										.optString("picture");
								tempComment.setActivity_id(tempJson
										.optString("activity_id"));
								// Sign-ups are marked delable 1, so the item menu under eventModel
								// 3 never opens for them.
								if (type == 4) {
									tempComment.setDelable(1);
								}
								tempComment.setType(type);
								commentsList.add(tempComment);
							}
						}
					}
					showInputLayout();
					// The adapter is refreshed through Handler message 1, not by a direct setData
					// call.
					handler.sendEmptyMessage(1);
				} else {
					// An empty data array only matters on page 0. A network response clears the
					// list so it shows empty, while an empty cached page leaves it untouched.
					// Empty later pages change neither the list nor pageIndex.
					if (pageIndex == 0) {
						if (loadFlag == 1) {
							if (isFromNet && commentsList != null) {
								try {
									commentsList.clear();
								} catch (Exception e) {
								}
							}
							handler.sendEmptyMessage(1);
						}
						showInputLayout();
					}
				}
			}
		}
	}

	/**
	 * Handles the back button, send, and the empty layout.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftButton:
				finish();
				break;
			case R.id.sendbutton:
				// A negative remainingChars means the text is over 140 characters, and that opens
				// the length dialog.
				if (remainingChars >= 0) {
					String commentStr = inputEdit.getText().toString();
					if (StringUtil.isNotEmpty(commentStr) && !sending) {
						// Set before the request so taps during the send are ignored; each early
						// return below clears it again.
						sending = true;
						String noColon = null, hasColon = null;
						// Example: replying to "nick" builds "@nick:" and "@nick", and input equal
						// to either one counts as empty.
						if (StringUtil.isNotEmpty(replyNickname)) {
							hasColon = "@".concat(replyNickname).concat(":");
							noColon = "@".concat(replyNickname);
						}
						// input holding only the reply prefix counts as empty
						if ((!StringUtil.isEmpty(hasColon) && hasColon
								.equals(commentStr))
								|| (!StringUtil.isEmpty(noColon) && noColon
										.equals(commentStr))) {
							ToastUtil.show(Dynamic_CommentsList.this, "请填写评论内容",
									1);
							sending = false;
							return;
						}

						// The colon form is tested first, so "@nick: hi" becomes " hi" rather than
						// ": hi". replace removes every occurrence of the prefix, not just the
						// leading one.
						if (StringUtil.isNotEmpty(replyNickname)
								&& commentStr.indexOf("@".concat(replyNickname)
										.concat(":")) >= 0) {
							commentContent = commentStr.replace(
									"@".concat(replyNickname).concat(":"), "");
						} else if (StringUtil.isNotEmpty(replyNickname)
								&& commentStr.indexOf("@".concat(replyNickname)) >= 0) {
							commentContent = commentStr.replace("@"
									.concat(replyNickname), "");
						} else {
							commentContent = commentStr;
						}
						// For example "@nick:@nick" strips down to nothing and is rejected.
						if (StringUtil.isEmpty(commentContent)) {
							ToastUtil.show(Dynamic_CommentsList.this, "请填写评论内容",
									1);
							sending = false;
							return;
						}
						RequestParams params = new RequestParams(
								"http://blog.host.example/comment_publish.php");
						// dynamicId here may be the post of the chosen reply target rather than
						// the one the screen opened with.
						if (type == 4 || type == 5) {
							params = new RequestParams(
									"http://activity.host.example/comment_publish.php");
							params.addBodyParameter("activity_id", dynamicId);
						} else {
							params.addBodyParameter("blog_id", dynamicId);
						}
						HttpClient.addCommonParams(params);
						params.addBodyParameter("content", commentContent);
						// Empty or null when the comment is not a reply.
						params.addBodyParameter("replyto_userid", replyToUserId);
						x.http().post(params,
								new Callback.CommonCallback<String>() {
									@Override
									public void onCancelled(Callback.CancelledException arg0) {
										sending = false;
									}

									@Override
									public void onError(Throwable ex,
											boolean isOnCallback) {

										// The failure tip shows code (1); sending is cleared later
										// in onFinished.
										HttpClient.handleError(ex);
										getTipView(true)
												.hide();
										getTipView(true)
												.setText("发送失败(1)")
												.show(3);
									}

									@Override
									public void onFinished() {
										sending = false;
									}

									@Override
									public void onSuccess(String result) {
										sending = false;
										if (StringUtil.isNotEmpty(result)) {
											JSONObject json = JsonUtils
													.parseObject(result, false);
											// A missing errno defaults to -1 and is treated as a
											// failure.
											int errorCode = JsonUtils
													.optIntField(json,
															"errno", -1);
											String errorMessage = JsonUtils
													.optStringField(json,
															"content");
											if (errorCode == 0) {
												String commentId = JsonUtils
														.optStringField(json,
																"comment_id");
												String dateline = JsonUtils
														.optStringField(json,
																"dateline");
												if (inputEdit != null) {
													inputEdit.setText("");
													inputEdit
															.setHint("写评论");
													getTipView(true)
															.hide();
													getTipView(true)
															.setText("回复成功")
															.show(2);
												}
												// Only type 3 inserts the new entry at index 0,
												// built from the profile fields read in onCreate;
												// other types only show the tip.
												if (type == 3) {
													CommentsInfo info = new CommentsInfo();
													info.id = commentId;
													info.content = commentContent;
													info.userid = userId;
													info.nickname = myNickname;
													info.avatar = myAvatar;
													info.avatar_verify = myAvatarVerify;
													info.vip_level = myVipLevel;
													info.replyto_userid = replyToUserId;
													info.replyto_nickname = replyNickname;
													info.dateline = dateline;
													info.blog_id = dynamicId;
													commentsList.add(0, info);
													// Count example: "7" becomes 8. A null or
													// non-numeric count stays 0 after the failed parse
													// and becomes 1.
													int commentNumI = 0;
													try {
														commentNumI = Integer.valueOf(commentCount);
													} catch (Exception e) {
													}
													if (commentNumI >= 0) {
														commentNumI += 1;
													}
													commentCount = String.valueOf(commentNumI);
													sendCountBroadcast(String
															.valueOf(commentNumI));
													// Event tag 2 carries the new entry to listeners of
													// the details action.
													sendEventBroadcast(info, 2);
													adapter
															.setData(commentsList);
													replyNickname = "";
													replyToUserId = "";
													commentContent = "";
													showInputLayout();
												}
												// The reply target is cleared for every type, while
												// dynamicId keeps the value set when the target was
												// chosen.
												replyNickname = "";
												replyToUserId = "";
												KeyboardUtil
														.hideKeyboard(Dynamic_CommentsList.this, inputEdit);
												sendBroadcast(new Intent(
														"com.elvoria.seng.blog.gift.action"));
											} else {
												// Shows the server's "content" text when there is
												// one, and otherwise the generic code (2).
												if (StringUtil
														.isNotEmpty(errorMessage)) {
													getTipView(true)
															.hide();
													getTipView(true)
															.setText("发送失败:("
																	+ errorMessage
																	+ ")")
															.show(3);
												} else {
													getTipView(true)
															.hide();
													getTipView(true)
															.setText("发送失败(2)")
															.show(3);
												}
											}
										}
									}
								});
					}
				} else {
					showLengthExceededDialog();
				}
				break;
			// Forces a reload of page 0.
			case R.id.ll_null_layout:
				if (pullToRefreshListView != null) {
					pullToRefreshListView.b(true);
				}
				loadComments(0);
				break;
			}
		}
	};

	/**
	 * Created as an activity field on the main thread, so setData runs on the UI thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter != null) {
					adapter.setData(commentsList);
				}
				break;
			}
		}
	};

	/**
	 * Codes from CommentsAdapter: 0 opens activity details for type 4 and otherwise makes the item
	 * the reply target, 1 and 2 open the profile of the author or the reply-to user, 3 shows the
	 * item menu, and 4 opens the post details.
	 */
	private EventListener itemEventListener = new EventListener() {
		@Override
		public void onEvent(int eventModel, Object obj) {
			if (eventModel == 0) {
				CommentsInfo info = (CommentsInfo) obj;
				if (info != null) {
					if (type == 4) {
						Intent intent = new Intent(
								Dynamic_CommentsList.this,
								Invite_Details_Activity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("blogid", info.getActivity_id());
						startActivity(intent);
					} else {
						replyToUserId = info.userid;
						replyNickname = info.nickname;
						String replyHint = "回复@".concat(replyNickname)
								.concat(":");
						inputEdit.setHint(replyHint);
						KeyboardUtil
								.showKeyboard(Dynamic_CommentsList.this, inputEdit);
						// Replying retargets dynamicId to the item's post, or to its activity id
						// for type 5; this affects later sends and the cache key.
						dynamicId = type == 5 ? info.getActivity_id() : info.getBlog_id();
						if (inputLayout.getVisibility() == View.GONE) {
							inputLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			} else if (eventModel == 1) {
				CommentsInfo info = (CommentsInfo) obj;
				if (info != null && StringUtil.isNotEmpty(info.userid)) {
					Intent intent = new Intent(Dynamic_CommentsList.this,
							UserInfoDetailActivity.class);
					intent.putExtra("userid", info.userid);
					openActivity(intent);
				}
			} else if (eventModel == 2) {
				CommentsInfo info = (CommentsInfo) obj;
				if (info != null && StringUtil.isNotEmpty(info.replyto_userid)) {
					Intent intent = new Intent(Dynamic_CommentsList.this,
							UserInfoDetailActivity.class);
					intent.putExtra("userid", info.replyto_userid);
					openActivity(intent);
				}
			} else if (eventModel == 3) {
				final CommentsInfo info = (CommentsInfo) obj;
				if (info != null) {
					// The menu appears only for delable 0, which handleResult never leaves on type
					// 4 items.
					if (info.getDelable() == 0) {
						if (info != null) {
							ArrayList<DialogItem> menuList = new ArrayList<DialogItem>(
									4);
							menuList.add(new DialogItem(0, "回复"));
							menuList.add(new DialogItem(1, "查看"));
							// Delete is offered only for type 0.
							if (type == 0) {
								menuList.add(new DialogItem(2, "删除"));
							}
							ListMenuDialog listMenuDialog = new ListMenuDialog(
									Dynamic_CommentsList.this);
							listMenuDialog.init();
							listMenuDialog.setCanceledOnTouchOutside(true);
							listMenuDialog.setItems(menuList);
							listMenuDialog.setData(info);
							listMenuDialog
									.setOnItemPickListener(new CustomzieHelp.DialogPickListener() {
										@Override
										public void onDialogPick(CustomzieHelp.DialogPick dialogPick,
												Dialog dialog, Object... params) {
											if (dialogPick.equals(CustomzieHelp.DialogPick.back)) {
												CommentsInfo info = null;
												if (params != null) {
													try {
														// params[1] is expected to be the CommentsInfo
														// passed to setData. A failed cast leaves info null,
														// and each case checks for that.
														info = (CommentsInfo) params[1];
													} catch (Exception e) {
													}
												}
												if (params != null) {
													// params[0] is the picked menu item id
													switch ((Integer) params[0]) {
													case -1:
														break;
													case 2:
														if (info != null
																&& !StringUtil
																		.isEmpty(info
																				.getId()))
															delComments(info
																	.getId());
														break;
													case 1:
														if (info != null
																&& StringUtil
																		.isNotEmpty(info
																				.getUserid())) {
															Intent intent = new Intent(
																	Dynamic_CommentsList.this,
																	UserInfoDetailActivity.class);
															intent.putExtra(
																	"userid",
																	info.getUserid());
															openActivity(intent);
														}
														break;
													// Same reply setup as eventModel 0.
													case 0:
														if (info != null) {
															replyToUserId = info
																	.getUserid();
															replyNickname = info
																	.getNickname();
															String replyHint = "回复@"
																	.concat(replyNickname)
																	.concat(":");
															inputEdit
																	.setHint(replyHint);
															KeyboardUtil
																	.showKeyboard(
																			Dynamic_CommentsList.this,
																			inputEdit);
															dynamicId = type == 5 ? info.getActivity_id() : info
																	.getBlog_id();
															if (inputLayout
																	.getVisibility() == View.GONE) {
																inputLayout
																		.setVisibility(View.VISIBLE);
															}

														}
														break;
													}
												}
											}
										}
									});
							listMenuDialog.show();
						}
					}
				}
			} else if (eventModel == 4) {
				CommentsInfo info = (CommentsInfo) obj;
				if (info != null) {
					Intent intent = new Intent(Dynamic_CommentsList.this,
							Dynamic_Details_Activity.class);
					intent.putExtra(
							"blogid", info
									.getBlog_id());
					startActivity(intent);
				}
			}
		}

		// The four-argument variant does nothing.
		@Override
		public void onEvent(int eventModel, Object obj, Object obj1, Object obj2) {
		}
	};

	/**
	 * Finishes on rl_leftButton; other ids are ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_leftButton:
			finish();
			break;
		}
	}

	/**
	 * Only informs the user; the OK listener does nothing more, and the input stays as it was for
	 * editing.
	 */
	protected final void showLengthExceededDialog() {
		CustomizeDialog customizeDialogs = new CustomizeDialog(this);
		customizeDialogs
				.setMessage("你输入的文字超过了规定的字数,请重新编辑");
		customizeDialogs.setCancelable(true);
		customizeDialogs.setButtons(
				getString(R.string.dialog_ok), null, null);
		customizeDialogs
				.setDialogPickListener(CustomzieHelp.DialogType.ok, new CustomizeDialog.OnDialogPickListener() {
					@Override
					public void onPick(CustomzieHelp.DialogPick pickType,
							CustomizeDialog thisDialogs, Object Tag1, Object Tag2) {
						if (CustomzieHelp.DialogPick.ok.equals(pickType)) {
						}
					}
				});
		customizeDialogs.show();
	}

	/**
	 * Deletion always goes to the blog endpoint as a GET, whatever the type, and the list changes
	 * only on errno 0.
	 */
	protected void delComments(final String comment_id) {
		if (StringUtil.isNotEmpty(comment_id)) {
			RequestParams params = new RequestParams("http://blog.host.example/comment_delete.php");
			HttpClient.addCommonParams(params);
			params.addBodyParameter("comment_id", comment_id);
			x.http().get(params,
					new Callback.CommonCallback<String>() {
						@Override
						public void onCancelled(Callback.CancelledException arg0) {
						}

						@Override
						public void onError(Throwable ex, boolean arg1) {
							HttpClient.handleError(ex);
						}

						@Override
						public void onFinished() {
						}

						@Override
						public void onSuccess(String result) {
							if (StringUtil.isNotEmpty(result)) {
								JSONObject json = JsonUtils
										.parseObject(result, false);
								int errno = JsonUtils.optIntField(json,
										"errno", -1);
								if (errno == 0) {
									if (commentsList != null
											&& commentsList.size() > 0) {
										int size = commentsList.size();
										CommentsInfo temp_del = null;
										// Only the first matching id is removed; the break right
										// after the removal keeps the loop from reading shifted
										// indexes.
										for (int i = 0; i < size; i++) {
											CommentsInfo item = commentsList.get(i);
											if (item != null
													&& item.getId().equals(
															comment_id)) {
												temp_del = item;
												try {
													commentsList.remove(i);
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											}
										}
										// Falls back to the list size when commentCount is not an
										// integer. Example: "5" with the item found gives "4";
										// with no match it stays "5" and nothing is broadcast; a
										// null count with 3 items left gives "3".
										String temp_com = String
												.valueOf(commentsList.size());
										try {
											temp_com = String.valueOf(Integer.parseInt(commentCount)
													- (temp_del != null ? 1 : 0));
										} catch (Exception e) {
										}
										if (!temp_com.equals(commentCount)) {
											commentCount = temp_com;
											sendCountBroadcast(String
													.valueOf(commentCount));
										}
										// If no item matched, temp_del is null and
										// sendEventBroadcast does nothing.
										sendEventBroadcast(temp_del, 3);
										if (adapter != null) {
											adapter.setData(commentsList);
										}
										// An emptied list shows the input bar for type 3.
										if (commentsList.size() == 0) {
											showInputLayout();
										}
									}
								}
							}
						}

					});
		}

	}

	/**
	 * Only type 3 shows the bar, and nothing here hides it again.
	 */
	final void showInputLayout() {
		if (type == 3 && inputLayout != null) {
			inputLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The flag is 2 for an added comment and 3 for a deleted one; a null info sends nothing.
	 */
	private void sendEventBroadcast(CommentsInfo info, int flag) {
		if (info != null) {
			Intent intent = new Intent("com.elvoria.dynamic.details.action");
			intent.putExtra("event_tag", flag);
			intent.putExtra("blog_info", info);
			sendBroadcast(intent);
		}
	}

	/**
	 * Event tag 1 carries the new count as a string.
	 */
	private void sendCountBroadcast(String temp_com) {
		Intent intent = new Intent("com.elvoria.dynamic.details.action");
		intent.putExtra("event_tag", 1);
		intent.putExtra("dynamic_nums", temp_com);
		sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat finishes and returns false; repeats and other keys go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Clears fields so callbacks that arrive late hit their null checks. Only the last list
	 * request is cancelled, and the receiver from onCreate is unregistered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dynamicId = null;
		inputEdit = null;
		leftButton = null;
		sendButton = null;
		pageIndex = 0;
		listView = null;
		adapter = null;
		pullToRefreshListView = null;
		loading = false;
		commentsList = null;
		commentContent = null;
		loadingBar = null;
		if (requestHandle != null && !requestHandle.isCancelled())
			requestHandle.cancel();
		requestHandle = null;
		if (commentReceiver != null) {
			unregisterReceiver(commentReceiver);
		}
	}

}
