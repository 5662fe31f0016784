/*
 * Runs a birthday-based love test on a speedometer gauge. Both date buttons open one shared date
 * picker, and the chosen date is written onto the button for the current gender. onClick stores
 * "Nam" or "Nu" in gender before calling setDate, and showDate later reads that field to choose
 * which button to label and which selected flag to set. startTest draws a score only once both
 * flags are set, then moves the gauge to it. reset clears the flags and returns the gauge to zero,
 * and tested decides which of the two the check button runs.
 */
package bth.studio.testlove;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import bth.studio.testlove.gauge.SpeedometerGauge;

import com.bth.studio.BroadcastProcess;

import java.util.Calendar;
import java.util.Random;

public class LoveBirthdayActivity extends Activity {

    TextView statusText;
    private int year;
    private int month;
    private int day;
    Button maleDateButton;
    Button femaleDateButton;
    String gender;
    /**
     * True between a finished startTest and the next reset, so the check button alternates between
     * testing and resetting.
     */
    boolean tested = false;
    boolean maleSelected, femaleSelected;
    Button checkButton;
    private Calendar calendar;
    private SpeedometerGauge gauge;

    /**
     * Built with this activity and handed to every DatePickerDialog created in onCreateDialog.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new BirthdayDateSetListener(this);

    /**
     * Returns a value from min inclusive to max exclusive, so randomInt(50, 100) gives 50 to 99;
     * max must exceed min, or nextInt throws IllegalArgumentException.
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        int randomNum = rand.nextInt(max - min) + min;
        return randomNum;
    }

    /**
     * gender must already be set, and any value other than "Nam" fills the female side. The label
     * is day/month/year in the order passed, so showDate(2000, 5, 3) shows "3/5/2000".
     */
    final void showDate(int year, int month, int day) {
        if (gender.equals("Nam")) {
            maleSelected = true;
            maleDateButton.setText(new StringBuilder().append(day).append("/")
                    .append(month).append("/").append(year));
        } else {
            femaleSelected = true;
            femaleDateButton.setText(new StringBuilder().append(day).append("/")
                    .append(month).append("/").append(year));
        }
    }

    // Duration of the gauge needle animation for the given score
    int needleDuration(int score) {
        // Examples: score 80 gives 3200, score 60 gives 3600, and 25 or less gives 1500. The bands
        // meet unevenly, so 76 gives 3040 while 75 gives 4500.
        int result;
        if (score > 75) {
            result = score * 40;
        } else if (score > 25) {
            result = score * 60;
        } else {
            result = 1500;
        }
        return result;
    }

    public void initViews() {
        statusText = findViewById(R.id.tvThongbao);
        maleDateButton = findViewById(R.id.btnNSinhNam);
        femaleDateButton = findViewById(R.id.btnNSinhNu);

        checkButton = findViewById(R.id.btnKiemTra);

        // Today's date seeds the picker. Calendar.MONTH is zero-based, which is also what
        // DatePickerDialog takes.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void initGauge() {
        gauge = findViewById(R.id.speedometer);
        gauge.setLabelConverter(new BirthdayValueFormatter(this));
        gauge.setMaxSpeed(100);
        // With a maximum of 100 and a step of 25, the labelled ticks fall at 0, 25, 50, 75 and
        // 100, with 4 minor ticks between each pair.
        gauge.setMajorTickStep(25);
        gauge.setMinorTicks(4);
        gauge.addColoredRange(0, 100, Color.WHITE);
    }

    public void startTest() {
        // The boy's date is checked first, so when both are missing only the boy prompt appears.
        if (!maleSelected) {
            statusText.setText(getResources().getString(R.string.choose_birthday_boy));
        } else if (!femaleSelected) {
            statusText.setText(getResources().getString(R.string.choose_birthday_girl));
        } else {
            statusText.setText("");
            // The score is 50 to 99, so only needleDuration's two upper branches can be reached
            // from here.
            int score = randomInt(50, 100);
            int time = needleDuration(score);

            gauge.setSpeed(score, time, 500);
            gauge.setUnitsText(score + "%");
            checkButton.setText(getResources().getString(R.string.reset));
            tested = true;
            // Only scores 91 to 99 show the blinking message; any other score leaves the status
            // text empty.
            if (score > 90) {
                statusText.setText(getResources().getString(R.string.love_wonderful));
                Animation animat = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                statusText.startAnimation(animat);
            }
        }

    }

    public void reset() {
        maleSelected = false;
        femaleSelected = false;
        maleDateButton.setText(getResources().getString(R.string.birthday_boy));
        femaleDateButton.setText(getResources().getString(R.string.birthday_girl));
        checkButton.setText(getResources().getString(R.string.test_now));
        // Moves the needle back to 0 and leaves the units text as a bare "%".
        gauge.setSpeed(0, 1000, 500);
        gauge.setUnitsText("%");
        statusText.setText("");
        tested = false;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNSinhNam:
                // Must be stored before setDate, because showDate reads gender once the picker
                // returns a date.
                gender = "Nam";
                setDate(view);
                break;
            case R.id.btnNSinhNu:
                gender = "Nu";
                setDate(view);
                break;
            case R.id.btnKiemTra:
                if (!tested) {
                    startTest();
                } else {
                    reset();
                }
                break;
            case R.id.btnRate:
                // Opens the store page for this app's own package name.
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
        // requestWindowFeature has to run before setContentView, which Android enforces by
        // throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_love_birthday);

        // Both init methods look up views, so they must follow setContentView.
        initViews();
        initGauge();


        BroadcastProcess.showAds(this, findViewById(R.id.linerlayout_ads),
                "YOUR_FACEBOOK_PLACEMENT_ID",
                "YOUR_ADMOB_AD_UNIT_ID");


    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // 999 is the only id handled; any other id returns null. Activity keeps a managed dialog
        // after the first showDialog, so later openings reuse it, along with the date it last
        // showed.
        switch (id) {
            case 999:

                return new DatePickerDialog(this, dateListener, year, month,
                        day);
        }
        return null;
    }

    public void setDate(View view) {
        // Both date buttons share dialog 999; the gender set just before this call decides which
        // button gets the date.
        showDialog(999);
    }

}
