/*
 * Shows one ranking list in a pull-to-refresh list and plays each row's recorded audio signature
 * on tap. On first load it fills the adapter from the JSON page cached in AppPrefs under
 * "ranklist_" plus the ranking type name, then requests fresh data from RankingUserListTask in
 * pages of 20. The shared callback replaces the items and rewrites the cache for offset 0, and
 * appends them for any other offset. nextOffset is the shared paging state: onRefresh resets it to
 * 0, onLoadMore reuses it, and each non-empty page advances it. The adapter's playingPosition
 * marks the playing row, and stopAudio clears it, releases audio focus and redraws that row.
 */
package com.elvoria.ranking.views.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvoria.R;
import com.elvoria.common.AppGlobals;
import com.elvoria.common.asynctask.BaseAsyncTask;
import com.elvoria.common.audio.AudioManagerHelper;
import com.elvoria.common.util.AudioPlayer;
import com.elvoria.control.util.BitmapUtil;
import com.elvoria.common.view.CommonListAdapter;
import com.elvoria.common.view.MultiImagesLinear;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.SettingsNavigator;
import com.elvoria.control.util.AudioRouteHelper;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.nearby.entity.UserBaseInfo;
import com.elvoria.ranking.entity.RankingUser;
import com.elvoria.ranking.task.RankingUserListTask;
import com.elvoria.view.BaseFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;

import java.util.List;

/**
 * 主排行榜的Fragment类
 */
public class RankingListFragment extends RankingListBaseFragment {

	/**
	 * Created in onCreate and bound to the list in onCreateView, so onCreate must run before any
	 * view or callback touches it.
	 */
	AudioSignRankingAdapter adapter;
	/**
	 * Used only for the car image: cached in memory and on disk, decoded as RGB_565, transparent
	 * while loading, vehicle icon on failure.
	 */
	private DisplayImageOptions imageOptions = null;
	/**
	 * Holds only the last parsed batch, from the cache or the network, not the whole list; after a
	 * load-more it contains just the appended page.
	 */
	List<RankingUser> rankingUsers = null;
	/**
	 * Offset sent with the next request; 0 means the first page. Example: after the first page and
	 * one load-more it is 40.
	 */
	int nextOffset;
	/**
	 * Stays DISABLED until the first callback finishes, then BOTH; reapplied to the list whenever
	 * the fragment becomes visible again.
	 */
	Mode refreshMode = Mode.DISABLED;

	private BaseAsyncTask.AsyncCallback requestCallback = new BaseAsyncTask.AsyncCallback() {

		@SuppressWarnings("unchecked")
		@Override
		protected final void onResult(final Object result) {
			final JSONObject jsonObject = (JSONObject) result;
			try {
				// A missing or non-zero errno counts as failure; the finally block still runs, so
				// pulling at both ends is enabled even after an error.
				if (null == jsonObject || jsonObject.optInt("errno", -1) != 0) {
					showError(ResourceUtil.getFormattedString(
							R.string.loading_failed, 3));
					return;
				}

				final String data = jsonObject.optString("data");
				rankingUsers = (List<RankingUser>) AppGlobals.GsonHelper
						.fromJson(
								data,
								new TypeToken<List<RankingUser>>() {
								}.getType());
				// An empty batch leaves the adapter and nextOffset unchanged, so the next
				// load-more asks for the same offset again.
				if (null == rankingUsers || rankingUsers.size() == 0) {
					return;
				}
				// Only the first page is written to the cache, so a refresh both replaces the rows
				// and overwrites the cached JSON.
				if (0 == nextOffset) {
					adapter.setItems(rankingUsers);
					// 第一页写入缓存
					AppPrefs.putString("ranklist_" + rankingTypeName, data);
				} else {
					adapter.appendItems(rankingUsers);
				}
				adapter.notifyDataSetChanged();
				// Matches the page size "20" passed in requestRankings: offsets go 0, 20, 40.
				nextOffset += 20;
			} finally {
				// Runs on every path, including the errno failure and the empty-batch return.
				final PullToRefreshListView pullToRefreshListView = getListView();
				if (null != pullToRefreshListView) {
					pullToRefreshListView.q();
					pullToRefreshListView.setMode(Mode.BOTH);
				}
				refreshMode = Mode.BOTH;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new AudioSignRankingAdapter(getActivity());
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.color.fulltransparent)
				.showImageOnFail(R.drawable.lp_vehicle_icon).build();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class creates the list view here; getListView depends on it, so binding the
		// adapter must come after this call.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// 绑定Adapter
		getListView().setAdapter(adapter);
		return view;
	}

	@Override
	public final void onVisibilityChanged(final boolean isFirstLoad,
			final boolean isVisibleToUser) {
		// First load shows the cached page and then requests fresh data.
		if (isFirstLoad) {
			// 第一次需要第一次加载缓存的排行榜
			loadCachedRankings();
		} else if (isVisibleToUser) {
			// 不是第一次进入，看当前页面是否可见了
			final PullToRefreshListView pullToRefreshListView = getListView();
			if (null != pullToRefreshListView) {
				if (refreshMode == Mode.BOTH) {
					pullToRefreshListView.q();
				}
				pullToRefreshListView.setMode(refreshMode);
			}
			// If nothing has been loaded yet, for example the first request failed or returned an
			// empty batch, paging restarts from offset 0 and loading is retried.
			if (null == rankingUsers || rankingUsers.size() == 0) {
				nextOffset = 0;
				loadCachedRankings();
			}
		} else {
			// Hiding the page stops any playing signature so audio does not continue from an
			// invisible list.
			stopAudio();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Clears the focus listener, releases focus, ends playback, then resets the playing row to -1
	 * and redraws only the row that was playing.
	 */
	private void stopAudio() {
		AudioManagerHelper.getInstance().setListener(null);
		AudioManagerHelper.getInstance().release();
		// The cast and call sit in a try so that a missing or different activity type does not
		// stop the remaining cleanup steps.
		try {
			((BaseFragmentActivity) getActivity()).endAudioPlayback();
		} catch (Exception e) {
			// 忽略
		}
		AudioPlayer.getInstance().stop();
		if (null != adapter) {
			final int oldPosition = adapter.getPlayingPosition();
			adapter.setPlayingPosition(-1);
			refreshVisibleItems(oldPosition);
		}
	}

	@SuppressWarnings("unchecked")
	private void loadCachedRankings() {
		// Set only when the cached text parses to a non-empty list.
		boolean hasLoadedFromCache = false;
		// 缓存取回的List
		final String text = AppPrefs.getString(
				"ranklist_" + rankingTypeName, "");
		// The empty-string default means nothing has been cached for this ranking type.
		if (!"".equals(text)) {
			rankingUsers = (List<RankingUser>) AppGlobals.GsonHelper.fromJson(
					text,
					new TypeToken<List<RankingUser>>() {
					}.getType());
			if (null != rankingUsers && !rankingUsers.isEmpty()) {
				hasLoadedFromCache = true;
			}
		}
		// Without a cache the adapter is left as it is, and the network callback fills it.
		if (hasLoadedFromCache) {
			adapter.setItems(rankingUsers);
			adapter.notifyDataSetChanged();
		}
		
		final PullToRefreshListView pullToRefreshListView = getListView();
		// The request is sent only when the list view exists; nextOffset is not reset here, so
		// callers must set it first.
		if (null != pullToRefreshListView) {
			// 请求最新数据
			pullToRefreshListView.b(true);
			requestRankings();
		}
	}

	private void requestRankings() {
		// A new task per request; its parameters are the ranking type name, the offset as a string
		// and the page size "20".
		final RankingUserListTask task = new RankingUserListTask();
		task.setCallback(requestCallback);
		task.start(new String[] { rankingTypeName, nextOffset + "", "20" });
	}

	@Override
	public final void onRefresh() {
		// Offset 0 makes the callback replace the rows and rewrite the cache.
		nextOffset = 0;
		requestRankings();
	}

	@Override
	public final void onLoadMore() {
		// Uses the current nextOffset, which the callback advanced after the last non-empty page.
		requestRankings();
	}

	@Override
	public void onDestroyView() {
		// Same cleanup as stopAudio but with no row redraw, because the view is gone; here the
		// activity cast is not guarded.
		super.onDestroyView();
		AudioManagerHelper.getInstance().setListener(null);
		AudioManagerHelper.getInstance().release();
		((BaseFragmentActivity) getActivity()).endAudioPlayback();
		AudioPlayer.getInstance().stop();
		adapter.setPlayingPosition(-1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read from the parent's adapter, and the instanceof check skips any row that
		// is not a RankingUser.
		Object adapterObject = parent.getAdapter().getItem(position);
		if (null != adapterObject && adapterObject instanceof RankingUser) {
			// Playback stops before leaving for the detail screen.
			stopAudio();
			RankingUser user = (RankingUser) adapterObject;
			// Copies the fields the detail screen receives; the recording's duration goes into
			// signsoundtime.
			UserBaseInfo simpleCUser = new UserBaseInfo();
			simpleCUser.setUserid(user.getUserid());
			simpleCUser.setAge(user.getAge());
			simpleCUser.setAvatar(user.getAvatar());
			simpleCUser.setGender(user.getGender());
			simpleCUser.setNickname(user.getNickname());
			// 签名录音
			simpleCUser.setSignsound(user.getSignsound());
			simpleCUser.setSignsoundtime(user.getDuration());

			simpleCUser.setSigntext(user.getSigntext());
			SettingsNavigator.openUserDetail(getActivity(), user.getUserid(),
					simpleCUser);
		}
	}

	public final void onAudioSignClick(final int position, View view,
			final RankingUser user) {
		if (R.id.audioSignLayout == view.getId()) {
			// Tapping the row that is already playing toggles playback off.
			if (adapter.getPlayingPosition() == position) {
				stopAudio();
			} else {
				stopOtherAudio();
				// On focus gain the speaker is disabled; on focus loss it is enabled unless an
				// earphone is connected.
				AudioManagerHelper.getInstance().setListener(
						new AudioManagerHelper.onFocusListener() {

							@Override
							public final void onFocusGain() {
								BaseFragmentActivity.setSpeakerEnabled(false);
							}

							@Override
							public final void onFocusLoss() {
								// 耳机已经连接了则继续耳机播放，否则就切换到扬声器播放
								if (!AudioRouteHelper.getInstance()
										.isEarphoneConnected()) {
									// 切换扬声器
									BaseFragmentActivity
											.setSpeakerEnabled(true);
								} else {
									BaseFragmentActivity
											.setSpeakerEnabled(false);
								}

							}
						});
				// Focus is requested after the listener is installed so the focus callbacks reach
				// it.
				AudioManagerHelper.getInstance().requestFocus();
				
				((BaseFragmentActivity) getActivity()).beginAudioPlayback();
				// Completion and error both call stopAudio, which clears the playing row and
				// redraws it.
				AudioPlayer
						.getInstance()
						.play(user.getSignsound(),
								new com.elvoria.common.util.AudioPlayer.PlayListener() {

									@Override
									public final void onPlayError() {
										stopAudio();
									}

									@Override
									public final void onPlayComplete() {
										stopAudio();
									}
								});
				// The old position is read before it is overwritten so both rows redraw. Example:
				// row 2 playing, tap row 5, refreshVisibleItems(2, 5).
				final int oldPosition = adapter.getPlayingPosition();
				adapter.setPlayingPosition(position);
				refreshVisibleItems(oldPosition, position);
			}
		}
	}

	/**
	 * Rebinds, on the UI thread, only on-screen rows whose adapter position is in positions, by
	 * passing each existing child view to adapter.getView.
	 */
	private void refreshVisibleItems(final int... positions) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PullToRefreshListView pullToRefreshListView = getListView();
				if (null != pullToRefreshListView) {
					final ListView internalListView = (ListView) pullToRefreshListView
							.k();
					final int firstItem = internalListView
							.getFirstVisiblePosition();
					final int lastItem = internalListView
							.getLastVisiblePosition();
					for (int item = firstItem; item <= lastItem; item++) {
						for (int i = 0; i < positions.length; i++) {
							final int position = positions[i];
							// Negative positions, such as -1 for "nothing playing", are skipped.
							if (position >= 0) {
								// Converts an adapter position to a list position by adding the
								// header count. Example: one header, position 3 gives list item 4,
								// child index 4 minus firstItem.
								final int oldPosition = position
										+ internalListView.getHeaderViewsCount();
								if (oldPosition >= 0) {
									if (oldPosition == item) {
										View view = internalListView
												.getChildAt(item - firstItem);
										adapter.getView(
												item
														- internalListView
																.getHeaderViewsCount(),
												view, internalListView);
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Binds each view id given to the constructor through the switch in bindView; position is the
	 * row's index in the adapter.
	 */
	final class AudioSignRankingAdapter extends CommonListAdapter {
		/**
		 * Maps row position to a crown drawable id; only rows 0 to 2 have entries.
		 */
		private final SparseIntArray crownColors = new SparseIntArray();
		/**
		 * Rows 0 to 2 get the orange background; other ranked rows fall back to the grey default.
		 */
		private final SparseIntArray orderBackgrounds = new SparseIntArray();
		/**
		 * Adapter position of the row whose signature is playing, or -1 when none.
		 */
		private int playingPosition;

		@Override
		protected final void bindView(final int position, final View view,
				final Object object) {
			final RankingUser user = (RankingUser) object;
			switch (view.getId()) {
			case R.id.imageView:

				AppGlobals.ImageLoaderHelper.displayImage(user.getAvatar(),
						(ImageView) view);
				break;
			case R.id.crownImageView:
				final ImageView imageView = (ImageView) view;
				// SparseIntArray returns 0 for a missing key, so rows past the third hide the
				// crown.
				final int crown = crownColors.get(position);
				imageView.setVisibility(crown == 0 ? View.GONE
						: View.VISIBLE);
				imageView.setImageResource(crown);
				break;
			case R.id.orderTextView:
				// 前十有背景
				if (position + 1 > 10 || (position + 1) <= 0) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					int orderResId = orderBackgrounds.get(position,
							R.drawable.ms_rankings_order_grey_bj);

					Drawable orderDrawable = context.getResources().getDrawable(orderResId);
					Bitmap orderBitmap = BitmapUtil.drawableToBitmap(orderDrawable, 0, 0);
					// The rounded-rect shape is drawn at the order bitmap's size so the two
					// bitmaps line up pixel for pixel.
					Bitmap bitmap = BitmapUtil.drawableToBitmap(context
							.getResources().getDrawable(
									R.drawable.shape_bottom_right_round_rect),
							orderBitmap.getWidth(), orderBitmap.getHeight());

					Resources res = context.getResources();
					Bitmap conventBmp = bitmap;
					Canvas canvasTemp = new Canvas(conventBmp);
					Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
					// With SRC_IN the order image keeps only the pixels where the shape is opaque,
					// clipping it to the shape; the bitmaps are rebuilt on every bind.
					p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvasTemp.drawBitmap(orderBitmap, 0, 0, p);
					view.setBackgroundDrawable(new BitmapDrawable(res,
							conventBmp));

					TextView tv = (TextView) view;
					String maxSize = String.valueOf(position + 1);
					setTextViewLegacyText(tv, maxSize);
				}
				break;
			case R.id.nameTextView:
				TextView nickNameView = (TextView) view;
				setTextViewLegacyText(nickNameView, user.getNickname());

				String vip_level = user.getVip_level();
				// An empty or "0" VIP level gives a black name, anything else red.
				if (TextUtils.isEmpty(vip_level) || "0".equals(vip_level)) {
					nickNameView.setTextColor(Color.BLACK);
				} else {
					nickNameView.setTextColor(Color.RED);
				}

				break;
			case R.id.genderTextView:

				// Gender "1" shows the male icon; any other value, including null, shows the
				// female icon.
				view.setBackgroundResource(
						"1".equals(user.getGender()) ? R.drawable.ms_male_icon_small
								: R.drawable.ms_female_icon_small);
				String age = user.getAge();

				TextView ageView = (TextView) view;
				setTextViewLegacyText(ageView, age);
				break;
			case R.id.audioSignLayout:
				String audioDuration = user.getDuration();

				if (StringUtil.isEmpty(audioDuration)) {
					audioDuration = "0";
				}

				// The duration must be an integer string; empty is treated as 0, which hides the
				// layout.
				final boolean hasSignSound = Integer.parseInt(audioDuration) != 0;
				view.setVisibility(!hasSignSound ? View.GONE : View.VISIBLE);
				// The listener is cleared for rows without a sound so a reused row view does not
				// keep another user's click handler.
				view.setOnClickListener(hasSignSound ? new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RankingListFragment.this.onAudioSignClick(position, v, user);
					}
				} : null);

				String duration = user.getDuration();

				if (StringUtil.isEmpty(duration)) {
					duration = "0";
				}

				final ViewGroup.LayoutParams lp1 = view.getLayoutParams();
				// Durations shorter than 3 characters use the normal width, longer ones the
				// expanded width. Example: "59" normal, "120" expanded.
				lp1.width = context
						.getResources()
						.getDimensionPixelSize(
								duration.length() < 3 ? R.dimen.list_view_sound_sign_layout_width
										: R.dimen.list_view_sound_sign_layout_expand_width);
				view.setLayoutParams(lp1);
				break;
			case R.id.playImageView:
				// The play icon and the playing animation are shown for opposite cases of the same
				// playingPosition test.
				view.setVisibility(playingPosition == position ? View.INVISIBLE
						: View.VISIBLE);
				break;

			case R.id.playingImageView:
				final boolean isPlaying = (playingPosition == position);
				view.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);

				// The view's background must be an AnimationDrawable; it is started or stopped on
				// every bind so reused rows do not keep animating.
				AnimationDrawable background = (AnimationDrawable) view
						.getBackground();
				if (isPlaying) {
					background.start();
				} else {
					background.stop();
				}
				break;

			case R.id.audioSignTextView:
				setTextViewLegacyText((TextView) view,
						context.getString(R.string.format_audio_sign_text,
								user.getDuration()));
				break;

			case R.id.giftPointsTextView:
				TextView textView = (TextView) view;
				setTextViewLegacyText(textView, user.getDescription());
				break;
			case R.id.signTextView:
				TextView signTextView = (TextView) view;
				setTextViewLegacyText(signTextView, user.getSigntext());
				break;
			case R.id.rl_user_vip:
				// An empty or "0" VIP type hides the badge; "2" shows diamond, "3" black, and any
				// other value gold.
				if (StringUtil.isEmpty(user.getVip_type())
						|| user.getVip_type().equals("0")) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					if ("2".equals(user.getVip_type())) {
						view.setBackground(ResourceUtil
								.getDrawable2(R.drawable.vip_diamond_icon));
					} else if ("3".equals(user.getVip_type())) {
						view.setBackground(ResourceUtil
								.getDrawable2(R.drawable.vip_black_icon));
					} else {
						view.setBackground(ResourceUtil
								.getDrawable2(R.drawable.vip_gold_icon));
					}
				}

				break;
			case R.id.user_vip:
				TextView tv = (TextView) view;
				// The level text follows the same visibility rule as the badge; type "3" uses the
				// black-VIP text color, all others white.
				if (StringUtil.isEmpty(user.getVip_type())
						|| user.getVip_type().equals("0")) {
					tv.setVisibility(View.GONE);
				} else {
					tv.setVisibility(View.VISIBLE);
					tv.setText(user.getVip_level());

					if (!StringUtil.isEmpty(user.getVip_type())) {
						if ("3".equals(user.getVip_type())) {
							tv.setTextColor(ResourceUtil
									.getColor2(R.color.vip_black_text_color));
						} else {
							tv.setTextColor(ResourceUtil
									.getColor2(R.color.white));
						}
					}
				}

				break;
			case R.id.user_car:
				ImageView iv = (ImageView) view;
				// An empty or "0" car verification hides the icon; a verified user without a car
				// image gets the static vehicle icon.
				if (StringUtil.isEmpty(user.getCar_verify())
						|| user.getCar_verify().equals("0")) {
					iv.setVisibility(View.GONE);
				} else {
					iv.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(user.getCar_img())) {
						ImageLoader.getInstance().displayImage(
								user.getCar_img(), iv, imageOptions);
					} else {
						iv.setBackgroundResource(R.drawable.lp_vehicle_icon);
					}
				}
				break;
			case R.id.medal_img:
				MultiImagesLinear iconLiner = (MultiImagesLinear) view;

				// Hidden when the medal list is null or empty.
				if (null != user.getMedal_id()
						&& user.getMedal_id().size() > 0) {
					iconLiner.setImages(user.getMedal_id());
					iconLiner.setVisibility(View.VISIBLE);
				} else {
					iconLiner.setVisibility(View.GONE);
				}

				break;
			case R.id.yourself_photo_point:
				final ImageView img = (ImageView) view;
				// The certificate icon shows only for avatar_verify "1"; every other value hides
				// it.
				if ("0".equals(user.getAvatar_verify())) {
					img.setVisibility(View.GONE);
				} else {
					if ("1".equals(user.getAvatar_verify())) {
						img.setVisibility(View.VISIBLE);
						img.setBackgroundResource(R.drawable.ms_yourself_certificate_ok);
					} else {
						img.setVisibility(View.GONE);
					}
				}
				break;
			}
		}

		public AudioSignRankingAdapter(final Context context) {
			// These ids are the ones the switch in bindView handles.
			super(context, R.layout.ranking_list_item, new int[] {
					R.id.imageView, R.id.crownImageView, R.id.orderTextView,
					R.id.nameTextView, R.id.genderTextView,
					R.id.audioSignTextView, R.id.giftPointsTextView,
					R.id.audioSignLayout, R.id.playImageView,
					R.id.playingImageView, R.id.rl_user_vip, R.id.user_vip,
					R.id.user_car, R.id.medal_img, R.id.signTextView,
					R.id.yourself_photo_point });
			// Rows 0 to 2 get the first, second and third crown.
			crownColors.append(0, R.drawable.ms_rankings_crown_one);
			crownColors.append(1, R.drawable.ms_rankings_crown_two);
			crownColors.append(2, R.drawable.ms_rankings_crown_three);
			orderBackgrounds.append(0, R.drawable.ms_rankings_order_orange_bj);
			orderBackgrounds.append(1, R.drawable.ms_rankings_order_orange_bj);
			orderBackgrounds.append(2, R.drawable.ms_rankings_order_orange_bj);

			playingPosition = -1;
		}

		public final void setPlayingPosition(final int playingPosition) {
			this.playingPosition = playingPosition;
		}

		public final int getPlayingPosition() {
			return playingPosition;
		}
	}

}
