/*
 * Lists the files in the folder named after the app on external storage, sorts them by
 * last-modified time, and shows each with a thumbnail and its name. The path and name arrays are
 * filled in the sorted order, so one grid position indexes both. A tap passes both whole arrays
 * and the position to ViewImage.
 */
package com.raldefen.krishnaphotosuiteditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * My Creations: the pictures that the editor saved, newest first; a tap opens one in ViewImage.
 */
public class ViewFilesAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_files);

		// listFiles returns null when the folder is missing or cannot be read.
		File[] files = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name)).listFiles();
		if (files == null) {
			// An empty array leaves the grid with no items, so it shows its empty view instead of
			// failing on null.
			files = new File[0];
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Comparing b before a gives descending order: a file modified at 2000 sorts ahead
				// of one modified at 1000.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		final String[] filepath = new String[files.length];
		final String[] filename = new String[files.length];
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < files.length; i++) {
			filepath[i] = files[i].getAbsolutePath();
			filename[i] = files[i].getName();
			Map<String, Object> item = new HashMap<String, Object>();
			// SimpleAdapter treats a String bound to an ImageView as an image URI, so the absolute
			// path loads the file itself as the thumbnail.
			item.put("thumb", filepath[i]);
			item.put("name", filename[i]);
			items.add(item);
		}

		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setEmptyView(findViewById(R.id.empty));
		grid.setAdapter(new SimpleAdapter(this, items, R.layout.grid_item, new String[] { "thumb", "name" }, new int[] { R.id.thumb, R.id.name }));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ViewFilesAct.this, ViewImage.class);
				intent.putExtra("filepath", filepath);
				intent.putExtra("filename", filename);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}
}
