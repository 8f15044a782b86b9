package com.elvoria.view.activity;

/** Car verification (car_verify not "1" nor "3"): the car's photo and its brand, submitted as the photo verification. */
public class SetYourCarActivity extends SetYourPhotoActivity {

	@Override
	protected boolean isCar() {
		return true;
	}
}
