/*
 * Runs a fingerprint-style love test. Each partner's pad gets click and long-click listeners,
 * built as helper classes with this activity. startScan moves a scan line over the screen and,
 * after a delay, posts a pad-specific runnable. startTest needs both touched flags, plays the
 * heart zoom, draws a score and runs runTest through the shared handler. reset restores the pad
 * colours, the flags and the percent area, and removes runTest's pending posts before zeroing
 * progressValue.
 */
package bth.studio.testlove;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bth.studio.BroadcastProcess;
import com.plattysoft.leonids.ParticleSystem;

import java.util.Random;

public class LoveTouchIDActivity extends Activity {

    /**
     * Hidden in initViews until a scan runs.
     */
    ImageView scanImage;
    RelativeLayout maleLayout, femaleLayout, percentLayout;
    boolean maleTouched;
    boolean femaleTouched = false;
    boolean tested = false;
    TextView statusText, percentText;
    Button checkButton;
    /**
     * score is drawn in startTest; progressValue is the running count that reset zeroes.
     */
    int score, progressValue = 0;
    Handler handler;
    /**
     * One shared instance, so reset's removeCallbacks can match what was posted.
     */
    Runnable runTest = new TouchIdProgressRunnable(
            LoveTouchIDActivity.this);
    /**
     * Replaced with a new animation on every startScan call.
     */
    private Animation animation;

    /**
     * Returns min inclusive to max exclusive; max must exceed min, or nextInt throws.
     */
    public static int randomInt(int min, int max) {

        Random rand = new Random();

        int randomNum = rand.nextInt(max - min) + min;

        return randomNum;
    }

    /**
     * Levels 1 to 4 map to vt1 to vt4. Every other value, including 0, negatives and 5 or more,
     * gives vt5.
     */
    public int imageForLevel(int level) {
        int image;

        if (level == 1) {
            image = R.drawable.vt1;
        } else if (level == 2) {
            image = R.drawable.vt2;
        } else if (level == 3) {
            image = R.drawable.vt3;
        } else if (level == 4) {
            image = R.drawable.vt4;
        } else {
            image = R.drawable.vt5;
        }
        return image;

    }

    public void initViews() {
        handler = new Handler();
        scanImage = findViewById(R.id.imgScan);
        scanImage.setVisibility(View.INVISIBLE);
        statusText = findViewById(R.id.tvThongbao);
        percentText = findViewById(R.id.tvPercent);
        // The font is loaded from the app's assets once and applied to the percent display.
        Typeface fontTF = Typeface.createFromAsset(this.getAssets(),
                "font/digital-7.ttf");
        percentText.setTypeface(fontTF);
        maleLayout = findViewById(R.id.relativeNam);
        femaleLayout = findViewById(R.id.relativeNu);
        percentLayout = findViewById(R.id.relativePercent);
        checkButton = findViewById(R.id.btnKTra);
        // Must come after the pad lookups above, because it attaches listeners to those layouts.
        setListeners();

    }

    public void startScan(String gender) {
        // Scan line moves down over the parent's height and back
        animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
        // The line moves down the parent's full height in 1000 and returns in another 1000,
        // because of one reversed repeat. The 2200 delay below therefore fires just after it ends.
        animation.setDuration(1000);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());

        // "Nam" scans the male pad; any other value scans the female pad.
        if (gender.equals("Nam")) {
            // A pad already marked touched neither rescans nor posts its runnable again.
            if (!maleTouched) {
                scanImage.startAnimation(animation);
                // Posting through the pad view runs the runnable on the UI thread after 2200 ms.
                maleLayout.postDelayed(new TouchIdMaleRunnable(
                        LoveTouchIDActivity.this), 2200);
            }

        } else {
            if (!femaleTouched) {
                scanImage.startAnimation(animation);
                femaleLayout.postDelayed(new TouchIdFemaleRunnable(
                        LoveTouchIDActivity.this), 2200);
            }

        }

    }

    public void startTest() {
        if (areFingerprintsTouched()) {
            playZoomAnimation();
            statusText.setText("");
            // The score is 40 to 99, a wider range than the other tests.
            score = randomInt(40, 100);
            runTest.run();

            tested = true;
            checkButton.setText(getResources()
                    .getString(R.string.reset));
        }

    }

    public void setPercentBackground(int state) {
        // 1 shows the big heart; any other value restores the scan image.
        if (state == 1) {
            percentLayout.setBackgroundResource(R.drawable.heart_big);
        } else
            percentLayout.setBackgroundResource(R.drawable.quet);
    }

    public void reset() {
        // Both pads go back to the same colour they share before being touched.
        maleLayout.setBackgroundColor(Color.parseColor("#ff8c8d"));
        femaleLayout.setBackgroundColor(Color.parseColor("#ff8c8d"));
        maleTouched = false;
        femaleTouched = false;
        percentText.setText("");
        checkButton.setText(getResources().getString(R.string.test_now));
        tested = false;
        statusText.setText("");
        setPercentBackground(0);
        // Stops the zoom left by playZoomAnimation.
        percentLayout.clearAnimation();
        // Stops a count that is still running, so the next test starts from zero.
        handler.removeCallbacks(runTest);
        progressValue = 0;

    }

    public void playEffect() {
        // Two identical bursts, differing only in drawable, each fire 70 of up to 100 particles
        // from the percent text.
        ParticleSystem pinkStars = new ParticleSystem(LoveTouchIDActivity.this, 100,
                R.drawable.star_pink, 1300L);
        pinkStars.setScaleRange(0.7f, 1.3f);
        pinkStars.setSpeedRange(0.1f, 0.25f);
        pinkStars.setRotationSpeedRange(90f, 180f);
        pinkStars.setFadeOut(400L, new AccelerateInterpolator());
        pinkStars.oneShot(findViewById(R.id.tvPercent), 70);

        ParticleSystem whiteStars = new ParticleSystem(LoveTouchIDActivity.this, 100,
                R.drawable.star_white, 1300L);
        whiteStars.setScaleRange(0.7f, 1.3f);
        whiteStars.setSpeedRange(0.1f, 0.25f);
        whiteStars.setRotationSpeedRange(90f, 180f);
        whiteStars.setFadeOut(400L, new AccelerateInterpolator());
        whiteStars.oneShot(findViewById(R.id.tvPercent), 70);
    }

    public void setListeners() {
        // Each pad gets its own click and long-click handler, all built with this activity.
        maleLayout.setOnClickListener(new TouchIdFirstClickListener(
                LoveTouchIDActivity.this));
        maleLayout
                .setOnLongClickListener(new TouchIdMaleLongClickListener(
                        LoveTouchIDActivity.this));
        femaleLayout.setOnClickListener(new TouchIdSecondClickListener(
                LoveTouchIDActivity.this));
        femaleLayout
                .setOnLongClickListener(new TouchIdFemaleLongClickListener(
                        LoveTouchIDActivity.this));
    }

    public void playZoomAnimation() {
        // The heart background is set first, so the zoom animates the heart.
        setPercentBackground(1);
        Animation zoomAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.heart_zoon_in);
        percentLayout.startAnimation(zoomAnimation);
    }

    public void vibrate() {
        // Vibrator.vibrate requires the VIBRATE permission.
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        v.vibrate(500);
    }

    public boolean areFingerprintsTouched() {
        boolean touched = false;
        // The boy is checked first, so when both are missing only his prompt shows.
        if (!maleTouched) {
            statusText.setText(getResources().getString(
                    R.string.fill_fingerprint_boy));
        } else if (!femaleTouched) {
            statusText.setText(getResources().getString(
                    R.string.fill_fingerprint_girl));
        } else {
            touched = true;
        }
        return touched;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnKTra:
                // tested makes the same button start a test or reset it.
                if (!tested) {
                    startTest();
                } else
                    reset();
                break;
            case R.id.btnRate:
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + this.getPackageName()));
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_love_touchid);
        // Must follow setContentView; it also attaches the pad listeners.
        initViews();
        // Fills the ad container with the two id strings in the order shown.
        BroadcastProcess.showAds(this, findViewById(R.id.linerlayout_ads),
                "YOUR_ADMOB_AD_UNIT_ID",
                "YOUR_FACEBOOK_PLACEMENT_ID");
    }

}
