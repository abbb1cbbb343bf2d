/*
 * Shows the about screen with its title in the custom ActionBar, the back-style indicator, and a
 * home button that starts MainActivity's intent.
 */
package com.lanretor.video.variety;

import android.os.Bundle;

import com.lanretor.video.widget.ActionBar;

public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getText(R.string.about_title));
		actionBar.setHomeAction(new ActionBar.IntentAction(this, MainActivity.createIntent(this),
				R.drawable.ic_title_home_default));
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
}
