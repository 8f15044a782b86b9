/*
 * Backs a gift-shop list. Each row shows a gift's image, name and price with a wallet icon, plus
 * an optional tag badge whose URL comes from a JSON map saved in preferences. The constructor
 * builds the rounded image options, the tag map and the price icon once, and getView reuses them
 * for every row. When fromType is 5, each row also gets a check icon that toggles the gift's
 * isSelect flag, reports the change to selectListener and keeps the shared
 * GiftShopActivity.selectedGiftCount at three or fewer. setGifts and updateGift replace the list
 * or one entry without calling notifyDataSetChanged.
 */
package com.elvoria.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvoria.R;
import com.elvoria.common.callback.EventListener;
import com.elvoria.chat.activity.GiftShopActivity;
import com.elvoria.chat.entity.Gift;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.config.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class GiftShopAdapter extends BaseAdapter {
	public static Gift lastGift;
	private Context context;
	private List<Gift> gifts; // 数据源
	private List<Gift> sourceGifts;
	private DisplayImageOptions imageOptions; // 相关选项
	private Map<String, String> giftTags;// 礼物标签

	public GiftShopAdapter(Context context, List<Gift> sourceGifts,
			EventListener selectListener, int fromType) {
		// gifts starts empty, and the sourceGifts argument is kept in a separate field, so
		// getCount returns 0 until setGifts supplies rows.
		gifts = new LinkedList<Gift>();
		imageOptions = null;
		giftTags = new HashMap<String, String>();
		this.sourceGifts = null;
		priceIcon = null;
		iconPadding = 0;
		this.selectListener = null;
		this.fromType = 0;
		this.context = context;
		this.sourceGifts = sourceGifts;
		this.selectListener = selectListener;
		this.fromType = fromType;
		if (imageOptions == null) {
			// Corners are rounded by 7 dp. The same placeholder shows while loading and on
			// failure, and images are cached both in memory and on disc.
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.lp_gift_defalut)
					.showImageOnFail(R.drawable.lp_gift_defalut)
					.cacheInMemory(true)
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dpToPx(
							ApplicationBase.appContext, 7F))).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();
		}

		// If no tag JSON was stored, Gson yields null for the empty input, so giftTags can be
		// null; getView checks for that before any lookup.
		String stringtag = AppPrefs.getString("gift_tag_img", "");
		Gson gson = new Gson();
		// 加载标签资源
		this.giftTags = (Map) gson.fromJson(stringtag,
				new TypeToken<Map<String, String>>() {
				}.getType());
		iconPadding = DensityUtil.dip2px(this.context, 4F);
		priceIcon = this.context.getResources().getDrawable(
				R.drawable.ms_my_wallet_icon);// 图片源
		// The bounds are required because setCompoundDrawables in getView draws with the
		// drawable's own bounds, here a 10 dp square.
		priceIcon.setBounds(0, 0, DensityUtil.dip2px(this.context, 10F),
				DensityUtil.dip2px(this.context, 10F)); // 指定图片在屏幕上显示的大小
	}

	public final void setGifts(List<Gift> gifts2) {
		gifts = gifts2;
	}

	/**
	 * Replaces only the first entry whose non-empty id equals gift2's id. A null list, a null gift
	 * or a missing id leaves the list unchanged.
	 */
	public final void updateGift(Gift gift2) {
		if (gifts == null || gift2 == null)
			return;
		int length = gifts.size();
		for (int k = 0; k < length; k++) {
			Gift gift3 = gifts.get(k);
			if (gift3 != null && StringUtil.isNotEmpty(gift3.getId())
					&& gift3.getId().equals(gift2.getId())) {
				gifts.set(k, gift2);
				return;
			}
		}

	}

	@Override
	public final int getCount() {
		return gifts.size();
	}

	@Override
	public final Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		GiftViewHolder holder = null;
		// Child views are looked up only when a row is inflated; a recycled row reuses the holder
		// stored as its tag.
		if (convertView == null) {
			holder = new GiftViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.layout_giftshop_listitem, parent, false);
			holder.giftIcon = (ImageView) convertView
					.findViewById(R.id.gift_ico);
			holder.chooseIcon = (ImageView) convertView
					.findViewById(R.id.gift_ico_choose);
			holder.newIcon = (ImageView) convertView
					.findViewById(R.id.gift_ico_new);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.gift_name);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.gift_price);
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}
		final Gift gift = gifts.get(position);
		// 显示礼物图片
		String url = gift.getImage().replace("\\/", "/");
		ImageLoader.getInstance().displayImage(url, holder.giftIcon,
				imageOptions);
		holder.nameView.setText(gift.getName());
		holder.priceView.setText(gift.getPrice());
		String tag = gift.getTag();
		String icourl;
		// The badge shows only when the gift has a tag and the map gives a non-empty URL for it.
		// Otherwise it is hidden, so a recycled row does not keep an earlier badge.
		if (!StringUtil.isEmpty(tag) && giftTags != null
				&& !StringUtil.isEmpty((String) giftTags.get(tag))) {
			holder.newIcon.setVisibility(View.VISIBLE);
			icourl = (String) giftTags.get(tag);
			ImageLoader.getInstance().displayImage(icourl, holder.newIcon,
					ImageOptions.tagIconOptions);
		} else {
			holder.newIcon.setVisibility(View.GONE);
		}
		// Only when fromType is 5 is the check icon made visible and clickable.
		if (fromType == 5) {
			holder.chooseIcon.setVisibility(View.VISIBLE);
			if (gift.getIsSelect() == 1) {
				holder.chooseIcon
						.setBackgroundResource(R.drawable.date_gift_choice_h);
			} else {
				holder.chooseIcon
						.setBackgroundResource(R.drawable.date_gift_choice_n);
			}
			holder.chooseIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					// Tapping a selected gift unselects it and decrements the shared count. The
					// listener receives 101 here, because isSelect is still 1 when the code is
					// computed.
					if (gift.getIsSelect() == 1) {
						// 通知是选择还是取消勾选
						if (selectListener != null) {
							selectListener.onEvent(
									gift.getIsSelect() != 1 ? 100 : 101, gift,
									Integer.valueOf(position),
									Integer.valueOf(0));
						}
						gift.setIsSelect(0);
						// 选择标记进行相加减操作
						GiftShopActivity.selectedGiftCount--;
						GiftShopAdapter.this.notifyDataSetChanged();
						return;
					}
					// Selection is refused once three gifts are chosen: with selectedGiftCount at
					// 3, a toast is shown and no flag or count changes.
					if (GiftShopActivity.selectedGiftCount >= 3) {
						com.elvoria.control.util.ToastUtil.getInstance();
						com.elvoria.control.util.ToastUtil
								.showToast("\u6700\u591A\u9009\u62E9\u4E09\u4E2A\u793C\u7269");
						return;
					}
					// 通知是选择还是取消勾选
					if (selectListener != null) {
						// isSelect is not 1 at this point, so the listener receives 100 before the
						// flag is set.
						selectListener.onEvent(gift.getIsSelect() != 1 ? 100 : 101,
								gift, Integer.valueOf(position),
								Integer.valueOf(0));
					}
					gift.setIsSelect(1);
					// 选择标记进行相加减操作
					GiftShopActivity.selectedGiftCount++;
					// Redraws every row so each check background matches the updated isSelect
					// flags.
					GiftShopAdapter.this.notifyDataSetChanged();
				}
			});
		}
		holder.priceView.setCompoundDrawables(priceIcon, null, null, null);
		holder.priceView.setCompoundDrawablePadding(iconPadding);
		return convertView;
	}

	public final class GiftViewHolder {
		private TextView nameView; // 名称
		private TextView priceView; // 价格
		private ImageView giftIcon; // 礼物图片
		private ImageView newIcon; // 新礼物标签
		private ImageView chooseIcon; // 选择图标
	}

	private Drawable priceIcon;
	private int iconPadding;
	private EventListener selectListener;
	private int fromType;
}
