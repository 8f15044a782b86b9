/*
 * Binds the recent-conversation rows to recycled views whose child views are kept in a ViewHolder
 * on the row's tag. Each row's name prefers the partner's nickname, then the stored showName, then
 * the userid. The preview comes from ChatAdapter.describe unless the row's flag is 1, and the
 * unread badge shows only for a positive count.
 */
package com.elvoria.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.chat.entity.RecentMessage;
import com.elvoria.control.util.StringUtil;
import com.elvoria.user.model.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/** Rows of the recent-chats tab: partner avatar and name, last message, time and unread count. */
public class RecentMessageAdapter extends BaseAdapter {

	private final Context context;
	private final LinkedList<RecentMessage> messages;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
	/**
	 * The default header is also set for an empty URI, since a row without a profile passes null
	 * as the URL.
	 */
	private final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ms_common_def_header).showImageOnFail(R.drawable.ms_common_def_header)
			.showImageForEmptyUri(R.drawable.ms_common_def_header).cacheInMemory(true).cacheOnDisk(true).build();

	public RecentMessageAdapter(Context context, LinkedList<RecentMessage> messages) {
		this.context = context;
		this.messages = messages;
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
		ViewHolder holder;
		// Views are looked up once per inflated row and reused through the holder afterwards.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_recent_message_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_recent_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_recent_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_recent_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_recent_time);
			holder.unread = (TextView) convertView.findViewById(R.id.tv_recent_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecentMessage message = messages.get(position);
		UserInfo userInfo = message.getUserInfo();
		String name = message.getShowName();
		// With nickname "Ann" and showName "A." the row shows "Ann"; with no profile and an empty
		// showName it shows the userid.
		if (userInfo != null && StringUtil.isNotEmpty(userInfo.getNickname()))
			name = userInfo.getNickname();
		if (StringUtil.isEmpty(name))
			name = message.getUserid();
		holder.name.setText(name);
		ImageLoader.getInstance().displayImage(userInfo == null ? null : userInfo.getAvatar(), holder.avatar, avatarOptions);
		// Flag 1 replaces the last message with a fixed tag.
		holder.content.setText(message.getFlag() == 1 ? "[已拉黑]" : ChatAdapter.describe(message.getType(), message.getContent()));
		holder.time.setText(dateFormat.format(new Date(message.getCreateTime())));
		// A count of zero or less hides the badge with GONE, so it takes no space in the row.
		if (message.getUnreadCount() > 0) {
			holder.unread.setVisibility(View.VISIBLE);
			holder.unread.setText(String.valueOf(message.getUnreadCount()));
		} else {
			holder.unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so getView skips findViewById on reused rows.
	 */
	private static final class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView content;
		TextView time;
		TextView unread;
	}
}
