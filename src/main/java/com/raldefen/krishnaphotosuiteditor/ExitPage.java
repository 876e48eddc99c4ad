/*
 * Shows an exit screen with six animated image tiles, exit, cancel and rate buttons, and a banner
 * ad. onCreate inflates the layout, binds the views, starts one animation on all six tiles, loads
 * the banner and registers the activity as the click listener for all nine controls. onClick
 * dispatches on the view id. The tiles and the rate button open web addresses in an external
 * viewer. Exit and cancel each set a result intent with a "result" extra and finish, so the caller
 * learns the choice through onActivityResult.
 */
package com.raldefen.krishnaphotosuiteditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ExitPage extends Activity implements View.OnClickListener {
    /**
     * Result code sent by the exit button; 17 differs from RESULT_OK (-1) and RESULT_CANCELED (0),
     * so the caller can tell exit apart from the other outcomes.
     */
    private static final int EXIT_APP = 17;
    Button cancel;
    Button exit;
    /**
     * Address opened by the rate button.
     */
    String rating = "https://play.google.com/store/apps/details?id=com.raldefen.krishnaphotosuiteditor&hl=en";
    Button rate_us;

    private ImageView image1;
    private ImageView image10;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ImageView image5;
    private ImageView image6;
    private ImageView image7;
    private ImageView image8;
    private ImageView image9;
    /**
     * Addresses opened by image1 through image6, in that order.
     */
    String url1 = "https://play.google.com/store/apps/details?id=com.example.goodmorningimages";
    String url2 = "https://play.google.com/store/apps/details?id=com.example.calendarphotoframes2019";
    String url3 = "https://play.google.com/store/apps/details?id=com.example.christmasphotocollage";
    String url4 = "https://play.google.com/store/apps/details?id=com.example.coupleweddingsuit";
    String url5 = "https://play.google.com/store/apps/details?id=com.example.villagephotoframes";
    String url6 = "https://play.google.com/store/apps/details?id=com.example.lovephotocollage";

    private InterstitialAd interstitial;
    private AdRequest adRequest;
    private AdView mAdView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because each findViewById below returns null until it is,
        // and the casts and listener calls would then fail.
        setContentView(R.layout.exit_layout);

        this.image1 = (ImageView) findViewById(R.id.image1);
        this.image2 = (ImageView) findViewById(R.id.image2);
        this.image3 = (ImageView) findViewById(R.id.image3);
        this.image4 = (ImageView) findViewById(R.id.image4);
        this.image5 = (ImageView) findViewById(R.id.image5);
        this.image6 = (ImageView) findViewById(R.id.image6);

        exit = (Button) findViewById(R.id.exit_button);
        cancel = (Button) findViewById(R.id.cancel_button);
        rate_us = (Button) findViewById(R.id.rate_button);

        // A single Animation instance is shared by all six tiles, so they run in step.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.exit_anim1);
        this.image1.startAnimation(animation);
        this.image2.startAnimation(animation);
        this.image3.startAnimation(animation);
        this.image4.startAnimation(animation);
        this.image5.startAnimation(animation);
        this.image6.startAnimation(animation);

        mAdView = (AdView) findViewById(R.id.adView);
        // A new request is built on each onCreate and loaded into the banner declared in the
        // layout.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);
        image5.setOnClickListener(this);
        image6.setOnClickListener(this);

        // The activity is the one listener for every button, so onClick must tell them apart by
        // id.
        exit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        rate_us.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent i;
        // Each case returns at once; ids that are not listed fall to default and are ignored.
        switch (v.getId()) {
            case R.id.image1:
                // ACTION_VIEW with an https URI lets the system choose an app that can show the
                // page; startActivity throws ActivityNotFoundException if none can.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url1)));
                return;
            case R.id.image2:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url2)));
                return;
            case R.id.image3:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url3)));
                return;
            case R.id.image4:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url4)));
                return;
            case R.id.image5:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url5)));
                return;
            case R.id.image6:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url6)));
                return;
            case R.id.exit_button:
                i = new Intent();
                // The extra repeats the outcome as text: "ok" here goes with the EXIT_APP code.
                i.putExtra("result", "ok");
                setResult(EXIT_APP, i);
                // Calling setResult before finish() sends the intent back to the activity that
                // started this screen for a result.
                finish();
                return;
            // Cancel reports RESULT_OK with result "cancel", so a caller testing only for RESULT_OK
            // would treat cancel as success.
            case R.id.cancel_button:
                i = new Intent();
                i.putExtra("result", "cancel");
                setResult(RESULT_OK, i);
                finish();
                return;
            case R.id.rate_button:
                // Opens the rating address the same way as the tiles and leaves this screen open.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.rating)));
                return;
            default:
                return;
        }
    }
}
