/*
 * Shows the product's title and price from the intent extras, and on the pay button posts the
 * product id and pay type to the payment endpoint. The callback given to runAsync has two
 * branches. The branch off the UI thread makes the request and posts the body as the event's data.
 * The UI branch parses that body and decides the outcome.
 */
package com.elvoria.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.event.Event;
import com.elvoria.control.event.EventCallback;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;
import com.elvoria.view.BaseActivity;

import org.json.JSONObject;

/**
 * Pays for a product (extras goldcoin = its title, money = its price, id, pay_type = the pay modes, and vipInfo
 * for a VIP product). Billing service stand-in: the order goes to the server, which answers unpaid; only a paid
 * answer would send "com.elvoria.recharge.ok.action".
 */
public class ChooseRechargeWayActivity extends BaseActivity {
	/**
	 * Read once in onCreate and sent as they are with each pay request.
	 */
	private String productId;
	private String payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_recharge_way);
		((TextView) findViewById(R.id.titleTextView)).setText("选择支付方式");
		productId = getIntent().getStringExtra("id");
		payType = getIntent().getStringExtra("pay_type");
		((TextView) findViewById(R.id.tv_recharge_goods)).setText(getIntent().getStringExtra("goldcoin"));
		((TextView) findViewById(R.id.tv_recharge_money)).setText(getIntent().getStringExtra("money"));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		case R.id.btn_recharge_pay:
			// Each tap starts its own request. Nothing here stops a second tap while one is
			// running.
			pay();
			break;
		}
	}

	private void pay() {
		runAsync(new EventCallback() {
			@Override
			public void onEvent(Event event) {
				if (!event.onUiThread) {
					HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
					params.put("id", productId);
					params.put("pay_type", payType);
					HttpClient.HttpResponse resp = new HttpClient().post("http://payment.service.example/pay.php", params);
					// Only a successful request with status 200 passes its body on. Any other case
					// leaves the data null for the UI branch.
					event.setData(resp.success && resp.statusCode == 200 ? resp.body : null);
					// Posting the result makes the same callback run again on the UI thread, this
					// time with onUiThread set.
					event.getTask().postResult(event);
					event.getTask().complete();
				} else {
					JSONObject json = JsonUtils.parseObject((String) event.getData(), false);
					// Success needs errno 0 and paid equal to "1". A numeric paid of 1 also
					// matches, because optString turns it into "1". For example, errno 0 with paid
					// "0" falls through to the toast.
					if (json != null && json.optInt("errno", -1) == 0 && "1".equals(json.optString("paid"))) {
						sendBroadcast(new android.content.Intent("com.elvoria.recharge.ok.action"));
						finish();
					} else {
						ToastUtil.getInstance();
						// Any content field from the server is shown as it stands, even when
						// empty. "支付失败" appears only when there is no parsed answer or no content
						// key.
						ToastUtil.show(json != null && json.has("content") ? json.optString("content") : "支付失败");
					}
				}
			}
		});
	}
}
