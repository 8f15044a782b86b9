/*
 * Binds a list of nearby users into rows showing an avatar, nickname, signature, VIP badge,
 * medals, car, age, last login and distance, gender and a voice signature. Rows are recycled
 * through a UserViewHolder kept in each row's tag. The public fields selectedPosition and playing
 * decide which row swaps its sound icon for a looping frame animation. A tap on the voice area
 * calls listener.onEvent with 100 or 101, the user and the position. setUsers only swaps the list
 * reference and does not call notifyDataSetChanged.
 */
package com.elvoria.nearby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.callback.EventListener;
import com.elvoria.common.dialog.DrawableSelector;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.common.view.MultiImagesLinear;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.common.image.ImageDisplayer;
import com.elvoria.nearby.entity.UserBaseInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.LinkedList;

public final class NearbyUserAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Receives the tap events from the voice-signature area that the click listener in getView
	 * sends.
	 */
	EventListener listener;

	public NearbyUserAdapter(Context context, LinkedList<UserBaseInfo> data, EventListener back) {
		this.context = context;
		this.users = data;

		// The second displayer call replaces the ImageDisplayer set above, so avatars are drawn
		// with rounded corners of 7 dp, converted to pixels through the application context.
		avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ms_common_def_header_square) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.ms_common_def_header_square) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new ImageDisplayer()) // 设置图片加载效果
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(ApplicationBase.appContext, 7.0F))) // 设置为圆角角度，该角度越大，图片越圆。
				.build(); // 创建配置过得DisplayImageOption对象

		// Car images use RGB_565 to use half the bitmap memory of ARGB_8888. They stay transparent
		// while loading and fall back to the vehicle icon on failure.
		carOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.color.fulltransparent).showImageOnFail(R.drawable.lp_vehicle_icon)
				.build();

		playing = false;
		listener = back;
	}

	private DisplayImageOptions avatarOptions = null;
	private DisplayImageOptions carOptions = null;

	private LinkedList<UserBaseInfo> users = new LinkedList<UserBaseInfo>();

	public final void setUsers(LinkedList<UserBaseInfo> newData) {
		this.users = newData;
	}

	public final int getCount() {
		return users.size();
	}

	/**
	 * LinkedList.get walks the list, so each lookup costs time in proportion to the position, and
	 * a position outside the list throws IndexOutOfBoundsException.
	 */
	private UserBaseInfo getUser(int position) {
		return users.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final Object getItem(int position) {
		return getUser(position);
	}

	/**
	 * 选中的当前语音列表项
	 */
	public int selectedPosition = -1;

	/**
	 * 播放状态
	 */
	public Boolean playing = false;

	public final View getView(final int position, View convertView, ViewGroup parent) {
		UserViewHolder holder = null;

		if (convertView == null) {
			holder = new UserViewHolder();
			// Inflating with a null parent means the layout params declared on the XML root are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby_userinfo, null);
			holder.avatarImage = (ImageView)convertView.findViewById(R.id.iv_icon_image);
			holder.nameText = (TextView)convertView.findViewById(R.id.user_name);
			holder.sexLayout = (RelativeLayout)convertView.findViewById(R.id.ll_user_sex);
			holder.ageText = (TextView)convertView.findViewById(R.id.tv_user_age);
			holder.signSoundContainer = (FrameLayout)convertView.findViewById(R.id.fl_signsound);
			holder.signSoundIcon = (ImageView)convertView.findViewById(R.id.iv_user_signsound);
			holder.goldCoinIcon = (ImageView)convertView.findViewById(R.id.iv_user_goldcoin);
			holder.signSoundAnim = (ImageView)convertView.findViewById(R.id.iv_user_signsound_anim);
			holder.lastLoginText = (TextView)convertView.findViewById(R.id.tv_last_logintime);
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.item_layout);
			holder.signText = (TextView)convertView.findViewById(R.id.tv_signtext);
			holder.levelLayout = (RelativeLayout)convertView.findViewById(R.id.user_level);
			holder.level1Icon = (ImageView)convertView.findViewById(R.id.iv_user_level1);
			holder.level2Icon = (ImageView)convertView.findViewById(R.id.iv_user_level2);
			holder.bottomLine = (TextView)convertView.findViewById(R.id.bottom_line);
			holder.goldCoinText = (TextView)convertView.findViewById(R.id.tv_user_goldcoin);
			holder.signSoundText = (TextView)convertView.findViewById(R.id.tv_signsound);
			holder.verifiedIcon = (ImageView)convertView.findViewById(R.id.yourself_photo_point);
			holder.medalView = (MultiImagesLinear)convertView.findViewById(R.id.user_medal);
			holder.vipLayout = (RelativeLayout)convertView.findViewById(R.id.rl_user_vip);
			holder.vipText = (TextView)convertView.findViewById(R.id.user_vip);
			holder.carIcon = (ImageView)convertView.findViewById(R.id.user_car);
			holder.signSoundLayout = (RelativeLayout)convertView.findViewById(R.id.rl_user_signsound);

			// Each newly inflated row gets its own selector: white normally and the pressed colour
			// while touched.
			ColorDrawable normal = new ColorDrawable(Color.WHITE);
			ColorDrawable pressed = new ColorDrawable(Color.parseColor("#fff444"));
			holder.itemLayout.setBackgroundDrawable(DrawableSelector.createSelector(normal, pressed));

			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder)convertView.getTag();
		}

		final UserBaseInfo item = getUser(position);
		if (item != null) {

			// A value of "1" shows the verified badge, and any other value hides it.
			if (item.getAvatar_verify().equals("1")) {

				holder.verifiedIcon.setVisibility(View.VISIBLE);
				holder.verifiedIcon.setBackgroundResource(R.drawable.ms_yourself_certificate_ok);
			} else {
				holder.verifiedIcon.setVisibility(View.GONE);
			}

			if (!StringUtil.isEmpty(item.getAvatar())) {
				ImageLoader.getInstance().displayImage(item.getAvatar(), holder.avatarImage, avatarOptions);
			} else {
				// Cancelling the load and clearing the drawable stop a recycled row from showing
				// the previous user's avatar. The default header then shows as the background.
				ImageLoader.getInstance().cancelDisplayTask(holder.avatarImage);
				holder.avatarImage.setImageDrawable(null);
				holder.avatarImage.setBackgroundResource(R.drawable.ms_common_def_header_square);
			}

			if (!StringUtil.isEmpty(item.getNickname())) {
				holder.nameText.setText(item.getNickname());
			} else {
				holder.nameText.setText("");
			}

			if (!StringUtil.isEmpty(item.getSigntext())) {
				holder.signText.setText(item.getSigntext());
			} else {
				holder.signText.setText("");
			}

			// An empty or "0" vip type hides the badge and keeps the name black. Any other type
			// turns the name red and shows the VIP level as the badge text.
			if (StringUtil.isEmpty(item.getVip_type()) || item.getVip_type().equals("0")) {
				holder.vipLayout.setVisibility(View.GONE);
				holder.vipText.setVisibility(View.GONE);
				holder.nameText.setTextColor(Color.BLACK);
			} else {
				holder.vipLayout.setVisibility(View.VISIBLE);
				holder.vipText.setVisibility(View.VISIBLE);
				holder.nameText.setTextColor(Color.RED);

				holder.vipText.setText(item.getVip_level());

				if (!StringUtil.isEmpty(item.getVip_type())) {
					holder.vipText.setTextColor(ResourceUtil.getColor2(R.color.white));
					// Type "2" uses the diamond background and "3" the black one with its own text
					// colour. Any other type, such as "1", uses the gold background.
					if ("2".equals(item.getVip_type())) {
						holder.vipLayout.setBackground(ResourceUtil.getDrawable2(R.drawable.vip_diamond_icon));
					}
					else if ("3".equals(item.getVip_type())) {
						holder.vipLayout.setBackground(ResourceUtil.getDrawable2(R.drawable.vip_black_icon));
						holder.vipText.setTextColor(ResourceUtil.getColor2(R.color.vip_black_text_color));
					} else {
						holder.vipLayout.setBackground(ResourceUtil.getDrawable2(R.drawable.vip_gold_icon));
					}
				}
			}

			// Medals show only for a non-null, non-empty list, and are hidden otherwise.
			if (null != item.getMedal_id() && item.getMedal_id().size() > 0) {
				holder.medalView.setImages(item.getMedal_id());
				holder.medalView.setVisibility(View.VISIBLE);
			} else {
				holder.medalView.setVisibility(View.GONE);
			}

			// The car icon shows only when car_verify is "1". Without a car image, the vehicle
			// icon is set as its background.
			if (!StringUtil.isEmpty(item.getCar_verify()) && "1".equals(item.getCar_verify())) {
				holder.carIcon.setVisibility(View.VISIBLE);

				if (StringUtil.isNotEmpty(item.getCar_img())) {
					ImageLoader.getInstance().displayImage(item.getCar_img(), holder.carIcon, carOptions);
				} else {
					holder.carIcon.setBackgroundResource(R.drawable.lp_vehicle_icon);
				}
			} else {
				holder.carIcon.setVisibility(View.GONE);
			}

			if (!StringUtil.isEmpty(item.getAge())) {
				holder.ageText.setText(item.getAge());
			} else {
				holder.ageText.setText("");
			}

			// When both values are present they are joined with a bar, so "a" and "b" give "a|b".
			// Otherwise whichever one is present shows alone, or the text is cleared.
			if (!StringUtil.isEmpty(item.getLastlogin()) && !StringUtil.isEmpty(item.getDistance())) {
				holder.lastLoginText.setText(item.getLastlogin() + "|" + item.getDistance());
			} else if (!StringUtil.isEmpty(item.getLastlogin())) {
				holder.lastLoginText.setText(item.getLastlogin());
			} else if (!StringUtil.isEmpty(item.getDistance())) {
				holder.lastLoginText.setText(item.getDistance());
			} else {
				holder.lastLoginText.setText("");
			}

			// An empty gender or "3" clears the sex background, while "1" and "2" pick the male
			// and female icons.
			if (StringUtil.isEmpty(item.getGender()) || item.getGender().equals("3")) {
				holder.sexLayout.setBackgroundDrawable(null);
			} else if (item.getGender().equals("1")) {
				holder.sexLayout.setBackgroundResource(R.drawable.ms_male_icon_small);
			} else if (item.getGender().equals("2")) {
				holder.sexLayout.setBackgroundResource(R.drawable.ms_female_icon_small);
			}
		}

		// 设置语音信息
		if (StringUtil.isEmpty(item.getSignsound())) {
			holder.signSoundLayout.setVisibility(View.GONE);
		} else {
			holder.signSoundLayout.setVisibility(View.VISIBLE);
			String sst = item.getSignsoundtime();
			// A time string shorter than three characters, such as "15", keeps the normal width.
			// One of three or more characters, such as "120", gets the expanded width.
			ViewGroup.LayoutParams params = holder.signSoundLayout.getLayoutParams();
			params.width = context.getResources().getDimensionPixelSize(
							(sst == null || sst.length() < 3) ? R.dimen.list_view_sound_sign_layout_width : R.dimen.list_view_sound_sign_layout_expand_width);
			holder.signSoundLayout.setLayoutParams(params);
			if (!StringUtil.isEmpty(item.getSignsoundtime())) {
				holder.signSoundText.setVisibility(View.VISIBLE);
				// The raw time string is passed as the argument of the format string resource.
				holder.signSoundText.setText(context.getString(R.string.format_audio_sign_text, sst));
			} else {
				holder.signSoundText.setVisibility(View.GONE);
			}
		}

		// With -1 no row is selected, so the icon and the animation keep whatever visibility the
		// recycled row already had.
		if (selectedPosition != -1) {
			if (selectedPosition == position) {
				if (playing) {
					//播放语音时隐藏小图标显示动画
					holder.signSoundIcon.setVisibility(View.GONE);
					holder.signSoundAnim.setVisibility(View.VISIBLE);
					// A fresh frame animation is loaded from resources on each bind. It is set to
					// loop rather than play once and is started at once.
					AnimationDrawable frameAnim = (AnimationDrawable)ApplicationBase.appContext.getResources().getDrawable(R.drawable.list_signsound_play);
					frameAnim.setOneShot(false);
					holder.signSoundAnim.setBackgroundDrawable(frameAnim);
					frameAnim.start();
				} else {
					holder.signSoundIcon.setVisibility(View.VISIBLE);
					holder.signSoundAnim.setVisibility(View.GONE);
				}
			} else {
				holder.signSoundIcon.setVisibility(View.VISIBLE);
				holder.signSoundAnim.setVisibility(View.GONE);
			}
		}

		// The listener is replaced on every bind so that it captures this row's item and position.
		// The holder is copied to a final local so the anonymous class can read it.
		final UserViewHolder local = holder;
		holder.signSoundLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.rl_user_signsound:
						// A visible animation sends event code 101, and a hidden one sends 100.
						// Both pass the item and the position, with 0 as the last argument.
						if (local.signSoundAnim.getVisibility() == View.VISIBLE) {
							NearbyUserAdapter.this.listener.onEvent(101, item, position, 0);
						} else {
							NearbyUserAdapter.this.listener.onEvent(100, item, position, 0);
						}
						break;
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so that recycled rows skip the findViewById lookups.
	 */
	public final class UserViewHolder {
		public ImageView avatarImage;
		public TextView nameText;
		public TextView ageText;
		public RelativeLayout sexLayout;
		public ImageView level1Icon;
		public ImageView level2Icon;
		public RelativeLayout levelLayout;
		public TextView lastLoginText;
		public TextView bottomLine;
		public TextView goldCoinText;
		public TextView signText;
		public TextView signSoundText;
		public ImageView verifiedIcon;
		public MultiImagesLinear medalView;
		public RelativeLayout vipLayout;
		public TextView vipText;
		public ImageView carIcon;
		public ImageView goldCoinIcon;
		public FrameLayout signSoundContainer;
		public ImageView signSoundIcon;
		public ImageView signSoundAnim;
		public LinearLayout itemLayout;
		public RelativeLayout signSoundLayout;
	}
}
