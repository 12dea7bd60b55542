/*
 * Text preference whose summary shows its current value, or the summary captured when it was built
 * if the value is empty; setText keeps the summary in step with every new value.
 */
package https.socks.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

public class SummaryEditTextPreference extends EditTextPreference {

    private CharSequence defaultSummary = getSummary();

    public SummaryEditTextPreference(Context context, AttributeSet attr) {
        this(context, attr, tunnel.xhypher.rev.R.attr.ix);
        defaultSummary = getSummary();
    }

    public SummaryEditTextPreference(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        setSummary(text);
    }

    @Override
    public void setSummary(CharSequence summary) {
        // The check uses toString(), so any CharSequence that prints as empty shows the default
        // summary.
        super.setSummary(summary.toString().isEmpty() ? defaultSummary : summary);
    }
}
