/*
 * Robolectric tests for adding text to the picture in the editor. writeText drives the whole round
 * trip: button4 starts TextWriteAct for result with request code 102, and the test fills the text
 * and three spinners and presses Done. It then hands the result back with receiveResult, after
 * which the editor's textView field is expected to hold the shown text. Other tests check that a
 * second text replaces the first in the saved file, that Back adds nothing, and that drag events
 * fed to the window root move the text.
 */
package com.raldefen.krishnaphotosuiteditor;

import static com.raldefen.krishnaphotosuiteditor.EditorActivityTest.openEditor;
import static com.raldefen.krishnaphotosuiteditor.EditorActivityTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextWriteActTest {

    /** Text in the editor: writes the text, picks colour, font and size, Done; returns the screen. */
    static TextWriteAct writeText(EditorActivity editor, String text, int color, int font, int size) {
        editor.findViewById(R.id.button4).performClick();
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        // The same open.intent is passed to receiveResult later, which is how Robolectric matches
        // the result to this request.
        assertEquals(102, open.requestCode);
        TextWriteAct write = Robolectric.buildActivity(TextWriteAct.class, open.intent).setup().get();
        ((EditText) write.findViewById(R.id.text)).setText(text);
        ((Spinner) write.findViewById(R.id.color)).setSelection(color);
        ((Spinner) write.findViewById(R.id.font)).setSelection(font);
        ((Spinner) write.findViewById(R.id.size)).setSelection(size);
        // Runs queued main-thread work so the spinner selections have taken effect before Done is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        write.findViewById(R.id.done).performClick();
        // Plays the system's part: the text screen's result code and intent reach the editor as
        // the answer to request 102.
        shadowOf(editor).receiveResult(open.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        return write;
    }

    static int textViews(EditorActivity editor) {
        ViewGroup home = editor.findViewById(R.id.home);
        int count = 0;
        for (int i = 0; i < home.getChildCount(); i++) {
            // Counts only direct children of home, and any TextView subclass such as EditText or
            // Button counts too.
            count += home.getChildAt(i) instanceof TextView ? 1 : 0;
        }
        return count;
    }

    @Test
    public void doneShowsTheTextInItsColourFontAndSize() throws Exception {
        EditorActivity editor = openEditor(picture("green.png", Color.GREEN, 60, 40));
        // Index 8 of the colour spinner, 1 of the font and 2 of the size; the assertions below
        // expect these to give red, DejaVuSerif and 32 sp.
        TextWriteAct write = writeText(editor, "Happy Diwali", 8, 1, 2);
        MainActivityTest.adTick();
        assertEquals(Color.RED, ((ColorDrawable) write.findViewById(R.id.colorPreview).getBackground()).getColor());
        assertEquals("DejaVuSerif", shadowOf(write).getResultIntent().getStringExtra("textfont"));

        TextView text = editor.textView;
        assertEquals(editor.findViewById(R.id.home), text.getParent());
        assertEquals("Happy Diwali", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        // 32 sp in pixels is 32 times scaledDensity, e.g. 64 px at a scaled density of 2, allowed
        // to differ by 0.01.
        assertEquals(32 * editor.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
    }

    @Test
    public void secondTextReplacesTheFirstAndIsSaved() throws Exception {
        MainActivityTest.grantStorage();
        MainActivityTest.offline();
        EditorActivity editor = openEditor(picture("green.png", Color.GREEN, 60, 40));
        writeText(editor, "First", 8, 0, 3);
        // Colour index 8 (red, per the test above) and then index 1; afterwards only one TextView
        // may remain, holding the second text.
        writeText(editor, "Second", 1, 0, 3);
        assertEquals(1, textViews(editor));
        assertEquals("Second", editor.textView.getText().toString());

        // Lets queued layout and drawing work run before the editor is saved.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap saved = BitmapFactory.decodeFile(EditorActivityTest.save(editor).getPath());
        boolean blue = false, red = false;
        // Scans the top-left 150×60 pixels: the second text's blue must appear and no pure red
        // from the first text may remain.
        for (int x = 0; x < 150; x++) {
            for (int y = 0; y < 60; y++) {
                blue |= saved.getPixel(x, y) == Color.BLUE;
                red |= saved.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(blue);
        assertTrue(!red);
    }

    @Test
    public void backFromTheTextScreenAddsNoText() throws Exception {
        EditorActivity editor = openEditor(picture("green.png", Color.GREEN, 60, 40));
        editor.findViewById(R.id.button4).performClick();
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        TextWriteAct write = Robolectric.buildActivity(TextWriteAct.class, open.intent).setup().get();
        // Leaving by Back must report RESULT_CANCELED, which the editor is then given and must not
        // turn into a text view.
        write.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(write).getResultCode());
        shadowOf(editor).receiveResult(open.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        assertEquals(0, textViews(editor));
    }

    /** A drag event as the window manager hands it to the editor's window. */
    static void drag(View root, int action, float x, float y) {
        // Hands the event to the window's ViewRootImpl as the system would, then idles the main
        // looper so work posted by the drag handlers runs before the next event.
        root.getViewRootImpl().dispatchDragEvent(DragEvent.obtain(action, x, y, 0, 0, 0, null, null, null, null, null, false));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textCanBeDraggedToAnotherPlace() throws Exception {
        MainActivityTest.offline();
        EditorActivity editor = openEditor(picture("green.png", Color.GREEN, 60, 40));
        writeText(editor, "Drag me", 8, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = editor.textView;
        // Centre of the text view in its own coordinates; the touch there is expected to start the
        // drag.
        float x = text.getWidth() / 2f, y = text.getHeight() / 2f;
        EditorActivityTest.touch(text, MotionEvent.ACTION_DOWN, x, y);

        View root = editor.getWindow().getDecorView();
        drag(root, DragEvent.ACTION_DRAG_STARTED, x, y);
        // 21 location events move the point from offset 0 to 100 px in 5 px steps, so step 20
        // gives x + 100 and y + 100.
        for (int step = 0; step <= 20; step++) {
            drag(root, DragEvent.ACTION_DRAG_LOCATION, x + 5 * step, y + 5 * step);
        }
        drag(root, DragEvent.ACTION_DRAG_LOCATION, 5, 400);
        drag(root, DragEvent.ACTION_DROP, 5, 400);
        drag(root, DragEvent.ACTION_DRAG_ENDED, 5, 400);
        // Both coordinates are expected at 100 within 1 px, not at the drop point (5, 400).
        assertEquals(100, text.getX(), 1);
        assertEquals(100, text.getY(), 1);
    }
}
