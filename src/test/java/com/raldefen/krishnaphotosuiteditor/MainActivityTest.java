/*
 * Robolectric tests for MainActivity's start-up: the storage permission, the interstitial shown
 * when online, the wiring of its buttons to VIEW and share intents, and the exit flow. The static
 * helpers are shared with the other test classes. grantStorage and offline set device state before
 * an activity is built. adTick pumps the main looper until the ad dialog closes. clickAndNext
 * clicks a view and returns the intent that click started, or null if none.
 */
package com.raldefen.krishnaphotosuiteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Grants the storage permission; Pictures and DCIM lie under external storage, as on a phone.
     * Each test has its own external storage, so FileProvider's roots kept from an earlier test go.
     */
    static void grantStorage() throws ReflectiveOperationException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Public directories such as Pictures and DCIM then resolve under external storage, which
        // FileProvider's external_files root covers.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // sCache is FileProvider's static cache of roots per authority. Clearing it makes the next
        // use rebuild the roots from this test's storage directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app counts as offline and skips the start-up ad.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Lets the interstitial's timer tick, and runs what it posts, until the ad has closed or timed out. */
    static void adTick() throws InterruptedException {
        // Up to 100 rounds of 100 ms of real time, stopping as soon as the dialog hides. A dialog
        // must have been shown, or getLatestDialog returns null.
        for (int wait = 0; wait < 100 && ShadowDialog.getLatestDialog().isShowing(); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing; the tests use this to show a button is not
        // yet wired.
        return shadowOf(activity).getNextStartedActivity();
    }

    static MainActivity startOffline() throws ReflectiveOperationException {
        grantStorage();
        offline();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void onlineStartShowsTheAdThenWiresTheButtons() throws Exception {
        grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While the ad shows, the more-apps button starts nothing.
        assertEquals(null, clickAndNext(activity, R.id.imageButton4));

        adTick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Uri.parse(activity.moreApps), clickAndNext(activity, R.id.imageButton4).getData());
    }

    @Test
    public void startWithoutPermissionAsksAndGoesOnOnceAllowed() throws Exception {
        offline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The toast text must match the app's string exactly.
        assertEquals("Please Exable Storage permissions to Edit Your Photos", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Takes the permission request off the queue, so later reads see only what clicks start.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        assertEquals(null, clickAndNext(activity, R.id.privacy));

        grantStorage();
        // Replays the permission answer with the request code the activity handles. Granting wires
        // the buttons.
        activity.onRequestPermissionsResult(1153, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals(Uri.parse(activity.privacy_policy), clickAndNext(activity, R.id.privacy).getData());
    }

    @Test
    public void deniedPermissionLeavesTheButtonsUnwired() throws Exception {
        offline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        activity.onRequestPermissionsResult(1153, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
        // After a denial the privacy button still starts nothing.
        assertEquals(null, clickAndNext(activity, R.id.privacy));
    }

    @Test
    public void offlineStartWiresAtOnceAndMoreAppsRatePrivacyOpenTheirPages() throws Exception {
        MainActivity activity = startOffline();
        // Offline, no dialog is ever shown.
        assertEquals(null, ShadowDialog.getLatestDialog());
        Intent more = clickAndNext(activity, R.id.imageButton4);
        Intent rate = clickAndNext(activity, R.id.rating);
        Intent privacy = clickAndNext(activity, R.id.privacy);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse(activity.moreApps), more.getData());
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(activity.rating), rate.getData());
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("http://policy.example/privacy-policy"), privacy.getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareTheAppWritesTheImageAndOffersIt() throws Exception {
        MainActivity activity = startOffline();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Pictures must exist before sharing writes LatestShare.jpg into it.
        pictures.mkdirs();

        Intent chooser = clickAndNext(activity, R.id.fb);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("content://com.raldefen.krishnaphotosuiteditor.provider/external_files/Pictures/LatestShare.jpg",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Photo Suit Editor"));

        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(new File(pictures, "LatestShare.jpg").getPath(), options);
        // Checks the shared file's content is JPEG.
        assertEquals("image/jpeg", options.outMimeType);
    }

    @Test
    public void backOpensTheExitPageAndItsAnswerDecides() throws Exception {
        MainActivity activity = startOffline();
        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ExitPage.class.getName(), exit.getComponent().getClassName());

        // A cancel answer keeps the home screen open; code 17 then finishes it.
        shadowOf(activity).receiveResult(exit, Activity.RESULT_OK, new Intent().putExtra("result", "cancel"));
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(exit, 17, new Intent().putExtra("result", "ok"));
        assertTrue(activity.isFinishing());
    }
}
