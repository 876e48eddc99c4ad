/*
 * Home screen of a photo editor that first checks connectivity and, from API 23, storage
 * permission, then either shows a full-screen interstitial behind a blocking dialog or goes
 * straight to init. init wires every button and loads a banner ad, so until it runs the buttons do
 * nothing. The buttons start the camera into a fixed temp file, pick from the gallery, open a file
 * list, open web links or share a bundled picture. onActivityResult sends camera and gallery
 * results to EditorActivity with a path under "Url" and a source code under "Imageget". The back
 * key opens ExitPage, and an EXIT_APP result from it finishes this activity.
 */
package com.raldefen.krishnaphotosuiteditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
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
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener{
	
	/**
	 * All stay null until init binds them and sets this activity as their click listener.
	 */
	ImageButton imageButton1, imageButton2,imageButton3,imageButton4 , ratingButton , facebookButton , privacyButton;
	Uri selectedImage ;
	Uri imageUri;
	/**
	 * Request codes matched in onActivityResult.
	 */
	private static final int IMAGE_PICK = 1;
	private static final int IMAGE_CAPTURE = 2;
	/**
	 * Holds one permission: index 0 is checked in onCreate, and result index 0 is read in
	 * onRequestPermissionsResult.
	 */
	private final String[] Runtime_permissions={Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Used both as the request code for ExitPage and as the result code that finishes this
	 * activity.
	 */
	private static final int EXIT_APP = 17;
	Dialog dialogmain;
    /**
     * Screen size in pixels from onCreate, used to stretch the ad waiting dialog over the whole
     * display.
     */
    int width;
    int height;
    /**
     * timer, timerTask and timercount are shared by loadInterstialAd and the polling task; timer
     * is set to null once cancelled.
     */
    Timer timer;
    TimerTask timerTask;
    public int timercount;
    /**
     * Read once in onCreate; it picks between the ad path and a direct init, in onCreate and in
     * the permission callback.
     */
    boolean isnetPresent=false;
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    final Handler handler = new Handler();
    /**
     * Camera output file, set by takePicture and read back in onActivityResult.
     */
    File mFileTemp;
   	private AdView mAdView;
    private InterstitialAd interstitial;
    private Dialog dialog;
    private AdRequest adRequest;
    private Animation animation;
	
	static Bitmap image1;
	
	/**
	 * Drawable written to Pictures/LatestShare.jpg each time the share button is pressed.
	 */
	private int shareImage = R.drawable.share_image;

    String moreApps="https://play.google.com/store/apps/developer?id=SampleDeveloper";
    String rating = "https://play.google.com/store/apps/details?id=com.raldefen.krishnaphotosuiteditor&hl=en";
    String privacy_policy="http://policy.example/privacy-policy";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);

		NetIdentifier netIdentifier = new NetIdentifier(this);
		// A single snapshot; later connectivity changes are not seen.
		isnetPresent = netIdentifier.isInterNetExist();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		// From API 23 storage access is a runtime permission. Without it, neither the ad nor init
		// runs in onCreate; onRequestPermissionsResult goes on once the user allows it.
		if (Build.VERSION.SDK_INT >= 23) {
			if ((checkSelfPermission(Runtime_permissions[0]) == PackageManager.PERMISSION_GRANTED)) {

				if (isnetPresent) {
					loadInterstialAd();
				} else {
					init();
				}

			} else {
				Toast.makeText(MainActivity.this,"Please Exable Storage permissions to Edit Your Photos",Toast.LENGTH_SHORT).show();
				// The answer comes back to onRequestPermissionsResult under this request code.
				requestPermissions(Runtime_permissions, 1152 + 1);
			}
		} else {

			if (isnetPresent) {
				loadInterstialAd();
			} else {
				init();
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any other outcome, such as a denial, runs neither the ad nor init, so the buttons keep
		// no listeners.
		if (requestCode == 1152 + 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (isnetPresent) {
				loadInterstialAd();
			} else {
				init();
			}
		}
	}
	public void loadInterstialAd()
    {
        dialogmain = new Dialog(MainActivity.this);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.ads_dialog_layout);
        // Not cancelable, so the user cannot reach the screen before init has run.
        dialogmain.setCancelable(false);
        dialogmain.show();
        dialogmain.getWindow().setLayout(width, height);
        dialogmain.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        timer = new Timer();
        timercount = 0;
        initializeTimerTask();
        // First tick after 700 ms, then one every 700 ms.
        timer.schedule(timerTask, 700, 700);

        interstitial = new InterstitialAd(MainActivity.this);
        adRequest = new AdRequest.Builder().build();
        interstitial.setAdUnitId(getResources().getString(R.string.full_ad_unit_id));
        interstitial.loadAd(adRequest);
        // Once the ad is shown the timer is cancelled, so closing the ad is what dismisses the
        // dialog and calls init.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                dialogmain.dismiss();
                init();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }
    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {

                // poll on the main thread until the interstitial is ready or the wait times out
                handler.post(new Runnable() {
                    public void run() {
                        // Counting happens in the posted runnable, so timercount is only changed
                        // on the main thread.
                        timercount = timercount + 1;
                        // Load state is polled on each tick instead of being acted on in
                        // onAdLoaded.
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                        // Gives up on the fifteenth tick, about 15 × 700 = 10.5 s after
                        // scheduling, and opens the screen without an ad.
                        if (timercount > 14) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = null;
                            dialogmain.dismiss();
                            init();
                        }
                    }
                });
            }
        };
    }
	public	void init(){
			
			imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
			imageButton2 = (ImageButton) findViewById(R.id.imageButton2);
		    imageButton3 = (ImageButton) findViewById(R.id.imageButton3);
		    imageButton4 = (ImageButton) findViewById(R.id.imageButton4);
		    ratingButton = (ImageButton) findViewById(R.id.rating);
		    facebookButton = (ImageButton) findViewById(R.id.fb);
		    privacyButton=(ImageButton) findViewById(R.id.privacy);
		    
		 	// Load the banner ad.
		 	mAdView = (AdView) findViewById(R.id.adView);
			// A new request for the banner, separate from the interstitial's adRequest field.
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		 	
		 	// Load the animation
 			AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade);
 			
	
			    	imageButton1.setOnClickListener(this);
			    	imageButton2.setOnClickListener(this);
			    	imageButton3.setOnClickListener(this);
			    	imageButton4.setOnClickListener(this);
			    	ratingButton.setOnClickListener(this);
			    	facebookButton.setOnClickListener(this);
			    	privacyButton.setOnClickListener(this);	    	
			    	
	}

		
	@Override
	public void onPause() {
		// mAdView is null until init runs, for example while the ad dialog is up or after a denied
		// permission, so each lifecycle hook checks it.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}
	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
	
	private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Environment.getExternalStorageState();
            // Creates a "tempcamera" folder at the external storage root if it is absent.
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "tempcamera");
            if (!mFileTemp.exists()) {
                mFileTemp.mkdir();
            }

            mFileTemp = new File(mFileTemp, "cameraimg.jpg");
            // Removing an old image means the exists() check in onActivityResult only sees a file
            // this capture wrote.
            if (mFileTemp.exists()) {
                mFileTemp.delete();
            }

			// Same authority string as the one used for the shared picture in onClick.
			Uri uriForFile = FileProvider.getUriForFile(this, "com.raldefen.krishnaphotosuiteditor.provider", mFileTemp);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
            intent.putExtra("return-data", true);
            // The answer comes back under IMAGE_CAPTURE.
            startActivityForResult(intent, IMAGE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Log.d("camera", "cannot take picture", e);
        }
    }
	
	public void shareFacebook() {
	    Intent share = new Intent(Intent.ACTION_SEND); 
	    share.setClassName("com.facebook.katana", "com.facebook.katana.ShareLinkActivity"); 
	    share.putExtra(Intent.EXTRA_TEXT, rating);
	    startActivity(share);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		case R.id.imageButton1:
			takePicture();
			break;
			
		case R.id.imageButton2:
			// Gallery result comes back under IMAGE_PICK and is handled by image.
			Intent intent1 = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        startActivityForResult(intent1, IMAGE_PICK);
			break;
			
		case R.id.imageButton3:
			Intent intent2 = new Intent(MainActivity.this,ViewFilesAct.class);
			startActivity(intent2);			
			break;
			
		case R.id.imageButton4:
			Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(moreApps));
			startActivity(i);
			
			break;
			
		case R.id.rating:
			Intent i1 = new Intent(Intent.ACTION_VIEW,Uri.parse(rating));
			startActivity(i1);			
			break;
			
		case R.id.fb:

			this.getPackageName();
			
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), shareImage);
	    	// Fixed name, so each share overwrites the last written picture.
	    	String file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/"+"LatestShare"+".jpg";
	    	File file2 = new File(file_path);
			try {
				OutputStream fOut = new FileOutputStream(file2);
				// Quality 100 is the highest JPEG setting.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();				
			} catch (Exception e) {
				e.printStackTrace();
				// A missing or partial file is not shared.
				break;
			}	    		    		
			file2.getPath();
			// The file is shared through a content URI rather than a file path.
			Uri uri = FileProvider.getUriForFile(this, "com.raldefen.krishnaphotosuiteditor.provider", file2);
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			// Caption with the app name and the rating link.
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Beautiful "+getString(R.string.app_name)+ " app, download it at " + rating);
			shareIntent.setType("image/*");
			// Lets the user choose the target app for the picture and text.
			startActivity(Intent.createChooser(shareIntent, "Share with"));
			
			break;
			
		case R.id.privacy:
			Intent i2=new Intent(Intent.ACTION_VIEW,Uri.parse(privacy_policy));
			startActivity(i2);
			break;
	    default:
        break;

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    switch (requestCode) {
			case IMAGE_PICK:
				// A cancelled pick does nothing.
				if (resultCode == RESULT_OK) {
					try {
						image(resultCode, data);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		    	break;
		    	
		    case IMAGE_CAPTURE:
				if (resultCode == RESULT_OK) {
					// The existence check is delayed 300 ms before the editor opens on the saved
					// file. "Imageget" 1 marks a camera source, and 2 marks a gallery pick.
					// mFileTemp is set by takePicture. If the activity was recreated while the
					// camera was open, it is null here and is set to the same fixed path.
					if (mFileTemp == null) {
						mFileTemp = new File(Environment.getExternalStorageDirectory(), "tempcamera/cameraimg.jpg");
					}
					handler.postDelayed(new Runnable() {
						public void run() {
							// If the camera wrote no file, this only logs the path and opens no
							// editor.
							if (mFileTemp.exists()) {
								Intent i = new Intent(MainActivity.this, EditorActivity.class);
								Log.d("Url", mFileTemp.toString());
							    i.putExtra("Url", mFileTemp.toString());
							    i.putExtra("Imageget", 1);
								startActivity(i);
							} else {
								Log.d("Url", mFileTemp.toString());
							}
						}
					}, 300);
				}
	        	break;
	        	
		    case EXIT_APP:
		    	// Compared with EXIT_APP, not RESULT_OK, so any other result from ExitPage keeps
		    	// this screen open.
		    	if (resultCode == EXIT_APP) {
		    		finish();
		    	}
		    	break;
	    }
	}

	private void image(int resultCode, Intent data) throws IOException {
		// data is expected to be non-null, since this runs only after a RESULT_OK pick.
		Uri pickedUri = data.getData();
		Log.d("Url", pickedUri.toString());
		
		// The DATA column gives a filesystem path, which is passed to the editor instead of the
		// content URI.
		String[] filePath = { MediaStore.Images.Media.DATA };
		Cursor c = getContentResolver().query(pickedUri, filePath, null, null,null);
	    // A picture with no file path in the DATA column opens no editor.
	    if (c == null) {
	    	return;
	    }
	    boolean found = c.moveToFirst();
	    // getColumnIndex gives -1 when the column is missing, and moveToFirst gives false on an
	    // empty cursor; either case leaves data_path null.
	    int columnIndex = c.getColumnIndex(filePath[0]);
	    String data_path = found && columnIndex >= 0 ? c.getString(columnIndex) : null;
	    // Closed before the null check, so the cursor is released on every path after a successful
	    // query.
	    c.close();
	    if (data_path == null) {
	    	return;
	    }
	    
		Intent i = new Intent(MainActivity.this, EditorActivity.class);
		Log.d("Url", pickedUri.toString());
	    i.putExtra("Url", data_path);
	    // 2 marks a gallery pick, as against 1 for the camera.
	    i.putExtra("Imageget", 2);
		startActivity(i);
		
	}
	
	private void imageFromCamera(int resultCode, Intent data) throws IOException {
		ContentResolver contentResolver = getContentResolver();
		InputStream inputStream;
		try {
			inputStream = contentResolver.openInputStream(imageUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inSampleSize=4;			
			image1 = BitmapFactory.decodeStream(inputStream,null,options);
			
			Intent intent = new Intent(MainActivity.this, EditorActivity.class);
			if((imageUri != null) && (imageUri.toString() != "")) {
				Log.d("Url", imageUri.toString());
			    intent.putExtra("Url", imageUri.toString());
			} else {
				Bundle extras = data.getExtras();
		        imageUri = (Uri) extras.get("data");
				Log.d("Url", imageUri.toString());
			    intent.putExtra("Url", imageUri.toString());				
			}
			intent.putExtra("Imageget", 1);
			startActivity(intent);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
    @Override
    public void onBackPressed() {
    	// Back opens ExitPage for a result instead of finishing right away.
    	Intent intent = new Intent(MainActivity.this, ExitPage.class);
    	startActivityForResult(intent, EXIT_APP);
    }
}
