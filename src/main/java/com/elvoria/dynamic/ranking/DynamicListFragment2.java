/*
 * Shows one tab's posts in a pull-to-refresh list backed by blogList, which the adapter reads
 * directly. Every load goes through loadData. It is skipped while another load is pending, tags
 * the request with requestSeq, and sends offset and PAGE_SIZE to DynamicListRequest. taskCallback
 * then either replaces the list (offset 0, also caching that first page) or appends to it,
 * advances offset, and decides whether pull-up stays enabled. Row events from the adapter open
 * details, profiles, pictures and the share screen, send praises and play sound clips. Broadcasts
 * either reload the list or patch praise and share counts.
 */
package com.elvoria.dynamic.ranking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.AppGlobals;
import com.elvoria.common.callback.EventListener;
import com.elvoria.common.util.AppPaths;
import com.elvoria.common.util.JsonUtil;
import com.elvoria.common.view.RefreshableView;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshBase;
import com.elvoria.common.view.pulltorefresh.library.PullToRefreshListView;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.dynamic.adapter.DynamicListAdapter;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.dynamic.entity.BlogImageEntity;
import com.elvoria.dynamic.task.DynamicListRequest;
import com.elvoria.dynamic.view.BlogShareView;
import com.elvoria.dynamic.view.Dynamic_Details_Activity;
import com.elvoria.model.album.AlbumLauncher;
import com.elvoria.model.net.HttpClient;
import com.elvoria.more.view.MyInfoActivity;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.google.gson.reflect.TypeToken;
import com.sjb.audio.AudioRecorder;
import com.weihua.tools.SharePreferenceHelp;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 动态列表页: the posts of one tab (arg "dynamicTypeName"), loaded when first shown, 20 a page; pull down
 * reloads, pull up or reaching the end loads more. The gender chosen in the filter arrives by broadcast.
 * Arg "userid" (the "user" tab of MyBlogActivity) asks for that user's posts.
 */
public class DynamicListFragment2 extends DynamicListFragment {
	/**
	 * A page shorter than this is taken as the end of the list, and taskCallback then turns
	 * pull-up off.
	 */
	private static final int PAGE_SIZE = 20;
	private String rankingTypeName;
	/**
	 * Handed to the adapter in onCreate, so changes here show after notifyDataSetChanged; it is
	 * never replaced, only cleared and refilled.
	 */
	private final LinkedList<BlogEntity> blogList = new LinkedList<BlogEntity>();
	private DynamicListAdapter adapter;
	/**
	 * Count of posts already held, sent as the next request's offset; 0 makes the next answer
	 * replace the list. After two full pages it is 40.
	 */
	private int offset = 0;
	/**
	 * Set by loadData and cleared when an answer arrives or when the receiver forces a reload;
	 * while it is set, pull and scroll triggers are ignored.
	 */
	private boolean loading = false;
	/**
	 * Bumped on each request. An answer whose number no longer matches is dropped, so an earlier
	 * page cannot overwrite a reload forced by the receiver.
	 */
	private int requestSeq = 0;
	private AudioRecorder player;
	private ListReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the tab name stays null, and the null also becomes part of the cache
		// key.
		rankingTypeName = getArguments() != null ? getArguments().getString("dynamicTypeName") : null;
		adapter = new DynamicListAdapter(getActivity(), blogList, eventListener, 0);
		// The first page cached by the last load shows until the list is loaded.
		String cache = AppPrefs.getString("dynamiclist_" + rankingTypeName, "");
		if (StringUtil.isNotEmpty(cache)) {
			List<BlogEntity> old = AppGlobals.gson.fromJson(cache, new TypeToken<List<BlogEntity>>() {
			}.getType());
			if (old != null) {
				blogList.addAll(old);
			}
		}
		receiver = new ListReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvoria.get.new_dynamic_list.action");
		filter.addAction("com.elvoria.dynamic.newopreate.action");
		filter.addAction("com.elvoria.dynamic.locked.frame.action");
		// Registered on the application context here and unregistered in onDestroy; the two must
		// stay paired, or the receiver outlives the fragment.
		ApplicationBase.appContext.registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		PullToRefreshListView list = getListView();
		list.setAdapter(adapter);
		// Pull-up stays off until a full page has arrived.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// This callback keeps the current offset, so it asks for the page after the posts already
		// held.
		list.a(new PullToRefreshBase.a_2() {
			@Override
			public void a() {
				loadData();
			}
		});
		ListView listView = list.getRefreshableView();
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		// Resets offset first, so the answer replaces the list instead of being appended.
		getRefreshRoot().setRefreshListener(new RefreshableView.RefreshListener() {
			@Override
			public void onRefresh() {
				offset = 0;
				loadData();
			}
		});
		return root;
	}

	@Override
	public void onVisibilityChanged(boolean firstLoad, boolean visible) {
		// Only the first time the tab becomes visible triggers a load; hiding the tab stops any
		// clip that is playing.
		if (firstLoad && visible) {
			offset = 0;
			loadData();
		} else if (!visible) {
			stopPlayback();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Playback stops before the receiver is removed, so a clip does not keep playing after the
		// list is gone.
		stopPlayback();
		if (receiver != null) {
			ApplicationBase.appContext.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/** Pulled down: the first page again. */
	@Override
	public void a() {
		offset = 0;
		loadData();
	}

	/** Pulled up: the next page. */
	@Override
	public void b() {
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include header views, so with one header a click at position 3 is post 2;
		// clicks outside the post range are ignored.
		int index = position - ((ListView) parent).getHeaderViewsCount();
		if (index >= 0 && index < blogList.size()) {
			openDetails(blogList.get(index), index, false);
		}
	}

	private void loadData() {
		if (loading) {
			return;
		}
		loading = true;
		// Gender is read from preferences on every load (0 if never set), so a filter change needs
		// no other state here.
		String gender = String.valueOf(SharePreferenceHelp.getInstance(ApplicationBase.appContext).getIntValue("selectSex", 0));
		// The callback captures its own sequence number and forwards the answer only if no newer
		// request has started since.
		final int seq = ++requestSeq;
		TaskCallback callback = new TaskCallback() {
			@Override
			public void onTaskResult(int taskId, Map<String, Object> result) {
				if (seq == requestSeq) {
					taskCallback.onTaskResult(taskId, result);
				}
			}
		};
		// The argument order must match DynamicListRequest.load: an empty list type, the tab name,
		// gender, offset, page size, then the userid argument or an empty string.
		new DynamicListRequest(callback, String.valueOf(offset)).load(new String[] { "", rankingTypeName, gender,
				String.valueOf(offset), String.valueOf(PAGE_SIZE), getArguments().getString("userid", "") });
	}

	private final TaskCallback taskCallback = new TaskCallback() {
		@Override
		public void onTaskResult(int taskId, Map<String, Object> result) {
			// Cleared before anything else, so a failed answer still lets the next pull load.
			loading = false;
			PullToRefreshListView list = getListView();
			String resultStr = (String) result.get("resultStr");
			JSONObject json = JsonUtil.parseObject(resultStr);
			List<BlogEntity> page = null;
			// A body that is empty or not JSON, or one with a nonzero errno, goes to the failure
			// branch and leaves the list as it was.
			if (json != null && json.optInt("errno", 0) == 0) {
				showLock("1".equals(json.optString("is_lock")), json.optString("lock_msg"));
				String data = json.optString("data");
				// Empty data is read as an empty array, so a tab with no posts clears the list
				// instead of failing.
				page = AppGlobals.gson.fromJson(StringUtil.isEmpty(data) ? "[]" : data, new TypeToken<List<BlogEntity>>() {
				}.getType());
				if (page == null) {
					page = new ArrayList<BlogEntity>();
				}
				// Only an answer to a first-page request replaces the list and rewrites the cache
				// that onCreate shows next time.
				if (offset == 0) {
					blogList.clear();
					AppPrefs.putString("dynamiclist_" + rankingTypeName, AppGlobals.gson.toJson(page));
				}
				blogList.addAll(page);
				// Offset grows by what arrived: 20 posts at offset 20 make it 40, and a short page
				// of 7 makes it 27.
				offset += page.size();
				adapter.notifyDataSetChanged();
				PullToRefreshListView.b = 2;
			} else {
				PullToRefreshListView.b = 1;
				if (getActivity() != null) {
					// The server's msg is shown when present; otherwise a generic retry text is
					// shown.
					ToastUtil.show(getActivity(), json != null && StringUtil.isNotEmpty(json.optString("msg")) ? json.optString("msg")
							: "加载失败,请重试", 1);
				}
			}
			if (getRefreshRoot() != null) {
				getRefreshRoot().finishRefresh();
			}
			if (list != null) {
				list.onRefreshComplete();
				// A full page may have more behind it; a short one ends the list.
				list.setMode(page != null && page.size() >= PAGE_SIZE ? PullToRefreshBase.Mode.BOTH
						: PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	};

	/**
	 * Shows either the list or the refresh root, never both. The lock text is set only when locked
	 * and non-empty; otherwise the layout's existing text stays.
	 */
	private void showLock(boolean locked, String message) {
		if (getRefreshRoot() == null || getListView() == null) {
			return;
		}
		getListView().setVisibility(locked ? View.GONE : View.VISIBLE);
		getRefreshRoot().setVisibility(locked ? View.VISIBLE : View.GONE);
		TextView limit = (TextView) getRefreshRoot().findViewById(R.id.tv_limit);
		if (locked && limit != null && StringUtil.isNotEmpty(message)) {
			limit.setText(message);
		}
	}

	/**
	 * list_playing is true only when this row's clip is the one playing, so the details screen
	 * learns about playback started from the list.
	 */
	private void openDetails(BlogEntity blog, int position, boolean atComments) {
		Intent intent = new Intent(getActivity(), Dynamic_Details_Activity.class);
		intent.putExtra("entity", blog);
		intent.putExtra("position", position);
		intent.putExtra("list_playing", adapter.isPlaying && adapter.playingPosition == position);
		if (atComments) {
			intent.putExtra("indexOfShow", 1);
		}
		startActivity(intent);
	}

	private final EventListener eventListener = new EventListener() {
		@Override
		public void onEvent(int tag, Object value, Object value1, Object value2) {
			// value must be the row's post and value1 its position as an Integer; value2 is read
			// only for a praise.
			BlogEntity blog = (BlogEntity) value;
			int position = (Integer) value1;
			// Tags 99 and 103 both open the details screen, and 103 opens it at the comments.
			if (tag == 99 || tag == 103) {
				openDetails(blog, position, tag == 103);
			} else if (tag == 100) {
				// Without a logged-in user, or for someone else's post, the general profile screen
				// opens; only the user's own posts open MyInfoActivity.
				String me = ApplicationBase.currentUser != null ? ApplicationBase.currentUser.getUserid() : null;
				Intent intent = new Intent(getActivity(), blog.getUserid() != null && blog.getUserid().equals(me)
						? MyInfoActivity.class : UserInfoDetailActivity.class);
				intent.putExtra("userid", blog.getUserid());
				startActivity(intent);
			} else if (tag == 101) {
				praise(blog, (ImageView) value2);
			} else if (tag == 102) {
				// The post id is stamped into the share data, since BlogShareView sends it back in
				// its 103 broadcast.
				if (blog.getShare() != null) {
					blog.getShare().setBlog_id(blog.getId());
					Intent intent = new Intent(getActivity(), BlogShareView.class);
					intent.putExtra("blogEntity", blog.getShare());
					startActivity(intent);
				}
			} else if (tag == 106) {
				// Tapping the playing row stops it. Any other row is marked selected first, so the
				// download callback can tell whether that clip is still wanted.
				if (adapter.isPlaying && adapter.playingPosition == position) {
					stopPlayback();
				} else {
					adapter.selectedPosition = position;
					playSound(blog, position);
				}
			} else if (tag == 108) {
				List<BlogImageEntity> pictures = blog.getPictures();
				if (pictures != null && !pictures.isEmpty()) {
					AlbumLauncher.openPictures(pictures, position);
				}
			}
		}
	};

	private void praise(final BlogEntity blog, final ImageView heart) {
		// A post that is already praised sends no request.
		if ("1".equals(blog.getIs_praise())) {
			ToastUtil.show(getActivity(), "你已经赞过了", 1);
			return;
		}
		RequestParams params = new RequestParams("http://blog.example/blog_praises.php");
		HttpClient.addCommonParams(params);
		params.addBodyParameter("blog_id", blog.getId());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject json = JsonUtil.parseObject(result);
				if (json != null && json.optInt("errno", -1) == 0) {
					blog.setIs_praise("1");
					// The count goes up locally only after the server accepts the praise: "12"
					// becomes "13".
					blog.setPraises(String.valueOf(StringUtil.toInt(blog.getPraises()) + 1));
					adapter.notifyDataSetChanged();
					if (heart != null) {
						heart.setSelected(true);
					}
				} else if (getActivity() != null) {
					String msg = json != null ? json.optString("msg") : null;
					ToastUtil.show(getActivity(), StringUtil.isNotEmpty(msg) ? msg : "网络异常,请重试", 1);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				HttpClient.handleError(ex);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/** Plays the post's clip, downloading it once into the sound folder (the path is kept per post). */
	private void playSound(final BlogEntity blog, final int position) {
		String path = AppPrefs.getSoundPath(blog.getId());
		// A clip downloaded earlier is replayed from disk as long as its file still exists;
		// otherwise it is fetched again.
		if (StringUtil.isNotEmpty(path) && new File(path).exists()) {
			startPlayback(path, position);
			return;
		}
		RequestParams params = new RequestParams(blog.getSound());
		HttpClient.addCommonParams(params);
		// The file name comes from the sound url, so posts with the same url share one file.
		params.setSaveFilePath(AppPaths.soundDir + "/" + MediaManager.getFileName(blog.getSound()));
		x.http().get(params, new Callback.CommonCallback<File>() {
			@Override
			public void onSuccess(File file) {
				if (file != null) {
					// The path is stored per post id even if this row is no longer selected, so
					// later plays skip the download.
					AppPrefs.putSoundPath(blog.getId(), file.getPath());
					// Plays only if the user has not picked another row during the download.
					if (adapter.selectedPosition == position) {
						startPlayback(file.getPath(), position);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				HttpClient.handleError(ex);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private void startPlayback(String path, int position) {
		// Stops any earlier clip first. The player object is reused and its listener replaced, so
		// only the latest play updates the adapter.
		stopPlayback();
		if (player == null) {
			player = new AudioRecorder();
		}
		player.listener = new AudioRecorder.RecordListener() {
			@Override
			public void onPlayStateChanged(int state) {
				if (state == -1 || state == 2) {
					adapter.isPlaying = false;
					adapter.notifyDataSetChanged();
				}
			}
		};
		player.play(path);
		adapter.isPlaying = true;
		adapter.playingPosition = position;
		adapter.notifyDataSetChanged();
	}

	private void stopPlayback() {
		if (player != null) {
			player.stop();
		}
		// The list is redrawn only when the playing mark actually changes.
		if (adapter != null && adapter.isPlaying) {
			adapter.isPlaying = false;
			adapter.notifyDataSetChanged();
		}
	}

	private final class ListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.elvoria.get.new_dynamic_list.action".equals(action)
					|| "com.elvoria.dynamic.locked.frame.action".equals(action)) {
				// The new gender is already stored under selectSex, which loadData reads.
				offset = 0;
				// Clearing loading lets the reload start even while a page is pending; requestSeq
				// then drops that older answer.
				loading = false;
				loadData();
			} else if ("com.elvoria.dynamic.newopreate.action".equals(action)) {
				// 101: a post was praised elsewhere (extra "blog"); 103: a post was shared ("share_blog_id").
				int tag = intent.getIntExtra("event_tag", -1);
				BlogEntity changed = (BlogEntity) intent.getSerializableExtra("blog");
				String sharedId = intent.getStringExtra("share_blog_id");
				for (BlogEntity blog : blogList) {
					// Posts already marked as praised are skipped, so one post is never counted
					// twice.
					if (tag == 101 && changed != null && blog.getId() != null && blog.getId().equals(changed.getId())
							&& !"1".equals(blog.getIs_praise())) {
						blog.setIs_praise("1");
						blog.setPraises(StringUtil.increment(blog.getPraises()));
					} else if (tag == 103 && sharedId != null && sharedId.equals(blog.getId())) {
						blog.setShares(StringUtil.increment(blog.getShares()));
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
