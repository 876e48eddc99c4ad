/*
 * Collects caption settings from one text field and three spinners and returns them in the result
 * Intent. The colour spinner's entries are parsed as colours to fill a live swatch. The size
 * spinner's entries must parse as whole numbers.
 */
package com.raldefen.krishnaphotosuiteditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Asks for a text, its colour, font and size. Done returns them to the editor as the extras
 * "text", "textcolor", "textfont" and "textsize"; back returns RESULT_CANCELED.
 */
public class TextWriteAct extends Activity {
	EditText text;
	Spinner color, font, size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_write);

		text = (EditText) findViewById(R.id.text);
		color = (Spinner) findViewById(R.id.color);
		font = (Spinner) findViewById(R.id.font);
		size = (Spinner) findViewById(R.id.size);
		final View colorPreview = findViewById(R.id.colorPreview);

		color.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Color.parseColor takes forms such as "#RRGGBB" or a colour name; any other entry
				// throws IllegalArgumentException.
				colorPreview.setBackgroundColor(Color.parseColor(color.getSelectedItem().toString()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("text", text.getText().toString());
				data.putExtra("textcolor", color.getSelectedItem().toString());
				data.putExtra("textfont", font.getSelectedItem().toString());
				// The size is sent as an int, so the reader must use getIntExtra. A non-numeric
				// entry throws NumberFormatException here.
				data.putExtra("textsize", Integer.parseInt(size.getSelectedItem().toString()));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
