/*
 * Runs a photo editing screen. It loads a starting picture from a file path in the launch intent
 * into a MultiTouchView. The user can swap that picture for one from the gallery or camera
 * results, add one draggable styled text label, open a sticker screen, and save or share a PNG
 * snapshot of the whole layout. Button handlers and result handling share mutable fields such as
 * temp, textT, fromClick and textView. When a network was found at start, some actions wait behind
 * loadInterstialAd: a full-screen placeholder dialog stays up until the interstitial shows or a
 * timeout fires, and onAdClosed then runs the action named in fromClick.
 */
package com.raldefen.krishnaphotosuiteditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class EditorActivity extends Activity implements View.OnTouchListener
{
	/**
	 * Cleared on every gallery or camera result; imageFromCamera sets it to a quarter-size decode
	 * of the captured stream.
	 */
	static Bitmap image1;
	/**
	 * The pinch-zoom view that shows the working photo; each load path passes its bitmap to
	 * setPinchWidget.
	 */
	static MultiTouchView Mview;
	private AdView mAdView;

	Button delete, save, textedt, frame, gallery, camera, share, playstore;
	String[] arr, arrname, arrayOfString;

	/**
	 * The first entry is a prompt, and the rest are colour names; these strings feed the spinner
	 * adapter built in onCreate.
	 */
	String[] mycolors =
	{
			"SELECT", "BLACK", "BLUE", "CYAN", "DARKGRAY", "GRAY", "GREEN", "LIGHTGRAY", "MAGENTA", "RED", "WHITE", "YELLOW"
	};

	/**
	 * onTouch returns false until this static is non-null. image() declares a local with the same
	 * name, so gallery loads leave this field as it was.
	 */
	static Bitmap mImage; // Image Bitmap
	RelativeLayout OuterFramell;
	// **************************** Lines For Scaling ********************************
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private static final float MAX_ZOOM = 1.0f; // Maximum zooming
	private static final float MIN_ZOOM = 1.0f; // Minimum zooming
	private int mAlpha = 255; // default - 100% opaque (range 0-255);
	private ScaleGestureDetector mScaleDetector;
	private int mImageWidth, mImageHeight;
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;
	private Matrix mMatrix = new Matrix();
	private float mRotationDegrees = 0.f;
	private float mScaleFactor = 0.4f;

	// *****************************************************************
	private static final String TAG = "Touch";
	RelativeLayout.LayoutParams layoutParams;

	// ************************************************************
	Bitmap alteredBitmap;
	int setting_popup = 0;
	/**
	 * A value of 1 switches onTouch into free drawing. The frame, gallery, save and share clicks
	 * all reset it to 0; the text button does not.
	 */
	static int textT;

	Canvas canvas;
	int width, height;
	private String imgPath;

	public static final String BITMAP = "bitmap";
	private File photoFile;

	static ImageView tempImage, biImageView, txtImage;
	/**
	 * When it is -1, the frame, gallery and save clicks first replace the photo with a transparent
	 * drawable. image(), imageFromCamera and the frame click set it back to 0.
	 */
	int temp = 0;
	TimerTask timerTask;
	public TextView textView;
	/**
	 * Created on the thread that builds the activity, so the timer task posts its ad checks back
	 * to the UI thread through it.
	 */
	final Handler handler = new Handler();
	Timer timer;
	private InterstitialAd interstitial;
	private static final int EDIT_PICTURE = 3;
	/**
	 * Request code for the sticker screen started after an ad; onActivityResult has no case for
	 * it, so its result only reaches the cancel check.
	 */
	private static final int FRAME = 3;
	private static final int IMAGE_PICK = 1;
	private static final int IMAGE_CAPTURE = 2;
	Uri mUri, imageUri, selectedImage;
	Dialog dialogmain;
	public int timercount;
	FrameLayout TextFrame;
	LinearLayout linearC;
	Spinner spinColor;
	PopupWindow popupWindow;
	/**
	 * Names the action waiting for the interstitial. onAdClosed acts on "save", "frame" and
	 * "exit"; "text" matches none of them, so closing the ad then only dismisses the placeholder.
	 */
	String fromClick = "";

	/**
	 * Wires every toolbar button, reads the starting photo from the launch extras and starts the
	 * banner ad. getExtras() must be non-null here, because the "Imageget" read dereferences it.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor);
		// Read once here; later connectivity changes do not alter which actions wait for an ad.
		isnetPresent = new NetIdentifier(EditorActivity.this).isInterNetExist();

		gestureDetector = new GestureDetector(this, new SingleTapConfirm());

		biImageView = (ImageView) findViewById(R.id.selPhoto1);
		frame = (Button) findViewById(R.id.button1);

		photoWithFrame = (FrameLayout) findViewById(R.id.photoWithFrame);

		OuterFramell = (RelativeLayout) findViewById(R.id.home);

		Intent intent = getIntent();
		int k = intent.getExtras().getInt("Imageget");

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// width is later used as both required sides in getBitmapFromPath, and width and height
		// size the ad placeholder dialog.
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		Display display = getWindowManager().getDefaultDisplay();
		// Starts the scaling focus at the centre of the display.
		mFocusX = display.getWidth() / 2.0f;
		mFocusY = display.getHeight() / 2.0f;

		// **********************************************

		Mview = (MultiTouchView) findViewById(R.id.selPhoto);
		Mview.setOnTouchListener(this);

		Mview.setVisibility(View.VISIBLE);
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mycolors);

		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// **************************************************************

		if (k == 1)
		{
			// Values 1 and 2 both load the file path in "Url"; any other value leaves the view
			// without a starting picture.
			String strvalue = intent.getExtras().getString("Url");
			Bitmap bmp = getBitmapFromPath(strvalue);
			Mview.setPinchWidget(bmp);
		}
		if (k == 2)
		{
			String strvalue = intent.getExtras().getString("Url");
			Bitmap bmp = getBitmapFromPath(strvalue);
			Mview.setPinchWidget(bmp);
		}
		frame.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				textT = 0;
				if (temp == -1)
				{
					// The android.resource URI lets the content resolver open the "transparent"
					// drawable by name. A sample size of 4 makes each side a quarter. Any failure
					// is swallowed and the current photo stays.
					try
					{
						String packageName = EditorActivity.this.getPackageName();
						Log.d("Package", packageName);
						Uri imageUri = Uri.parse("android.resource://" + packageName + "/drawable/" + "transparent");
						Log.d("PackageURI", imageUri.toString());
						InputStream stream = getContentResolver().openInputStream(imageUri);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inDither = false;
						options.inSampleSize = 4;
						Bitmap transparent = BitmapFactory.decodeStream(stream, null, options);
						Mview.setPinchWidget(transparent);
					} catch (Exception e)
					{
					}
				}
				Mview.setVisibility(View.VISIBLE);
				if (textView != null)
				{
					textView.setVisibility(View.INVISIBLE);
				}
				temp = 0;
				fromClick = "frame";
				// With a network, the sticker screen starts later from onAdClosed with request
				// code FRAME; without one it starts here without asking for a result.
				if (isnetPresent)
				{
					loadInterstialAd();
				} else
				{
					Intent intent = new Intent(EditorActivity.this, StickersView.class);
					EditorActivity.this.startActivity(intent);
				}
			}
		});
		gallery = (Button) findViewById(R.id.button2);
		gallery.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				textT = 0;
				if (temp == -1)
				{
					try
					{
						String packageName = EditorActivity.this.getPackageName();
						Log.d("Package", packageName);
						Uri imageUri = Uri.parse("android.resource://" + packageName + "/drawable/" + "transparent");
						Log.d("PackageURI", imageUri.toString());
						InputStream stream = getContentResolver().openInputStream(imageUri);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inDither = false;
						options.inSampleSize = 4;
						Bitmap transparent = BitmapFactory.decodeStream(stream, null, options);
						Mview.setPinchWidget(transparent);
					} catch (Exception e)
					{
					}
				}
				// The pick result arrives in onActivityResult under IMAGE_PICK.
				Intent gal = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				EditorActivity.this.startActivityForResult(gal, IMAGE_PICK);

			}
		});

		textedt = (Button) findViewById(R.id.button4);
		textedt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent textintent = new Intent(EditorActivity.this, TextWriteAct.class);
				// Request code 102 is handled in onActivityResult, which builds the text label
				// from the returned extras.
				EditorActivity.this.startActivityForResult(textintent, 102);
			}
		});
		save = (Button) findViewById(R.id.button5);
		save.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				textT = 0;
				if (temp == -1)
				{
					try
					{
						String packageName = EditorActivity.this.getPackageName();
						Log.d("Package", packageName);
						Uri imageUri = Uri.parse("android.resource://" + packageName + "/drawable/" + "transparent");
						Log.d("PackageURI", imageUri.toString());
						InputStream stream = getContentResolver().openInputStream(imageUri);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inDither = false;
						options.inSampleSize = 4;
						Bitmap transparent = BitmapFactory.decodeStream(stream, null, options);
						Mview.setPinchWidget(transparent);
					} catch (Exception e)
					{
					}
				}
				Mview.setVisibility(View.VISIBLE);
				// Turning the drawing cache off and on again forces a fresh capture of the layout,
				// so the saved image includes the current photo, text and stickers.
				OuterFramell.setDrawingCacheEnabled(false);
				OuterFramell.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(OuterFramell.getDrawingCache());
				// Save writes into a folder named after the app at the external storage root,
				// while share uses the public DCIM folder.
				File file = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name));
				if (!file.exists())
				{
					if (!file.mkdirs())
					{
						Log.d("", "Can't create directory to save image.");
						Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The millisecond timestamp gives each save its own file name.
				String filename = "DiwaliPhoto" + System.currentTimeMillis() + ".png";
				String filePath = file.getPath() + File.separator + filename;

				File myPath = new File(filePath);

				try
				{
					FileOutputStream out = new FileOutputStream(myPath);
					// PNG is lossless, so the encoder ignores the quality value of 10.
					bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
					out.flush();
					out.close();

					OuterFramell.invalidate();

					Toast.makeText(getApplicationContext(), getString(R.string.imagesaved) + filePath, Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Disables the cache whether the write succeeded or not, so the next capture
					// starts fresh.
					OuterFramell.setDrawingCacheEnabled(false);
				}
			}
		});
		share = (Button) findViewById(R.id.button6);
		share.setOnClickListener(new View.OnClickListener()
		{

			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View arg0)
			{
				textT = 0;

				Mview.setVisibility(View.VISIBLE);
				OuterFramell.setDrawingCacheEnabled(false);
				OuterFramell.setDrawingCacheEnabled(true);

				Bitmap bitmap = Bitmap.createBitmap(OuterFramell.getDrawingCache());
				// Unlike save, the shared file goes under the public DCIM directory.
				File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getResources().getString(R.string.app_name));
				if (!file.exists())
				{
					if (!file.mkdirs())
					{
						Log.d("", "Can't create directory to save image.");
						Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				String filename = "DiwaliPhoto" + System.currentTimeMillis() + ".png";
				File myPath = new File(file.getPath() + File.separator + filename);
				try
				{
					FileOutputStream out = new FileOutputStream(myPath);
					bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
					out.flush();
					out.close();

					OuterFramell.invalidate();

					// The authority string must match a FileProvider declared in the manifest. The
					// content URI lets the receiving app read the file without a raw path.
					Uri mUri = FileProvider.getUriForFile(EditorActivity.this, "com.raldefen.krishnaphotosuiteditor.provider", myPath);

					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/*");
					share.putExtra(Intent.EXTRA_STREAM, mUri);
					EditorActivity.this.startActivity(Intent.createChooser(share, getString(R.string.share)));

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					OuterFramell.setDrawingCacheEnabled(false);
				}

			}
		});
		// ************************************************************************************
		// Intialize ad
		// ***********************************************************************************
		mAdView = (AdView) findViewById(R.id.adView);
		// Loads the banner ad; onPause, onResume and onDestroy forward the lifecycle to mAdView.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);
	}

	/**
	 * Decodes the file in two passes. The first reads only the bounds to pick a power-of-two
	 * sample size, and the second decodes at that size. If an Exception is thrown, it retries with
	 * fixed sample sizes of 3, 5 and then 7. A decode that just returns null is returned as is,
	 * and the caller gets null.
	 */
	Bitmap getBitmapFromPath(String url)
	{
		Bitmap mBitmap = null;
		try
		{
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			mBitmap = BitmapFactory.decodeFile(url, options);
			// The screen width is used for both required sides, so a portrait screen's height
			// plays no part.
			options.inSampleSize = calculateInSampleSize(options, width, width);
			// a bounds-only decode returns no bitmap
			if (mBitmap != null)
			{
				mBitmap.recycle();
			}
			options.inJustDecodeBounds = false;
			mBitmap = BitmapFactory.decodeFile(url, options);

		} catch (Exception e)
		{
			try
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 3;
				mBitmap = BitmapFactory.decodeFile(url, opts);

			} catch (Exception e1)
			{
				try
				{
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 5;
					mBitmap = BitmapFactory.decodeFile(url, opts);

				} catch (Exception e2)
				{
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 7;
					mBitmap = BitmapFactory.decodeFile(url, opts);
				}
			}
		}

		return mBitmap;
	}

	/**
	 * Returns the largest power of two that keeps both halved sides at or above the required size.
	 * For example, a 4000 x 3000 image with 1080 required on both sides gives halves of 1500 and
	 * 2000. Size 2 passes, since 1500 and 2000 are both at least 1080. Size 4 fails, since 750 is
	 * below 1080. The result is 2, which gives a 2000 x 1500 bitmap.
	 */
	int calculateInSampleSize(BitmapFactory.Options options, int reqwidth, int reqheight)
	{
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Sampling starts only if either side exceeds the request, and it doubles only while both
		// halved sides still reach it. For 1200 x 800 with 1080 required, the width triggers the
		// check, but 400 is below 1080, so the result stays 1.
		if (height > reqheight || width > reqwidth)
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqheight && (halfWidth / inSampleSize) >= reqwidth)
			{
				inSampleSize *= 2;
			}
		}
		Log.e("samplesize", (inSampleSize) + "");
		return inSampleSize;
	}

	// ************************************************************************
	// InterstialAd

	@Override
	public void onPause()
	{
		// The ad is paused before the activity pauses and resumed after it resumes, so it is
		// active only while the activity is.
		if (mAdView != null)
		{
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (mAdView != null)
		{
			mAdView.resume();
		}
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy()
	{
		if (mAdView != null)
		{
			mAdView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Shows a non-cancellable, full-screen, transparent placeholder dialog. It starts a 500 ms
	 * polling timer and begins loading a new interstitial. Both a real ad close and the timeout
	 * end in the listener's onAdClosed, which dismisses the dialog and runs the action named by
	 * fromClick.
	 */
	public void loadInterstialAd()
	{

		dialogmain = new Dialog(this);
		dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogmain.setContentView(R.layout.ads_dialog_layout);
		// Non-cancellable, so the back key cannot skip the wait.
		dialogmain.setCancelable(false);
		dialogmain.show();

		dialogmain.getWindow().setLayout(width, height);
		dialogmain.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		timer = new Timer();
		timercount = 0;
		initializeTimerTask();
		// The first tick runs at once, and then one runs every 500 ms.
		timer.schedule(timerTask, 0, 500);

		interstitial = new InterstitialAd(EditorActivity.this);
		AdRequest adRequest = new AdRequest.Builder().build();

		interstitial.setAdUnitId(getResources().getString(R.string.full_ad_unit_id));
		interstitial.loadAd(adRequest);

		// The listener is attached after loadAd. The timeout path also reads it back through
		// getAdListener, so it must be set before the timer reaches its limit.
		interstitial.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				dialogmain.dismiss();
				if (fromClick.equalsIgnoreCase("save"))
				{
					// Opens the image viewer at position 0 with the arr and arrname arrays.
					Intent myintent = new Intent(EditorActivity.this, ViewImage.class);
					myintent.putExtra("filepath", arr);
					myintent.putExtra("filename", arrname);
					myintent.putExtra("position", 0);
					EditorActivity.this.startActivity(myintent);
				} else if (fromClick.equalsIgnoreCase("frame"))
				{
					Intent intent = new Intent(EditorActivity.this, StickersView.class);
					// Started for a result under FRAME, unlike the offline path in the frame
					// click.
					EditorActivity.this.startActivityForResult(intent, FRAME);
				} else if (fromClick.equalsIgnoreCase("exit"))
				{
					EditorActivity.this.finish();
				}
			}

			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
			}
		});

	}

	/**
	 * Must run before timer.schedule, because it creates the timerTask that loadInterstialAd
	 * schedules.
	 */
	public void initializeTimerTask()
	{

		timerTask = new TimerTask()
		{
			public void run()
			{
				// The Timer runs on its own thread, so each tick is posted to the UI thread, where
				// the dialog, the ad and the listener are touched.
				handler.post(new Runnable()
				{
					public void run()
					{
						timercount++;
						// Shows the ad as soon as it is loaded and cancels the timer, so no
						// further ticks are scheduled.
						if (interstitial.isLoaded())
						{
							interstitial.show();
							if (timer != null)
							{
								timer.cancel();
								timer = null;
							}
						}
						// After 15 ticks of 500 ms, about 7.5 s, the placeholder dialog is
						// dismissed without any ad, and the action waiting for the ad goes on.
						if (timercount > 14)
						{
							if (timer != null)
							{
								timer.cancel();
							}
							timer = null;
							// Calls the listener directly, so the pending action runs as if an ad
							// had been shown and closed.
							interstitial.getAdListener().onAdClosed();
						}

					}
				});
			}
		};
	}

	// ///////////////////////////////////////////
	protected void ImagePaint(Bitmap b)
	{
		// Draws b with an identity matrix into a new blank bitmap of the same size and config, and
		// sets that copy as the background of biImageView. The canvas field stays bound to
		// alteredBitmap, so free-drawing strokes from onTouch land on the copy. The green paint
		// with width 5 set here is the stroke style those lines use.
		if (b != null)
		{

			alteredBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
			canvas = new Canvas(alteredBitmap);
			paint.setColor(Color.GREEN);
			paint.setStrokeWidth(5);
			matrix = new Matrix();
			canvas.drawBitmap(b, matrix, paint);
			BitmapDrawable mBitmapDrawable = new BitmapDrawable(alteredBitmap);
			biImageView.setBackgroundDrawable(mBitmapDrawable);
		}
	}

	// ///////////////////////////////////////////////////////////
	/* Some stuff to check for events in free drawing. */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	String rateing = "https://play.google.com/store/apps/details?id=com.raldefen.krishnaphotosuiteditor&hl=en";
	Paint paint = new Paint();
	/**
	 * The last point of the current stroke; each move draws from it and then moves it forward.
	 */
	float downx = 0;
	float downy = 0;
	float upx = 0;
	float upy = 0;
	private String msg = "textDrag";
	int mode = NONE;
	private GestureDetector gestureDetector;
	FrameLayout photoWithFrame;
	boolean isnetPresent = false;

	// ////////////////////////////////////////////////////////////////

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning false leaves the event to Mview's own touch handling, which covers pinch and
		// drag whenever free drawing is off or no image is set.
		if (mImage == null)
			return false;

		if (textT == 1) // for free drawing
		{
			int action = event.getAction();
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					downx = event.getX();
					downy = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					upx = event.getX();
					upy = event.getY();
					// Each move adds one short segment from the previous point, so a stroke is a
					// chain of lines, and Mview is redrawn after each one.
					canvas.drawLine(downx, downy, upx, upy, paint);
					Mview.invalidate();
					downx = upx;
					downy = upy;
					break;
				case MotionEvent.ACTION_UP:
					upx = event.getX();
					upy = event.getY();
					canvas.drawLine(downx, downy, upx, upy, paint);
					Mview.invalidate();
					break;
			}
			// Consumes the event in drawing mode, so Mview does not also pan or zoom.
			return true;
		}

		return false;
	}

	@Override
	public void onBackPressed()
	{
		// With a network, finishing waits until the ad closes or times out, through the "exit"
		// action.
		if (isnetPresent)
		{
			fromClick = "exit";
			loadInterstialAd();
		} else
		{
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	{
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// A cancelled text screen returns here, before the interstitial or any text change.
		if (resultCode == RESULT_CANCELED)
		{
			return;
		}
		switch (requestCode)
		{
			case IMAGE_PICK:
				// Any result other than RESULT_OK or a cancel is ignored for the gallery and
				// camera.
				if (resultCode == RESULT_OK)
					try
					{
						image(resultCode, imageReturnedIntent);
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				break;

			case IMAGE_CAPTURE:
				if (resultCode == RESULT_OK)
				{
					try
					{
						// imageFromCamera reads the imageUri field, not only the returned intent.
						imageFromCamera(resultCode, imageReturnedIntent);
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				break;
			case 102:
				// The ad starts here, but the text is added at once without waiting, because
				// "text" has no branch in onAdClosed.
				fromClick = "text";
				if (isnetPresent)
				{
					loadInterstialAd();
				}
				String text, textcolor, textfont;
				Log.d("cME1", "GDAJSFHDFKASJHFA");
				if (imageReturnedIntent != null)
				{
					Log.d("cME", "GDAJSFHDFKASJHFA");
					text = imageReturnedIntent.getStringExtra("text");
					textcolor = imageReturnedIntent.getStringExtra("textcolor");
					textfont = imageReturnedIntent.getStringExtra("textfont");
					// Defaults to size 16 when the extra is absent.
					int textsize = imageReturnedIntent.getIntExtra("textsize", 16);
					// Removes the previous label first, so only the latest text stays on the
					// layout.
					OuterFramell.removeView(textView);
					addText(text, textcolor, textfont, textsize);
				}

				break;
		}
	}

	/**
	 * Builds a TextView with the given text, colour, font and size and adds it to the outer
	 * layout, so it appears in saved and shared snapshots. Color.parseColor throws on a colour it
	 * cannot read, and the font must exist in assets as the name plus ".ttf".
	 */
	public void addText(String stringText, String textColor, String textFont, int textSize)
	{
		textView = new TextView(EditorActivity.this);
		textView.setText(stringText);
		textView.setTag(stringText); // the tag is used as the drag clip text
		textView.setTextColor(Color.parseColor(textColor));
		// An int passed here is read as a size in scaled pixels.
		textView.setTextSize(textSize);
		// font is loaded from the assets by its name
		Typeface tf = Typeface.createFromAsset(getAssets(), textFont + ".ttf");
		textView.setTypeface(tf);

		OuterFramell.addView(textView);
		textView.setOnTouchListener(new View.OnTouchListener() // starts dragging the text on touch
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The tag holds the label's text, so it can be cast to CharSequence for the clip.
				ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
				String[] clipDescription =
				{
						ClipDescription.MIMETYPE_TEXT_PLAIN
				};
				ClipData dragData = new ClipData(v.getTag().toString(), clipDescription, item);
				View.DragShadowBuilder myShadow = new View.DragShadowBuilder(textView);
				// Any touch event on the label starts a system drag with the label itself as the
				// shadow, and the event is consumed.
				v.startDrag(dragData, // the data to be dragged
						myShadow, // the drag shadow builder
						null, // no need to use local data
						0 // flags (not currently used, set to 0)
				);
				return true;
			}
		});

		// this is the drag listener
		textView.setOnDragListener(new View.OnDragListener()
		{
			@SuppressLint("NewApi")
			@Override
			public boolean onDrag(View v, DragEvent event)
			{
				// The layout params are stored in the field on every drag event; the label moves
				// through setX and setY instead.
				layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
				switch (event.getAction())
				{
					case DragEvent.ACTION_DRAG_STARTED:
						Log.d(msg, "Action is DragEvent.ACTION_DRAG_STARTED");
						// Do nothing
						break;

					case DragEvent.ACTION_DRAG_ENTERED:
						Log.d(msg, "Action is DragEvent.ACTION_DRAG_ENTERED");
						int x_cord = (int) event.getX();
						int y_cord = (int) event.getY();
						break;

					// Only location events move the view: each centres it on the drag point, which
					// they give in the view's own coordinates. Exit events carry no position.
					case DragEvent.ACTION_DRAG_EXITED:
						Log.d(msg, "Action is DragEvent.ACTION_DRAG_EXITED");
						break;

					case DragEvent.ACTION_DRAG_LOCATION:
						Log.d(msg, "Action is DragEvent.ACTION_DRAG_LOCATION");
						x_cord = (int) event.getX();
						y_cord = (int) event.getY();
						// Example: a label at x = 100 with width 200 and a drag point at x = 150
						// moves to 100 + 150 - 100 = 150, which puts its centre under the finger.
						v.setX(v.getX() + x_cord - (v.getWidth() / 2));
						v.setY(v.getY() + y_cord - (v.getHeight() / 2));
						break;

					case DragEvent.ACTION_DRAG_ENDED:
						Log.d(msg, "Action is DragEvent.ACTION_DRAG_ENDED");
						// Do nothing
						break;

					case DragEvent.ACTION_DROP:
						Log.d(msg, "ACTION_DROP event");
						break;

					default:
						break;
				}
				// Returning true for every action keeps this view receiving the rest of the drag
				// events.
				return true;
			}
		});

	}

	/**
	 * When flag is true, it decodes the file at the imgPath field rather than uri. It rotates the
	 * pixels by the EXIF angle and writes the result back to that file. When flag is false, it
	 * decodes the uri's string form as a file path. Both branches use the screen-based sample
	 * size, and any exception yields null.
	 */
	private Bitmap decodeFileFromUri(Uri uri, boolean flag)
	{
		try
		{

			Bitmap b = null;
			// Decode image size with flag IN_JUSTDECODEBOUNDS = true to check dimensions
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inJustDecodeBounds = true;
			if (flag)
			{
				BitmapFactory.decodeFile(imgPath, o2);
				o2.inSampleSize = calculateInSampleSize(o2);
				o2.inJustDecodeBounds = false;
				Bitmap b1 = BitmapFactory.decodeFile(imgPath, o2);

				ExifInterface ei = new ExifInterface(imgPath);
				String orientation = ei.getAttribute(ExifInterface.TAG_ORIENTATION);

				int storedorientation;
				if (orientation != null)
				{
					storedorientation = Integer.parseInt(orientation);
				} else
				{
					storedorientation = ExifInterface.ORIENTATION_NORMAL;
				}

				// Only the three rotation codes change the angle; normal, flipped or unknown codes
				// leave it at 0.
				int rotateAngle = 0;
				if (storedorientation == ExifInterface.ORIENTATION_ROTATE_90)
					rotateAngle = 90;
				if (storedorientation == ExifInterface.ORIENTATION_ROTATE_180)
					rotateAngle = 180;
				if (storedorientation == ExifInterface.ORIENTATION_ROTATE_270)
					rotateAngle = 270;

				System.out.println("ROTATION ANGLE  =   " + rotateAngle);

				Matrix m = new Matrix();
				m.setRotate(rotateAngle, (float) b1.getWidth() / 2, (float) b1.getHeight() / 2);
				// After the full decode, outWidth and outHeight hold the sampled bitmap's size, so
				// the region covers all of b1. Rotating by 90 or 270 swaps the sides of the
				// result.
				b = Bitmap.createBitmap(b1, 0, 0, o2.outWidth, o2.outHeight, m, true);
				FileOutputStream out = null;
				try
				{
					// Overwrites the source file with the rotated pixels as a quality-90 JPEG, so
					// later reads of the path get the upright image.
					out = new FileOutputStream(imgPath);
					// bitmap is the Bitmap instance, to which the rotation is applied.
					b.compress(Bitmap.CompressFormat.JPEG, 90, out);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try
					{
						if (out != null)
						{
							out.close();
						}
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			} else
			{
				BitmapFactory.decodeFile(uri + "", o2);
				o2.inSampleSize = calculateInSampleSize(o2);
				o2.inJustDecodeBounds = false;
				b = BitmapFactory.decodeFile(uri + "", o2);
			}

			return b;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Targets are derived from the screen's short and long sides for the current orientation. For
	 * example, in portrait at 1080 x 1920, targetWidth is 720 and targetHeight is 480. A 4000 x
	 * 3000 image has halves of 1500 and 2000. Size 2 passes, size 4 passes with 750 and 1000, and
	 * size 8 fails with 375, so the result is 4 and the bitmap is 1000 x 750. Unlike the other
	 * overload, this loop uses strict greater-than comparisons.
	 */
	private int calculateInSampleSize(BitmapFactory.Options o2)
	{
		Resources r = getResources();
		DisplayMetrics px = r.getDisplayMetrics();
		int sWidth;
		int sHeight;
		if (r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			sWidth = Math.max(px.widthPixels, px.heightPixels);
			sHeight = Math.min(px.widthPixels, px.heightPixels);
		} else
		{
			sWidth = Math.min(px.widthPixels, px.heightPixels);
			sHeight = Math.max(px.widthPixels, px.heightPixels);
		}
		int targetWidth = (int) (sWidth / 1.5);
		int targetHeight = (int) (targetWidth / 1.5);
		int height = o2.outHeight;
		int width = o2.outWidth;
		int inSampleSize = 1;
		if (height > targetHeight || width > targetWidth)
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > targetHeight && (halfWidth / inSampleSize) > targetWidth)
			{
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Resolves the picked URI to a file path through the media DATA column. It then loads that
	 * file into Mview without sampling.
	 */
	private void image(int resultCode, Intent imageReturnedIntent) throws IOException
	{
		Bitmap mImage = null;
		image1 = null;
		Uri selectedImage = imageReturnedIntent.getData();
		Mview.setVisibility(View.VISIBLE);

		Log.d("Url", selectedImage.toString());
		// ********************************************************************************************************************
		String[] filePathColumn =
		{
				MediaStore.Images.Media.DATA
		};

		Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		// Reads the file path from the media DATA column of the first row, then decodes it at full
		// size. A picture with no such path leaves the photo as it is.
		if (cursor == null)
		{
			return;
		}
		boolean found = cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String filePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
		cursor.close();
		if (filePath == null)
		{
			return;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;

		// Decoded at full resolution; no sample size is applied on this path.
		mImage = BitmapFactory.decodeFile(filePath, options);

		Mview.setPinchWidget(mImage);

		temp = 0;
		// ****************************************************************************************************************
	}

	/**
	 * Decodes the imageUri stream at quarter size into image1. It then resolves the URI's media
	 * DATA path and loads the full-size file into Mview. If imageUri is null, the URI is read from
	 * the "data" extra of the result instead.
	 */
	private void imageFromCamera(int resultCode, Intent imageReturnedIntent) throws IOException
	{
		image1 = null;
		Mview.setVisibility(View.VISIBLE);
		// *********************************************************************************************************************
		ContentResolver mContentResolver = getContentResolver();
		try
		{
			InputStream stream = mContentResolver.openInputStream(imageUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			image1 = BitmapFactory.decodeStream(stream, null, options);
			if (imageUri != null && imageUri.toString() != "")
			{
				Log.d("Url", imageUri.toString());

				String[] filePathColumn =
				{
						MediaStore.Images.Media.DATA
				};
				Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString(columnIndex);

				BitmapFactory.Options options1 = new BitmapFactory.Options();
				options1.inDither = false;

				Bitmap cameraImage = BitmapFactory.decodeFile(filePath, options1);

				Mview.setPinchWidget(cameraImage);

			} else
			{
				imageUri = (Uri) imageReturnedIntent.getExtras().get("data");

				Log.d("Url", imageUri.toString());

				String[] filePathColumn2 =
				{
						MediaStore.Images.Media.DATA
				};
				Cursor cursor = getContentResolver().query(imageUri, filePathColumn2, null, null, null);
				cursor.moveToFirst();

				int columnIndex2 = cursor.getColumnIndex(filePathColumn2[0]);
				String filePath2 = cursor.getString(columnIndex2);
				BitmapFactory.Options options2 = new BitmapFactory.Options();
				options2.inDither = false;
				Bitmap cameraImage = BitmapFactory.decodeFile(filePath2, options2);

				Mview.setPinchWidget(cameraImage);
			}
			temp = 0;
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

	}

	// ***************************************************************************************************************************************************
	public static void displayAlert(Context con, String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setMessage(con.getString(R.string.app_name));
		builder.setMessage(msg);
		builder.setPositiveButton(con.getString(R.string.btn_ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		builder.show();
	}

	public String getPath(Uri uri)
	{
		String[] projection =
		{
				MediaStore.Images.Media.DATA
		};
		// managedQuery ties the cursor to the activity's lifecycle. The column lookup throws if
		// DATA is absent, and an empty result makes getString throw.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Returns 0, 90, 180 or 270. The result is 0 for normal and unknown EXIF codes and when the
	 * file cannot be read.
	 */
	public static int getOrientation(Context context, String selectedImg)
	{
		int currentOrientation = 0;
		try
		{
			File f = new File(selectedImg);
			ExifInterface exif = new ExifInterface(f.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation)
			{
				case ExifInterface.ORIENTATION_ROTATE_270:
					currentOrientation = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					currentOrientation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					currentOrientation = 90;
					break;
			}
			Log.v("", "Exif orientation: " + orientation);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentOrientation;
	}

	/**
	 * Reports every single tap-up as handled; onCreate builds gestureDetector with this listener.
	 */
	private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapUp(MotionEvent event)
		{
			return true;
		}

	}
}
