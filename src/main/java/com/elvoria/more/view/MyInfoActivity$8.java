package com.elvoria.more.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elvoria.chat.activity.GiftDetailActivity;
import com.elvoria.chat.entity.Gift;
import com.elvoria.nearby.entity.MyGift;

final class MyInfoActivity$8 implements android.widget.AdapterView.OnItemClickListener {
	final MyInfoActivity activity;
	
	MyInfoActivity$8(MyInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter items must be MyGift, or this cast throws.
		MyGift gift = (MyGift) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, GiftDetailActivity.class);
		intent.putExtra("type", 5);
		intent.putExtra("gift", Gift.getGift(gift));
		int giftNum = 1;
		// Any parse failure, such as null or non-numeric text, keeps the count at 1. For example,
		// "3" gives 3 and "" gives 1.
		try {
			giftNum = Integer.parseInt(gift.getNum());
		} catch (Exception e) {
		}
		intent.putExtra("gift_total", giftNum);
		intent.putExtra("receiver_id", activity.userId);
		activity.startActivity(intent);
	}
}
