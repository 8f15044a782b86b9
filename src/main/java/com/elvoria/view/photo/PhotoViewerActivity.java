package com.elvoria.view.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.user.model.UserPhotos;
import com.elvoria.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** The photo viewer AlbumLauncher opens: one photo a page, from extra "index" of extra "photos". */
public class PhotoViewerActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<DragUserAlbumInfo> photos = new ArrayList<DragUserAlbumInfo>();
	private TextView titleView;
	private TextView indexView;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_viewer);
		UserPhotos userPhotos = (UserPhotos) getIntent().getSerializableExtra("photos");
		if (userPhotos != null && userPhotos.getAlbumInfos() != null) {
			photos = userPhotos.getAlbumInfos();
		}
		titleView = (TextView) findViewById(R.id.titleTextView);
		indexView = (TextView) findViewById(R.id.tv_photo_index);
		pager = (ViewPager) findViewById(R.id.photo_pager);
		String nickname = getIntent().getStringExtra("nickname");
		titleView.setText(StringUtil.isEmpty(nickname) ? "相册" : nickname);
		pager.setAdapter(new PhotoPagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int index = getIntent().getIntExtra("index", 0);
		if (index < 0 || index >= photos.size()) {
			index = 0;
		}
		pager.setCurrentItem(index);
		showIndex(index);
	}

	private void showIndex(int position) {
		indexView.setText(photos.isEmpty() ? "0/0" : (position + 1) + "/" + photos.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		default:
			break;
		}
	}

	private final class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PhotoViewerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			DragUserAlbumInfo info = photos.get(position);
			String url = info.m_imageNetWorkUrl;
			if (StringUtil.isEmpty(url)) {
				url = StringUtil.isEmpty(info.m_saveName) ? info.m_icoNetWorkUrl : "file://" + info.m_saveName;
			}
			ImageLoader.getInstance().displayImage(url, image);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
