/*
 * Fills this LinearLayout with one inflated row per list item. A row is either a gift with its
 * image and a "name xN" label, or a blog type with its image, name and divider that reports taps
 * through an EventListener. Each show method first removes every child, so a call replaces the
 * previous rows, and a null or empty list leaves the view empty. Universal Image Loader loads the
 * images asynchronously, using options built once per instance in the constructors.
 */
package com.elvoria.control.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.chat.entity.Gift;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.common.callback.EventListener;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.dynamic.entity.BlogEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MultilLayoutItemView extends LinearLayout  {
	private Context context;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams itemLayoutParams = null;
    private DisplayImageOptions imageOptions = null;
	public MultilLayoutItemView(Context context) {
		super(context);
		this.context = context;
		initImageOptions();
	}
	public MultilLayoutItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initImageOptions();
	}
	/**
	 * The shared options cache images in memory and on disk, scale them exactly to the ImageView,
	 * and round their corners with a 7 dp radius converted to pixels.
	 */
	private void initImageOptions(){
		 imageOptions= new DisplayImageOptions.Builder().cacheInMemory(true).displayer (new RoundedBitmapDisplayer( DensityUtil.dipToPx( ApplicationBase.appContext, 7.0F) )).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
	}
    
    
    public final void showGifts(List<Gift> list) { 
        removeAllViews();
        if(list==null||list.size()<=0)
        	return;
        
        int itemCount=list.size();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        
        for(int i=0;i<itemCount ;i++)
        {
        	
        	Gift item=list.get(i);
			LinearLayout layout_line=new  LinearLayout(context);
			View convertView = inflater.inflate(R.layout.control_verify_item_layout, null,false); 
			
			ImageView verify_img=(ImageView)  convertView.findViewById(R.id.img_gift);
			TextView gift_txt=(TextView)  convertView.findViewById(R.id.txt_gift);
			// For example, a gift named "Rose" with num 3 is labelled "Rose x3".
			gift_txt.setText(item.getName()+" x"+item.getNum());
						
        	//设置TAG
			verify_img.setTag(i);
			// Escaped "\/" sequences in the URL become plain slashes before loading; an empty
			// image string means no image is requested for that row.
			if(!StringUtil.isEmpty(item.getImage())) 
			ImageLoader.getInstance().displayImage(item.getImage().replace("\\/", "/"),(ImageView)verify_img,imageOptions);
						
			layout_line.addView(convertView);
			addView(layout_line);
        } 
    } 
    
    
    public final void showTypeItems(List<BlogEntity> list, EventListener callBack) { 
        removeAllViews();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemLayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dipToPx(context, 40.0F));
        
        // This check comes after the inflater and the 40 dp row params are set, so an empty list
        // still refreshes them but skips setOrientation below.
        if(list==null||list.size()<=0)
        	return;
        
        int itemCount=list.size();
        List<LinearLayout> list_layout=new ArrayList<LinearLayout>(itemCount);
        
        for(int i=0;i<itemCount ;i++)
        {
        	BlogEntity item=list.get(i);
			View convertView = inflater.inflate(R.layout.control_invite_item_layout, null,false); 
			ImageView invite_img=(ImageView)  convertView.findViewById(R.id.invite_img);
			TextView invite_tv=(TextView)  convertView.findViewById(R.id.invite_tv);
			ImageView tv_line=(ImageView)  convertView.findViewById(R.id.invite_line);
			// The last row hides its divider, and every other row gets the default background
			// color, so separators appear only between rows.
			if(i==itemCount-1)
				tv_line.setVisibility(View.GONE);
			else
			tv_line.setBackground(ResourceUtil.getDrawable2(R.color.default_background));
			invite_tv.setText(item.getTypename());
			if(!StringUtil.isEmpty(item.getTypeimg_url())) 
			ImageLoader.getInstance().displayImage(item.getTypeimg_url().replace("\\/", "/"),invite_img,imageOptions);
			
			LinearLayout layout_line=new  LinearLayout(context);
			layout_line.setLayoutParams(itemLayoutParams);
			layout_line.addView(convertView);
			layout_line.layout(0,0,0,10);
			//设置TAG
			layout_line.setTag(item);
			// The listener reads the BlogEntity back from the row's tag and checks callBack only
			// at click time, so a null listener ignores taps; the event code passed is always 0.
			layout_line.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BlogEntity myTag=(BlogEntity)v.getTag();
					if(callBack!=null)
					callBack.onEvent(0, myTag);
				}
			});
			addView(layout_line);
        } 
        // Only this method forces vertical orientation; showGifts leaves the orientation
        // unchanged.
        setOrientation(VERTICAL);
    } 


}
