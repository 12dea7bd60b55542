/*
 * Import screen that loads an encrypted config and stores it. A config arrives in one of two ways:
 * as a file or content URI in the launch intent, handled in onCreate before the layout is set, or
 * as a file chosen in FilePickerFragment, read by readFileContent. Both paths end in importConfig,
 * which decrypts with AesHelper, needs two fields, stores the JSON through SecureFetcher, writes
 * several prefs and finishes. importConfig reports failure by throwing RuntimeException; the
 * intent path turns that into a toast and the picker path into a snackbar.
 */
package https.socks.android.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.slipkprojects.ultrasshservice.config.Settings;
import com.slipkprojects.ultrasshservice.util.FileUtils;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import org.json.JSONObject;

import tunnel.xhypher.rev.R;

import unnamed.AesHelper;
import unnamed.FilePickerFragment;
import unnamed.SecureFetcher;
import unnamed.ServerConfigStore;
import unnamed.StringDecryptor;

public class ImportActivity extends AppCompatActivity {


    private FilePickerFragment filePicker;
    private LinearLayout rootLayout;
    private Toolbar toolbar;
    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction = null;
    /**
     * Created once in onCreate from the private prefs; each put in importConfig is applied
     * immediately.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Returns the file's bytes as a string; if the file cannot be opened it shows a toast and
     * returns an empty string, and a read error keeps whatever was read so far.
     */
    private String readFileContent(String filePath) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                StringDecryptor.decrypt(-48843224432767L) + getString(R.string.ai) +
                StringDecryptor.decrypt(-48851814367359L));
        folder.mkdirs();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream inputStream = new FileInputStream(filePath);

            try {
                int inch;
                // read() returns one byte per call and -1 at end of file.
                while ((inch = inputStream.read()) != -1) {

                    out.write(inch);

                }

                inputStream.close();


            } catch (IOException e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            // Reached only when the file cannot be opened; the stream is then never created.
            Toast.makeText(getApplicationContext(), StringDecryptor.decrypt(-48860404301951L), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            Log.e(StringDecryptor.decrypt(-48972073451647L), e.getMessage());
        }

        // toString() decodes with the platform default charset.
        return out.toString();
    }

    /**
     * Reads the whole stream in 1024-char chunks with the default charset; read errors are
     * swallowed, so any partial text is still passed on.
     */
    private void readStream(InputStream stream) {
        StringBuilder sb = new StringBuilder();
        try {
            Reader r = new BufferedReader(new InputStreamReader(stream));
            int len;
            char[] data = new char[1024];
            // A negative length means the end of the stream; a full buffer is never asked for 0
            // chars.
            while ((len = r.read(data, 0, data.length)) > 0)
                sb.append(data, 0, len);
        } catch (Exception e) {
        }
        // importConfig is called outside the try, so its RuntimeException reaches the caller in
        // onCreate.
        importConfig(sb.toString());
    }


    private void requestStoragePermission() {
        FileUtils.requestForPermissionExternalStorage(this);
    }

    /**
     * Returns the part of the absolute path after the last match of a decrypted separator, or a
     * decrypted fallback when the path has no match.
     */
    public String getFileName(File file) {
        String fileName = file.getAbsolutePath();
        if (fileName.contains(StringDecryptor.decrypt(-48108785025151L))) {

            int i = fileName.lastIndexOf(StringDecryptor.decrypt(-48117374959743L));
            return fileName.substring(i + 1);
        }
        return StringDecryptor.decrypt(-48125964894335L);
    }


    /**
     * Decrypts and parses first, so a file that fails either writes nothing. The error is then
     * handed to the caller, which reports it, and the activity stays open.
     */
    public void importConfig(String config) {
        try {
            // The key must equal ExportActivity.encryptionKey, or decryption fails and nothing is
            // stored.
            String json = AesHelper.decrypt(decryptionKey, config);
            JSONObject obj = new JSONObject(json);

            // getBoolean and getString throw when the key is missing, which aborts the import
            // before anything is stored.
            boolean disableOnBoarding = obj.getBoolean(StringDecryptor.decrypt(-48735850250367L));
            String language = obj.getString(StringDecryptor.decrypt(-48787389857919L));

            MDToast mdToast = MDToast.makeText(ImportActivity.this, StringDecryptor.decrypt(-48508216983679L), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS);
            mdToast.show();

            prefsEditor.putInt(StringDecryptor.decrypt(-48576936460415L), 6).apply();
            prefsEditor.putBoolean(StringDecryptor.decrypt(-48615591166079L), true).apply();
            // update is chosen when isFetched reports an entry, store otherwise.
            SecureFetcher secureFetcher = new SecureFetcher(this, StringDecryptor.decrypt(-48662835806335L));

            boolean isFetched = secureFetcher.isFetched(StringDecryptor.decrypt(-48727260315775L));
            if (isFetched) {
                // The decrypted JSON text is stored as a whole, not the parsed object.
                secureFetcher.update(json);
            } else {
                secureFetcher.store(json);

            }
            prefsEditor.putBoolean(StringDecryptor.decrypt(-48761620054143L), disableOnBoarding).apply();

            prefsEditor.putString(StringDecryptor.decrypt(-48821749596287L), language).apply();
            // On the intent path finish() is called inside onCreate, which still runs to its end
            // before the activity closes.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            // Checked exceptions are wrapped with their message kept, so the picker's snackbar can
            // show it.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back, and the toolbar's up arrow routed here, leaves the activity only when the picker
        // is at its root; otherwise this method does nothing.
        if (filePicker.isAtRoot()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestStoragePermission();


        // Must be set before the intent handling below, because importConfig writes through it.
        prefsEditor = new Settings(this).getPrefsPrivate().edit();

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                StringDecryptor.decrypt(-48130259861631L) + getString(R.string.ai) +
                StringDecryptor.decrypt(-48138849796223L));
        folder.mkdirs();
        new ServerConfigStore(this);
        Intent intent = getIntent();
        // Launches without a scheme skip the intent path; otherwise the scheme must equal one of
        // two decrypted values.
        String scheme = intent.getScheme();
        if (scheme != null && (scheme.equals(StringDecryptor.decrypt(-48147439730815L)) ||
                scheme.equals(StringDecryptor.decrypt(-48168914567295L)))) {
            Uri uri = intent.getData();
            // The URI path is used only for the name check; the content itself is read through the
            // ContentResolver.
            File file = new File(uri.getPath());
            String fileName = getFileName(file);
            // Only a file whose last path segment equals a decrypted name is imported; any other
            // name shows a toast.
            if (fileName != null && fileName.equals(StringDecryptor.decrypt(-48203274305663L))) {
                // try-with-resources closes the stream; any failure, including the
                // RuntimeException from importConfig, ends in the short toast.
                try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                    readStream(inputStream);
                } catch (Exception e) {
                    Toast.makeText(this, StringDecryptor.decrypt(-48216159207551L), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, StringDecryptor.decrypt(-48327828357247L), Toast.LENGTH_SHORT).show();
            }
        }
        // The layout is set after the intent handling, so the picker is shown even when an intent
        // import ran.
        setContentView(R.layout.bl);
        rootLayout = findViewById(R.id.jr);
        toolbar = findViewById(R.id.r8);
        toolbar.setTitle(StringDecryptor.decrypt(-48439497506943L));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        filePicker = new FilePickerFragment();
        filePicker.setOnSelectionListener(new FilePickerFragment.OnSelectionListener() {
            @Override
            public void onPathChanged(String path) {
                toolbar.setTitle(path);
            }

            @Override
            public void onFilesSelected(FilePickerFragment fragment, ArrayList<String> filePaths) {
                // Only the first selected path is used, and it must contain a decrypted marker
                // substring.
                if (filePaths.get(0).contains(StringDecryptor.decrypt(-47846792020095L))) {
                    try {
                        // readFileContent reports its own failures and does not throw, so this
                        // catch receives importConfig's exception and shows its message.
                        importConfig(readFileContent(filePaths.get(0)));
                    } catch (Exception e) {
                        Snackbar.make(rootLayout, StringDecryptor.decrypt(-47872561823871L) + e.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(rootLayout, StringDecryptor.decrypt(-47988525940863L), Snackbar.LENGTH_LONG).show();
                }
            }
        });
        // The fragment tag is a decrypted prefix followed by the fragment's toString.
        fragmentTransaction.add(R.id.gv, filePicker, StringDecryptor.decrypt(-48503922016383L) + filePicker);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        // The picker is released before the activity's own teardown.
        filePicker.release();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shared secret for AesHelper; it must match ExportActivity.encryptionKey.
     */
    public static final String decryptionKey = "ENCRYPTION_KEY_PLACEHOLDER";
}
