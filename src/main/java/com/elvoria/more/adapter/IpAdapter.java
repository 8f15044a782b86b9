package com.elvoria.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvoria.R;

import java.util.List;

/** The SIP server history: one "ip:port" per row. */
public class IpAdapter extends BaseAdapter {
	private final Context context;
	private List<String> ips;

	public IpAdapter(Context context, List<String> ips) {
		this.context = context;
		this.ips = ips;
	}

	public void update(List<String> ips) {
		this.ips = ips;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ips == null ? 0 : ips.size();
	}

	@Override
	public Object getItem(int position) {
		return ips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_setip, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_ip)).setText(ips.get(position));
		return convertView;
	}
}
