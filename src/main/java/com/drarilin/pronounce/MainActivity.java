package com.drarilin.pronounce;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.drarilin.xmlib.XMActivity;

/**
 * The launcher: hosts the main screen, and its menu opens the profile and language screens.
 */
public class MainActivity extends XMActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new MainActivityTestFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.string.profile, 0, R.string.profile);
		menu.add(0, R.string.language, 0, R.string.language);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.string.profile) {
			startActivity(new Intent(this, UserProfileActivity.class));
		} else if (item.getItemId() == R.string.language) {
			startActivity(new Intent(this, LangSelectActivity.class));
		}
		return true;
	}
}
