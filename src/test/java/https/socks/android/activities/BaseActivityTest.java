/*
 * Robolectric tests for BaseActivity, run through an empty subclass, Screen, which start registers
 * in the shadow package manager with a chosen label before building it. The tests check that a
 * dialog shows at startup and finishes the screen on its positive button. They also check that the
 * title follows the manifest label and that a language saved in the private settings reaches the
 * resources of the next activity started.
 */
package https.socks.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.slipkprojects.ultrasshservice.config.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tunnel.xhypher.rev.R;

import unnamed.StringDecryptor;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
    }

    /**
     * Registering the ActivityInfo first is what lets buildActivity resolve Screen with that
     * label; labelRes 0 means no label resource.
     */
    private static Screen start(int labelRes) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.name = Screen.class.getName();
        info.labelRes = labelRes;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    @Test
    public void integrityDialogExitsTheApp() {
        Screen screen = start(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(BaseActivity.dialogMessage, shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-looper work so the effects of the click, such as finishing, happen
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void titleComesFromTheManifestLabel() {
        Screen screen = start(R.string.ai);
        assertEquals(screen.getString(R.string.ai), screen.getTitle().toString());
    }

    @Test
    public void savedLanguageReachesResources() {
        // Read before anything is saved, so this is the default language, asserted below as "en".
        String unchanged = start(0).getResources().getConfiguration().getLocales().get(0).getLanguage();
        new Settings(RuntimeEnvironment.getApplication()).getPrefsPrivate().edit()
                .putString(StringDecryptor.decrypt(-48821749596287L), "fr").apply();

        assertEquals("en", unchanged);
        // Only an activity started after the save is expected to show "fr".
        assertEquals("fr", start(0).getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
