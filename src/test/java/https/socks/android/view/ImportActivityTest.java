/*
 * Robolectric tests for ImportActivity that write files into the external storage root and pick
 * them by tapping rows in the embedded FilePickerFragment. They then check what the import leaves
 * behind: private settings, the server_configs row, whether the screen is finishing, and any
 * snackbar or toast text. Valid files are made with AesHelper.encrypt under the activity's
 * decryptionKey around a small JSON config, so the tests take the same decrypt path as a real
 * file. Picker navigation, back and home at and below root, and opening through a VIEW intent are
 * covered too.
 */
package https.socks.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.slipkprojects.ultrasshservice.config.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import tunnel.xhypher.rev.R;

import unnamed.AesHelper;
import unnamed.FilePickerFragment;
import unnamed.ServerConfigStore;
import unnamed.StringDecryptor;

@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {

    private static String s(long id) {
        return StringDecryptor.decrypt(id);
    }

    private static File write(String name, String content) throws IOException {
        // Files go into the picker's starting folder, so they show up as rows at once.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }

    private static String config(String language) throws Exception {
        // Builds a two-field JSON object, e.g. for "fr" a true flag and the language "fr" under
        // StringDecryptor names; the language is not escaped, so it must contain no quotes.
        return "{\"" + s(-48735850250367L) + "\":true,\"" + s(-48787389857919L) + "\":\"" + language + "\"}";
    }

    private static void tap(ImportActivity activity, String row) {
        // The picker's view is the ListView itself, since FilePickerFragment returns it from
        // onCreateView.
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.gv).getView();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows match by label, so folders need their trailing slash and the parent is "..".
            if (list.getItemAtPosition(i).equals(row)) {
                // The position passed on is the index into the fragment's entries.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails loudly when no row has that label, e.g. when the file was written to another
        // folder.
        throw new AssertionError("no row " + row);
    }

    /** Picks the named file in a new import screen. */
    private static ImportActivity pick(String name) {
        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
        tap(activity, name);
        // Lets work the pick posts to the main thread finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String stored(ImportActivity activity) {
        // Opening the store creates the table even if the activity never did, so a missing import
        // reads as null rather than as an error.
        try (Cursor cursor = new ServerConfigStore(activity).getReadableDatabase().rawQuery(
                "SELECT json FROM server_configs WHERE name = ?", new String[]{s(-48662835806335L)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void pickerNavigatesAndBackLeavesOnlyAtRoot() {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "configs").mkdirs();
        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.r8);
        FilePickerFragment picker = (FilePickerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.gv);
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(picker.isAtRoot());

        tap(activity, "configs/");
        // Entering a folder puts its absolute path in the toolbar title.
        assertEquals(new File(root, "configs").getAbsolutePath(), toolbar.getTitle().toString());
        assertFalse(picker.isAtRoot());
        // Below root neither back nor home closes the screen or moves up; the ".." row tapped next
        // still exists afterwards.
        activity.onBackPressed();
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(activity.isFinishing());

        tap(activity, "..");
        assertEquals(root.getAbsolutePath(), toolbar.getTitle().toString());
        assertTrue(picker.isAtRoot());
        // At root the home action finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedFileIsStoredAppliedAndReplacedByTheNext() throws Exception {
        // Uses the suffix the screen accepts, unlike backup.txt in the next test.
        String name = "backup" + s(-47846792020095L);
        write(name, AesHelper.encrypt(ImportActivity.decryptionKey, config("fr")));
        ImportActivity first = pick(name);

        SharedPreferences prefs = new Settings(first).getPrefsPrivate();
        // A successful import sets the int to 6 and two flags to true, and saves the language
        // "fr".
        assertEquals(6, prefs.getInt(s(-48576936460415L), 0));
        assertTrue(prefs.getBoolean(s(-48615591166079L), false));
        assertTrue(prefs.getBoolean(s(-48761620054143L), false));
        assertEquals("fr", prefs.getString(s(-48821749596287L), null));
        // The stored row holds the decrypted JSON text exactly.
        assertEquals(config("fr"), stored(first));
        assertTrue(first.isFinishing());

        write(name, AesHelper.encrypt(ImportActivity.decryptionKey, config("de")));
        // A second import under the same name replaces both the row and the language, so only "de"
        // remains; prefs reads the same named file and sees the new value.
        ImportActivity second = pick(name);
        assertEquals(config("de"), stored(second));
        assertEquals("de", prefs.getString(s(-48821749596287L), null));
    }

    @Test
    public void fileOutsideTheFilterShowsSnackbar() throws Exception {
        // A correctly encrypted file is still refused for its .txt name, with a snackbar and the
        // screen left open.
        write("backup.txt", AesHelper.encrypt(ImportActivity.decryptionKey, config("fr")));
        ImportActivity activity = pick("backup.txt");

        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(s(-47988525940863L), text.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void undecryptableOrIncompleteFileIsReportedAndWritesNothing() throws Exception {
        String name = "backup" + s(-47846792020095L);
        // Two failure kinds: a file under another key fails GCM's tag check, and a correct file
        // with JSON {} lacks the fields. Both must leave no row, no setting and no toast, only a
        // snackbar that starts with the error prefix.
        for (String content : new String[]{AesHelper.encrypt("another key", config("fr")),
                AesHelper.encrypt(ImportActivity.decryptionKey, "{}")}) {
            write(name, content);
            ImportActivity activity = pick(name);
            assertFalse(activity.isFinishing());
            assertEquals(null, stored(activity));
            assertFalse(new Settings(activity).getPrefsPrivate().contains(s(-48576936460415L)));
            assertEquals(null, ShadowToast.getLatestToast());
            TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            assertTrue(text.getText().toString().startsWith(s(-47872561823871L)));
        }
    }

    @Test
    public void viewIntentWithFileOrContentUriShowsThePicker() throws Exception {
        File file = write(s(-48203274305663L), AesHelper.encrypt(ImportActivity.decryptionKey, config("fr")));
        // Both a file URI and a content URI pointing at the same file are tried.
        for (Uri uri : new Uri[]{Uri.fromFile(file), Uri.parse("content://files" + file.getAbsolutePath())}) {
            ImportActivity activity = Robolectric.buildActivity(ImportActivity.class,
                    new Intent(Intent.ACTION_VIEW, uri)).setup().get();
            // The placeholders match neither scheme, so nothing is imported.
            assertFalse(activity.isFinishing());
            assertEquals(null, stored(activity));
            // In either case the picker is still shown.
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.gv) instanceof FilePickerFragment);
        }
    }
}
