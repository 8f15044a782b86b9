/*
 * Holds the state shared by list item views: the context, a LayoutInflater built from it, and the
 * root view that subclasses create lazily.
 */
package com.elvoria.nearby.view.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 抽象的item view
 *
 */
public abstract class ItemViewBase {
	/**
	 * 布局的根据视图
	 */
	protected View rootView;
	
	/**
	 * 上下文
	 */
	protected Context context;
	
	/**
	 * 布局加载器
	 */
	protected LayoutInflater inflater;	
	
	public ItemViewBase(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
}
