/*
 * Runs a photo-based love test. Each of two buttons opens the gallery picker, and the picked image
 * is decoded at reduced size and shown in the matching ImageView. The gender field carries which
 * side is being picked from openImagePicker to onActivityResult, because the result arrives in a
 * separate callback. startTest needs both selected flags, draws a score and runs runTest. reset
 * removes runTest's pending posts from handler before zeroing progressValue, clears both images
 * and puts the progress circle back to zero. The tested flag makes the check button alternate
 * between the two.
 */
package bth.studio.testlove;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bth.studio.testlove.expandedcircle.ExpandedCircleProgressView;

import com.plattysoft.leonids.ParticleSystem;

import java.util.Random;

public class LoveImageActivity extends Activity {


    ImageView maleImage, femaleImage;
    TextView statusText;
    boolean maleSelected, femaleSelected;
    Button checkButton;
    /**
     * Set by startTest before runTest runs; runTest is built with this activity and can read this
     * field.
     */
    int score;
    ExpandedCircleProgressView progressView;
    boolean tested = false;
    int progressValue = 0;
    Handler handler;
    /**
     * One instance, made when the activity is constructed; reset's removeCallbacks matches only
     * this same object.
     */
    Runnable runTest = new ImageProgressRunnable(LoveImageActivity.this);
    /**
     * Empty until the first pick, but openImagePicker always sets it before launching the picker.
     */
    String gender = "";

    View effectView;

    /**
     * Returns min inclusive to max exclusive, so randomInt(50, 100) gives 50 to 99; max must
     * exceed min, or nextInt throws.
     */
    public static int randomInt(int min, int max) {

        Random rand = new Random();

        int randomNum = rand.nextInt(max - min) + min;

        return randomNum;
    }

    /**
     * Gives the smallest power of two that brings both dimensions within the limits, using integer
     * division. For example, 4000x3000 against 2048x2048 yields 2 (2000x1500), while 1000x800
     * stays 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // The loop continues while either side is too large, so both sides end up within
            // bounds.
            while ((height / inSampleSize) > reqHeight
                    || (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String imageFilePath,
                                             int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; no pixels are allocated, and
        // decodeFile returns null here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFilePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // The flag must be cleared, or the second decode would also skip the pixels. decodeFile
        // returns null when the file can't be decoded.
        options.inJustDecodeBounds = false;
        Bitmap newBitmap = BitmapFactory.decodeFile(imageFilePath, options);
        return newBitmap;
    }


    public void initViews() {
        handler = new Handler();
        maleImage = findViewById(R.id.imgAnhNam);
        femaleImage = findViewById(R.id.imgAnhNu);


        statusText = findViewById(R.id.tvThongbao);
        checkButton = findViewById(R.id.btnKiemTra);


        progressView = findViewById(R.id.expanded_circle_progress);
        progressView.setProgresColor(getResources().getColor(R.color.green));
        // Uses the same view id as progressView, so the star bursts start from the progress
        // circle.
        effectView = findViewById(R.id.expanded_circle_progress);

    }

    public final void pickImage(Activity activity, String gender) {

        // Runtime permissions apply only from Android M (API 23) on, so older versions go straight
        // to the picker.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openImagePicker(gender);
            return;
        }

        int canWriteExternalStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (canWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
            // The request, with code 1, does not wait for the user's answer; the picker opens at
            // once in this branch too.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            openImagePicker(gender);
            return;
        }
        openImagePicker(gender);
    }


    public void openImagePicker(String gender) {
        // Any value other than "Nam" is stored as "Nu".
        if (gender.equals("Nam")) {
            this.gender = "Nam";
        } else
            this.gender = "Nu";

        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // This request code must match the one onActivityResult checks.
        startActivityForResult(pickPhoto, 5164654);
    }

    public void startTest() {
        // When this returns false it has already written the prompt, and nothing else changes.
        if (areImagesSelected()) {
            score = randomInt(50, 100);
            // Called directly, so the first step runs at once on the UI thread.
            runTest.run();

            tested = true;
            checkButton.setText(getResources().getString(R.string.reset));
        }
    }

    public void reset() {
        tested = false;
        // Stops a count that is still running, so the next test starts from zero.
        handler.removeCallbacks(runTest);
        progressValue = 0;

        statusText.setText("");
        checkButton.setText(getResources().getString(R.string.test_now));
        // Clearing the images goes with clearing both flags, so new images must be picked before
        // the next test.
        maleImage.setImageBitmap(null);
        femaleImage.setImageBitmap(null);
        maleSelected = false;
        femaleSelected = false;
        progressView.setProgress(0);
        statusText.clearAnimation();


    }

    public boolean areImagesSelected() {
        boolean selected = false;
        // The boy is checked first, so when both images are missing only his prompt shows.
        if (!maleSelected) {
            statusText.setText(getResources().getString(R.string.choose_image_boy));
        } else if (!femaleSelected) {
            statusText.setText(getResources().getString(R.string.choose_image_girl));
        } else {
            selected = true;
        }
        return selected;
    }

    public void showStars() {
        // Each burst allows up to 100 particles living 1300 ms and fires 70 at once from
        // effectView. The two systems are identical except for their drawable.
        ParticleSystem pinkStars = new ParticleSystem(LoveImageActivity.this, 100, R.drawable.star_pink, 1300L);
        pinkStars.setScaleRange(0.7f, 1.3f);
        pinkStars.setSpeedRange(0.1f, 0.25f);
        pinkStars.setRotationSpeedRange(90f, 180f);
        pinkStars.setFadeOut(400L, new AccelerateInterpolator());
        pinkStars.oneShot(effectView, 70);

        ParticleSystem whiteStars = new ParticleSystem(LoveImageActivity.this, 100, R.drawable.star_white, 1300L);
        whiteStars.setScaleRange(0.7f, 1.3f);
        whiteStars.setSpeedRange(0.1f, 0.25f);
        whiteStars.setRotationSpeedRange(90f, 180f);
        whiteStars.setFadeOut(400L, new AccelerateInterpolator());
        whiteStars.oneShot(effectView, 70);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = "";
        // A cancelled pick, a different request code or a null intent leaves both images and flags
        // unchanged.
        if (requestCode == 5164654 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // Reads the DATA column to get a file path, because decodeSampledBitmap works from a
            // path.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Only the first row of the query is read.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            path = cursor.getString(columnIndex);
            cursor.close();

            // A 2048 limit on both sides means a 4096x3072 photo is decoded at half size,
            // 2048x1536.
            Bitmap bmp = decodeSampledBitmap(path, 2048, 2048);
            // gender still holds the side chosen by the most recent openImagePicker call.
            if (gender.equals("Nam")) {
                maleImage.setImageBitmap(bmp);
                maleSelected = true;
            } else {
                femaleImage.setImageBitmap(bmp);
                femaleSelected = true;
            }

        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAnhNam:
                pickImage(LoveImageActivity.this, "Nam");
                break;
            case R.id.btnAnhNu:
                pickImage(LoveImageActivity.this, "Nu");
                break;
            case R.id.btnKiemTra:
                // tested makes the same button start a test, or reset one that has been shown.
                if (!tested) {
                    startTest();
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
        setContentView(R.layout.activity_image);
        // Must follow setContentView; initViews also creates handler, which binds to the UI
        // thread's Looper.
        initViews();


    }


}
