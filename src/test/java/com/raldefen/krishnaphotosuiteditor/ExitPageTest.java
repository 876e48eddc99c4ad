/*
 * Checks ExitPage's links and its two answers. The six promo images and the rate button must each
 * start a VIEW intent for their URL, taken from the page's own url fields so the test follows
 * whatever they hold. Exit finishes with result code 17; cancel finishes with RESULT_OK and
 * "result" set to "cancel". MainActivityTest replays these answers to the home screen.
 */
package com.raldefen.krishnaphotosuiteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitPageTest {

    @Test
    public void promoImagesAndRateOpenTheirPages() {
        ExitPage page = Robolectric.buildActivity(ExitPage.class).setup().get();
        int[] ids = { R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6, R.id.rate_button };
        String[] urls = { page.url1, page.url2, page.url3, page.url4, page.url5, page.url6,
                "https://play.google.com/store/apps/details?id=com.raldefen.krishnaphotosuiteditor&hl=en" };
        for (int i = 0; i < ids.length; i++) {
            // Clicks happen one at a time, so each returned intent belongs to the button just
            // clicked.
            Intent view = MainActivityTest.clickAndNext(page, ids[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(urls[i]), view.getData());
        }
    }

    @Test
    public void exitAndCancelAnswerTheHomeScreen() {
        ExitPage exit = Robolectric.buildActivity(ExitPage.class).setup().get();
        exit.findViewById(R.id.exit_button).performClick();
        assertTrue(exit.isFinishing());
        // 17 is the code that makes the home screen finish, as
        // backOpensTheExitPageAndItsAnswerDecides replays.
        assertEquals(17, shadowOf(exit).getResultCode());

        ExitPage cancel = Robolectric.buildActivity(ExitPage.class).setup().get();
        cancel.findViewById(R.id.cancel_button).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        assertEquals("cancel", shadowOf(cancel).getResultIntent().getStringExtra("result"));
    }
}
