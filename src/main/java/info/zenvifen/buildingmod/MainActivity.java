/*
 * Shows a splash image, then a single button whose label and action come from a remote JSON
 * configuration. init starts the download, and its callback parses the JSON. On the first launch
 * only, the callback decides whether to show the rating prompt. It then stores the ad unit ids
 * from "banner" and "full" and only after that creates the ads. A click either opens the menu
 * screen with an interstitial or opens the "pg" page, and onRestart turns a return from that page
 * into a normal click.
 */
package info.zenvifen.buildingmod;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import info.zenvifen.bgprocess.DownloadFileAsync;
import info.zenvifen.bgprocess.FirstTimePref;

import java.util.Random;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements View.OnClickListener{

    /**
     * Both ids are overwritten with server values before adInitialize runs; being static, the
     * latest values outlive this activity instance.
     */
    public static String BANNER_ID = "fake";
    public static String INTERSTITIAL_ID = "fake";
    private Button btnWebView1;
    private final String ST_TXT = "rate 5 star for unlock";
    private final String ND_TXT = "click here";
    private RelativeLayout parent_layout;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private JSONObject jsonObject = null;
    /**
     * Set when the rating page is launched and consumed once by onRestart.
     */
    private boolean isClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        parent_layout = findViewById(R.id.parent_layout);
        init();
        runSplashPage(5000);
    }

    /**
     * Function to initialize banner and interstitial ads
     */
    private void adInitialize(){

        // Reached only from the download callback, after the ad unit ids have been replaced.
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(INTERSTITIAL_ID);

        // Reloading on close keeps an ad ready for the next button click.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadNewInterstitial();
            }
        });
        loadNewInterstitial();
        initBannerAds();
    }

    /**
     * load a new Interstitial ad
     */
    private void loadNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Function to initialize banner ads
     */
    private void initBannerAds() {
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(BANNER_ID);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mAdView.setLayoutParams(params);
        parent_layout.addView(mAdView, params);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Set up the button and load the ad configuration from the server
     */
    private void init(){

        btnWebView1 = findViewById(R.id.btn_webview1);
        btnWebView1.setOnClickListener(this);

        final int randomValue = new Random().nextInt(3)+2;// 2, 3 or 4

        // load ads id from server
        DownloadFileAsync.getInstances(new DownloadFileAsync.CallBack() {
            @Override
            public void response() {
                try {
                    // A parse failure or a missing key jumps to the empty catch below, which skips
                    // the rest of the callback, so no ads are created.
                    jsonObject = new JSONObject(DownloadFileAsync.response.trim());
                    if(FirstTimePref.getInstances(MainActivity.this).getFIRST()) {
                        if(jsonObject.getString("sts").equalsIgnoreCase("1")){ // "1" enables the rate prompt
                            // 3 % 2 = 1, 3 % 3 = 0 and 3 % 4 = 3, so the rating label appears only
                            // when randomValue is 3, about one first launch in three.
                            if(3 % randomValue == 0){
                                btnWebView1.setText(ST_TXT);
                            }else{
                                btnWebView1.setText(ND_TXT);
                            }
                        }else{
                            btnWebView1.setText(ND_TXT);
                        }
                        // Marks the first launch as done whichever label was chosen, so later
                        // launches always show ND_TXT.
                        FirstTimePref.getInstances(MainActivity.this).saveFIRST();
                    }else{
                        btnWebView1.setText(ND_TXT);
                    }
                    BANNER_ID=jsonObject.getString("banner");
                    INTERSTITIAL_ID=jsonObject.getString("full");
                    adInitialize();
                } catch (Exception e) { }

            }
        }).execute();
    }

    @Override
    public void onClick(final View v) {

        if(v== btnWebView1){
            // The current label picks the action, so the rating branch runs only while ST_TXT is
            // shown.
            if(!btnWebView1.getText().toString().equalsIgnoreCase(ST_TXT)){
                Intent intent = new Intent(MainActivity.this, MenuActivity.class);
                startActivity(intent);
                // The menu activity is started first; the interstitial is shown only if one has
                // finished loading, otherwise the click proceeds without an ad.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }else {
                try {
                    if(jsonObject!=null){
                        if(jsonObject.getString("pg").startsWith("http")){
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("pg"))));
                        }else{
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+jsonObject.getString("pg"))));
                        }
                    }
                }catch (Exception e){
                }finally{
                    // The finally block sets the flag even when jsonObject is null or the intent
                    // could not be started.
                    isClicked=true;
                }
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if(isClicked){
            btnWebView1.setText(ND_TXT);
            // Setting ND_TXT first sends performClick down the menu branch, so returning from the
            // rating page continues as if the user clicked.
            btnWebView1.performClick();
            isClicked = false;
        }
    }

    @Override
    public void onPause() {
        // The banner exists only after the download succeeded, hence the null checks in pause,
        // resume and destroy.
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

    private void runSplashPage(int milliseconds){
        final ImageView splashImageView = findViewById(R.id.splashImageView);
        splashImageView.setVisibility(ImageView.VISIBLE);
        // The image is hidden after the given delay (5000 ms from onCreate) regardless of whether
        // the download has finished.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                // hide the splash image
                splashImageView.setVisibility(ImageView.GONE);
            }
        }, milliseconds);
    }

}
