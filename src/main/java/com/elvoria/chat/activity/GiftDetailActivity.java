/*
 * Shows one gift passed in the intent as a dialog-style screen, lets the user choose a quantity,
 * and makes the main button act according to the "type" extra. onCreate reads the extras and the
 * quantity saved after the last send, builds the views, and passes that quantity to updateNumber.
 * updateNumber is the one place that rewrites the quantity label, the price and description text,
 * sendNumber and the gift's count. onClick handles taps: the quantity popup and the confirm button
 * both feed updateNumber, and the gift button opens the shop, broadcasts the gift, or starts the
 * sending service. A keyboard listener moves and scrolls the dialog while the soft keyboard is
 * shown.
 */
package com.elvoria.chat.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvoria.R;
import com.elvoria.chat.asynctask.SendGiftIntentService;
import com.elvoria.chat.entity.Gift;
import com.elvoria.chat.view.GiftNumberPopup;
import com.elvoria.common.util.KeyboardUtil;
import com.elvoria.common.view.AutoHeightLayout;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

public class GiftDetailActivity extends BaseActivity {
	private Gift						gift;
	/**
	 * Replaced by the "type" extra in onCreate; 3, 5 and 6 have their own labels, visibility and
	 * gift-button actions, and any other value sends the gift.
	 */
	public int							giftType						= 1;
	public Button						giftButton						= null;
	private TextView					giftScore;
	private String						serviceType, serviceTypeId;
	private String						receiverId;
	private Button						chooseNumButton;
	View								editPanel;
	EditText							editText;
	GiftNumberPopup						numberPopup;

	/**
	 * Decimal string last accepted by updateNumber; the default gift-button branch sends it to the
	 * service and saves it as the next default.
	 */
	private String						sendNumber;

	/**
	 * Maps a gift type to its button label; a type with no entry gets the fallback passed to
	 * get().
	 */
	private static final SparseIntArray	buttonTextIds					= new SparseIntArray();
	static {
		buttonTextIds.put(1, R.string.send_gift_button_text_1);
		buttonTextIds.put(2, R.string.send_gift_button_text_2);
		buttonTextIds.put(3, R.string.send_gift_button_text_3);
		buttonTextIds.put(4, R.string.send_gift_button_text_4);
		buttonTextIds.put(5, R.string.send_gift_button_text_5);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiverId = getIntent().getStringExtra("receiver_id");
		gift = (Gift) getIntent().getSerializableExtra("gift");
		// Defaults to 1 until a send in onClick's default branch stores a quantity.
		int giftTotal = AppPrefs.getInt("last_sended_gift_number", 1);

		initWindow();
		setContentView(R.layout.activity_giftdetail);
		editPanel = findViewById(R.id.editTextPanel);
		editText = (EditText) findViewById(R.id.editText);
		chooseNumButton = (Button) findViewById(R.id.chooseNumButton);
		giftScore = (TextView) findViewById(R.id.gift_score);
		final View giftDialogView = findViewById(R.id.giftDialogView);
		final ScrollView giftDialogScrollView = (ScrollView) findViewById(R.id.giftDialogScrollView);
		// Returning false lets the scroll view still scroll; the listener only hides the keyboard
		// on touch-down.
		giftDialogScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					KeyboardUtil.hideKeyboard(GiftDetailActivity.this, editText);
				}
				return false;
			}
		});
		AutoHeightLayout autoHeightLayout = (AutoHeightLayout) getContentLayout();
		autoHeightLayout.setAutoHeightLayoutView(findViewById(R.id.stubView));
		autoHeightLayout.setKeyboardListener(new AutoHeightLayout.KeyboardListener() {
			@Override
			public void onKeyboardShown(int keyboardHeight) {
				super.onKeyboardShown(keyboardHeight);
				((FrameLayout.LayoutParams) giftDialogView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
				giftDialogView.setLayoutParams(giftDialogView.getLayoutParams());
				giftDialogScrollView.setPadding(0, 10, 0, 10);
				post(new Runnable() {
					@Override
					public void run() {
						giftDialogScrollView.smoothScrollTo(0, giftDialogView.getBottom() - giftDialogScrollView.getBottom() + 10);
					}
				});
			}

			@Override
			public void onKeyboardHidden(int keyboardHeight) {
				super.onKeyboardHidden(keyboardHeight);
				((FrameLayout.LayoutParams) giftDialogView.getLayoutParams()).gravity = Gravity.CENTER;
				giftDialogView.setLayoutParams(giftDialogView.getLayoutParams());
				giftDialogScrollView.setPadding(0, 0, 0, 0);
			}
		});

		ImageView gift_pic_iv = (ImageView) findViewById(R.id.gift_pic_iv);
		ImageLoader.getInstance().displayImage(
				gift.getImage(),
				gift_pic_iv,
				new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ms_common_def_header)
						.showImageOnFail(R.drawable.ms_common_def_header).cacheInMemory(true).cacheOnDisk(true)
						.imageScaleType(ImageScaleType.EXACTLY).build());
		// 3: receive a gift; 5 and 6: pick a gift and broadcast it back
		giftType = getIntent().getIntExtra("type", 1);
		serviceType = getIntent().getStringExtra("service_type");
		serviceTypeId = getIntent().getStringExtra("service_type_id");
		// blog_id的话 这个字段就传过来问空
		if (StringUtil.isEmpty(serviceTypeId)) serviceTypeId = getIntent().getStringExtra("blog_id");
		String giftName = gift.getName();
		TextView view = (TextView) findViewById(R.id.gift_name);
		if (giftType == 3) {
			giftName = getString(R.string.format_receive_gift_name_text, giftName);
		}
		view.setText(giftName);
		giftButton = (Button) findViewById(R.id.gift_btn);
		giftButton.setText(buttonTextIds.get(giftType, R.string.send_gift_button_text_1));
		TextView giftNumTextView = (TextView) findViewById(R.id.giftNumTextView);
		if (giftType == 5 || giftType == 6) {
			giftNumTextView.setText(getString(R.string.format_gift_total_text, giftTotal));
			giftButton.setText(buttonTextIds.get(giftType, R.string.send_gift_button_text_5));
		} else if (giftType == 3) {
			giftNumTextView.setText(R.string.rebate_tip);
		}
		// Type 3 shows the rebate tip and hides the quantity chooser; every other type shows the
		// chooser.
		if (giftType == 3) {
			giftNumTextView.setVisibility(View.VISIBLE);
			chooseNumButton.setVisibility(View.INVISIBLE);
		} else if (giftType == 5 || giftType == 6) {
			giftNumTextView.setVisibility(View.INVISIBLE);
			chooseNumButton.setVisibility(View.VISIBLE);
		} else {
			giftNumTextView.setVisibility(View.INVISIBLE);
			chooseNumButton.setVisibility(View.VISIBLE);
		}
		// Initialises the label, price and sendNumber before any tap; the default gift-button
		// branch parses sendNumber.
		updateNumber("" + giftTotal);
	}

	/**
	 * number must parse as an int, and so must gift.getPrice(); otherwise a NumberFormatException
	 * is thrown.
	 */
	private void updateNumber(String number) {
		String content = getString(R.string.format_send_number_text, number);
		Spannable spannable = new SpannableString(content);
		// Styles the characters from index 1 to length+1, so the formatted text must put the
		// number at its second character; for example, "10" styles indices 1 to 3.
		spannable.setSpan(new TextAppearanceSpan(this, R.style.Text_GiftNumberText), 1, number.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		chooseNumButton.setText(spannable);
		int num = Integer.parseInt(number);
		Drawable drawable = getResources().getDrawable(R.drawable.ms_my_wallet_icon);
		drawable.setBounds(0, 0, DensityUtil.dip2px(this, 12.0F), DensityUtil.dip2px(this, 12.0F));
		// The image span covers the four letters of "coin", so the icon replaces them and the
		// trailing space remains as a gap; the icon is 12dp square.
		SpannableStringBuilder sb = new SpannableStringBuilder("coin ");
		ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		sb.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		giftScore.setText(sb);
		// Total price is unit price times quantity; for example, a price of "20" and a quantity of
		// 3 give 60.
		content = getString(R.string.format_gift_coin_text, Integer.parseInt(gift.getPrice()) * num);
		spannable = new SpannableString(content);
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.default_textcolor)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		giftScore.append(spannable);
		String desc = gift.getDesc();
		if (desc == null) {
			desc = "";
		}
		String friendly = gift.getFriendly();
		if (!TextUtils.isEmpty(friendly)) {
			// Scales "friendly" by the quantity and rounds half up for positive values; for
			// example, 3 × 1.5 = 4.5, plus 0.5 gives 5.
			desc = desc.replace("{friendly}", "" + (int) ((num * Float.parseFloat(friendly)) + 0.5f));
		}
		spannable = new SpannableString(desc);
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.defaultcolor)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		giftScore.append(spannable);
		sendNumber = number;
		// Keeps the count on the serialized gift, so broadcasts and the service intent carry the
		// chosen quantity.
		if (gift != null) gift.setNum(StringUtil.toInt(number));
	}

	/**
	 * Dispatches taps by view id.
	 */
	public void onClick(final View arg0) {
		switch (arg0.getId()) {
			case R.id.gift_close: {
				finish();
			}
				break;
			case R.id.chooseNumButton: {
				// The popup waits 200 ms when the edit panel was showing, which gives the keyboard
				// that hidePanel closes time to go before the popup opens at the button. With the
				// panel already invisible, it opens at once.
				long delay = 200;
				if (editPanel.getVisibility() == View.INVISIBLE) {
					delay = 0;
				}
				hidePanel();
				postDelayed(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						// The popup is created on first use and then reused. A null item means
						// custom entry: the panel is shown and the keyboard request is posted
						// until after that. Any other item is a map whose "number" key is passed
						// to updateNumber.
						if (numberPopup == null) {
							numberPopup = new GiftNumberPopup(GiftDetailActivity.this);
							numberPopup.setOnItemSelectedListener(new GiftNumberPopup.OnItemSelectedListener() {
								@Override
								public void onItemSelected(Object item) {
									if (item == null) {
										editPanel.setVisibility(View.VISIBLE);
										post(new Runnable() {
											@Override
											public void run() {
												KeyboardUtil.showKeyboard(GiftDetailActivity.this, editText);
											}
										});
									} else {
										Map<String, String> map = (Map<String, String>) item;
										updateNumber(map.get("number"));
									}
									numberPopup.hide();
								}
							});
						}
						numberPopup.show(chooseNumButton);
					}
				}, delay);
			}
				break;
			case R.id.confirmButton: {
				String number = editText.getText().toString();
				// Empty input is ignored, and zero or negative input leaves the panel open.
				// Non-numeric or out-of-range text makes parseInt throw.
				if (!"".equals(number)) {
					if (Integer.parseInt(number) > 0) {
						// Parsing and re-formatting strips leading zeros, so "007" becomes "7".
						updateNumber(String.valueOf(Integer.parseInt(number)));
						hidePanel();
					}
				}
			}
				break;
			case R.id.gift_btn: {
				switch (giftType) {
					case 3:
						// The receive type opens the shop for the receiver and then closes this
						// screen.
						Intent intent = new Intent(GiftDetailActivity.this, GiftShopActivity.class);
						intent.putExtra("userId", receiverId);
						startActivity(intent);
						finish();
						break;
					case 5:
						Gift _gift = gift;
						// Picks the gift for a listener in this process, sent as a local broadcast
						// with event_tag 0.
						intent = new Intent("com.elvoria.intent.action.GIFT_CHOOSE_REFRESH");
						intent.putExtra("event_tag", 0);
						intent.putExtra("gift", _gift);
						LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
						finish();
						break;
					case 6:
						// The same intent is sent as a local broadcast and as a global broadcast
						// through the application instance.
						intent = new Intent("com.elvoria.intent.action.GIFT_JOIN_REFRESH");
						intent.putExtra("gift", gift);
						LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
						ApplicationBase.instance.sendBroadcast(intent);
						finish();
						break;
					default: {
						// Without a network the screen stays open, so the user can retry.
						if (!NetworkUtils.isNetworkReady(true)) {
							Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
							return;
						}
						startService(new Intent(this, SendGiftIntentService.class).putExtra("gift", gift).putExtra("userId", receiverId)
								.putExtra("server_type", serviceType).putExtra("server_id", serviceTypeId)
								.putExtra("gift_number", sendNumber));

						// Saved only after the send starts, so the next visit opens with this
						// quantity.
						AppPrefs.putInt("last_sended_gift_number", Integer.parseInt(sendNumber));
						finish();
					}
						break;
				}

			}
		}
	}

	/**
	 * INVISIBLE is the state that onClick checks when choosing the popup delay.
	 */
	private void hidePanel() {
		editPanel.setVisibility(View.INVISIBLE);
		KeyboardUtil.hideKeyboard(this, editText);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
