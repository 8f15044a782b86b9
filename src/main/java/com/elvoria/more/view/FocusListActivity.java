package com.elvoria.more.view;

/** Whom I follow (elvoria://follow): the users list of that kind. */
public class FocusListActivity extends FavorateActivity {

	@Override
	protected int kind() {
		return 2;
	}
}
