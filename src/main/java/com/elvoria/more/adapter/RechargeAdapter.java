package com.elvoria.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.callback.EventListener;
import com.elvoria.more.entity.Recharge;

import java.util.List;

/** The wallet's recharge products: title and price; the buy button sends event 100 with the product. */
public class RechargeAdapter extends BaseAdapter {
	private final Context context;
	private List<Recharge> recharges;
	private final EventListener listener;

	public RechargeAdapter(Context context, List<Recharge> recharges, EventListener listener) {
		this.context = context;
		this.recharges = recharges;
		this.listener = listener;
	}

	public void setData(List<Recharge> recharges) {
		this.recharges = recharges;
	}

	@Override
	public int getCount() {
		return recharges == null ? 0 : recharges.size();
	}

	@Override
	public Object getItem(int position) {
		return recharges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge, parent, false);
		}
		final Recharge recharge = recharges.get(position);
		((TextView) convertView.findViewById(R.id.tv_recharge_title)).setText(recharge.getTitle());
		Button buyButton = (Button) convertView.findViewById(R.id.btn_recharge);
		buyButton.setText(recharge.getPrice_text());
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEvent(100, recharge);
				}
			}
		});
		return convertView;
	}
}
