/*
 * Edits the quiet-hours sound setting: whether the option is on, plus its start and end times. The
 * stored UserSet for the user id kept in shared preferences fills the checkbox and time labels.
 * Every change, whether a toggle or a new time, is written straight back with
 * UserSettingDao.updateSoundSettings using the current status and both times. startTime, endTime
 * and soundStatus are shared by all handlers, so each save carries the latest values of the other
 * two.
 */
package com.elvoria.view.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvoria.R;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.b.UserSettingDao;
import com.elvoria.model.entity.UserSet;
import com.elvoria.view.BaseActivity;
import com.weihua.tools.SharePreferenceHelp;

import java.util.Calendar;

public class SetMuteActivity extends BaseActivity {
	private RelativeLayout receiveSoundLayout;
	private RelativeLayout soundTextLayout;
	private CheckBox soundCheckBox;
	private Button returnButton;
	private Calendar calendar;
	private TimePickerDialog timePickerDialog;
	private UserSet userSet;
	private TextView startTimeText;
	private TextView endTimeText;
	private String startTime = "22:00";
	/**
	 * These defaults are used when no setting is stored or a stored time is blank; hours are not
	 * zero-padded.
	 */
	private String endTime = "8:00";// 9:00格式

	private int soundStatus;//声音提示状态，0为没打开，1位打开

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_mute_layout);
		SetActivityBackBound(null);

		soundCheckBox = (CheckBox) findViewById(R.id.receive_mute_sound_checkbox);
		receiveSoundLayout = (RelativeLayout) findViewById(R.id.receive_mute_sound_layout);
		returnButton = (Button) findViewById(R.id.view_mute_button_return);
		soundTextLayout = (RelativeLayout) findViewById(R.id.mute_sound_rel_text);
		startTimeText = (TextView) findViewById(R.id.mute_sound_time_start_text);
		endTimeText = (TextView) findViewById(R.id.mute_sound_time_end_text);
		calendar = Calendar.getInstance();

		userSet = UserSettingDao.queryUserSet(SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("userid"));
		// With no stored setting, the time labels keep their layout text and soundStatus stays 0,
		// while the defaults above are what the first save writes.
		if (userSet != null) {
			soundStatus = userSet.Sound_Of_Start_Boolean;
			if (!StringUtil.isBlank(userSet.m_sound_of_start))
				startTime = userSet.m_sound_of_start;

			if (!StringUtil.isBlank(userSet.m_sound_of_end))
				endTime = userSet.m_sound_of_end;

			startTimeText.setText(startTime);
			endTimeText.setText(endTime);
			// Only a value of 1 counts as on; any other value shows unchecked with the time row
			// hidden.
			if (1 == userSet.Sound_Of_Start_Boolean) {
				soundCheckBox.setChecked(true);
				soundTextLayout.setVisibility(View.VISIBLE);
			} else {
				soundCheckBox.setChecked(false);
				soundTextLayout.setVisibility(View.GONE);
			}
		}

		receiveSoundLayout.setOnClickListener(clickListener);
		startTimeText.setOnClickListener(clickListener);
		endTimeText.setOnClickListener(clickListener);
		returnButton.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_mute_button_return:
				finish();
				break;
			case R.id.receive_mute_sound_layout:
				// The whole row toggles the checkbox, and the time row is shown only while it is
				// on.
				if (soundCheckBox.isChecked()) {
					soundCheckBox.setChecked(false);
					soundTextLayout.setVisibility(View.GONE);
					soundStatus = 0;
				} else {
					soundCheckBox.setChecked(true);
					soundTextLayout.setVisibility(View.VISIBLE);
					soundStatus = 1;
				}
				UserSettingDao.updateSoundSettings(soundStatus,startTime, endTime);
				break;
			case R.id.mute_sound_time_start_text:
				
				timePickerDialog = new TimePickerDialog(SetMuteActivity.this,new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
						// Minutes below 10 get a leading zero; hours do not. Example: hour 7,
						// minute 5 gives 7:05, and hour 22, minute 30 gives 22:30.
						if (minute>=10) {
							startTime = hourOfDay + ":" + minute;
							startTimeText.setText(startTime);
						}else {
							startTime = hourOfDay + ":" + "0"+minute;
							startTimeText.setText(startTime);
						}
						UserSettingDao.updateSoundSettings(soundStatus, startTime, endTime);
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), 00,true);

				timePickerDialog.show();

				break;
			case R.id.mute_sound_time_end_text:
				// Same as the start picker, but writes endTime and its label.
				timePickerDialog = new TimePickerDialog(SetMuteActivity.this,new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
						if (minute>=10) {
							endTime = hourOfDay + ":" + minute;
							endTimeText.setText(endTime);
						}else {
							endTime = hourOfDay + ":" + "0"+minute;
							endTimeText.setText(endTime);
						}
						UserSettingDao.updateSoundSettings(soundStatus,startTime, endTime);
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), 00,true);

				timePickerDialog.show();

				break;

			}
		}

	};

}
