/*
 * Tests MainActivity's circular menu and its dialogs under Robolectric. The touch helpers build
 * MotionEvents and dispatch them straight to the CircleLayout in its own coordinates. drag turns
 * the ring through five moves and then lets its settling run out. nextStarted and
 * getNextStartedActivity pop the intents the activity launched, so each check sees only the latest
 * one. Other tests cover the share fallback, the exit and rate dialogs (the rate count lives in
 * the "rate1" preferences) and the rate button on every screen.
 */
package bth.studio.testlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bth.studio.testlove.circlemenu.CircleLayout;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever setup posted to the main looper, so the menu state checked next has
        // settled.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<?> nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a later call sees the next
        // intent or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Arguments are downTime, eventTime, action, x, y and metaState; x and y are relative to
        // the view the event is dispatched to.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // recycle hands the event back to the pool, so it must not be touched after this.
        event.recycle();
    }

    // Drags a finger around the ring, from the top of the circle on by the given degrees.
    private static void drag(CircleLayout ring, float degrees) {
        float centerX = ring.getWidth() / 2f;
        float centerY = ring.getHeight() / 2f;
        // On a square view the path then stays between a sixth and five sixths of its size, inside
        // the bounds.
        float radius = ring.getWidth() / 3f;
        float x = centerX;
        float y = centerY - radius;
        touch(ring, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 5; step++) {
            // Angles are screen angles with y pointing down, so -90° is the top. For degrees -50
            // the moves go to -100°, -110°, -120°, -130° and -140°, a counter-clockwise turn of
            // the finger.
            double angle = Math.toRadians(-90 + degrees * step / 5);
            x = centerX + radius * (float) Math.cos(angle);
            y = centerY + radius * (float) Math.sin(angle);
            touch(ring, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(ring, MotionEvent.ACTION_UP, x, y);
        // One second of looper time lets the ring finish any settling after the lift, before its
        // label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tapCenterOf(CircleLayout ring, View item) {
        // An item's bounds are in the ring's coordinates because the items are its children, which
        // matches the events sent to the ring.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        touch(ring, MotionEvent.ACTION_DOWN, x, y);
        // A down and an up at one spot, with no move between them, make a tap rather than a drag.
        touch(ring, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private static int backgroundOf(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void startShowsTheMenuAndTheCentreButtonOpensTheNameTestWhenNothingIsSelected() {
        MainActivity activity = start();
        TextView label = activity.findViewById(R.id.selected_textView);
        assertEquals("Name test", label.getText().toString());
        assertEquals(6, ((CircleLayout) activity.findViewById(R.id.circle_layout)).getChildCount());

        activity.findViewById(R.id.btnCenter).performClick();
        assertEquals(LoveNameActivity.class, nextStarted(activity));
    }

    @Test
    public void draggingSelectsAndHighlightsTheSettledItemAndTheCentreButtonOpensIt() {
        MainActivity activity = start();
        CircleLayout ring = activity.findViewById(R.id.circle_layout);
        TextView label = activity.findViewById(R.id.selected_textView);

        // Turning the ring back by a little less than one place brings the second item on top.
        drag(ring, -50);
        assertEquals("Birthday test", label.getText().toString());
        assertEquals(R.drawable.circle_green, backgroundOf(activity, R.id.main_test_birthday));

        // -70° is again nearer one place than two, so the selection moves on one more item and the
        // earlier item loses its green background.
        drag(ring, -70);
        assertEquals("Image test", label.getText().toString());
        assertEquals(R.drawable.circle_green, backgroundOf(activity, R.id.main_test_image));
        assertEquals(R.drawable.circle, backgroundOf(activity, R.id.main_test_birthday));

        activity.findViewById(R.id.btnCenter).performClick();
        assertEquals(LoveImageActivity.class, nextStarted(activity));
    }

    @Test
    public void tappingAnItemOpensItsTest() {
        MainActivity activity = start();
        CircleLayout ring = activity.findViewById(R.id.circle_layout);

        tapCenterOf(ring, activity.findViewById(R.id.main_test_touchid));
        assertEquals(LoveTouchIDActivity.class, nextStarted(activity));
        // Each nextStarted call consumes its intent, so this check sees only the birthday launch.
        tapCenterOf(ring, activity.findViewById(R.id.main_test_birthday));
        assertEquals(LoveBirthdayActivity.class, nextStarted(activity));
        // The label follows the rotation only, not a tap.
        assertEquals("Name test", ((TextView) activity.findViewById(R.id.selected_textView)).getText().toString());
    }

    @Test
    public void shareSendsToTheFirstListedAppThatTakesTheTextElseOpensTheWebSharer() {
        MainActivity activity = start();
        CircleLayout ring = activity.findViewById(R.id.circle_layout);
        View share = activity.findViewById(R.id.main_share);

        // With no app resolving a plain-text send, sharing falls back to a view intent on the web
        // sharer plus a toast.
        tapCenterOf(ring, share);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=https://play.google.com/store/apps/details?id=bth.studio.testlove",
                web.getDataString());
        assertEquals(activity.getString(R.string.share), ShadowToast.getTextOfLatestToast());

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Robolectric's package manager will answer plain-text ACTION_SEND queries with these two
        // entries.
        for (String app : new String[] {"com.twitter.android", "com.instagram.android"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Share";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, info);
        }
        tapCenterOf(ring, share);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // com.twitter.android is registered first, yet com.instagram.android gets the text, so the
        // choice follows the activity's own order of apps, not the order the resolver lists them
        // in.
        assertEquals("com.instagram.android", sent.getPackage());
    }

    @Test
    public void backAndTheExitItemAskToExitAndNoKeepsTheActivity() {
        MainActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button carries "No"; pressing it must close the dialog and leave the
        // activity running.
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        tapCenterOf(activity.findViewById(R.id.circle_layout), activity.findViewById(R.id.main_exit));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(R.string.exit_application),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theFifthStartAsksToRateAndOkOpensTheStorePage() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the count of 3 is in place before the first start reads
        // it.
        context.getSharedPreferences("rate1", 0).edit().putInt("rate", 3).commit();
        start();
        // Robolectric clears the latest dialog between tests, so null here means the first start,
        // which raises the count to 4, showed none. The second start raises it to 5 and asks.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainActivity activity = start();
        assertEquals(5, context.getSharedPreferences("rate1", 0).getInt("rate", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=bth.studio.testlove", store.getDataString());
    }

    @Test
    public void theRateButtonOnEveryScreenOpensTheStorePage() {
        Class<?>[] screens = {MainActivity.class, LoveNameActivity.class, LoveBirthdayActivity.class,
                LoveImageActivity.class, LoveTouchIDActivity.class};
        for (Class<?> screen : screens) {
            // The cast is unchecked because buildActivity needs a Class of an Activity subtype,
            // while the array holds Class<?>.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            activity.findViewById(R.id.btnRate).performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            // The screen's simple name is the assertion message, so a failure names the screen.
            assertEquals(screen.getSimpleName(), "market://details?id=bth.studio.testlove", store.getDataString());
        }
    }
}
