package com.elvoria.more.view;

/** Who follows me (elvoria://funs): the users list of that kind. */
public class FansListActivity extends FavorateActivity {

	@Override
	protected int kind() {
		return 3;
	}
}
