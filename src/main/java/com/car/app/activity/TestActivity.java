/*
 * Displays the list-view test layout, and nothing else.
 */
package com.car.app.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talvano.app.R;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_listview);
	}
}
