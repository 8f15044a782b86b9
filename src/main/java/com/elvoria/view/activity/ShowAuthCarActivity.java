package com.elvoria.view.activity;

/** The passed car verification (car_verify "1"): the car's verified photo and its brand. */
public class ShowAuthCarActivity extends ShowAuthPhotoActivity {

	@Override
	protected boolean isCar() {
		return true;
	}
}
