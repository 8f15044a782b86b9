/*
 * Opens GiftDetailActivity for a tapped gift in the adapter view. It passes type 4, the profile's
 * userId as receiver, the gift converted from MyGift, and the gift's count.
 */
package com.elvoria.nearby.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elvoria.chat.activity.GiftDetailActivity;
import com.elvoria.chat.entity.Gift;
import com.elvoria.nearby.entity.MyGift;

/**
 * 礼物item点击监听
 */
final class GiftItemClickListener implements AdapterView.OnItemClickListener {
	final UserInfoDetailActivity activity;

	GiftItemClickListener(UserInfoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyGift myGift = (MyGift) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, GiftDetailActivity.class);
		intent.putExtra("type", 4);
		intent.putExtra("receiver_id", activity.userId);
		intent.putExtra("gift", Gift.getGift(myGift));
		// getNum() returns a string, and parseInt throws NumberFormatException unless it holds a
		// plain integer.
		intent.putExtra("gift_total", Integer.parseInt(myGift.getNum()));
		activity.startActivity(intent);
	}

}
