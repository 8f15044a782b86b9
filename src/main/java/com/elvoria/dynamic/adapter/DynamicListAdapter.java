/*
 * Binds a list of BlogEntity posts to recycled item_dynamic_list rows, with views cached in a
 * Holder on the view tag. Each bind fills avatar, name, time, text, pictures, voice label,
 * counters and the retry link, setting visibility on both branches so recycled rows carry nothing
 * over. The voice fields are public and only read here, so whoever starts or stops a clip must
 * update isPlaying and playingPosition and call notifyDataSetChanged for the play or stop mark to
 * change.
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
import com.elvoria.dynamic.circle.MultiImageView;
import com.elvoria.dynamic.entity.BlogEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 动态列表适配器. Row events to the listener, onEvent(tag, post, position, extra): 99 open the post,
 * 100 the author, 101 praise (extra = the heart view), 102 share, 103 open the post at its comments,
 * 105 retry a failed upload, 106 play or stop the voice clip, 108 a picture (position = picture index).
 */
public final class DynamicListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Held by reference: getCount reads its size on each call, so changes to the list appear after
	 * notifyDataSetChanged.
	 */
	private final List<BlogEntity> blogs;
	private final EventListener listener;
	/** Voice playback state: the row tapped last, the row playing, and whether a clip plays. */
	public boolean isPlaying = false;
	public int selectedPosition = -1;
	public int playingPosition = -1;

	public DynamicListAdapter(Context context, List<BlogEntity> blogs, EventListener listener, int mode) {
		this.context = context;
		this.blogs = blogs;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return blogs == null ? 0 : blogs.size();
	}

	@Override
	public Object getItem(int position) {
		return blogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and change when the list is reordered.
		return position;
	}

	private static final class Holder {
		ImageView avatar, praiseIcon;
		TextView name, time, desc, sound, praises, comments, shares, retry;
		MultiImageView pictures;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_list, parent, false);
			holder = new Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.blog_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.blog_nickname);
			holder.time = (TextView) convertView.findViewById(R.id.blog_dateline);
			holder.desc = (TextView) convertView.findViewById(R.id.blog_description);
			holder.pictures = (MultiImageView) convertView.findViewById(R.id.dynamic_multiImagView);
			holder.sound = (TextView) convertView.findViewById(R.id.blog_sound);
			holder.praiseIcon = (ImageView) convertView.findViewById(R.id.blog_praise_icon);
			holder.praises = (TextView) convertView.findViewById(R.id.blog_praises);
			holder.comments = (TextView) convertView.findViewById(R.id.blog_comments);
			holder.shares = (TextView) convertView.findViewById(R.id.blog_shares);
			holder.retry = (TextView) convertView.findViewById(R.id.blog_retry);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final BlogEntity blog = blogs.get(position);
		if (StringUtil.isNotEmpty(blog.getAvatar())) {
			ImageLoader.getInstance().displayImage(blog.getAvatar(), holder.avatar);
		} else {
			// Cancelling the pending load and clearing the image keeps a recycled row from showing
			// another author's avatar.
			ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
			holder.avatar.setImageDrawable(null);
		}
		holder.name.setText(blog.getNickname());
		holder.time.setText(blog.getDateline());
		holder.desc.setText(blog.getDescription());
		holder.desc.setVisibility(StringUtil.isEmpty(blog.getDescription()) ? View.GONE : View.VISIBLE);
		if (blog.getPictures() != null && !blog.getPictures().isEmpty()) {
			holder.pictures.setVisibility(View.VISIBLE);
			holder.pictures.setType(0);
			holder.pictures.setPicSize(blog.getPicture_size());
			holder.pictures.setImages(blog.getPictures());
			// Replaced on every bind so the reported index belongs to this post's pictures; event
			// 108 carries that picture index in the position slot, not the row position.
			holder.pictures.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int index) {
					fire(108, blog, index, null);
				}
			});
		} else {
			holder.pictures.setVisibility(View.GONE);
		}
		if (StringUtil.isNotEmpty(blog.getSound())) {
			holder.sound.setVisibility(View.VISIBLE);
			// The stop mark shows only when a clip plays and it is this row: with isPlaying true
			// and playingPosition 3, row 3 with soundtime "12" reads "■ 12\"" and every other row
			// "▶". Because toInt is used, "12.7" shows 12 and bad text shows 0.
			boolean playing = isPlaying && playingPosition == position;
			holder.sound.setText((playing ? "■ " : "▶ ") + StringUtil.toInt(blog.getSoundtime()) + "\"");
		} else {
			holder.sound.setVisibility(View.GONE);
		}
		// Only the exact string "1" selects the heart; null or any other value leaves it
		// unselected.
		holder.praiseIcon.setSelected("1".equals(blog.getIs_praise()));
		// Counters go through toInt, so missing or non-numeric counts show as 0 and "12.7" shows
		// as 12.
		holder.praises.setText(String.valueOf(StringUtil.toInt(blog.getPraises())));
		holder.comments.setText(String.valueOf(StringUtil.toInt(blog.getComments())));
		holder.shares.setText(String.valueOf(StringUtil.toInt(blog.getShares())));
		// Local posts that failed to upload (state 2) offer a retry.
		holder.retry.setVisibility(blog.getIsUploadSuccess() == 2 ? View.VISIBLE : View.GONE);

		// A final local so the click listeners below can pass this row's heart view as the extra
		// of event 101.
		final ImageView heart = holder.praiseIcon;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(99, blog, position, null);
			}
		});
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(100, blog, position, null);
			}
		});
		// The count and the heart icon both fire 101 with the same heart view, so the listener
		// gets identical arguments whichever was tapped.
		holder.praises.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(101, blog, position, heart);
			}
		});
		holder.praiseIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(101, blog, position, heart);
			}
		});
		holder.shares.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(102, blog, position, null);
			}
		});
		holder.comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(103, blog, position, null);
			}
		});
		holder.retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(105, blog, position, null);
			}
		});
		holder.sound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(106, blog, position, null);
			}
		});
		return convertView;
	}

	/**
	 * The row position is boxed to Integer before the call; events are dropped when no listener
	 * was given.
	 */
	private void fire(int tag, BlogEntity blog, int position, Object extra) {
		if (listener != null) {
			listener.onEvent(tag, blog, Integer.valueOf(position), extra);
		}
	}
}
