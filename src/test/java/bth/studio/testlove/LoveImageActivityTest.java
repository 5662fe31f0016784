/*
 * Robolectric tests, run with native graphics so bitmaps really encode and decode, that feed
 * LoveImageActivity photos through a fake gallery provider and check the shown images, the growing
 * circle and the status text. photo writes a blank PNG to a temp file and returns a uri on the
 * test authority that carries the file path. pick taps a photo button, checks the gallery intent
 * it starts and answers it, and Gallery turns the uri back into the path. Counting only moves
 * forward while a test idles the main looper.
 */
package bth.studio.testlove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import bth.studio.testlove.expandedcircle.ExpandedCircleProgressView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoveImageActivityTest {

    /** The gallery: answers the DATA column with the file path carried in the picked uri. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the requested columns but gets one value per row, so it fits only a
            // one-column projection; a longer one makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Hands back the path query parameter that photo put into the uri.
            cursor.addRow(new Object[] {uri.getQueryParameter("path")});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Only query carries data; the other operations return fixed empty results.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static LoveImageActivity start() {
        // Registered under the authority that photo's uris use, before the activity starts.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        return Robolectric.buildActivity(LoveImageActivity.class).setup().get();
    }

    private static Uri photo(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png");
        // The file is deleted when the test JVM exits.
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap of the requested size; the assertions depend only on its dimensions.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse("content://test.gallery/images").buildUpon()
                .appendQueryParameter("path", file.getPath()).build();
    }

    // Taps the photo button and answers the gallery pick it starts.
    private static void pick(LoveImageActivity activity, int button, int result, Uri picked) {
        activity.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The click must have started an activity for result; receiveResult then delivers the
        // answer for that same intent.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // A null uri sends a null data intent, which is how a cancelled pick is modelled here.
        shadow.receiveResult(pick, result, picked == null ? null : new Intent().setData(picked));
    }

    private static Bitmap shown(LoveImageActivity activity, int id) {
        // Assumes the image is a BitmapDrawable; an ImageView with no image gives null.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private static String status(LoveImageActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvThongbao)).getText().toString();
    }

    @Test
    public void twoPickedPhotosShowAndTheCheckGrowsTheCircleToTheScore() throws Exception {
        LoveImageActivity activity = start();
        pick(activity, R.id.btnAnhNam, Activity.RESULT_OK, photo(4100, 10));
        // Picking a photo is expected to lead to a request for the storage write permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A 4100-wide photo is shown 1025 wide, a quarter, while the 30-wide photo below keeps its
        // width.
        assertEquals(1025, shown(activity, R.id.imgAnhNam).getWidth());
        pick(activity, R.id.btnAnhNu, Activity.RESULT_OK, photo(30, 20));
        assertEquals(30, shown(activity, R.id.imgAnhNu).getWidth());

        activity.findViewById(R.id.btnKiemTra).performClick();
        ExpandedCircleProgressView circle = activity.findViewById(R.id.expanded_circle_progress);
        // Right after the click the circle already shows 1, so counting starts from one.
        assertEquals(1, circle.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        int score = activity.score;
        // The score is expected in 50..99, and only a score of 90 or more shows the wonderful
        // message.
        assertTrue(score >= 50 && score <= 99);
        assertEquals(score, circle.getProgress());
        assertEquals(score >= 90 ? activity.getString(R.string.love_wonderful) : "", status(activity));

        // A click after counting works as reset: progress returns to 0 and the boy's image is
        // cleared, so the next check asks for it again.
        activity.findViewById(R.id.btnKiemTra).performClick();
        assertEquals(0, circle.getProgress());
        assertNull(shown(activity, R.id.imgAnhNam));
        activity.findViewById(R.id.btnKiemTra).performClick();
        assertEquals(activity.getString(R.string.choose_image_boy), status(activity));
    }

    @Test
    public void aResetWhileCountingStopsTheCountAndTheNextCheckCountsFromOne() throws Exception {
        LoveImageActivity activity = start();
        ExpandedCircleProgressView circle = activity.findViewById(R.id.expanded_circle_progress);
        for (int run = 0; run < 2; run++) {
            pick(activity, R.id.btnAnhNam, Activity.RESULT_OK, photo(20, 20));
            pick(activity, R.id.btnAnhNu, Activity.RESULT_OK, photo(20, 20));
            activity.findViewById(R.id.btnKiemTra).performClick();
            assertEquals(1, circle.getProgress());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Going from 1 to 11 in one second means ten steps per second.
            assertEquals(11, circle.getProgress());
            // This click comes mid-count and works as reset; the second run shows that counting
            // starts again from 1.
            activity.findViewById(R.id.btnKiemTra).performClick();
        }
        // Idling after the last reset checks that neither run's count is still raising the
        // progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, circle.getProgress());
    }

    @Test
    public void aMissingOrCancelledPhotoIsAskedFor() throws Exception {
        LoveImageActivity activity = start();
        // A cancelled pick leaves the boy's photo unset.
        pick(activity, R.id.btnAnhNam, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.btnKiemTra).performClick();
        assertEquals(activity.getString(R.string.choose_image_boy), status(activity));

        pick(activity, R.id.btnAnhNam, Activity.RESULT_OK, photo(20, 20));
        activity.findViewById(R.id.btnKiemTra).performClick();
        assertEquals(activity.getString(R.string.choose_image_girl), status(activity));
        // A missing girl's photo stops the check before the circle moves.
        assertEquals(0, ((ExpandedCircleProgressView) activity.findViewById(R.id.expanded_circle_progress)).getProgress());
    }

    @Test
    public void theSampleSizeHalvesLargeImagesUntilTheyFitAndLeavesSmallOnes() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 5000;
        options.outHeight = 3000;
        // For 5000x3000, a half is 2500x1500, still too wide, while a quarter is 1250x750, which
        // fits 2048x2048; 2048x100 already fits and keeps 1.
        assertEquals(4, LoveImageActivity.calculateInSampleSize(options, 2048, 2048));
        options.outWidth = 2048;
        options.outHeight = 100;
        assertEquals(1, LoveImageActivity.calculateInSampleSize(options, 2048, 2048));
    }
}
