/*
 * Forwards a date chosen in a date picker dialog to the birthday activity's showDate for display.
 */
package bth.studio.testlove;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final LoveBirthdayActivity birthdayActivity;

    BirthdayDateSetListener(LoveBirthdayActivity activity) {
        this.birthdayActivity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months run 0 to 11, so March arrives as 2 and is passed on as 3.
        this.birthdayActivity.showDate(year, monthOfYear + 1, dayOfMonth);
    }
}
