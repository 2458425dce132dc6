/*
 * Landing screen that offers login and registration. Each button opens its screen and finishes
 * this one, so Back does not return here. init wires the two buttons from the activity_logo
 * layout, and the other setup hooks are empty.
 */
package com.welberel.mole.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;

public class GuangGaoActivity extends BaseActivity {
	private Button mLoginBtn;
	private Button registerbutton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Tag", "onCreate()--------------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);	
		initProcedure();
		
		
	}

	@Override
	protected void onDestroy() {
		// onDestroy1 runs before the base teardown, giving subclasses a hook while the activity is
		// still intact.
		onDestroy1();
		super.onDestroy();
	}

	protected void onDestroy1() {
	}

	@Override
	public void init() {
		mLoginBtn = (Button) findViewById(R.id.login_button);
		registerbutton = (Button) findViewById(R.id.register_button);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				launchActivity(LoginActivity.class);
				// Finishing here removes the landing screen from the back stack.
				finish();
			}
		});
		
		registerbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				launchActivity(UserRegisterActivity.class);
				finish();
			}
		});
	}

	@Override
	public void initView() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initValue() {

	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
