package https.socks.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

/**
 * Shows the entered text as the summary and falls back to the summary from construction time when
 * the text is empty.
 */
public class SummaryEditTextPreference extends EditTextPreference {

    private CharSequence defaultSummary = z();

    public SummaryEditTextPreference(Context context, AttributeSet attr) {
        this(context, attr, tunnel.xhypher.rev.R.attr.ix);
        defaultSummary = z();
    }

    public SummaryEditTextPreference(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public void M0(String text) {
        super.M0(text);
        v0(text);
    }

    @Override
    public void v0(CharSequence summary) {
        super.v0(summary.toString().isEmpty() ? defaultSummary : summary);
    }
}
