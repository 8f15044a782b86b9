/*
 * Adapts a list of invite posts into reusable list rows for an Android adapter view. The
 * constructor keeps the caller's list, the context, a callback and a list type, and builds two
 * image-loader option sets. getView reuses or inflates a row, caches its child views in a
 * ViewHolder stored as the row's tag, and fills every section from one BlogEntity. It also wires
 * click listeners that hand an integer code, the item, its position and an extra value to
 * EventListener.onEvent. The public fields selectedPosition and isSoundPlaying are read on every
 * bind, so changes to them show only when rows are bound again.
 */
package com.elvoria.invite.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.chat.entity.Gift;
import com.elvoria.common.image.ImageDisplayer;
import com.elvoria.common.callback.EventListener;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.dynamic.entity.BlogImageEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are recycled, so each section of getView sets both the shown and the hidden state; a branch
 * that only shows a view would leave it visible on the next row that reuses it.
 */
public final class InviteListAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument, so the adapter reads the caller's own list object;
	 * getCount and getItem see changes made to that list.
	 */
	private List<BlogEntity> entries = new ArrayList<BlogEntity>();
	private Context context; // 运行上下文
	private EventListener itemCallback;
	private DisplayImageOptions avatarOptions = null; // 头像的显示配置
	private DisplayImageOptions imageOptions = null; // 图片的显示配置
	/**
	 * Compared with 0 and 1 in getView: 1 allows the delete button for the current user's own
	 * posts, and 0 picks the main-list name color.
	 */
	private int listType = 0;

	/**
	 * Row whose sign-sound icon is being managed; -1 means no row is selected, and then getView
	 * leaves both sound icons as they were.
	 */
	public int selectedPosition = -1;// 选中的位置
	public int lastPosition = -1;
	/**
	 * Only takes effect on the row at selectedPosition, where true shows the looping animation
	 * instead of the static icon.
	 */
	public Boolean isSoundPlaying = false;

	/**
	 * Builds both option sets once here so every bind shares them. Avatars get a square default on
	 * loading and on failure, and rounded corners of 5 dp converted to pixels. Other images use
	 * transparent placeholders and RGB_565 bitmaps, which take two bytes per pixel instead of
	 * four.
	 */
	public InviteListAdapter(Context mContext, List<BlogEntity> lValues, EventListener back, int type) {
		this.entries = lValues;
		this.context = mContext;
		this.itemCallback = back; // 逻辑处理对象
		this.listType = type;

		this.isSoundPlaying = false;

		// 设置显示配置
		avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.lp_common_def_header_square).showImageOnFail(
				R.drawable.lp_common_def_header_square).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new ImageDisplayer()).imageScaleType(
				ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(
				ApplicationBase.appContext, 5.0F))).build();

		// 设置显示配置
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(
						ImageScaleType.EXACTLY)
				.bitmapConfig(
						Bitmap.Config.RGB_565)
				.showImageOnLoading(R.color.fulltransparent)
				.showImageOnFail(R.color.fulltransparent)
				.build();
	}

	@Override
	public final int getCount() {
		// Counts straight from the shared list, so the row count follows whatever the caller has
		// put in it.
		return entries.size();
	}

	@Override
	public final Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list is reordered.
		return position;
	}

	/**
	 * Returns the row for one post: reuses convertView when given, fills every field from the
	 * item, and attaches listeners whose final captures (item, position) belong to this bind.
	 * Listeners set here replace those from the row's earlier bind.
	 */
	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {

		final ViewHolder holder;

		// Inflates and looks up child views only for new rows; recycled rows get their views back
		// from the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_invite_item, null);

			holder.avatarImage = (ImageView) convertView.findViewById(R.id.imageView);
			holder.nameText = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.descText = (TextView) convertView.findViewById(R.id.invite_desc);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
			holder.avatarVerifyImage = (ImageView) convertView.findViewById(R.id.yourself_photo_point);
			holder.genderText = (TextView) convertView.findViewById(R.id.genderTextView);
			holder.vipLayout = (RelativeLayout) convertView.findViewById(R.id.rl_user_vip);
			holder.vipLevelText = (TextView) convertView.findViewById(R.id.user_vip);
			holder.carImage = (ImageView) convertView.findViewById(R.id.user_car);
			holder.signSoundLayout = (RelativeLayout) convertView.findViewById(R.id.rl_user_signsound);
			holder.signSoundImage = (ImageView) convertView.findViewById(R.id.iv_user_signsound);
			holder.signSoundAnimImage = (ImageView) convertView.findViewById(R.id.iv_user_signsound_anim);
			holder.signSoundText = (TextView) convertView.findViewById(R.id.tv_signsound);
			holder.typeImage = (ImageView) convertView.findViewById(R.id.invite_type_img);
			holder.typeText = (TextView) convertView.findViewById(R.id.invite_type);
			holder.inviteDescText = (TextView) convertView.findViewById(R.id.invite_desc);
			holder.addressText = (TextView) convertView.findViewById(R.id.invite_adress);
			holder.timeText = (TextView) convertView.findViewById(R.id.invite_time);
			holder.payorText = (TextView) convertView.findViewById(R.id.invite_buyer);
			holder.inviteGenderText = (TextView) convertView.findViewById(R.id.invite_sex);
			holder.giftText = (TextView) convertView.findViewById(R.id.invite_gift);
			holder.publicTimeText = (TextView) convertView.findViewById(R.id.tv_publictime);
			//item_layout
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			//invite_pic
			holder.picLayout = (RelativeLayout) convertView.findViewById(R.id.layout_invite_pic);
			holder.picImage = (ImageView) convertView.findViewById(R.id.invite_pic);
			holder.picCountText = (TextView) convertView.findViewById(R.id.invite_pic_nums);
			holder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.retryText = (TextView) convertView.findViewById(R.id.img_blog_try);
			//gift
			holder.giftLayout = (RelativeLayout) convertView.findViewById(R.id.layout_gift);
			holder.giftLine1 = (LinearLayout) convertView.findViewById(R.id.layout_gift_line1);
			holder.giftLine2 = (LinearLayout) convertView.findViewById(R.id.layout_gift_line2);
			holder.giftLine3 = (LinearLayout) convertView.findViewById(R.id.layout_gift_line3);
			holder.giftImage1 = (ImageView) convertView.findViewById(R.id.invite_gift_img1);
			holder.giftImage2 = (ImageView) convertView.findViewById(R.id.invite_gift_img2);
			holder.giftImage3 = (ImageView) convertView.findViewById(R.id.invite_gift_img3);
			holder.giftText1 = (TextView) convertView.findViewById(R.id.invite_gift_tv1);
			holder.giftText2 = (TextView) convertView.findViewById(R.id.invite_gift_tv2);
			holder.giftText3 = (TextView) convertView.findViewById(R.id.invite_gift_tv3);
			//数据交互布局
			holder.sendGiftLayout = (RelativeLayout) convertView.findViewById(R.id.layout_blog_send_gift);
			holder.enrollLayout = (RelativeLayout) convertView.findViewById(R.id.layout_blog_enroll);
			holder.enrollIconText = (TextView) convertView.findViewById(R.id.tv_enroll0);
			holder.enrollText = (TextView) convertView.findViewById(R.id.tv_enroll);
			holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.layout_blog_comment);
			holder.commentsText = (TextView) convertView.findViewById(R.id.tv_comments);
			holder.giftCountText = (TextView) convertView.findViewById(R.id.tv_blog_gift);
			holder.loveImage = (ImageView) convertView.findViewById(R.id.tv_blog_love);
			// The holder is stored as the tag so the else branch can read it back on reuse.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Clears the recycled row's old avatar right away, so it doesn't show while the new image
		// loads.
		holder.avatarImage.setImageBitmap(null);
		final BlogEntity item = (BlogEntity) getItem(position);
		if (item != null) {

			// The type icon loads only when a URL exists; with no URL the image view keeps
			// whatever the recycled row showed.
			if (StringUtil.isNotEmpty(item.getTypeimg_url())) {
				ImageLoader.getInstance().displayImage(item.getTypeimg_url(), holder.typeImage, imageOptions);
			}

			holder.typeText.setText(item.getTypename());
			holder.inviteDescText.setText(item.getDescription());
			holder.addressText.setText(item.getActivity_address());
			holder.timeText.setText(item.getActivity_datetime());
			holder.payorText.setText(item.getActivity_payor());
			holder.inviteGenderText.setText(item.getActivity_gender());

			List<Gift> giftlist = item.getGiftlist();
			if (giftlist != null) {
				int gift_nums = giftlist.size();
				// An empty list hides the whole gift area; otherwise up to three gifts fill their
				// slots, each labelled as name plus " x" plus count.
				switch (gift_nums) {
					case 0: {
						holder.giftText.setVisibility(View.GONE);
						holder.giftLayout.setVisibility(View.GONE);
						break;
					}
					default: {
						holder.giftText.setVisibility(View.VISIBLE);
						holder.giftLayout.setVisibility(View.VISIBLE);
						if (gift_nums > 0) {
							if (StringUtil.isNotEmpty(giftlist.get(0).getImage())) {
								ImageLoader.getInstance().displayImage(giftlist.get(0).getImage(), holder.giftImage1, imageOptions);
							}
							holder.giftText1.setText(giftlist.get(0).getName() + " x" + giftlist.get(0).getNum());
						}
						if (gift_nums >= 2) {
							if (StringUtil.isNotEmpty(giftlist.get(1).getImage())) {
								ImageLoader.getInstance().displayImage(giftlist.get(1).getImage(), holder.giftImage2, imageOptions);
							}
							holder.giftText2.setText(giftlist.get(1).getName() + " x" + giftlist.get(1).getNum());
						}

						if (gift_nums >= 3) {
							if (StringUtil.isNotEmpty(giftlist.get(2).getImage())) {
								ImageLoader.getInstance().displayImage(giftlist.get(2).getImage(), holder.giftImage3, imageOptions);
							}
							holder.giftText3.setText(giftlist.get(2).getName() + " x" + giftlist.get(2).getNum());
						}

						//设置显示行数
						if (gift_nums == 1) {
							holder.giftLine1.setVisibility(View.VISIBLE);
							holder.giftLine2.setVisibility(View.GONE);
							holder.giftLine3.setVisibility(View.GONE);
						} else if (gift_nums == 2) {
							holder.giftLine1.setVisibility(View.VISIBLE);
							holder.giftLine2.setVisibility(View.VISIBLE);
							holder.giftLine3.setVisibility(View.GONE);
						} else if (gift_nums >= 3) {
							holder.giftLine1.setVisibility(View.VISIBLE);
							holder.giftLine2.setVisibility(View.VISIBLE);
							holder.giftLine3.setVisibility(View.VISIBLE);
						}

					}
				}

			} else {
				holder.giftText.setVisibility(View.GONE);
				holder.giftLayout.setVisibility(View.GONE);
			}

			//只有一个图片
			final List<BlogImageEntity> photos = item.getPictures();
			// A null or empty picture list hides the picture block; otherwise only the first
			// picture is shown, with the total count beside it.
			if (photos == null || photos.size() <= 0) {
				holder.picLayout.setVisibility(View.GONE);
			} else {
				holder.picLayout.setVisibility(View.VISIBLE);
				if (item.getIsUploadSuccess() == 0) {
					if (!StringUtil.isEmpty(photos.get(0).getThumb())) {
						ImageLoader.getInstance().displayImage(photos.get(0).getThumb(), holder.picImage, imageOptions);
					} else {
						ImageLoader.getInstance().cancelDisplayTask(holder.picImage);
						holder.picImage.setImageBitmap(null);
						holder.picImage.setBackgroundResource(R.drawable.ms_common_def_header_square);
					}
				} else {
					if (!StringUtil.isEmpty(photos.get(0).getLocal())) {
						ImageLoader.getInstance().displayImage("file:///" + photos.get(0).getLocal(), holder.picImage, imageOptions);
					} else {
						holder.picImage.setBackgroundResource(R.drawable.ms_common_def_header_square);
					}
				}

				// Prefixing the int with "" turns it into a string. Without that, setText(int)
				// would treat the number as a resource id.
				holder.picCountText.setText("" + photos.size());
				//相册Layout
				holder.picLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The callback fires with code 108 only for upload state 0, so taps on
						// posts in other states do nothing.
						if (InviteListAdapter.this.itemCallback != null) {
							//发布成功才可以点(成功先设置为0)
							if (item.getIsUploadSuccess() == 0) {
								InviteListAdapter.this.itemCallback.onEvent(108, item, position, 0);
							}
						}
					}
				});
			}

			//如果用户是自己则显示删除
			if (listType == 1 && item.getUserid().equals(ApplicationBase.currentUser.getUserid())) {
				// Shown only in list type 1, and only when the post's user id matches the
				// logged-in user. The upload-state block near the end can hide it again.
				holder.deleteText.setVisibility(View.VISIBLE);
			} else {
				holder.deleteText.setVisibility(View.GONE);
			}

			//配文

			if (StringUtil.isEmpty(item.getDescription())) {
				holder.descText.setVisibility(View.GONE);
			} else {
				holder.descText.setText(item.getDescription());
				holder.descText.setVisibility(View.VISIBLE);
			}

			if (!StringUtil.isEmpty(item.getAvatar())) {
				ImageLoader.getInstance().displayImage(item.getAvatar(), holder.avatarImage, avatarOptions);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.avatarImage);
				holder.avatarImage.setImageDrawable(null);
				holder.avatarImage.setBackgroundResource(R.drawable.ms_common_def_header_square);
			}

			/*动态设置签名语音长度*/
			if (!StringUtil.isEmpty(item.getSignsound())) {
				holder.signSoundLayout.setVisibility(View.VISIBLE);
				String sst = item.getDuration();
				ViewGroup.LayoutParams layoutParams = holder.signSoundLayout.getLayoutParams();
				// The duration string's length picks the width. "12" has length 2 and gets the
				// normal width, while "120" has length 3 and gets the wider one.
				layoutParams.width = context.getResources().getDimensionPixelSize(
						sst.length() < 3 ? R.dimen.list_view_sound_sign_layout_width :
								R.dimen.list_view_sound_sign_layout_expand_width);
				holder.signSoundLayout.setLayoutParams(layoutParams);

				if (!StringUtil.isEmpty(sst)) {
					holder.signSoundText.setVisibility(View.VISIBLE);
					holder.signSoundText.setText(context.getString(R.string.format_audio_sign_text, sst));
				} else {
					holder.signSoundText.setVisibility(View.GONE);
				}
			} else {
				holder.signSoundLayout.setVisibility(View.GONE);
			}

			// 播放动画
			if (selectedPosition != -1) {
				// Only the selected row can show the animation, and only while isSoundPlaying is
				// true; every other row shows the static icon.
				if (selectedPosition == position) {
					if (isSoundPlaying) {
						holder.signSoundImage.setVisibility(View.GONE);
						holder.signSoundAnimImage.setVisibility(View.VISIBLE);
						// A fresh AnimationDrawable is loaded on each bind and set to loop (not
						// one-shot), then started on the animated image view.
						AnimationDrawable anim = (AnimationDrawable) ApplicationBase.appContext.getResources().getDrawable(R.drawable.list_signsound_play);
						anim.setOneShot(false);
						holder.signSoundAnimImage.setBackgroundDrawable(anim);
						anim.start();
					} else {
						holder.signSoundImage.setVisibility(View.VISIBLE);
						holder.signSoundAnimImage.setVisibility(View.GONE);
					}

				} else {
					holder.signSoundImage.setVisibility(View.VISIBLE);
					holder.signSoundAnimImage.setVisibility(View.GONE);
				}
			}

			if (!StringUtil.isEmpty(item.getNickname())) {
				holder.nameText.setText(item.getNickname());
			} else {
				holder.nameText.setText("");
			}

			//评论
			if (StringUtil.isEmpty(item.getComments()) || item.getComments().equals("0")) {
				// A missing or "0" comment count shows a fixed label in place of the number; the
				// gift and join counts below follow the same rule.
				holder.commentsText.setText("评论");
			} else {
				holder.commentsText.setText(item.getComments());
			}

			//礼物
			if (StringUtil.isEmpty(item.getGifts()) || item.getGifts().equals("0")) {
				holder.giftCountText.setText("送礼");
			} else {
				holder.giftCountText.setText(item.getGifts());
			}
			//报名交友
			if (StringUtil.isEmpty(item.getJoins()) || item.getJoins().equals("0")) {
				holder.enrollText.setText("报名");
			} else {
				holder.enrollText.setText(item.getJoins());
			}

			//是否已报名
			if ("1".equals(item.getIs_join())) {
				// Is_join equal to "1" picks the highlighted enroll icon; any other value, null
				// included, picks the normal one.
				holder.enrollIconText.setBackgroundResource(R.drawable.date_interaction_enroll_h);
			} else {
				holder.enrollIconText.setBackgroundResource(R.drawable.date_interaction_enroll);
			}

			//用户头像是否认证
			if ("1".equals(item.getAvatar_verify())) {
				holder.avatarVerifyImage.setVisibility(View.VISIBLE);
				holder.avatarVerifyImage.setBackgroundResource(R.drawable.ms_yourself_certificate_ok);
			} else {
				holder.avatarVerifyImage.setVisibility(View.GONE);
			}

			if (listType == 0) {
				holder.nameText.setTextColor(ResourceUtil.getColor2(R.color.name_main_list_selector));
			} else {
				holder.nameText.setTextColor(ResourceUtil.getColor2(R.color.list_nickname_color));
			}

			//用户vip信息
			if (StringUtil.isEmpty(item.getVip_type()) || (item.getVip_type().equals("0"))) {
				// Both branches set the name color again, overwriting the listType color chosen
				// just above. Vip_type "2" and "3" get their own badge drawables, and any other
				// non-zero value gets the gold one.
				holder.vipLayout.setVisibility(View.GONE);
				holder.vipLevelText.setVisibility(View.GONE);
				holder.nameText.setTextColor(ResourceUtil.getColor2(R.color.comment_special_color));
			} else if (!StringUtil.isEmpty(item.getVip_type())) {
				holder.vipLayout.setVisibility(View.VISIBLE);
				holder.vipLevelText.setVisibility(View.VISIBLE);
				holder.nameText.setTextColor(ResourceUtil.getColor2(R.color.default_textcolor));

				holder.vipLevelText.setText(item.getVip_level());
				if (!StringUtil.isEmpty(item.getVip_type())) {
					holder.vipLevelText.setTextColor(ResourceUtil.getColor2(R.color.white));
					if ("2".equals(item.getVip_type())) {
						holder.vipLayout.setBackground(ResourceUtil.getDrawable2(R.drawable.vip_diamond_icon));
					} else if ("3".equals(item.getVip_type())) {
						holder.vipLayout.setBackground(ResourceUtil.getDrawable2(R.drawable.vip_black_icon));
						holder.vipLevelText.setTextColor(ResourceUtil.getColor2(R.color.vip_black_text_color));
					} else {
						holder.vipLayout.setBackground(ResourceUtil.getDrawable2(R.drawable.vip_gold_icon));
					}
				}
			}

			//车辆认证
			if (StringUtil.isEmpty(item.getCar_verify()) || !"1".equals(item.getCar_verify())) {
				// Hidden with INVISIBLE rather than GONE, so the icon's space stays in the layout.
				// Verified cars with no image URL fall back to a built-in vehicle drawable.
				holder.carImage.setVisibility(View.INVISIBLE);
			} else {
				if (StringUtil.isNotEmpty(item.getCar_img())) {
					ImageLoader.getInstance().displayImage(item.getCar_img(), holder.carImage, imageOptions);
				} else {
					holder.carImage.setBackgroundResource(R.drawable.lp_vehicle_icon);
				}
				holder.carImage.setVisibility(View.VISIBLE);
			}

			//性别

			if (StringUtil.isEmpty(item.getGender()) || item.getGender().equals("3")) {
				// An empty gender or "3" clears the badge, "1" and "2" pick the male and female
				// drawables, and other values leave the background unchanged.
				holder.genderText.setBackgroundDrawable(null);
			} else if (item.getGender().equals("1")) {
				holder.genderText.setBackgroundResource(R.drawable.ms_male_icon_small);
			} else if (item.getGender().equals("2")) {
				holder.genderText.setBackgroundResource(R.drawable.ms_female_icon_small);
			}

			// 邀约状态
			if (!StringUtil.isEmpty(item.getStatus())) {
				// Status "0" through "4" each set a fixed label. Only "0" uses its own color, and
				// the others share the default color. Unknown or empty statuses leave the text
				// unchanged.
				if ("0".equals(item.getStatus())) {
					holder.stateText.setText("进行中");
					holder.stateText.setTextColor(ResourceUtil.getColor2(R.color.inviting_text_color));
				} else if ("1".equals(item.getStatus())) {
					holder.stateText.setText("报名结束");
					holder.stateText.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
				} else if ("2".equals(item.getStatus())) {
					holder.stateText.setText("已取消");
					holder.stateText.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
				} else if ("3".equals(item.getStatus())) {
					holder.stateText.setText("已删除");
					holder.stateText.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
				} else if ("4".equals(item.getStatus())) {
					holder.stateText.setText("已完成");
					holder.stateText.setTextColor(ResourceUtil.getColor2(R.color.defaultcolor));
				}
			}

			if (!StringUtil.isEmpty(item.getAge())) {
				holder.genderText.setText(item.getAge());
			} else {
				holder.genderText.setText("");
			}

			if (!StringUtil.isEmpty(item.getActivity_datetime())) {
				holder.publicTimeText.setText(item.getActivity_datetime());
				holder.publicTimeText.setVisibility(View.VISIBLE);
			} else {
				// Hidden when the date is empty. Rows that have one set the text and show the
				// view.
				holder.publicTimeText.setVisibility(View.GONE);
			}

			//查看签名语音点击回调处理
			if (StringUtil.isNotEmpty(item.getSignsound())) {
				holder.signSoundLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (InviteListAdapter.this.itemCallback != null) {
							InviteListAdapter.this.itemCallback.onEvent(106, item, position, 0);
						}
					}
				});
				// Overrides the visibility set earlier. The sound block is shown when a remote
				// sign sound exists, or when the post is not in upload state 0 and a local sound
				// path exists. Both cases report code 106.
				holder.signSoundLayout.setVisibility(View.VISIBLE);
			} else if (item.getIsUploadSuccess() != 0 && StringUtil.isNotEmpty(item.getSoundPath())) {
				holder.signSoundLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (InviteListAdapter.this.itemCallback != null) {
							InviteListAdapter.this.itemCallback.onEvent(106, item, position, 0);
						}
					}
				});
				holder.signSoundLayout.setVisibility(View.VISIBLE);
			} else {
				holder.signSoundLayout.setVisibility(View.GONE);
			}

			//list item click
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item, name, avatar, enroll, comment and delete taps report codes 99,
					// 100, 100, 110, 111 and 104, each with 0 as the extra value.
					InviteListAdapter.this.itemCallback.onEvent(99, item, position, 0);
				}
			});

			//头像、名字
			holder.nameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InviteListAdapter.this.itemCallback.onEvent(100, item, position, 0);
				}
			});

			holder.avatarImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InviteListAdapter.this.itemCallback.onEvent(100, item, position, 0);
				}
			});

			//送礼
			final ViewHolder finalHolder = holder;
			holder.sendGiftLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The gift tap passes the row's loveImage as the extra value instead of 0, so
					// the callback gets the view it can act on.
					InviteListAdapter.this.itemCallback.onEvent(101, item, position, finalHolder.loveImage);
				}
			});

			//报名交友
			holder.enrollLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InviteListAdapter.this.itemCallback.onEvent(110, item, position, 0);
				}
			});
			//评论
			holder.commentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InviteListAdapter.this.itemCallback.onEvent(111, item, position, 0);
				}
			});

			holder.deleteText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//删除动态
					InviteListAdapter.this.itemCallback.onEvent(104, item, position, 0);

				}
			});

			//发布和未发布
			if (item.getIsUploadSuccess() == 0) { //成功
				// Upload state 0 hides the retry label. State 1 shows a label that can't be
				// clicked. Any other state shows a clickable label that reports code 105. States
				// other than 0 also hide the delete button.
				holder.retryText.setVisibility(View.GONE);
			} else if (item.getIsUploadSuccess() == 1) { //正在发布
				holder.retryText.setText("发布中");
				holder.retryText.setClickable(false);
				holder.retryText.setVisibility(View.VISIBLE);
				holder.deleteText.setVisibility(View.GONE); //正在发布的动态不允许删除
			} else { //失败
				//重新发布
				holder.deleteText.setVisibility(View.GONE);
				holder.retryText.setVisibility(View.VISIBLE);
				holder.retryText.setText("重发");
				holder.retryText.setClickable(true);
				holder.retryText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						InviteListAdapter.this.itemCallback.onEvent(105, item, position, 0);
					}
				});
			}
		}

		// The same view that came in is returned, once filled, whether it was reused or new. When
		// getItem returns null the row is left as it was.
		return convertView;
	}

	/**
	 * Holds the lookups of one row's child views so a reused row can be filled again without
	 * searching its layout.
	 */
	public final class ViewHolder {

		public ImageView avatarImage; //头像
		public TextView nameText; //昵称
		public TextView deleteText;//删除
		public TextView retryText;//重发
		public TextView descText;//配文
		public TextView stateText;//状态
		public ImageView avatarVerifyImage; // 用户头像验证

		public RelativeLayout vipLayout; //vip type
		public TextView vipLevelText;//vip level
		public ImageView carImage;//car img

		/**
		 * Private unlike the other fields, but the enclosing adapter can still reach it because
		 * ViewHolder is an inner class.
		 */
		private RelativeLayout signSoundLayout;
		public ImageView signSoundImage;
		public ImageView signSoundAnimImage;
		public TextView genderText;//age
		public TextView publicTimeText;//datetime
		public TextView signSoundText;//signsound text
		public LinearLayout itemLayout;

		//相册
		public RelativeLayout picLayout;
		public ImageView picImage;
		public TextView picCountText;
		//邀请内容
		public ImageView typeImage;
		public TextView typeText;
		public TextView inviteDescText;
		public TextView addressText;
		public TextView timeText;
		public TextView payorText;
		public TextView inviteGenderText; //性别

		//礼物信息
		public RelativeLayout giftLayout;
		public LinearLayout giftLine1;
		public LinearLayout giftLine2;
		public LinearLayout giftLine3;

		public TextView giftText; //礼物条目
		public ImageView giftImage1;
		public ImageView giftImage2;
		public ImageView giftImage3;

		public TextView giftText1;
		public TextView giftText2;
		public TextView giftText3;

		//点赞评论送礼
		public ImageView loveImage;
		public RelativeLayout sendGiftLayout; //礼物布局
		public RelativeLayout enrollLayout;
		public TextView enrollIconText;
		public TextView enrollText;
		public RelativeLayout commentLayout; //评论布局
		public TextView commentsText; //评论条目
		public TextView giftCountText; //礼物条目
	}
}
