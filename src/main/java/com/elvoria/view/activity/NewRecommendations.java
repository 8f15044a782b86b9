/*
 * Shows a grid of recommended people passed in through the "recommend" intent extra and lets the
 * user send the text in the edit box as a chat message. onCreate wires the views and the two DAOs
 * for the current user, then reads the RecommendList. The send button passes that list's custom
 * conn ID to sendMessage as the recipient. sendMessage builds one ChatMessage, sends it, and saves
 * both the message and a RecentMessage row. RecommendAdapter binds each RecommendEntity's avatar
 * and nickname into a grid cell.
 */
package com.elvoria.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.chat.dao.ChatMessageDao;
import com.elvoria.chat.dao.RecentMessageDao;
import com.elvoria.chat.util.ChatMessageUtil;
import com.elvoria.chat.entity.ChatMessage;
import com.elvoria.chat.entity.RecentMessage;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.entity.RecommendEntity;
import com.elvoria.model.entity.RecommendList;
import com.elvoria.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

public class NewRecommendations extends BaseActivity {
	
	private TextView title;

	private TextView descriptionText;

	private Button rightButton;

	private RecommendAdapter adapter;

	private Button sendContactButton;

	private GridView recommendGrid;

	/**
	 * Deserialized from the intent in onCreate; if the extra is missing it stays null, and the
	 * description, grid and edit box are left unfilled.
	 */
	RecommendList recommendList;

	EditText  sendMessageEdit;

	private ChatMessageDao chatMessageDao;

	private RecentMessageDao recentMessageDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_recommendations);
		
		// Both DAOs are scoped to the logged-in user's id, so ApplicationBase.userInfo must
		// already be set when this activity is created.
		recentMessageDao = RecentMessageDao.getInstance(ApplicationBase.userInfo.getUserid());
		chatMessageDao = ChatMessageDao.getInstance(ApplicationBase.userInfo.getUserid());
		
		sendMessageEdit = (EditText) findViewById(R.id.ed_send_message);
		title = (TextView) findViewById(R.id.public_titlebar_layou_title);
		descriptionText = (TextView) findViewById(R.id.tv_recommend_desc);
		rightButton = (Button) findViewById(R.id.button_right);
		sendContactButton = (Button) findViewById(R.id.btn_send_contact);
		recommendGrid = (GridView) findViewById(R.id.recommed_persons);

		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		sendContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Because of trim, whitespace-only input counts as empty: it only shows the toast
				// and sends nothing, and the activity then closes either way.
				String customContact = sendMessageEdit.getText().toString()
						.trim();
				if (customContact == null || customContact.length() == 0) {
					ToastUtil.show(NewRecommendations.this,
							"请编辑您的联系方式", 1);
				} else {
					// The edited text becomes the message content and the list's custom conn ID is
					// the recipient; recommendList is read at click time, after onCreate has
					// assigned it.
					sendMessage(customContact, recommendList.getCustomconnID());
				}
				NewRecommendations.this.finish();
			}
		});

		Serializable serializable = getIntent().getSerializableExtra(
				"recommend");
		recommendList = (RecommendList) serializable;
		
		// Gender "1" picks the first title; every other value picks the second.
		if(ApplicationBase.userInfo.getGender().equals("1")) { //男
			title.setText("女神在等你");
		}else{//女
			title.setText("男神在等你");
		}
		
		if (recommendList != null) {
			descriptionText.setText(recommendList.getDescription());
			adapter = new RecommendAdapter(recommendList.getRecommendEntities());
			recommendGrid.setAdapter(adapter);
			
			// Pre-fills the edit box with the list's stored contact, so the user can send it
			// unchanged.
			sendMessageEdit.setText(recommendList.getCustom_contact());
		}
	}

	/**
	 * 发送消息
	 */
	public final void sendMessage(String content, String customContact) {
		// The nickname falls back to an empty string when there is no user info.
		String nickname = "";
		if (ApplicationBase.userInfo != null) {
			nickname = ApplicationBase.userInfo.getNickname();
		}
		if (StringUtil.isEmpty(ApplicationBase.userInfo.getUserid())) {
			return;
		} else {
			String msgId = "";
			// The message id is the user id followed by the current epoch milliseconds, e.g. user
			// "42" at 1234 ms gives "421234"; two sends in the same millisecond would get the same
			// id.
			msgId = ApplicationBase.userInfo.getUserid()
					+ String.valueOf(System.currentTimeMillis()).toString();
			if (!StringUtil.isEmpty(content)) {
				// The message is built once and then reused: it is serialized as a "LongText" body
				// for sending, saved locally, and its id, body, time and comm type are copied into
				// the RecentMessage row below.
				ChatMessage chatMessage = ChatMessageUtil.createChatMessage(
						ApplicationBase.userInfo.getUserid(), customContact, nickname, msgId,
						content, 7, "", 0L, 0, "send");
				String chatContent = ChatMessageUtil.toMessageBody(chatMessage, "LongText");
				ChatMessageUtil.sendMessage("LongText", chatContent, customContact);
				chatMessageDao.save(chatMessage);

				RecentMessage recentMessage = new RecentMessage();
				recentMessage.setMsgId(chatMessage.getMsgID());
				recentMessage.setBody(chatMessage.getBody());
				recentMessage.setFriendId(customContact);
				// The unread count is 0 because this user wrote the message.
				recentMessage.setUnreadCount(0);
				String distance = "";
				distance = distance.replace(">", "");
				distance = distance.replace("<", "");
				distance = distance.replaceAll("km", "");
				recentMessage.setDistance(StringUtil.parseNumber(distance));

				recentMessage.setCreateTime(chatMessage.getCreateTime());
				recentMessage.setCommType(chatMessage.getCommType());
				
				recentMessageDao.save(recentMessage);
			}
		}
	}

	/**
	 * Adapter over the list given to its constructor. The constructor builds one
	 * DisplayImageOptions that every cell shares: placeholder on loading and failure, memory and
	 * disk caching, and corners rounded by 7 dp converted to pixels.
	 */
	private final class RecommendAdapter extends BaseAdapter {
		ArrayList<RecommendEntity> entities = null;

		public RecommendAdapter(ArrayList<RecommendEntity> entities) {
			this.entities = entities;
			if (displayOptions == null) {
				displayOptions = new DisplayImageOptions.Builder()
						.showImageOnLoading(
								R.drawable.ms_common_def_header_square)
						.showImageOnFail(
								R.drawable.ms_common_def_header_square)
						.cacheInMemory(true)
						.displayer(
								new RoundedBitmapDisplayer(DensityUtil
										.dpToPx(ApplicationBase.appContext, 7f)))
						.cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY).build();
			}
		}

		@Override
		public final int getCount() {
			// entities must be non-null, since it is dereferenced with no check.
			return this.entities.size();
		}

		@Override
		public final Object getItem(int position) {
			return this.entities.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The position doubles as the id, so ids stay stable only while the list is not
			// reordered.
			return position;
		}

		public DisplayImageOptions displayOptions = null;

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Child views are inflated and looked up once per new cell; a recycled cell gets its
			// ViewHolder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(NewRecommendations.this)
						.inflate(R.layout.layout_recommend_listitem, parent,
								false);
				holder.headImage = (ImageView) convertView
						.findViewById(R.id.recommend_head);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.recommend_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			RecommendEntity entity = (RecommendEntity) getItem(position);
			// A null entry leaves a recycled cell showing whatever it displayed before.
			if (entity != null) {
				ImageLoader.getInstance().displayImage(entity.getAvatar(),
						holder.headImage, this.displayOptions);
				holder.nameText.setText(entity.getNickname());
			}
			return convertView;
		}

		public final class ViewHolder {
			private ImageView headImage;

			private TextView nameText;
		}
	}
}
