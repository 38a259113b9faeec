/*
 * Opens at the external storage root and lists one folder at a time, keeping the displayed File
 * array in step with the adapter. A folder tap replaces the listing, and a file tap ends the
 * activity with RESULT_OK. Callers start it with startActivityForResult and read EXTRA_DATA_PATH.
 */
package com.evrovik.activity.fragment.chat.file.browser;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

/**
 * Walks the external storage for a file: a folder opens, a file is picked and its path goes back
 * in EXTRA_DATA_PATH. Back goes up one folder, and leaves at the top.
 */
public class FileBrowserActivity extends ListActivity {

	public static final String EXTRA_DATA_PATH = "EXTRA_DATA_PATH";

	/**
	 * Fixed when the activity is created; onBackPressed compares against it to decide when to
	 * leave.
	 */
	private final File root = Environment.getExternalStorageDirectory();
	private File dir;
	private File[] files;

	public static void startActivityForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, FileBrowserActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(root);
	}

	/**
	 * Lists dir by name, a folder marked with a trailing "/".
	 */
	private void show(File dir) {
		this.dir = dir;
		setTitle(dir.getPath());
		File[] list = dir.listFiles();
		// listFiles gives null for a folder that can't be read, which is shown as an empty list.
		files = list != null ? list : new File[0];
		// File's compareTo orders by pathname, and all entries share one parent, so this sorts by
		// name.
		Arrays.sort(files);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName() + (files[i].isDirectory() ? "/" : "");
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// files and the adapter are always set together in show, so position indexes the same
		// entry.
		File file = files[position];
		if (file.isDirectory()) {
			show(file);
		} else {
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_DATA_PATH, file.getPath()));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (dir.equals(root)) {
			super.onBackPressed();
		} else {
			// Going up stops at root because root is tested first.
			show(dir.getParentFile());
		}
	}

}
