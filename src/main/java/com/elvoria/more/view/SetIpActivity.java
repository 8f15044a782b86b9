package com.elvoria.more.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvoria.R;
import com.elvoria.control.util.StringUtil;
import com.elvoria.more.adapter.IpAdapter;
import com.elvoria.view.BaseActivity;
import com.weihua.tools.SharePreferenceHelp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SetIpActivity extends BaseActivity {
	private Button leftButton;
	private Button submitButton;

	EditText portEdit;
	EditText ipEdit;
	SharePreferenceHelp prefs = SharePreferenceHelp.getInstance(this);

	List<String> ipList = new ArrayList<String>();

	IpAdapter adapter;
	Gson gson = new Gson();
	private ListView ipListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setip_layout);
		// "Alliplist" holds a JSON array of "ip:port" strings, written by addIp.
		String ips = prefs.getStringValue("Alliplist");
		if (!StringUtil.isEmpty(ips)) {
			Type type = new TypeToken<List<String>>() {
			}.getType();
			ipList = gson.fromJson(ips, type);
		}
		((TextView) findViewById(R.id.titleTextView)).setText("设置ip");
		ipListView = (ListView)findViewById(R.id.listview_setip);
		 // The adapter gets the same list instance that addIp appends to, so adapter.update shows
		 // new entries.
		 adapter = new IpAdapter(this, ipList);
		ipListView.setAdapter(adapter);
		// This listener reads ipEdit and portEdit, which are assigned further down. It only works
		// because clicks arrive after onCreate has returned.
		ipListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 String ip=ipList.get(position);
				 String[] nums=ip.split(":");
				 if(nums.length>0){
					 ipEdit.setText(nums[0]);
				 }
				 if(nums.length>1){
				 portEdit.setText(nums[1]);
				 }
				
			}
		});

		leftButton = (Button) findViewById(R.id.leftButton);
		submitButton = (Button) findViewById(R.id.btn_sub);
		ipEdit = (EditText) findViewById(R.id.setIp);
		portEdit = (EditText) findViewById(R.id.setIpPort);

		String ips1 = prefs.getStringValue("setIp");
		String port = prefs.getStringValue("setIpPort");

		ipEdit.setText(ips1);
		portEdit.setText(port);

		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String ipString = ipEdit.getText().toString().trim();
				String port = portEdit.getText().toString().trim();
				// The current address is saved as the active one even when it is already in the
				// history or empty.
				prefs.setStringValue("setIp", ipString);
				prefs.setStringValue("setIpPort", port);
				addIp(ipString,port);
				adapter.update(ipList);
				Toast.makeText(SetIpActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
			}
		});

		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_leftButton:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Adds "ip:port" only if that exact string is not already present. The stored JSON is
	 * rewritten only when an entry is added. Empty ip and port give ":".
	 */
	public final void addIp(String ip,String port){
		
		if(ipList.size()>0){
		
			for(int i=0;i<ipList.size();i++){
				String ipString=ipList.get(i);
				if(ipString.equals(ip+":"+port)){
					return;
				}
			}
			
		}
		
		
		ipList.add(ip+":"+port);
		
	String	allIp = gson.toJson(ipList);
		prefs.setStringValue("Alliplist", allIp);
		
	}
}
