/*
 * Fills a list with gift rows, each showing an icon loaded through Universal Image Loader, a count
 * prefixed with "x" and a name. The list is held by reference, and setGifts swaps it without
 * calling notifyDataSetChanged. getView inflates a row once, keeps its child views in a
 * GiftViewHolder stored as the view tag, and rebinds that holder whenever the row is recycled.
 */
package com.elvoria.nearby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.image.ImageDisplayer;
import com.elvoria.control.util.StringUtil;
import com.elvoria.nearby.entity.MyGift;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public final class MyGiftAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions displayOptions = null;

	public MyGiftAdapter(Context context, List<MyGift> data) {
		this.context = context;
		this.gifts = data;

		// The square default header shows while loading and on failure, images are cached in
		// memory and on disk, and they are scaled to exactly fit the target view.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ms_common_def_header_square) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.ms_common_def_header_square) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new ImageDisplayer()) // 设置图片加载效果
				.imageScaleType(ImageScaleType.EXACTLY)
				.build(); // 创建配置过得DisplayImageOption对象
	}

	private List<MyGift> gifts = new ArrayList<MyGift>();

	public final void setGifts(List<MyGift> newData) {
		this.gifts = newData;
	}

	public final int getCount() {
		return gifts.size();
	}

	private MyGift getGift(int position) {
		return gifts.get(position);
	}

	/**
	 * The position doubles as the id, so ids stay tied to positions, not to gifts, when the list
	 * changes.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final Object getItem(int position) {
		return getGift(position);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder = null;

		if (convertView == null) {
			holder = new GiftViewHolder();

			// Passing parent with false gives the row the parent's layout params without attaching
			// it, because the list attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_gift_item, parent, false);
			holder.icon = (ImageView)convertView.findViewById(R.id.iv_small_gift);
			holder.countText = (TextView)convertView.findViewById(R.id.tv_count);
			holder.nameText = (TextView)convertView.findViewById(R.id.tv_gift_name);
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder)convertView.getTag();
		}

		final MyGift item = getGift(position);
		if (item != null) {
			if (!StringUtil.isEmpty(item.getImage())) {
				ImageLoader.getInstance().displayImage(item.getImage(), holder.icon, displayOptions);
			} else {
				// Cancelling first stops an earlier load for this recycled view from replacing the
				// default image when it completes.
				ImageLoader.getInstance().cancelDisplayTask(holder.icon);
				holder.icon.setImageResource(R.drawable.ms_common_def_header_square);
			}

			if (!StringUtil.isEmpty(item.getNum())) {
				// A num of "3" shows as "x3", and an empty num clears the text so a recycled row
				// keeps no old count.
				holder.countText.setText("x" + item.getNum());
			} else {
				holder.countText.setText("");
			}

			if (!StringUtil.isEmpty(item.getName())) {
				holder.nameText.setText(item.getName());
			} else {
				holder.nameText.setText("");
			}
		}

		return convertView;
	}

	public final class GiftViewHolder {
		public ImageView icon;
		public TextView countText;
		public TextView nameText;
	}
}
