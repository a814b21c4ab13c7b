/*
 * Stand-in for the game-hall SDK's hall screen (com.tom.pkgame), which cannot be had here.
 * A plain screen that shows which entry opened it, through its "from" extra.
 */
package com.tom.pkgame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PKGame extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("PKGame from " + getIntent().getStringExtra("from"));
		setContentView(text);
	}
}
