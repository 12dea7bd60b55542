package https.socks.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tunnel.xhypher.rev.R;

@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    @Test
    public void opensWithToolbarAndDisabledPassword() {
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.r8);
        assertEquals(toolbar.getNavigationIcon() != null, true);
        assertNotNull(activity.findViewById(R.id.c4));
        assertFalse(activity.<EditText>findViewById(R.id.gg).isEnabled());
        CheckBox fixed = activity.findViewById(R.id.ef);
        assertTrue(fixed.isChecked());
        assertFalse(fixed.isEnabled());
    }
}
