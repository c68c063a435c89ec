package com.velrorel.komuna;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.velrorel.komuna.activities.StartOverviewActivity;
import com.velrorel.komuna.data.DataOrganizer;
import com.velrorel.komuna.worker.DataLoader;

import de.komuna.aichach.R;

/**
 * Launcher of the app: loads all content into the one DataOrganizer that every screen reads, then
 * opens the start screen. Without a connection the content of the last start is read from the
 * cache; a first start without a connection ends with a message.
 */
public class MainActivity extends Activity {

	/**
	 * Static so that every screen reads the same instance through getDataOrganizer. It is null
	 * until onCreate runs, and LoadTask replaces it when a load fails.
	 */
	private static DataOrganizer dataOrganizer = null;

	// output file of the camera, read by FragmentPanel.onActivityResult
	public static Uri imageUri = null;

	public static DataOrganizer getDataOrganizer() {
		return dataOrganizer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataOrganizer = new DataOrganizer(getApplicationContext());
		new LoadTask().execute();
	}

	/**
	 * Loads off the main thread. The result says whether there is content to open the start screen
	 * with.
	 */
	private class LoadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			final SharedPreferences preferences = getSharedPreferences("preferences_aichach", MODE_PRIVATE);
			try {
				new DataLoader(dataOrganizer, getApplicationContext()).loadContents(preferences);
			} catch (RuntimeException e) {
				// The flag defaults to true, so a start that never stored it counts as a first
				// start, which has no cache to fall back on.
				if (preferences.getBoolean(getString(R.string.extras_first_start), true)) {
					return false;
				}
				// the failed load may have filled parts already, so the cache goes into a fresh one
				dataOrganizer = new DataOrganizer(getApplicationContext());
				new DataLoader(dataOrganizer, getApplicationContext()).loadContentsFallback();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			if (loaded) {
				startActivity(new Intent(MainActivity.this, StartOverviewActivity.class));
			} else {
				Toast.makeText(MainActivity.this, getString(R.string.load_error), Toast.LENGTH_LONG).show();
			}
			// Runs on both outcomes, so back from the start screen never returns to this launcher.
			finish();
		}
	}
}
