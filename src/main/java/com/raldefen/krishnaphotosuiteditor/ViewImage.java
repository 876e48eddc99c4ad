/*
 * Reads the path and name arrays sent by ViewFilesAct and shows the entry at the given position,
 * with the file decoded at full size. The position defaults to 0; both arrays must be present and
 * long enough for it.
 */
package com.raldefen.krishnaphotosuiteditor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the saved picture at "position" in the "filepath" extra, with its name from "filename".
 */
public class ViewImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_image);

		String[] filepath = getIntent().getStringArrayExtra("filepath");
		String[] filename = getIntent().getStringArrayExtra("filename");
		int position = getIntent().getIntExtra("position", 0);

		((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(filepath[position]));
		((TextView) findViewById(R.id.name)).setText(filename[position]);
	}
}
