/*
 * Robolectric tests for ExportActivity that fill the file-name field, click the export button and
 * read back what lands under the Documents folder. Exported files are decrypted with the
 * activity's own encryptionKey through AesHelper and parsed as JSON, so the tests check the
 * content and not just that a file exists. Preference keys, JSON names, folder parts and toast
 * texts are all built from StringDecryptor ids rather than literals. The tests also cover the
 * toolbar, the protect box and its password controls, an empty name and a failed write.
 */
package https.socks.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.slipkprojects.ultrasshservice.config.Settings;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import tunnel.xhypher.rev.R;

import unnamed.AesHelper;
import unnamed.StringDecryptor;

@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    private static String s(long id) {
        return StringDecryptor.decrypt(id);
    }

    /** The Documents folder plus the given parts, as the screen builds its folder paths. */
    private static File documents(String parts) {
        // Plain string concatenation, so parts must begin with a separator where one is needed.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + parts);
    }

    private ExportActivity start() {
        return Robolectric.buildActivity(ExportActivity.class).setup().get();
    }

    private void export(ExportActivity activity, String fileName) {
        // Types into R.id.gf and clicks R.id.de, the pair every export below goes through.
        activity.<EditText>findViewById(R.id.gf).setText(fileName);
        activity.findViewById(R.id.de).performClick();
    }

    private JSONObject exported(String fileName) throws Exception {
        // The file lies in the folder from s(-47486014767231L), named fileName plus the suffix
        // from s(-47554734243967L). Its whole text is decrypted with the activity's key, so a
        // wrong key would throw and fail the test.
        File file = new File(documents(s(-47486014767231L)), fileName + s(-47554734243967L));
        return new JSONObject(AesHelper.decrypt(ExportActivity.encryptionKey, new String(Files.readAllBytes(file.toPath()))));
    }

    @Test
    public void opensWithToolbarAdAndFixedBox() {
        ExportActivity activity = start();

        // The home button must show as up, since pressing it later is expected to close the
        // screen.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertNotNull(activity.<androidx.appcompat.widget.Toolbar>findViewById(R.id.r8).getNavigationIcon());
        assertNotNull(activity.findViewById(R.id.c4));
        CheckBox fixed = activity.findViewById(R.id.ef);
        assertTrue(fixed.isChecked());
        // The box R.id.ef starts checked and disabled, so the user cannot clear it.
        assertFalse(fixed.isEnabled());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void protectBoxSavesFlagSwitchesPasswordAndMarksTheExport() throws Exception {
        // Created up front so the export at the end can write; without it the write fails, as the
        // last test shows.
        documents(s(-47486014767231L)).mkdirs();
        ExportActivity activity = start();
        EditText password = activity.findViewById(R.id.gg);
        SharedPreferences prefs = new Settings(activity).getPrefsPrivate();
        // Both password controls start disabled while the protect box is unchecked.
        assertFalse(password.isEnabled());
        assertFalse(activity.findViewById(R.id.kd).isEnabled());

        // Each click of R.id.ee flips the saved flag and the enabled state of both controls
        // together.
        activity.findViewById(R.id.ee).performClick();
        assertTrue(prefs.getBoolean(s(-46085855428735L), false));
        assertTrue(password.isEnabled());
        assertTrue(activity.findViewById(R.id.kd).isEnabled());

        activity.findViewById(R.id.ee).performClick();
        assertFalse(prefs.getBoolean(s(-46085855428735L), true));
        assertFalse(password.isEnabled());

        // A third click turns protection back on, so the exported file should record true and the
        // typed password "secret".
        activity.findViewById(R.id.ee).performClick();
        password.setText("secret");
        export(activity, "locked");
        JSONObject json = exported("locked");
        assertTrue(json.getBoolean(s(-47254086533247L)));
        assertEquals("secret", json.getString(s(-47279856337023L)));
    }

    @Test
    public void emptyNameWarnsAndWritesNothing() {
        File folder = documents(s(-47486014767231L));
        folder.mkdirs();
        ExportActivity activity = start();

        export(activity, "");

        assertEquals(s(-46115920199807L), ShadowToast.getTextOfLatestToast());
        // Not a single entry in the folder means nothing, not even an empty file, was written.
        assertEquals(0, folder.list().length);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void namedExportWritesEncryptedSettings() throws Exception {
        File folder = documents(s(-47486014767231L));
        folder.mkdirs();
        ExportActivity activity = start();
        // Settings saved before export should come back in the JSON under other names, e.g. the
        // string "443" and the int 3 reappear unchanged.
        new Settings(activity).getPrefsPrivate().edit()
                .putString(s(-46270539022463L), "host.example")
                .putString(s(-46317783662719L), "443")
                .putString(s(-46575481700479L), "GET / HTTP/1.1")
                .putInt(s(-46734395490431L), 3)
                // A protect flag left by an earlier session; the box starts unchecked.
                .putBoolean(s(-46085855428735L), true)
                .putBoolean(s(-46240474251391L), true)
                .apply();

        export(activity, "backup");

        File file = new File(folder, "backup" + s(-47554734243967L));
        assertEquals(s(-47589093982335L) + file.getName(), ShadowToast.getTextOfLatestToast());
        JSONObject json = exported("backup");
        assertEquals("host.example", json.getString(s(-46781640130687L)));
        assertEquals("443", json.getString(s(-46815999869055L)));
        assertEquals("GET / HTTP/1.1", json.getString(s(-46833179738239L)));
        // The expected value here, s(-46502467256447L), is not one this test writes to the
        // settings.
        assertEquals(s(-46502467256447L), json.getString(s(-47146712350847L)));
        assertEquals(3, json.getInt(s(-47206841892991L)));
        // Although the saved protect flag is true, the file follows the unchecked box: false and
        // an empty password.
        assertFalse(json.getBoolean(s(-47254086533247L)));
        assertEquals("", json.getString(s(-47279856337023L)));
        // A successful export shows a toast made of a fixed prefix plus the file's name, then
        // closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedWriteShowsErrorAndCreatesFolder() {
        // The export folder is not made first, so the write fails: an error toast appears, the
        // screen stays open, and a folder built from the app label now exists.
        ExportActivity activity = start();

        export(activity, "backup");

        assertEquals(s(-47722237968511L), ShadowToast.getTextOfLatestToast());
        assertTrue(documents(s(-47705058099327L) + activity.getString(R.string.ai) + s(-47713648033919L)).isDirectory());
        assertFalse(activity.isFinishing());
    }
}
