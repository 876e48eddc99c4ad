/*
 * Robolectric tests for the saved-pictures screen reached from the main screen. openMyCreations
 * starts the main activity offline, clicks imageButton3 and builds ViewFilesAct from the intent
 * that click starts. One test saves a red picture and then a blue one, and expects the grid to
 * list both newest first and a tap to open ViewImage on the tapped file. The other expects an
 * empty grid and a visible empty message when nothing was saved.
 */
package com.raldefen.krishnaphotosuiteditor;

import static com.raldefen.krishnaphotosuiteditor.EditorActivityTest.centre;
import static com.raldefen.krishnaphotosuiteditor.EditorActivityTest.openEditor;
import static com.raldefen.krishnaphotosuiteditor.EditorActivityTest.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewFilesActTest {

    static ViewFilesAct openMyCreations() throws Exception {
        MainActivity home = MainActivityTest.startOffline();
        Intent open = MainActivityTest.clickAndNext(home, R.id.imageButton3);
        return Robolectric.buildActivity(ViewFilesAct.class, open).setup().get();
    }

    @Test
    public void savedPicturesAreListedNewestFirstAndOpenInViewImage() throws Exception {
        MainActivityTest.grantStorage();
        MainActivityTest.offline();
        File red = EditorActivityTest.save(openEditor(picture("red.png", Color.RED, 60, 40)));
        // Keeps the two saves apart in time so the blue picture is strictly the newer one.
        Thread.sleep(20);
        File blue = EditorActivityTest.save(openEditor(picture("blue.png", Color.BLUE, 60, 40)));

        ViewFilesAct files = openMyCreations();
        GridView grid = files.findViewById(R.id.grid);
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, files.findViewById(R.id.empty).getVisibility());
        // Taps position 1, which in newest-first order is the red picture.
        grid.performItemClick(null, 1, 1);

        Intent show = shadowOf(files).getNextStartedActivity();
        // All paths and names go to ViewImage in list order, with the tapped index as position;
        // the name and centre pixel below confirm ViewImage shows that entry.
        assertArrayEquals(new String[] { blue.getPath(), red.getPath() }, show.getStringArrayExtra("filepath"));
        assertArrayEquals(new String[] { blue.getName(), red.getName() }, show.getStringArrayExtra("filename"));
        assertEquals(1, show.getIntExtra("position", 0));

        ViewImage image = Robolectric.buildActivity(ViewImage.class, show).setup().get();
        assertEquals(red.getName(), ((TextView) image.findViewById(R.id.name)).getText().toString());
        assertEquals(Color.RED, centre(((BitmapDrawable) ((ImageView) image.findViewById(R.id.image)).getDrawable()).getBitmap()));
    }

    @Test
    public void nothingSavedShowsTheEmptyWord() throws Exception {
        ViewFilesAct files = openMyCreations();
        // No storage grant and no saves here, so the list must be empty and the empty message
        // shown.
        assertEquals(0, ((GridView) files.findViewById(R.id.grid)).getCount());
        assertEquals(View.VISIBLE, files.findViewById(R.id.empty).getVisibility());
    }
}
