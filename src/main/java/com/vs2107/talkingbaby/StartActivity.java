/*
 * Shows the screen where a baby is picked and starts MainActivity with the choice.
 */
package com.vs2107.talkingbaby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
	}

	// Each button starts the baby screen with its baby
	public void btn_start(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		// The extra "Baby" is 2 for btn_baby2 and 1 for any other view.
		intent.putExtra("Baby", v.getId() == R.id.btn_baby2 ? 2 : 1);
		startActivity(intent);
	}
}
