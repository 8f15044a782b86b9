package com.elvoria.more.view;

import com.google.gson.reflect.TypeToken;
import com.elvoria.dynamic.entity.BlogBaseEntity;

import java.util.ArrayList;

/**
 * An anonymous TypeToken subclass keeps the ArrayList<BlogBaseEntity> element type for Gson
 * despite erasure.
 */
final class MyInfoActivity$2 extends TypeToken<ArrayList<BlogBaseEntity>> {
	MyInfoActivity$2(MyInfoActivity activity) {
		this.activity = activity;
	}

	final MyInfoActivity activity;
}
