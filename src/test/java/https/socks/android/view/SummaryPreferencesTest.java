/*
 * Checks two EditTextPreference subclasses built from the same attributes with the summary "Not
 * set". For "abc" the password one shows "***" and the plain one shows "abc". Both fall back to
 * the summary attribute when the text is empty, and the password one has a dialog layout of its
 * own.
 */
package https.socks.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.preference.EditTextPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tunnel.xhypher.rev.R;

@RunWith(RobolectricTestRunner.class)
public class SummaryPreferencesTest {

    @Test
    public void preferencesShowTheirTextOrTheirSummary() {
        // The app theme supplies the styled attributes that the preference constructors read.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.summary, "Not set").build();
        EditTextPreference password = new PasswordEditTextPreference(context, attrs);
        EditTextPreference plain = new SummaryEditTextPreference(context, attrs);
        // A non-zero resource id shows the password preference sets its own dialog layout.
        assertTrue(password.getDialogLayoutResource() != 0);

        password.setText("abc");
        plain.setText("abc");
        assertEquals("***", password.getSummary().toString());
        assertEquals("abc", plain.getSummary().toString());

        password.setText("");
        plain.setText("");
        assertEquals("Not set", password.getSummary().toString());
        assertEquals("Not set", plain.getSummary().toString());
    }
}
