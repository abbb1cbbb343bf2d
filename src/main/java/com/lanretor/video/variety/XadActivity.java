/*
 * Shows the activity_xad screen with an action bar whose home icon opens MainActivity's intent,
 * displayed as an up action. setjifen runs once in onCreate and again on every resume, so whatever
 * it refreshes is redone each time the screen returns to the foreground.
 */
package com.lanretor.video.variety;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanretor.video.widget.ActionBar;

public class XadActivity extends BaseActivity {

	private TextView now;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xad);
		final ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		
		// The home icon returns to MainActivity. The line below makes it display as an up action.
		actionBar.setHomeAction(new ActionBar.IntentAction(this, MainActivity.createIntent(this), R.drawable.ic_title_home_default));
		actionBar.setDisplayHomeAsUpEnabled(true);
		setjifen();
		
		
		Button btn = (Button) findViewById(R.id.xad_go);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}

	private void setjifen(){
	}
    @Override
    protected void onResume() {
            super.onResume();
    		setjifen();
    }
}
