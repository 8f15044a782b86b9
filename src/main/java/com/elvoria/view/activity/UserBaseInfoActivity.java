/*
 * Shows and edits my profile's nickname, job and interests, plus a voice signature. Each text
 * field is edited on a separate screen started for a result; onActivityResult copies the returned
 * value into the local UserInfo, redraws it and calls save(false). The voice row appears only when
 * the screen is opened with openRecord. The AudioRecorder reports through soundListener, which
 * keeps the path and whole seconds of any recording longer than one second, and save(true) uploads
 * them. save runs the request on a new thread, then on the UI thread applies the answer,
 * broadcasts the change and shows the server's message.
 */
package com.elvoria.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.util.JsonUtil;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.model.c.BroadcastSender;
import com.elvoria.model.net.ApiRequests;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.entry.RegisterApi;
import com.elvoria.more.view.SetInterestActivity;
import com.elvoria.more.view.SetJobActivity;
import com.elvoria.more.view.layout.ViewMiddle;
import com.elvoria.user.model.UserInfo;
import com.elvoria.view.BaseActivity;
import com.sjb.audio.AudioRecorder;

/**
 * My profile's fields (extra "UserInfo"; "openRecord" when opened to record the sign sound): nickname, job and
 * interests, each edited on its own screen, which hands the new value back here to be shown and saved at the
 * server (setinfo.php); and my voice signature, recorded, played back and saved (upmedia.php).
 */
public class UserBaseInfoActivity extends BaseActivity {
	/**
	 * Request codes for the three editor screens; onActivityResult tells the answers apart by
	 * resultCode, not by these.
	 */
	private static final int REQUEST_NICKNAME = 1;
	private static final int REQUEST_JOB = 2;
	private static final int REQUEST_INTEREST = 3;

	private UserInfo userInfo;
	private boolean openRecord;
	private TextView nicknameText;
	private TextView jobText;
	private TextView interestText;
	private TextView soundText;
	private AudioRecorder recorder;
	/**
	 * recording follows the record button; soundPath and soundSeconds hold the last accepted
	 * recording, and a null path means there is none.
	 */
	private boolean recording;
	private String soundPath;
	private long soundSeconds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_base_info);
		((TextView) findViewById(R.id.titleTextView)).setText("个人资料");
		// Without the extra an empty UserInfo is used, so the getters below and later edits always
		// have an object.
		userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		openRecord = getIntent().getBooleanExtra("openRecord", false);
		nicknameText = (TextView) findViewById(R.id.tv_base_nickname);
		jobText = (TextView) findViewById(R.id.tv_base_job);
		interestText = (TextView) findViewById(R.id.tv_base_interest);
		nicknameText.setText(userInfo.getNickname());
		jobText.setText(userInfo.getJob());
		interestText.setText(userInfo.getHobby());
		soundText = (TextView) findViewById(R.id.tv_signsound_time);
		// The whole voice-signature row stays hidden unless openRecord is true.
		findViewById(R.id.ll_base_signsound).setVisibility(openRecord ? View.VISIBLE : View.GONE);
		recorder = new AudioRecorder();
		// The listener field is initialised when the object is built, before onCreate, so it is
		// already set here.
		recorder.recordListener = soundListener;
	}

	@Override
	protected void onDestroy() {
		// The listener is detached before stop, so a callback set off by stopping cannot reach
		// this screen's views.
		recorder.recordListener = null;
		recorder.stop();
		super.onDestroy();
	}

	/** A recording of a second or less is refused, as PublicActivity refuses one. */
	private final AudioRecorder.RecordListener soundListener = new AudioRecorder.RecordListener() {
		@Override
		public void onRecordFinished(AudioRecorder.RecordInfo record, boolean succeed) {
			// Every finish resets the button label, whatever the outcome.
			recording = false;
			((TextView) findViewById(R.id.tv_signsound_record)).setText("录音");
			if (!succeed) {
				ToastUtil.show(ResourceUtil.getString2(R.string.chating_recording_text2));
			} else if (record.getDuration() > 1000) {
				soundPath = record.getPath();
				soundSeconds = record.getDuration() / 1000;
				soundText.setText(soundSeconds + "\"");
			} else {
				soundPath = null;
				soundText.setText("");
				ToastUtil.show(ResourceUtil.getString2(R.string.record_time_too_short));
			}
		}

		@Override
		public void onPlayState(int state) {
			// While playing, the label shows a playing text; any other state puts the seconds
			// back.
			soundText.setText(state == AudioRecorder.STATE_PLAYING ? "播放中" : soundSeconds + "\"");
		}
	};

	/** Saves my profile's fields, or with signSound my recorded voice signature; the service then reloads my info. */
	private void save(final boolean signSound) {
		// A plain thread makes the network call, and the answer is applied through runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				// A voice save sends the file and its seconds as text. A field save sends the
				// whole UserInfo and takes the response body from the pair's second slot.
				String body = signSound ? ApiRequests.uploadMedia(soundPath, String.valueOf(soundSeconds)).body
						: (String) RegisterApi.submitUserInfo(userInfo).getSecond();
				final HttpClient.ResultInfo result = HttpClient.ResultInfo.parse(body);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// errno 0 means success. Only then is the uploaded url from the response
						// data stored, together with the seconds, and the user-changed broadcast
						// sent.
						if (result.errno == 0) {
							if (signSound) {
								userInfo.setSignsound(JsonUtil.parse(result.data).optString("url"));
								userInfo.setSignsoundtime(String.valueOf(soundSeconds));
							}
							BroadcastSender.sendUserChanged();
						}
						// The toast always shows: the server's message, or a network-error text
						// when the message is empty.
						ToastUtil.show(StringUtil.isEmpty(result.message) ? "网络异常" : result.message);
					}
				});
			}
		}.start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		case R.id.rl_base_nickname:
			startActivityForResult(new Intent(this, SetDataActivity.class).putExtra("nickname", userInfo.getNickname())
					.putExtra("userid", StringUtil.toInt(userInfo.getUserid())), REQUEST_NICKNAME);
			break;
		case R.id.rl_base_job:
			startActivityForResult(new Intent(this, SetJobActivity.class).putExtra("job", userInfo.getJob()), REQUEST_JOB);
			break;
		case R.id.rl_base_interest:
			startActivityForResult(new Intent(this, SetInterestActivity.class).putExtra("interest", userInfo.getHobby()),
					REQUEST_INTEREST);
			break;
		case R.id.tv_signsound_record:
			// A tap while recording calls resume and any other tap calls pause; soundListener
			// clears recording when the recorder reports a finish.
			if (recording) {
				recorder.resume();
			} else {
				recording = true;
				recorder.pause();
				((TextView) v).setText("停止");
				soundText.setText("正在录音");
			}
			break;
		case R.id.tv_signsound_play:
			// Until a recording is accepted, playing and saving are refused with a toast.
			if (soundPath == null)
				ToastUtil.show("录音播放失败");
			else
				recorder.play(soundPath);
			break;
		case R.id.tv_signsound_save:
			if (soundPath == null)
				ToastUtil.show("请先录音");
			else
				save(true);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An editor that returns no data changes nothing and saves nothing.
		if (data == null) {
			return;
		}
		// The editors signal which field changed through resultCode: 1 is the nickname,
		// ViewMiddle.RESULT_JOB the job and 5 the interests; any other code saves nothing.
		if (resultCode == 1) {
			userInfo.setNickname(data.getStringExtra("nickName"));
			nicknameText.setText(userInfo.getNickname());
		} else if (resultCode == ViewMiddle.RESULT_JOB) {
			userInfo.setJob(data.getStringExtra("job"));
			jobText.setText(userInfo.getJob());
		} else if (resultCode == 5) {
			userInfo.setHobby(data.getStringExtra("interest"));
			interestText.setText(userInfo.getHobby());
		} else {
			return;
		}
		// Each accepted change goes to the server at once, sending the whole UserInfo.
		save(false);
	}
}
