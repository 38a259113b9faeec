/*
 * Fills a profile card from the intent extras and the logged-in uid, and draws the uid as a QR
 * code about 200 dp wide. The photo and the QR code are set only when their source text is
 * non-empty, so an empty uid leaves the QR view blank.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的名片: the user's photo (extra "url"), name (extra "name"), id and a QR code of the id, to show to a doctor.
 */
public class MyQRActivity extends BaseActivity {

	@Override
	protected int getActivityView() {
		return R.layout.activity_my_qr;
	}

	@Override
	protected void initView() {
		Intent i = getIntent();
		((TextView) findViewById(R.id.user_name_tv)).setText(i.getStringExtra("name"));
		((TextView) findViewById(R.id.user_id_tv)).setText("ID: " + User.getUid());
		String url = i.getStringExtra("url");
		if (!Util.UString.isEmptyOrNull(url)) {
			ImageLoader.getInstance().displayImage(Util.getPicUrl(url), (ImageView) findViewById(R.id.user_photo_iv));
		}
		// The 200 dp width is turned into pixels with the screen density; for example, density 2.0
		// gives 400 pixels.
		if (!Util.UString.isEmptyOrNull(User.getUid())) {
			((ImageView) findViewById(R.id.user_qr_iv)).setImageBitmap(qr(User.getUid(), (int) (200 * getResources().getDisplayMetrics().density)));
		}
		((HeaderView) findViewById(R.id.headerView)).setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View view) {
				finish();
			}
		});
	}

	/** The QR code of the text, black on white, size pixels square. */
	private static Bitmap qr(String text, int size) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			// One int per pixel, row by row: pixel (x, y) sits at y * size + x. For size 400,
			// pixel (3, 1) is entry 403.
			int[] px = new int[size * size];
			for (int y = 0; y < size; y++)
				for (int x = 0; x < size; x++)
					px[y * size + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
			// RGB_565 holds the two colours in two bytes per pixel.
			return Bitmap.createBitmap(px, size, size, Bitmap.Config.RGB_565);
		} catch (WriterException e) {
			// A null bitmap leaves the image view empty.
			return null;
		}
	}
}
