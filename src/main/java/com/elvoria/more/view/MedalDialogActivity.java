/*
 * Shows one medal in a dialog-style screen. It reads a MedalEntity passed as the "medal"
 * serializable extra and fills in the name, the description and the charm line, with the charm
 * number coloured. Universal Image Loader loads the lit icon, and tapping the close icon finishes
 * the activity.
 */
package com.elvoria.more.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.more.entity.MedalEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MedalDialogActivity extends Activity {

	private TextView nameView;
	private TextView descView;
	private TextView charmView;
	private ImageView closeView;
	private ImageView iconView;
	private MedalEntity medalEntity;
	
	/** UIL加载图片设置 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ms_common_def_header_square)
			.showImageOnFail(R.drawable.ms_common_def_header_square)
			.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medal_item_dialog);
		nameView = (TextView) findViewById(R.id.medal_name);
		descView = (TextView) findViewById(R.id.medal_desc);
		charmView = (TextView) findViewById(R.id.tv_add_charm);
		closeView = (ImageView) findViewById(R.id.img_close_dialog);
		iconView = (ImageView) findViewById(R.id.img_medal_icon);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The caller must put a MedalEntity under "medal". There is no null check, so without it
		// the next line fails.
		medalEntity = (MedalEntity) getIntent().getSerializableExtra("medal");
		nameView.setText(medalEntity.getName());
		descView.setText(medalEntity.getDesc());
		charmView.setText("点亮可获得"+medalEntity.getCharm()+"魅力值加成");
		// 高亮魅力值数字（前缀“点亮可获得”占5个字符）
		SpannableStringBuilder style=new SpannableStringBuilder(charmView.getText().toString());
		// The span runs from index 5 to 5 plus the charm string's length, with the end exclusive.
		// With charm "20" it colours indices 5 and 6, which is exactly the number, and leaves the
		// trailing text uncoloured.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.medal_name_color)),5,5+medalEntity.getCharm().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		charmView.setText(style);
		// The square placeholder shows while the image loads and again if loading fails. The image
		// is scaled to fit the view exactly and is cached in memory.
		ImageLoader.getInstance().displayImage(medalEntity.getImage_lighten(), iconView,displayOptions);
	}

}
