/*
 * Formats gauge values as whole-number text for the birthday screen; it ignores both maxValue and
 * the stored activity.
 */
package bth.studio.testlove;

import bth.studio.testlove.gauge.ValueFormatter;

class BirthdayValueFormatter implements ValueFormatter {
    final LoveBirthdayActivity birthdayActivity;

    BirthdayValueFormatter(LoveBirthdayActivity activity) {
        this.birthdayActivity = activity;
    }

    @Override
    public String format(double value, double maxValue) {

        // Math.round rounds half up, so 72.5 shows as "73" and 72.4 as "72".
        return String.valueOf((int) Math.round(value));
    }

}
