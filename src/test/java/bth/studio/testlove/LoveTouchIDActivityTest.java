/*
 * Exercises LoveTouchIDActivity through its two fingerprint pads. A long click on a pad starts a
 * scan animation; after about 2.2 s of looper time the pad's plain colour gives way to one of five
 * images and the phone vibrates. With both pads scanned, the check button counts a percentage up
 * to the activity's score, and a second press resets the screen. Pad state is read from the
 * background drawable: a ColorDrawable before the scan, and a drawable made from a vt resource
 * after it.
 */
package bth.studio.testlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoveTouchIDActivityTest {

    private static LoveTouchIDActivity start() {
        return Robolectric.buildActivity(LoveTouchIDActivity.class).setup().get();
    }

    private static void waitMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String textOf(LoveTouchIDActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertUntouched(View pad) {
        // Compared as an ARGB int; parseColor of a six-digit string gives alpha 0xFF.
        assertEquals(Color.parseColor("#ff8c8d"), ((ColorDrawable) pad.getBackground()).getColor());
    }

    private static void assertScanned(View pad) {
        // Robolectric's drawable shadow records the resource id a drawable was created from; a
        // drawable built in code gives 0.
        int image = shadowOf(pad.getBackground()).getCreatedFromResId();
        assertTrue(Arrays.asList(R.drawable.vt1, R.drawable.vt2, R.drawable.vt3, R.drawable.vt4,
                R.drawable.vt5).contains(image));
    }

    @Test
    public void scannedPadsCountThePercentToTheScoreAndResetRestoresThePads() {
        LoveTouchIDActivity activity = start();
        View malePad = activity.findViewById(R.id.relativeNam);
        View femalePad = activity.findViewById(R.id.relativeNu);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        malePad.performLongClick();
        assertNotNull(activity.findViewById(R.id.imgScan).getAnimation());
        // The scan lands between 2100 and 2200 ms after the long click: the pad is still plain at
        // 2100 and shows an image at 2200.
        waitMillis(2100);
        assertUntouched(malePad);
        waitMillis(100);
        assertScanned(malePad);
        // The shadow vibrator reports the duration of the last vibrate call.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        femalePad.performLongClick();
        waitMillis(2200);
        assertScanned(femalePad);

        activity.findViewById(R.id.btnKTra).performClick();
        assertEquals("1%", textOf(activity, R.id.tvPercent));
        assertEquals(activity.getString(R.string.reset), textOf(activity, R.id.btnKTra));
        // Eleven seconds give the count time to pass even a score of 99, so the percent shown must
        // equal the score.
        waitMillis(11000);
        int score = activity.score;
        assertTrue(score >= 40 && score <= 99);
        assertEquals(score + "%", textOf(activity, R.id.tvPercent));
        // Here the message appears from 90 upward, 90 included.
        assertEquals(score >= 90 ? activity.getString(R.string.love_wonderful) : "",
                textOf(activity, R.id.tvThongbao));
        View scan = activity.findViewById(R.id.imgScan);
        assertNull(scan.getAnimation());
        assertEquals(View.INVISIBLE, scan.getVisibility());

        activity.findViewById(R.id.btnKTra).performClick();
        assertUntouched(malePad);
        assertUntouched(femalePad);
        assertEquals("", textOf(activity, R.id.tvPercent));
        assertEquals(activity.getString(R.string.test_now), textOf(activity, R.id.btnKTra));

        // A reset while counting stops the count.
        malePad.performLongClick();
        waitMillis(2200);
        femalePad.performLongClick();
        waitMillis(2200);
        activity.findViewById(R.id.btnKTra).performClick();
        // The count is reset one second in. A further second must leave the percent empty, so no
        // queued step survives the reset.
        waitMillis(1000);
        activity.findViewById(R.id.btnKTra).performClick();
        waitMillis(1000);
        assertEquals("", textOf(activity, R.id.tvPercent));
    }

    @Test
    public void checkingAnUntouchedPadAsksForIt() {
        LoveTouchIDActivity activity = start();
        activity.findViewById(R.id.btnKTra).performClick();
        assertEquals(activity.getString(R.string.fill_fingerprint_boy), textOf(activity, R.id.tvThongbao));

        // No wait follows the long click, so the male pad counts as touched as soon as it is
        // pressed, before its scan result shows.
        activity.findViewById(R.id.relativeNam).performLongClick();
        activity.findViewById(R.id.btnKTra).performClick();
        assertEquals(activity.getString(R.string.fill_fingerprint_girl), textOf(activity, R.id.tvThongbao));
        assertFalse(activity.tested);
    }

    @Test
    public void levelsOneToFourHaveTheirOwnImageAndAnyOtherTheFifth() {
        LoveTouchIDActivity activity = start();
        int[] images = {R.drawable.vt5, R.drawable.vt1, R.drawable.vt2, R.drawable.vt3,
                R.drawable.vt4, R.drawable.vt5};
        // The index equals the level: 0 and 5 both give vt5, and 1 to 4 give vt1 to vt4.
        for (int level = 0; level <= 5; level++) {
            assertEquals(images[level], activity.imageForLevel(level));
        }
    }
}
