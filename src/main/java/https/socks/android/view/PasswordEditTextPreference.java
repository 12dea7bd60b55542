/*
 * Text preference whose summary shows one asterisk per character of its value, so "abc" becomes
 * "***". An empty value shows the summary captured when the preference was built. setText passes
 * every new value through setSummary, so the summary is masked whenever the value changes.
 */
package https.socks.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

public class PasswordEditTextPreference extends EditTextPreference {

    /**
     * The field initializer runs after the superclass constructor; the two-argument constructor
     * reads the summary again after delegating.
     */
    private CharSequence defaultSummary = getSummary();

    public PasswordEditTextPreference(Context context, AttributeSet attr) {
        this(context, attr, tunnel.xhypher.rev.R.attr.ix);
        defaultSummary = getSummary();
    }

    public PasswordEditTextPreference(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        setSummary(text);
    }

    @Override
    public void setSummary(CharSequence summary) {
        CharSequence sum;
        // Only empty text falls back; any other text, including spaces, is masked character by
        // character.
        if (summary.toString().isEmpty()) {
            sum = defaultSummary;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < summary.toString().length(); i++) {
                stringBuilder.append("*");
            }
            sum = stringBuilder.toString();
        }
        super.setSummary(sum);
    }
}
