/*
 * Activity that passes itself to e_2.b and then to c on the object e_2.a() returns, and calls
 * finish straight away in onCreate.
 */
package com.dalrelix.colorseverywhere;

import android.app.Activity;
import android.os.Bundle;

import com.appbrain.e_2;

public class AppBrainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		e_2.b(this);
		e_2.a().c(this);
		finish();
	}




}
