/*
 * Binds a LinkedList of CommentsInfo to recycled item_comments_list rows, with each row's views
 * cached in a Holder set as the view tag. The list type given at construction picks the text line:
 * type 1 and type 4 each show a fixed sentence, and any other type shows the comment's own
 * content. Every tap or long press goes through fire to the single EventListener, with that row's
 * CommentsInfo; setData swaps the whole list and redraws.
 */
package com.elvoria.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.callback.EventListener;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.entity.CommentsInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

/**
 * Rows of the comments, praises, @-mentions and joins lists. Events onEvent(n, row): 0 row tap, 1 avatar,
 * 2 reply-to name, 3 long press, 4 the post's picture.
 */
public final class CommentsAdapter extends BaseAdapter {
	private final Context context;
	private final int type;
	private final String blogOwnerUid;
	/**
	 * Not final because setData replaces it; null counts as zero rows in getCount, but getItem and
	 * getView index it directly.
	 */
	private LinkedList<CommentsInfo> comments;
	private final EventListener listener;

	public CommentsAdapter(Context context, int type, String blogOwnerUid, LinkedList<CommentsInfo> comments,
			EventListener listener) {
		this.context = context;
		this.type = type;
		this.blogOwnerUid = blogOwnerUid;
		this.comments = comments;
		this.listener = listener;
	}

	public void setData(LinkedList<CommentsInfo> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever setData swaps or reorders the list.
		return position;
	}

	private static final class Holder {
		ImageView avatar, picture;
		TextView name, replyName, time, content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comments_list, parent, false);
			holder = new Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.comments_head);
			holder.name = (TextView) convertView.findViewById(R.id.comments_name);
			holder.replyName = (TextView) convertView.findViewById(R.id.comments_name_left);
			holder.time = (TextView) convertView.findViewById(R.id.comments_time);
			holder.content = (TextView) convertView.findViewById(R.id.comments_content);
			holder.picture = (ImageView) convertView.findViewById(R.id.comments_picture);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CommentsInfo info = comments.get(position);
		if (StringUtil.isNotEmpty(info.avatar)) {
			ImageLoader.getInstance().displayImage(info.avatar, holder.avatar);
		} else {
			// Cancelling the loader's pending task and clearing the image keeps a recycled row
			// from later showing the previous comment's avatar.
			ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
			holder.avatar.setImageDrawable(null);
		}
		holder.name.setText(info.nickname);
		holder.time.setText(info.dateline);
		if (type == 1) {
			holder.content.setText("赞了你的动态");
		} else if (type == 4) {
			holder.content.setText("报名了你的邀约");
		} else {
			holder.content.setText(info.content);
		}
		// A reply names whom it answers, unless that is the post's owner.
		if (StringUtil.isNotEmpty(info.replyto_nickname) && !String.valueOf(info.replyto_userid).equals(blogOwnerUid)) {
			// String.valueOf lets a numeric or text replyto_userid be compared with the owner id
			// as text; with a null blogOwnerUid the equals check never matches, so every named
			// reply shows.
			holder.replyName.setVisibility(View.VISIBLE);
			holder.replyName.setText("回复@" + info.replyto_nickname);
		} else {
			holder.replyName.setVisibility(View.GONE);
		}
		// Visibility is set on both branches because the row may be recycled from a comment that
		// had a picture.
		if (StringUtil.isNotEmpty(info.dynamicPicUrl)) {
			holder.picture.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(info.dynamicPicUrl, holder.picture);
		} else {
			holder.picture.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind so they capture this row's info, not the info the
		// recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(0, info);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				fire(3, info);
				// Returning true consumes the long press, so no click event follows it.
				return true;
			}
		});
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(1, info);
			}
		});
		holder.replyName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(2, info);
			}
		});
		holder.picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(4, info);
			}
		});
		return convertView;
	}

	/**
	 * Events are dropped when no listener was given.
	 */
	private void fire(int event, CommentsInfo info) {
		if (listener != null) {
			listener.onEvent(event, info);
		}
	}
}
