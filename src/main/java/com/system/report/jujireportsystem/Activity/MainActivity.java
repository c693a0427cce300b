/*
 * Hosts the main screen: a bottom RadioGroup of four tabs and a frame whose content is swapped for
 * one fragment per tab. A checked change on the bar and a successful result for request code 1
 * both go through setCurrentItem. setCurrentItem creates each fragment the first time it is
 * needed, keeps it in a field for reuse, and puts it in the frame. For tabs 3 and 4 the fragment
 * shown depends on ApplicationParams.isLogin, which is read again at every switch.
 */
package com.system.report.jujireportsystem.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.widget.RadioGroup;

import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.fragment.AgentFragment;
import com.system.report.jujireportsystem.fragment.AgentNotLoginFragment;
import com.system.report.jujireportsystem.fragment.BuildingFragment;
import com.system.report.jujireportsystem.fragment.CustomerFragment;
import com.system.report.jujireportsystem.fragment.DynamicFragment;
import com.system.report.jujireportsystem.fragment.PromptFragment;
import com.system.report.jujireportsystem.util.ApplicationParams;

public class MainActivity extends ActionBarActivity implements RadioGroup.OnCheckedChangeListener{
	/**
	 * Public, so code outside this class can reach the tab bar.
	 */
	public RadioGroup bottombar;

	private DynamicFragment dynamicFragment;
	private BuildingFragment buildingFragment;
	private CustomerFragment customerFragment;
	private AgentFragment agentFragment;
	private PromptFragment promptFragment;
	private AgentNotLoginFragment agentNotLoginFragment;

	private int position;
	/**
	 * Id of the last tab that recorded itself; tab 4 records only when logged in, so a logged-out
	 * tap on tab 4 leaves the previous id here.
	 */
	private int bottombarCheckId;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().hide();

		bottombar = (RadioGroup) findViewById(R.id.bottombar_container);
		// Called directly, before the listener is attached, so the first fragment is shown by this
		// call and not by a checked-change callback.
		setCurrentItem(R.id.tab_menu_1);
		//设置监听
		bottombar.setOnCheckedChangeListener(this);
		
		// Clears the first-run flag once the main screen has been created.
		ApplicationParams.isFirstIn=false;
		
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		setCurrentItem(i);
		position = i;

	}

	/**
	 * Each case picks or lazily builds the fragment for the tab id, and the single transaction at
	 * the end puts it in the frame.
	 */
	public void setCurrentItem(int i) {
		Fragment tabFragment = null;
		switch (i) {
			case R.id.tab_menu_1:
				if (dynamicFragment == null) {
					dynamicFragment = new DynamicFragment();
				}
				tabFragment = dynamicFragment;
				bottombarCheckId = i;
				break;
			case R.id.tab_menu_2:
				if (buildingFragment == null) {
					buildingFragment = new BuildingFragment();
				}
				tabFragment = buildingFragment;
				bottombarCheckId = i;
				break;
			case R.id.tab_menu_3:
				// Logged-out users get the prompt fragment in place of the customer list, and the
				// same tab id is recorded and checked either way.
				if (!ApplicationParams.isLogin) {
					if (promptFragment == null) {
						promptFragment = new PromptFragment();
					}
					tabFragment = promptFragment;
					bottombarCheckId = i;

					// RadioGroup.check returns without firing the listener when the id is already
					// checked, so a call that arrives through onCheckedChanged does not recurse.
					bottombar.check(bottombarCheckId);
					break;
				}
				if (customerFragment == null) {
					customerFragment = new CustomerFragment();
				}
				tabFragment = customerFragment;
				bottombarCheckId = i;

				bottombar.check(bottombarCheckId);
				break;

			case R.id.tab_menu_4:
				// Logged-out users see the not-logged-in agent fragment, and bottombarCheckId
				// keeps its old value.
				if (!ApplicationParams.isLogin) {
					if (agentNotLoginFragment == null) {
						agentNotLoginFragment = new AgentNotLoginFragment();
					}
					tabFragment = agentNotLoginFragment;
				}else{

					if (agentFragment == null) {
						agentFragment = new AgentFragment();
					}
					tabFragment = agentFragment;
					bottombarCheckId = i;
				}
				break;
		}
		// replace removes whatever fragment is in R.id.frame, so only one tab's fragment is
		// attached at a time.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.frame, tabFragment)
				.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 with RESULT_OK shows tab 3 through setCurrentItem, which also checks its
		// button, so the matching fragment replaces a prompt even when tab 3 was already checked.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				setCurrentItem(R.id.tab_menu_3);

				break;

			default:
				break;
			}
		default:
			break;
		}
			
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
