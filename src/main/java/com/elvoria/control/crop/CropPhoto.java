package com.elvoria.control.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture of the intent's data to the centre square, scales it to outputX x outputY and writes it as a
 * JPEG (extra "quality") to the Uri of extra "output"; answers RESULT_OK with an Intent, or RESULT_CANCELED.
 */
public class CropPhoto extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri source = getIntent().getData();
		Uri output = getIntent().getParcelableExtra("output");
		int width = getIntent().getIntExtra("outputX", 0);
		int height = getIntent().getIntExtra("outputY", 0);
		int quality = getIntent().getIntExtra("quality", 85);
		if (source != null && output != null && crop(source, output, width, height, quality)) {
			setResult(RESULT_OK, new android.content.Intent().setData(output));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private boolean crop(Uri source, Uri output, int width, int height, int quality) {
		Bitmap picture = null;
		Bitmap cropped = null;
		try {
			InputStream in = getContentResolver().openInputStream(source);
			try {
				picture = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (picture == null) {
				return false;
			}
			int side = Math.min(picture.getWidth(), picture.getHeight());
			cropped = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
			if (width > 0 && height > 0) {
				cropped = Bitmap.createScaledBitmap(cropped, width, height, true);
			}
			// a file Uri (the callers' case) is written directly
			OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
					: getContentResolver().openOutputStream(output);
			try {
				return cropped.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
