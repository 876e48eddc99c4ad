/*
 * Robolectric tests, run with native graphics so bitmaps hold real pixels, for putting a frame
 * over a photo. Each test opens the editor on a 60×40 red picture, presses button1 to reach
 * StickersView and taps grid position 1 through tapFrame. assertFramed then checks the result,
 * either on the drawn home view or on the decoded saved file. The offline tests take the plain
 * next started activity, while the online test finds nothing started until
 * MainActivityTest.adTick() and then gets a start for result.
 */
package com.raldefen.krishnaphotosuiteditor;

import static com.raldefen.krishnaphotosuiteditor.EditorActivityTest.centre;
import static com.raldefen.krishnaphotosuiteditor.EditorActivityTest.draw;
import static com.raldefen.krishnaphotosuiteditor.EditorActivityTest.openEditor;
import static com.raldefen.krishnaphotosuiteditor.EditorActivityTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersViewTest {
    /**
     * Colour the tests expect at both inset corners of the picture after frame position 1 is
     * tapped.
     */
    static final int FRAME2 = Color.rgb(0xD5, 0x00, 0xF9);

    static void tapFrame(Intent open, int position) {
        StickersView stickers = Robolectric.buildActivity(StickersView.class, open).setup().get();
        ((GridView) stickers.findViewById(R.id.grid)).performItemClick(null, position, position);
        assertTrue(stickers.isFinishing());
    }

    static void assertFramed(Bitmap picture) {
        // Samples two opposite corners inset by 2 px, e.g. (2,2) and (57,37) for a 60×40 bitmap,
        // where the frame must lie, then the centre, where the red photo must still show through.
        assertEquals(FRAME2, picture.getPixel(2, 2));
        assertEquals(FRAME2, picture.getPixel(picture.getWidth() - 3, picture.getHeight() - 3));
        assertEquals(Color.RED, centre(picture));
    }

    @Test
    public void offlineFramePutsTheTappedFrameOverThePhoto() throws Exception {
        MainActivityTest.offline();
        EditorActivity editor = openEditor(picture("red.png", Color.RED, 60, 40));
        editor.findViewById(R.id.button1).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickersView.class.getName(), open.getComponent().getClassName());

        tapFrame(open, 1);
        assertFramed(draw(editor.findViewById(R.id.home)));
    }

    @Test
    public void onlineFrameOpensAfterTheAd() throws Exception {
        EditorActivity editor = openEditor(picture("red.png", Color.RED, 60, 40));
        editor.findViewById(R.id.button1).performClick();
        // Null here means the press waits for the ad instead of starting the sticker screen at
        // once.
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        MainActivityTest.adTick();
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(StickersView.class.getName(), open.intent.getComponent().getClassName());

        tapFrame(open.intent, 1);
        assertFramed(draw(editor.findViewById(R.id.home)));
    }

    @Test
    public void savedPictureHoldsTheFrameAndThePhoto() throws Exception {
        MainActivityTest.grantStorage();
        MainActivityTest.offline();
        EditorActivity editor = openEditor(picture("red.png", Color.RED, 60, 40));
        editor.findViewById(R.id.button1).performClick();
        tapFrame(shadowOf(editor).getNextStartedActivity(), 1);
        // Decodes the file written by save, so the frame must be in the stored pixels and not only
        // on screen.
        assertFramed(BitmapFactory.decodeFile(EditorActivityTest.save(editor).getPath()));
    }
}
