/*
 * Runs the home screen, where a circular menu's selection, rotation and clicks lead to four love
 * tests, sharing and exit. Selecting an item updates the name label and the selectedAction string.
 * Clicking a test item, or the center button, goes through BroadcastProcess.showInterstitial with
 * a callback that starts the chosen activity. onCreate must set the layout before initViews looks
 * up views, and it counts launches in shared preferences to raise a rating prompt. Highlighting is
 * carried across rotations in previousItemId and previousItem.
 */
package bth.studio.testlove;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import bth.studio.testlove.circlemenu.CenterClickListener;
import bth.studio.testlove.circlemenu.CircleImageView;
import bth.studio.testlove.circlemenu.CircleLayout;
import bth.studio.testlove.circlemenu.ItemClickListener;
import bth.studio.testlove.circlemenu.ItemSelectedListener;
import bth.studio.testlove.circlemenu.RotationFinishedListener;

import com.bth.studio.BroadcastProcess;
import com.google.android.gms.plus.PlusOneButton;

import java.util.List;

public class MainActivity extends Activity implements ItemSelectedListener, ItemClickListener,
		RotationFinishedListener, CenterClickListener {
	protected TextView nameTextView;
	protected CircleLayout circleLayout;
	/**
	 * Stays zero until the first rotation finishes, and onRotationFinished reads zero as nothing
	 * highlighted yet.
	 */
	int previousItemId;
	int currentItemId;
	CircleImageView previousItem;
	/**
	 * Starts empty, which performSelectedAction treats like any unknown value, so it opens the
	 * name test.
	 */
	String selectedAction = "";
	private PlusOneButton plusOneButton;

	/**
	 * Needs setContentView first, because every findViewById here reads the current layout. The
	 * label starts with the name of the item the layout reports as selected, or null if that item
	 * is not a CircleImageView.
	 */
	public void initViews() {
		circleLayout = findViewById(R.id.circle_layout);
		circleLayout.setOnItemSelectedListener(this);
		circleLayout.setOnItemClickListener(this);
		circleLayout.setOnRotationFinishedListener(this);
		circleLayout.setOnCenterClickListener(this);

		nameTextView = findViewById(R.id.selected_textView);

		View centerItem = circleLayout.getSelectedItem();

		String name = null;
		if (centerItem instanceof CircleImageView) {
			name = ((CircleImageView) centerItem).getName();
		}
		nameTextView.setText(name);

		plusOneButton = findViewById(R.id.plus_one_button);

	}

	// Shares through Facebook, Google+, Instagram or Twitter, in that order of
	// preference; falls back to the Facebook web sharer.
	public final void shareText(final String text) {
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);

		final PackageManager pm = getPackageManager();
		// Each loop below scans the full handler list for one package, so the order of the loops,
		// not of the list, decides which app wins when several are installed.
		final List<ResolveInfo> handlers = pm.queryIntentActivities(shareIntent, 0);

		for (final ResolveInfo resolveInfo : handlers) {
			if (resolveInfo.activityInfo.packageName.equals("com.facebook.katana")) {
				shareIntent.setPackage(resolveInfo.activityInfo.packageName);
				startActivity(shareIntent);
				return;
			}
		}

		for (final ResolveInfo resolveInfo : handlers) {
			if (resolveInfo.activityInfo.packageName.equals("com.google.android.apps.plus")) {
				shareIntent.setPackage(resolveInfo.activityInfo.packageName);
				startActivity(shareIntent);
				return;
			}
		}

		for (final ResolveInfo resolveInfo : handlers) {
			if (resolveInfo.activityInfo.packageName.equals("com.instagram.android")) {
				shareIntent.setPackage(resolveInfo.activityInfo.packageName);
				startActivity(shareIntent);
				return;
			}
		}

		for (final ResolveInfo resolveInfo : handlers) {
			if (resolveInfo.activityInfo.packageName.equals("com.twitter.android")) {
				shareIntent.setPackage(resolveInfo.activityInfo.packageName);
				startActivity(shareIntent);
				return;
			}
		}
		// Reached only when none of the four apps accepts the send; the text is appended as the u
		// parameter and opened as a browser view.
		final String shareUrl = "https://www.facebook.com/sharer/sharer.php?u="
				+ text;
		final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
		startActivity(webIntent);

	}

	/**
	 * Does nothing, so a tap on the layout's center has no effect through this listener.
	 */
	@Override
	public void onCenterClick() {

	}

	/**
	 * Maps the string stored by onItemSelected to an action; an empty or unrecognised value opens
	 * the name test, and share shows its toast right after starting the share.
	 */
	public void performSelectedAction() {
		if (selectedAction.equals("main_test_name")) {
			startActivity(new Intent(this, LoveNameActivity.class));
		} else if (selectedAction.equals("main_test_birthday")) {

			startActivity(new Intent(this, LoveBirthdayActivity.class));

		} else if (selectedAction.equals("main_test_touchid")) {
			startActivity(new Intent(this, LoveTouchIDActivity.class));
		} else if (selectedAction.equals("main_test_image")) {
			startActivity(new Intent(this, LoveImageActivity.class));
		} else if (selectedAction.equals("main_share")) {
			String shareUrl = "https://play.google.com/store/apps/details?id="
					+ getPackageName();

			shareText(shareUrl);
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.share), Toast.LENGTH_SHORT)
					.show();
		} else if (selectedAction.equals("main_exit")) {
			showExitDialog();
		} else {
			startActivity(new Intent(this, LoveNameActivity.class));
		}

	}

	/**
	 * "Yes" sits on the negative button and ends the process through ExitConfirmListener; "No"
	 * sits on the positive button and only closes the dialog.
	 */
	public void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(getResources().getString(R.string.exit_application));
		builder.setNegativeButton("Yes", new ExitConfirmListener(this));
		builder.setPositiveButton("No", new ExitCancelListener(this));

		builder.create().show();
	}

	/**
	 * Counts onCreate calls in the rate1 preferences, so recreations such as a rotation also
	 * count. commit writes synchronously before the value is read back: the fourth call stores 4
	 * and shows nothing, the fifth stores 5 and shows the prompt, and only 30 triggers it again.
	 */
	public void incrementRateCount() {
		SharedPreferences settings = getSharedPreferences("rate1", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();

		int rate = settings.getInt("rate", 0) + 1;

		prefEditor.putInt("rate", rate);
		prefEditor.commit();

		if (settings.getInt("rate", 0) == 5
				|| settings.getInt("rate", 0) == 30) {

			showRateDialog();
		}
	}

	/**
	 * OK is handled by RateConfirmListener, while Cancel only closes the dialog.
	 */
	void showRateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getResources().getString(R.string.rate_app));
		builder.setMessage(getResources().getString(R.string.rate_this_app));
		builder.setPositiveButton("OK", new RateConfirmListener(this));
		builder.setNegativeButton("Cancel", new RateCancelListener(this));

		builder.create().show();
	}

	/**
	 * Back does not close the screen directly; it asks through the exit dialog first.
	 */
	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	/**
	 * btnCenter runs the current selection after the interstitial step through MainActionCallback,
	 * btnRate opens the store page through the market scheme, and any other id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btnCenter:
				BroadcastProcess.showInterstitial(new MainActionCallback(this));
				break;
			case R.id.btnRate:
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getPackageName())));
				break;
			default:
				break;
		}
	}

	/**
	 * requestWindowFeature has to come before setContentView, and initViews after it, for the
	 * title removal and the view lookups to work.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);
		initViews();

		incrementRateCount();

		BroadcastProcess.init(this);
		BroadcastProcess.loadInterstitial(this,"YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		BroadcastProcess.loadBanner(this,
				findViewById(R.id.linerlayout_ads),
				"YOUR_ADMOB_BANNER_UNIT_ID",
				"YOUR_FACEBOOK_BANNER_PLACEMENT_ID");

	}

	/**
	 * Test items wait on the interstitial step and start their activity from its callback; share
	 * and exit act at once, and other ids do nothing.
	 */
	@Override
	public void onItemClick(View view) {

		switch (view.getId()) {
		case R.id.main_test_name:

			BroadcastProcess.showInterstitial(new OpenNameTestCallback(this));

			break;
		case R.id.main_test_birthday:
			BroadcastProcess.showInterstitial(new OpenBirthdayTestCallback(this));

			break;
		case R.id.main_test_image:
			BroadcastProcess.showInterstitial(new OpenImageTestCallback(this));
			break;
		case R.id.main_test_touchid:
			BroadcastProcess.showInterstitial(new OpenTouchIdTestCallback(this));

			break;

		case R.id.main_share:
			String shareUrl = "https://play.google.com/store/apps/details?id="
					+ getPackageName();

			shareText(shareUrl);
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.share), Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.main_exit:
			showExitDialog();
			break;

		}
	}

	/**
	 * An id outside the six listed cases still updates the label but leaves the previous
	 * selectedAction in place.
	 */
	@Override
	public void onItemSelected(View view) {
		String name = null;
		if (view instanceof CircleImageView) {
			name = ((CircleImageView) view).getName();
		}
		nameTextView.setText(name);

		switch (view.getId()) {
		case R.id.main_test_name:
			selectedAction = "main_test_name";

			break;
		case R.id.main_test_birthday:
			selectedAction = "main_test_birthday";
			break;
		case R.id.main_test_image:
			selectedAction = "main_test_image";
			break;
		case R.id.main_test_touchid:
			selectedAction = "main_test_touchid";
			break;
		case R.id.main_share:
			selectedAction = "main_share";
			break;
		case R.id.main_exit:
			selectedAction = "main_exit";
			break;

		}
	}

	/**
	 * plusOneButton is assigned in initViews from onCreate, which the lifecycle calls before
	 * onResume, so it is already set here.
	 */
	@Override
	protected void onResume() {
		// Refresh the state of the +1 button each time the activity receives
		// focus.
		plusOneButton.initialize(
				"https://play.google.com/store/apps/details?id="
						+ getPackageName(), 0);
		super.onResume();
	}

	/**
	 * Turning from item A to item B restores A's circle background and clears its zoom, then
	 * paints B green and zooms it.
	 */
	@Override
	public void onRotationFinished(View view) {
		// Restore the previously highlighted item before highlighting the new one.
		if (previousItemId != 0) {
			CircleImageView pItem = findViewById(previousItemId);

			pItem.setBackgroundResource(R.drawable.circle);
			previousItem.clearAnimation();
		}

		if (view instanceof CircleImageView) {
			// If the view is not a CircleImageView, currentItemId keeps its earlier value and that
			// item is highlighted again.
			currentItemId = ((CircleImageView) view).getId();
		}

		CircleImageView currentItem = findViewById(currentItemId);
		currentItem.setBackgroundResource(R.drawable.circle_green);

		previousItemId = currentItemId;

		view.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.zoon_in));
		// Kept so the next rotation can clear this item's zoom animation.
		previousItem = currentItem;
	}

}
