/*
 * Drives LoveNameActivity under Robolectric with a paused main looper. enterNames types both names
 * and clicks the check button. waitMillis then moves the looper clock so the activity's timed
 * count steps run. The ring's progress, its stroke colour read back from a rendered bitmap, the
 * score field, the status text and the button label are checked at set moments. Each test builds
 * its own activity, so no state passes between tests.
 */
package bth.studio.testlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import bth.studio.testlove.circleprogress.DonutProgress;

/**
 * Native graphics mode makes draw() put real pixels into a bitmap, which ringColourAtTop needs in
 * order to read a colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoveNameActivityTest {

    private static LoveNameActivity start() {
        return Robolectric.buildActivity(LoveNameActivity.class).setup().get();
    }

    private static void enterNames(LoveNameActivity activity, String male, String female) {
        ((EditText) activity.findViewById(R.id.edtTenNam)).setText(male);
        ((EditText) activity.findViewById(R.id.edtTenNu)).setText(female);
        // performClick runs the click handler at once, so what a test reads right after enterNames
        // is the state just after the click.
        activity.findViewById(R.id.btnKTra).performClick();
    }

    private static void waitMillis(long millis) {
        // idleFor advances the looper clock by the given time and runs, in order, every task that
        // falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // The colour of the finished stroke where it starts, at the top of the ring.
    private static int ringColourAtTop(DonutProgress ring) {
        Bitmap picture = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(picture));
        // For a 400 by 400 ring this samples pixel (202, 10): just right of the top centre and a
        // fortieth of the height down, which the assertions take to lie on the stroke.
        return picture.getPixel(ring.getWidth() / 2 + 2, ring.getHeight() / 40);
    }

    @Test
    public void twoNamesFillTheRingStepByStepToTheScoreInColourBandsAndResetClearsAll() {
        LoveNameActivity activity = start();
        DonutProgress ring = activity.findViewById(R.id.donut_progress);
        Button check = activity.findViewById(R.id.btnKTra);
        enterNames(activity, "Romeo", "Juliet");

        // These checks imply one step per 100 ms, starting at 1: 1 at once, 2 after 100 ms, and 27
        // after 2600 ms in all (1 + 2600 / 100).
        assertEquals(1, ring.getProgress());
        assertEquals(activity.getColor(R.color.blue), ringColourAtTop(ring));
        assertEquals(activity.getString(R.string.reset), check.getText().toString());
        waitMillis(100);
        assertEquals(2, ring.getProgress());
        waitMillis(2500);
        assertEquals(27, ring.getProgress());
        assertEquals(activity.getColor(R.color.green), ringColourAtTop(ring));

        // After 12.6 s a count at that pace would be far past 99, the highest score allowed, so
        // the ring must have stopped at the score.
        waitMillis(10000);
        int score = activity.score;
        assertTrue(score >= 50 && score <= 99);
        assertEquals(score, ring.getProgress());
        assertEquals(activity.getColor(score > 75 ? R.color.red : R.color.yellow), ringColourAtTop(ring));
        TextView status = activity.findViewById(R.id.tvThongbao);
        assertEquals(score > 90 ? activity.getString(R.string.love_wonderful) : "", status.getText().toString());

        check.performClick();
        assertEquals(activity.getString(R.string.test_now), check.getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.edtTenNam)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.edtTenNu)).getText().toString());
        assertEquals(0, ring.getProgress());

        // A reset while counting stops the count.
        enterNames(activity, "Romeo", "Juliet");
        // One second in, the ring is near 11. The reset must drop it to 0 and cancel the pending
        // steps, or the second wait would raise it again.
        waitMillis(1000);
        check.performClick();
        waitMillis(1000);
        assertEquals(0, ring.getProgress());
    }

    @Test
    public void aNameShorterThanTwoLettersIsRefusedAndItsFieldFocused() {
        LoveNameActivity activity = start();
        TextView status = activity.findViewById(R.id.tvThongbao);

        enterNames(activity, "R", "Juliet");
        assertEquals(activity.getString(R.string.fillname), status.getText().toString());
        assertTrue(activity.findViewById(R.id.edtTenNam).isFocused());

        enterNames(activity, "Romeo", "");
        assertEquals(activity.getString(R.string.fillname), status.getText().toString());
        assertTrue(activity.findViewById(R.id.edtTenNu).isFocused());
        // Neither refusal started a count: the ring stays at 0 and the button keeps its test
        // label.
        assertEquals(0, ((DonutProgress) activity.findViewById(R.id.donut_progress)).getProgress());
        assertEquals(activity.getString(R.string.test_now),
                ((Button) activity.findViewById(R.id.btnKTra)).getText().toString());
    }
}
