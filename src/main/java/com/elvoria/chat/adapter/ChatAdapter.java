/*
 * Draws each ChatMessage of a list owned by the calling activity as a bubble row; the activity
 * refills the list and calls notifyDataSetChanged. getView picks the side from msgSendType, builds
 * the text with describe and adds a state label to own messages. showAvatar takes a bitmap from
 * avatarCache or starts an ImageLoader load with a listener chosen by side. describe is static so
 * the recent-chats list shows messages the same way.
 */
package com.elvoria.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.chat.entity.ChatMessage;
import com.elvoria.chat.entity.Gift;
import com.elvoria.common.AppGlobals;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.user.model.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The bubbles of one conversation: own messages on the right with the current user's avatar, the
 * partner's on the left with the partner's. Loaded avatars are kept in avatarCache by URL.
 */
public class ChatAdapter extends BaseAdapter {

	/**
	 * Keyed by avatar URL; showAvatar checks it before starting any load.
	 */
	final Map<String, Bitmap> avatarCache = new HashMap<String, Bitmap>();
	/**
	 * Loading and failed images show the default header, and results are cached in memory and on
	 * disk.
	 */
	final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ms_common_def_header).showImageOnFail(R.drawable.ms_common_def_header)
			.cacheInMemory(true).cacheOnDisk(true).build();
	/** The partner's profile; set once known. */
	UserInfo partner = new UserInfo();

	private final Context context;
	private final List<ChatMessage> messages;
	/**
	 * Times show as month-day hour:minute, without a year.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

	public ChatAdapter(Context context, List<ChatMessage> messages) {
		this.context = context;
		// The list is kept by reference, so the activity's changes show after
		// notifyDataSetChanged.
		this.messages = messages;
	}

	public void setPartner(UserInfo partner) {
		// A null partner is ignored, so partner is never null when getView reads its avatar.
		if (partner != null)
			this.partner = partner;
	}

	/** The text a message of the given kind shows: gifts by name, pictures as a tag, else the body. */
	public static String describe(int commType, String body) {
		if (commType == 6) {
			// Gift bodies are Gson JSON; a null parse leaves the tag without a name.
			Gift gift = AppGlobals.GsonHelper.fromJson(body, Gift.class);
			return "[礼物]" + (gift == null ? "" : gift.getName());
		}
		if (commType == 2)
			return "[图片]";
		// Any other commType shows the raw body, with null as empty text.
		return body == null ? "" : body;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled and child views are looked up again on each call, so every field below
		// is set for each position.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_message_item, parent, false);
		ChatMessage message = messages.get(position);
		// Only messages marked "send" count as own; everything else is drawn as the partner's.
		boolean own = "send".equals(message.getMsgSendType());
		ImageView leftAvatar = (ImageView) convertView.findViewById(R.id.iv_partner_avatar);
		ImageView rightAvatar = (ImageView) convertView.findViewById(R.id.iv_my_avatar);
		TextView content = (TextView) convertView.findViewById(R.id.tv_chat_content);
		TextView time = (TextView) convertView.findViewById(R.id.tv_chat_time);
		TextView state = (TextView) convertView.findViewById(R.id.tv_chat_state);
		leftAvatar.setVisibility(own ? View.INVISIBLE : View.VISIBLE);
		rightAvatar.setVisibility(own ? View.VISIBLE : View.INVISIBLE);
		String text = describe(message.getCommType(), message.getBody());
		// A gift's fileLength is shown as a count, so 3 appends " x3".
		if (message.getCommType() == 6 && message.getFileLength() > 0)
			text += " x" + message.getFileLength();
		content.setText(text);
		time.setText(dateFormat.format(new Date(message.getCreateTime())));
		// Only own messages get a label, and only for states 4, 5 and 3; received messages and any
		// other state show none.
		state.setText(!own ? "" : message.getState() == 4 ? "发送中" : message.getState() == 5 ? "发送失败" : message.getState() == 3 ? "已读" : "");
		if (own) {
			String avatar = ApplicationBase.currentUser == null ? null : ApplicationBase.currentUser.getAvatar();
			showAvatar(avatar, rightAvatar, true);
		} else {
			showAvatar(partner.getAvatar(), leftAvatar, false);
		}
		return convertView;
	}

	private void showAvatar(String url, ImageView view, boolean own) {
		// A null or empty URL shows the default header at once.
		if (url == null || url.length() == 0) {
			view.setImageResource(R.drawable.ms_common_def_header);
			return;
		}
		Bitmap cached = avatarCache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
		} else if (!url.equals(view.getTag())) {
			ImageLoader.getInstance().loadImage(url, avatarOptions,
					own ? new CurrentAvatarLoadListener(this, view) : new PartnerAvatarLoadListener(this, view));
		}
	}
}
