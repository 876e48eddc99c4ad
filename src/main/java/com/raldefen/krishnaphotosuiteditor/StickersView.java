/*
 * Shows the drawables in frames as a grid, one single-key map per item, whose "thumb" value
 * SimpleAdapter binds to the thumb view. A tap writes the chosen frame straight into
 * EditorActivity's static biImageView and then finishes with RESULT_OK, so that field must already
 * be set when a frame is tapped.
 */
package com.raldefen.krishnaphotosuiteditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the frames; the one tapped is put on the editor's frame view over the photo, and the
 * screen closes.
 */
public class StickersView extends Activity {
	/**
	 * A grid position indexes this array directly, because items is built from it in the same
	 * order.
	 */
	static final int[] frames = { R.drawable.frame1, R.drawable.frame2, R.drawable.frame3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickers);

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int frame : frames) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("thumb", frame);
			items.add(item);
		}
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(new SimpleAdapter(this, items, R.layout.grid_item, new String[] { "thumb" }, new int[] { R.id.thumb }));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EditorActivity.biImageView.setImageResource(frames[position]);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
