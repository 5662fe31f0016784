/*
 * Runs a name-based love test. Two text fields are read and checked, then a random score is
 * counted on a donut progress view while heart particles fall. validateNames loads both fields
 * into maleName and femaleName and must succeed before startTest runs. startTest starts the
 * particles, swaps the idle icon for the donut and runs runTest. reset undoes each step: it stops
 * emission, restores the icon, clears the inputs and removes runTest's pending posts from handler
 * before zeroing progressValue.
 */
package bth.studio.testlove;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bth.studio.testlove.circleprogress.DonutProgress;

import com.bth.studio.BroadcastProcess;
import com.plattysoft.leonids.ParticleSystem;

import java.util.Random;

public class LoveNameActivity extends Activity {
    ImageView icon;
    TextView statusText;
    EditText maleNameInput, femaleNameInput;

    String maleName, femaleName;
    boolean tested = false;
    DonutProgress progress;
    Handler handler;
    int score;
    Button checkButton;
    int progressValue = 0;
    /**
     * One shared instance, so reset's removeCallbacks can match what was posted.
     */
    Runnable runTest = new NameProgressRunnable(LoveNameActivity.this);
    /**
     * Built once in initViews and reused; startTest starts emission and reset stops it.
     */
    ParticleSystem particles;

    /**
     * Returns min inclusive to max exclusive, so randomInt(50, 100) gives 50 to 99; max must
     * exceed min.
     */
    public static int randomInt(int min, int max) {

        Random rand = new Random();

        int randomNum = rand.nextInt(max - min) + min;

        return randomNum;
    }

    public void initViews() {
        progress = findViewById(R.id.donut_progress);
        progress.setUnfinishedStrokeColor(Color.parseColor("#92D0FD"));
        statusText = findViewById(R.id.tvThongbao);
        handler = new Handler();
        maleNameInput = findViewById(R.id.edtTenNam);
        femaleNameInput = findViewById(R.id.edtTenNu);
        checkButton = findViewById(R.id.btnKTra);

        icon = findViewById(R.id.imgIcon);
        // Allows up to 50 hearts living 2000 ms, accelerating at 0.00013 toward 90 degrees.
        // Horizontal speed is 0 and vertical speed is 0.05 to 0.1, and each heart fades out over
        // its last 200 ms.
        particles = new ParticleSystem(LoveNameActivity.this,
                50, R.drawable.heart, 2000L).setAcceleration(0.00013f, 90)
                .setSpeedByComponentsRange(0.0f, 0.0f, 0.05f, 0.1f)
                .setFadeOut(200L, new AccelerateInterpolator());
        // Runs after progress is found, because it hides that view.
        showIdleIcon();

    }

    // 0 starts the heart particles, anything else stops them
    public void toggleParticles(int state) {
        if (state == 0) {
            // Emits along the top edge of relative1 at 20 particles per second until stopEmitting
            // is called.
            particles.emitWithGravity(findViewById(R.id.relative1), Gravity.TOP, 20);
        } else
            particles.stopEmitting();
    }

    public void startTest() {
        statusText.setText("");
        toggleParticles(0);
        showProgress();
        score = randomInt(50, 100);
        // Zeroed before runTest starts, so the donut always counts up from 0.
        progress.setProgress(0);

        runTest.run();

        checkButton.setText(getResources().getString(R.string.reset));
        tested = true;
    }

    public void reset() {

        toggleParticles(1);
        showIdleIcon();
        tested = false;
        checkButton.setText(getResources().getString(R.string.test_now));
        maleNameInput.setText("");
        femaleNameInput.setText("");
        progress.setProgress(0);
        statusText.setText("");
        statusText.clearAnimation();
        // Stops a count that is still running, so the next test starts from zero.
        handler.removeCallbacks(runTest);
        progressValue = 0;
    }

    public void showIdleIcon() {
        progress.setVisibility(View.INVISIBLE);
        icon.setBackgroundResource(R.drawable.name_love);
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
        // Resource 0 removes the background, so the donut shows alone.
        icon.setBackgroundResource(0);
    }

    public void readNames() {
        maleName = maleNameInput.getText().toString();
        femaleName = femaleNameInput.getText().toString();
    }

    public boolean validateNames() {
        boolean valid = false;

        readNames();
        // All four failures show the same message and focus the field that failed, checking the
        // boy's name first. For example, "A" fails the length check, but two spaces pass, since
        // only length is tested.
        if (maleName.equals("")) {
            statusText.setText(getResources().getString(R.string.fillname));
            maleNameInput.requestFocus();
        } else if (maleName.length() < 2) {
            statusText.setText(getResources().getString(R.string.fillname));
            maleNameInput.requestFocus();
        } else if (femaleName.equals("")) {
            statusText.setText(getResources().getString(R.string.fillname));
            femaleNameInput.requestFocus();
        } else if (femaleName.length() < 2) {
            statusText.setText(getResources().getString(R.string.fillname));
            femaleNameInput.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnKTra:
                if (!tested) {
                    // Validation guards only the start; pressing while tested resets without
                    // checking the fields.
                    if (validateNames()) {
                        startTest();
                    }
                } else {
                    reset();
                }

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

        setContentView(R.layout.activity_love_name);
        // initViews must follow setContentView, because it looks up views from this layout.
        initViews();
        // Fills the ad container with the two ids passed.
        BroadcastProcess.showAds(this, findViewById(R.id.linerlayout_ads),
                "YOUR_FACEBOOK_PLACEMENT_ID",
                "YOUR_ADMOB_AD_UNIT_ID");

    }


}
