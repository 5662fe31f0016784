/*
 * Robolectric tests that drive LoveBirthdayActivity through its own buttons and date dialogs, then
 * check the speedometer's units text and needle value. The helpers build a fully set-up activity,
 * answer the date picker a birthday button opens, and read a view's text. Time advances only when
 * a test idles the main looper, which is what lets the needle animation run.
 */
package bth.studio.testlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import bth.studio.testlove.gauge.SpeedometerGauge;

@RunWith(RobolectricTestRunner.class)
public class LoveBirthdayActivityTest {

    private static LoveBirthdayActivity start() {
        return Robolectric.buildActivity(LoveBirthdayActivity.class).setup().get();
    }

    private static DatePickerDialog pick(LoveBirthdayActivity activity, int button, int year,
                                         int month, int day) {
        activity.findViewById(button).performClick();
        // Reads back the most recently shown dialog, so the button click just before must be the
        // one that opened it.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work queued by the positive button has run before the
        // caller checks any views.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static String textOf(LoveBirthdayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void twoBirthdaysSweepTheNeedleToTheScoreShownAndResetRestoresTheLabels() {
        LoveBirthdayActivity activity = start();
        SpeedometerGauge gauge = activity.findViewById(R.id.speedometer);
        DatePickerDialog first = pick(activity, R.id.btnNSinhNam, 1990, 0, 15);
        DatePickerDialog second = pick(activity, R.id.btnNSinhNu, 1992, 11, 3);
        // Requires both birthday buttons to reuse a single date dialog instance.
        assertSame(first, second);
        // The picker's month is zero-based: month 0 is shown as 1 and month 11 as 12.
        assertEquals("15/1/1990", textOf(activity, R.id.btnNSinhNam));
        assertEquals("3/12/1992", textOf(activity, R.id.btnNSinhNu));

        Button check = activity.findViewById(R.id.btnKiemTra);
        check.performClick();
        String units = gauge.getUnitsText();
        // The score is expected to be exactly two digits followed by a percent sign.
        assertTrue(units, units.matches("\\d\\d%"));
        int score = Integer.parseInt(units.substring(0, 2));
        assertTrue(score >= 50);
        assertEquals(activity.getString(R.string.reset), check.getText().toString());
        // Six seconds is longer than the largest needleDuration checked below, 4500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Exact equality relies on the last animation frame assigning the target value itself.
        assertEquals(score, gauge.getSpeed(), 0.0);

        // Once a score is shown, the check button works as reset, as the text asserted above
        // shows.
        check.performClick();
        assertEquals(activity.getString(R.string.birthday_boy), textOf(activity, R.id.btnNSinhNam));
        assertEquals(activity.getString(R.string.birthday_girl), textOf(activity, R.id.btnNSinhNu));
        assertEquals("%", gauge.getUnitsText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, gauge.getSpeed(), 0.0);
    }

    @Test
    public void aMissingBirthdayIsAskedFor() {
        LoveBirthdayActivity activity = start();
        activity.findViewById(R.id.btnKiemTra).performClick();
        assertEquals(activity.getString(R.string.choose_birthday_boy), textOf(activity, R.id.tvThongbao));

        pick(activity, R.id.btnNSinhNam, 1990, 5, 1);
        activity.findViewById(R.id.btnKiemTra).performClick();
        assertEquals(activity.getString(R.string.choose_birthday_girl), textOf(activity, R.id.tvThongbao));
        // With one birthday missing, the check leaves the gauge untouched, and its units text
        // stays empty.
        assertEquals("", ((SpeedometerGauge) activity.findViewById(R.id.speedometer)).getUnitsText());
    }

    @Test
    public void theNeedleTakesLongerPerPointInTheMiddleBandAndAFixedTimeBelowIt() {
        LoveBirthdayActivity activity = start();
        // 99 and 76 both fit 40 ms per point, and 75 and 26 both fit 60 ms per point, so the
        // middle band is slower per point; 25 gives 1500, which the test name calls a fixed time
        // below the band.
        assertEquals(3960, activity.needleDuration(99));
        assertEquals(3040, activity.needleDuration(76));
        assertEquals(4500, activity.needleDuration(75));
        assertEquals(1560, activity.needleDuration(26));
        assertEquals(1500, activity.needleDuration(25));
    }
}
