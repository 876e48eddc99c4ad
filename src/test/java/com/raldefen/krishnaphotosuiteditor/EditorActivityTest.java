/*
 * Robolectric tests that drive EditorActivity, and the home screen's routes into it, using real
 * files on external storage and native graphics so drawn pixels can be checked. Helpers write
 * one-colour PNGs, open the editor with "Url" and "Imageget" extras, render a view to a bitmap and
 * read its middle pixel, and build touch events with several pointers. MediaProvider answers
 * queries under the "media" authority, so picked content URIs resolve to a chosen file path. Its
 * path is static and shared, so each test that uses it sets it first.
 */
package com.raldefen.krishnaphotosuiteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    /** The phone's media store: every picked picture resolves to this path. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The one value returned for every query. null gives a row without a path, which the
         * gallery tests use for a picture with no file.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs one value per column, so this only works when the query asks for a
            // single column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { path });
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A content URI under the "media" authority, so once MediaProvider is registered, queries for
     * it reach MediaProvider.
     */
    static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

    /** A photo of one colour, written as the camera or the gallery would. */
    static String picture(String name, int color, int width, int height) throws IOException {
        // ARGB_8888 plus eraseColor makes every pixel exactly color, and PNG keeps it exactly, so
        // pixel reads can be compared with Color constants.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates subfolders such as tempcamera or DCIM for names that contain a slash.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    static EditorActivity openEditor(String path) {
        // Imageget 1 is what the home screen sends for a camera photo, as
        // cameraPhotoOpensInTheEditor asserts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).putExtra("Url", path).putExtra("Imageget", 1);
        // setup takes the activity through to visible, so its views are laid out and have nonzero
        // sizes to draw.
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    static Bitmap draw(View view) {
        // Uses the view's laid-out size; a view with zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int centre(Bitmap bitmap) {
        // For a 60x40 bitmap this reads pixel (30, 20).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Save in the editor, and the PNG it wrote. */
    static File save(EditorActivity editor) {
        editor.findViewById(R.id.button5).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Photo Suit Editor").listFiles();
        // listFiles gives no set order, so the files are sorted by path and the last one is taken
        // as the picture the click wrote.
        Arrays.sort(saved);
        return saved[saved.length - 1];
    }

    /** A touch with one pointer for each x, y pair. */
    static void touch(View view, int action, float... xy) {
        // Two floats per pointer: touch(v, ACTION_MOVE, 10, 20, 30, 40) puts pointer 0 at (10, 20)
        // and pointer 1 at (30, 40).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids equal indexes, so a pointer keeps the same index from one event to the next.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The remaining arguments are meta state, buttons,
        // x and y precision of 1, device, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void cameraPhotoOpensInTheEditor() throws Exception {
        // startOffline grants storage and removes the network, so the home screen's buttons work
        // at once without an ad.
        MainActivity home = MainActivityTest.startOffline();
        home.findViewById(R.id.imageButton1).performClick();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is asked to write into tempcamera/cameraimg.jpg through the app's
        // FileProvider.
        assertEquals("content://com.raldefen.krishnaphotosuiteditor.provider/external_files/tempcamera/cameraimg.jpg",
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());

        // The photo is written only after the capture intent is checked, as the camera would do
        // before returning.
        String path = picture("tempcamera/cameraimg.jpg", Color.RED, 60, 40);
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        // Idling 300 ms of looper time runs the posted work that starts the editor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(path, open.getStringExtra("Url"));
        assertEquals(1, open.getIntExtra("Imageget", 0));

        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, open).setup().get();
        assertEquals(Color.RED, centre(draw(editor.findViewById(R.id.home))));

        // The phone may drop the home screen while the camera is open; the new one opens the photo.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A result with request code 2 and no data makes even a fresh home screen open the file at
        // the camera path.
        again.onActivityResult(2, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(path, shadowOf(again).getNextStartedActivity().getStringExtra("Url"));
    }

    @Test
    public void galleryPhotoOpensInTheEditor() throws Exception {
        MediaProvider.path = picture("DCIM/blue.png", Color.BLUE, 60, 40);
        // Registers MediaProvider for the "media" authority, so PICKED resolves through it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MainActivity home = MainActivityTest.startOffline();
        home.findViewById(R.id.imageButton2).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The home screen turns the picked URI into a file path through the provider and sends it
        // as Url.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaProvider.path, open.getStringExtra("Url"));
        // Imageget is 2 for a gallery photo, against 1 for the camera.
        assertEquals(2, open.getIntExtra("Imageget", 0));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, open).setup().get();
        assertEquals(Color.BLUE, centre(draw(editor.findViewById(R.id.home))));

        MediaProvider.path = null; // a picture that the media store holds no file for
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        // When the picture has no path, no editor is started.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void oneFingerMovesThePhotoAndTwoZoomIt() throws Exception {
        // A wide photo fitted to the view leaves empty rows above and below a band across the
        // middle, so 60 px below the centre is transparent (0) at first.
        EditorActivity editor = openEditor(picture("wide.png", Color.RED, 200, 50));
        View photo = editor.findViewById(R.id.selPhoto);
        int x = photo.getWidth() / 2;
        int y = photo.getHeight() / 2;
        assertEquals(Color.RED, draw(photo).getPixel(x, y));
        assertEquals(0, draw(photo).getPixel(x, y + 60));

        // Dragging down by 60 px moves the band so that it now sits on y + 60 and the centre is
        // empty.
        touch(photo, MotionEvent.ACTION_DOWN, x, y);
        touch(photo, MotionEvent.ACTION_MOVE, x, y + 60);
        touch(photo, MotionEvent.ACTION_UP, x, y + 60);
        assertEquals(0, draw(photo).getPixel(x, y));
        assertEquals(Color.RED, draw(photo).getPixel(x, y + 60));

        touch(photo, MotionEvent.ACTION_DOWN, x - 10, y + 60);
        // The pointer index 1 in the index bits marks the second finger going down, 20 px from the
        // first.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y + 60, x + 10, y + 60);
        // The spread grows from 20 px to 80 px, so the photo scales 4 times about (x, y + 60) and
        // the band reaches back over the centre.
        touch(photo, MotionEvent.ACTION_MOVE, x - 40, y + 60, x + 40, y + 60);
        assertEquals(Color.RED, draw(photo).getPixel(x, y));
    }

    @Test
    public void bigPhotoIsDecodedScaledDown() throws Exception {
        EditorActivity editor = openEditor(picture("big.png", Color.GREEN, 2400, 1600));
        // A width under 2400 with the colour kept shows the file was decoded at a reduced size.
        Bitmap decoded = editor.getBitmapFromPath(new File(Environment.getExternalStorageDirectory(), "big.png").getPath());
        assertTrue(decoded.getWidth() < 2400);
        assertEquals(Color.GREEN, centre(decoded));
    }

    @Test
    public void notAPictureLeavesThePhotoEmpty() throws Exception {
        // A text file cannot be decoded, so the editor's home view stays plain white at its
        // centre.
        File text = new File(Environment.getExternalStorageDirectory(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        EditorActivity editor = openEditor(text.getPath());
        assertEquals(Color.WHITE, centre(draw(editor.findViewById(R.id.home))));
    }

    @Test
    public void editorGalleryReplacesThePhoto() throws Exception {
        EditorActivity editor = openEditor(picture("red.png", Color.RED, 60, 40));
        // The provider path is set after the editor opens but before the pick is started.
        MediaProvider.path = picture("DCIM/yellow.png", Color.YELLOW, 60, 40);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        editor.findViewById(R.id.button2).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertEquals(Color.YELLOW, centre(draw(editor.findViewById(R.id.home))));

        MediaProvider.path = null; // a picture that the media store holds no file for
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        // A second pick with no file path leaves the yellow photo in place.
        assertEquals(Color.YELLOW, centre(draw(editor.findViewById(R.id.home))));
    }

    @Test
    public void saveWritesTheEditedPictureAsPng() throws Exception {
        // Saving needs the storage permission and the public directories set up by grantStorage.
        MainActivityTest.grantStorage();
        EditorActivity editor = openEditor(picture("red.png", Color.RED, 60, 40));
        File png = save(editor);
        assertTrue(png.getName().matches("DiwaliPhoto\\d+\\.png"));
        assertEquals("Image saved to " + png.getPath(), ShadowToast.getTextOfLatestToast());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(png.getPath(), options);
        // outMimeType checks the file's content is PNG, not just its name.
        assertEquals("image/png", options.outMimeType);
        assertEquals(Color.RED, centre(saved));
    }

    @Test
    public void shareWritesThePictureAndOffersIt() throws Exception {
        MainActivityTest.grantStorage();
        EditorActivity editor = openEditor(picture("red.png", Color.RED, 60, 40));
        editor.findViewById(R.id.button6).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());

        // grantStorage placed DCIM under external storage, so the shared file's URI lies under
        // external_files, with the space in the folder name escaped as %20.
        File[] shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Photo Suit Editor").listFiles();
        assertEquals(Uri.parse("content://com.raldefen.krishnaphotosuiteditor.provider/external_files/DCIM/Photo%20Suit%20Editor/" + shared[0].getName()),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Color.RED, centre(BitmapFactory.decodeFile(shared[0].getPath())));
    }

    @Test
    public void backClosesAfterTheAdOnlineAndAtOnceOffline() throws Exception {
        EditorActivity online = openEditor(picture("red.png", Color.RED, 60, 40));
        // Online, back shows the interstitial dialog, and the activity stays open until the ad
        // ends.
        online.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(online.isFinishing());
        MainActivityTest.adTick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(online.isFinishing());

        EditorActivity noAd = openEditor(picture("red.png", Color.RED, 60, 40));
        noAd.onBackPressed();
        // Marking the interstitial as not loaded makes the timer end without an ad, and the
        // activity still finishes.
        ReflectionHelpers.setField(ReflectionHelpers.getField(noAd, "interstitial"), "loaded", false); // no ad to show
        MainActivityTest.adTick();
        assertTrue(noAd.isFinishing());

        MainActivityTest.offline();
        EditorActivity offline = openEditor(picture("red.png", Color.RED, 60, 40));
        // Offline, no dialog appears and back finishes the activity at once.
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }
}
