/*
 * Base activity that the screens extend, giving them a placeholder ad banner, a dip-to-pixel
 * helper and a notice dialog that cannot be cancelled.
 */
package com.lanretor.video.variety;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Common base of the app's screens: the ad banner placeholder, dip conversion and message dialogs.
 */
public class BaseActivity extends Activity {

	/**
	 * No ad SDK is part of the app: this puts a plain placeholder banner into the layout's
	 * adLayout.
	 */
	public void ShowAd() {
		// The current layout must contain adLayout, so call this after setContentView.
		ViewGroup adLayout = (ViewGroup) findViewById(R.id.adLayout);
		TextView banner = new TextView(this);
		banner.setText("广告位");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.DKGRAY);
		adLayout.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dip2px(this, 50)));
	}

	// dip转px
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 50 dp
		// at density 1.33 is 66.5, and with 0.5 added it gives 67 rather than 66.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 提示框，finish为true时确认后关闭当前Activity
	 */
	public void alert(String message, final boolean finish) {
		// Because the dialog is not cancelable it closes only through its button, and the activity
		// finishes only when finish was true.
		new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (finish) {
							finish();
						}
					}
				}).show();
	}
}
