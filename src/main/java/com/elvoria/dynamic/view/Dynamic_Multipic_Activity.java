package com.elvoria.dynamic.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.dynamic.circle.MultiImageView;
import com.elvoria.dynamic.entity.BlogImageEntity;
import com.elvoria.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 多图查看: the pictures it is given (extra "pictures", a list of BlogImageEntity) as a grid, with the one
 * at "position" shown large; tapping a cell shows that one.
 */
public class Dynamic_Multipic_Activity extends BaseActivity {
	private ArrayList<BlogImageEntity> pictures;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_multipic);
		pictures = (ArrayList<BlogImageEntity>) getIntent().getSerializableExtra("pictures");
		if (pictures == null) {
			pictures = new ArrayList<BlogImageEntity>();
		}
		MultiImageView grid = (MultiImageView) findViewById(R.id.dynamic_multiImagView);
		grid.setType(0);
		grid.setImages(pictures);
		grid.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				showLarge(position);
			}
		});
		showLarge(getIntent().getIntExtra("position", 0));
	}

	private void showLarge(int position) {
		TextView title = (TextView) findViewById(R.id.titleTextView);
		if (position < 0 || position >= pictures.size()) {
			title.setText(pictures.size() + "张图片");
			return;
		}
		title.setText((position + 1) + "/" + pictures.size());
		BlogImageEntity picture = pictures.get(position);
		String uri = picture.getLarge() != null ? picture.getLarge()
				: picture.getLocal() != null ? "file://" + picture.getLocal() : picture.getThumb();
		ImageLoader.getInstance().displayImage(uri, (ImageView) findViewById(R.id.big_image));
	}

	public void onClick(View v) {
		if (v.getId() == R.id.leftButton) {
			finish();
		}
	}
}
