package com.elvoria.match.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elvoria.R;

/** The matching screen: while it is open a match is being searched (searching, also read as matchingActive). */
public class BoySearchingActivity extends Activity {
	public static boolean searching = false;
	public static boolean matchingActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boy_searching);
		searching = matchingActive = true;
	}

	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		searching = matchingActive = false;
		super.onDestroy();
	}
}
