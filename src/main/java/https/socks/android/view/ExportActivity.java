/*
 * Export screen that turns the saved connection settings into an encrypted file. onCreate requests
 * storage permission, loads a banner ad, makes sure the export folder under the public Documents
 * directory exists, and wires the form. The protect checkbox toggles the password fields. The
 * export button reads the settings from private prefs, adds the protection flag and the password,
 * encrypts the JSON with AesHelper and hands the text to saveExport. saveExport writes the file
 * and closes the screen on success, or shows an error and leaves the form open.
 */
package https.socks.android.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.textfield.TextInputLayout;
import com.slipkprojects.ultrasshservice.config.Settings;
import com.slipkprojects.ultrasshservice.util.FileUtils;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

import tunnel.xhypher.rev.R;

import unnamed.AesHelper;
import unnamed.ServerConfigStore;
import unnamed.StringDecryptor;

public class ExportActivity extends AppCompatActivity {

    /**
     * View fields are looked up in onCreate and then only used by listeners registered there.
     */
    private AdView adView;
    private EditText fileNameInput;
    private TextInputLayout passwordLayout;
    private EditText passwordInput;
    private Button exportButton;

    /**
     * Assigned in onCreate before any listener can fire; the checkbox listener writes to it, and
     * the export reads from it.
     */
    private SharedPreferences prefs;
    private CheckBox protectCheckBox;
    private CheckBox fixedCheckBox;

    /**
     * Loads a banner into the layout's AdView; every listener callback is empty, so ad events do
     * not change the screen.
     */
    private void setupAdView() {
        adView = findViewById(R.id.c4);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    private void requestStoragePermission() {
        FileUtils.requestForPermissionExternalStorage(this);
    }

    /**
     * The target file is built from the public Documents directory plus a decrypted suffix, named
     * fileName plus a decrypted extension; an existing file of that name is overwritten by
     * FileOutputStream.
     */
    void saveExport(File path, String fileName, String text) {
        try {
            File exportedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                    StringDecryptor.decrypt(-47486014767231L), fileName + StringDecryptor.decrypt(-47554734243967L));

            // create output stream
            FileOutputStream fos = new FileOutputStream(exportedFile);

            // getBytes() uses the platform default charset.
            byte[] content = text.getBytes();

            // The finally block closes the stream even if write throws, and that exception then
            // reaches the catch below.
            try {
                fos.write(content);
            } finally {
                fos.close();
            }

            MDToast mdToast = MDToast.makeText(ExportActivity.this, StringDecryptor.decrypt(-47589093982335L) +
                    exportedFile.getName(), MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS);
            mdToast.show();
            // The activity finishes only after a successful write, so after a failure the user
            // stays on the filled-in form.
            finish();
        } catch (Exception e) {
            // Any failure is swallowed here: the folder is recreated with mkdirs, which does
            // nothing if it already exists, and an error toast is shown.
            File vpnFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                    StringDecryptor.decrypt(-47705058099327L) + getString(R.string.ai) +
                    StringDecryptor.decrypt(-47713648033919L));
            vpnFolder.mkdirs();

            MDToast mdToast = MDToast.makeText(ExportActivity.this, StringDecryptor.decrypt(-47722237968511L),
                    MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR);
            mdToast.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a6);

        // Requested before any file access in this activity; the code below goes on without
        // waiting for the user's answer.
        requestStoragePermission();

        setupAdView();
        // The completion callback is empty, so nothing waits on initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        Settings setting = new Settings(this);
        // The same private prefs the connection settings are stored in; the export reads its
        // values from here.
        prefs = setting.getPrefsPrivate();

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                StringDecryptor.decrypt(-47468834898047L) + getString(R.string.ai) +
                StringDecryptor.decrypt(-47477424832639L));
        // mkdirs also creates missing parents, so the export folder exists before the first save.
        folder.mkdirs();

        new ServerConfigStore(this);

        Toolbar toolbar = findViewById(R.id.r8);

        setSupportActionBar(toolbar);
        // The action bar cannot be null here because the toolbar was just installed as the support
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        fileNameInput = findViewById(R.id.gf);

        passwordLayout = findViewById(R.id.kd);
        // Only the layout starts disabled, matching the unchecked protect box; both the layout and
        // the input follow the box once it changes.
        passwordLayout.setEnabled(false);
        passwordInput = findViewById(R.id.gg);
        exportButton = findViewById(R.id.de);
        protectCheckBox = findViewById(R.id.ee);
        protectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The flag goes to prefs. The export reads the checkbox itself, which starts
                // unchecked.
                prefs.edit().putBoolean(StringDecryptor.decrypt(-46085855428735L), isChecked).apply();

                passwordLayout.setEnabled(isChecked);
                passwordInput.setEnabled(isChecked);

            }
        });
        fixedCheckBox = findViewById(R.id.ef);
        // The fixed box is forced checked and locked; the export never reads it.
        fixedCheckBox.setChecked(true);
        fixedCheckBox.setEnabled(false);

        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String fileName = fileNameInput.getText().toString();

                    // An empty name stops the export with a warning before any prefs are read.
                    if (fileName.isEmpty()) {


                        MDToast mdToast = MDToast.makeText(ExportActivity.this, StringDecryptor.decrypt(-46115920199807L),
                                MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING);
                        mdToast.show();
                        return;
                    }

                    boolean isProtected = protectCheckBox.isChecked();
                    String password = passwordInput.getText().toString();

                    // Each setting falls back to a decrypted default when its key is absent from
                    // prefs.
                    String remoteAddress = prefs.getString(StringDecryptor.decrypt(-46270539022463L),
                            StringDecryptor.decrypt(-46313488695423L));
                    String port = prefs.getString(StringDecryptor.decrypt(-46317783662719L),
                            StringDecryptor.decrypt(-46356438368383L));
                    String proxy = prefs.getString(StringDecryptor.decrypt(-46360733335679L),
                            StringDecryptor.decrypt(-46429452812415L));
                    String proxyPort = prefs.getString(StringDecryptor.decrypt(-46433747779711L),
                            StringDecryptor.decrypt(-46502467256447L));
                    String serverPass = prefs.getString(StringDecryptor.decrypt(-46506762223743L),
                            StringDecryptor.decrypt(-46571186733183L));
                    String payload = prefs.getString(StringDecryptor.decrypt(-46575481700479L),
                            StringDecryptor.decrypt(-46635611242623L));
                    String udpgw = prefs.getString(StringDecryptor.decrypt(-46639906209919L),
                            StringDecryptor.decrypt(-46687150850175L));
                    String sni = prefs.getString(StringDecryptor.decrypt(-46691445817471L),
                            StringDecryptor.decrypt(-46730100523135L));
                    // The SSH mode is stored as an int and defaults to 1 when it has not been
                    // saved.
                    int sshMode = prefs.getInt(StringDecryptor.decrypt(-46734395490431L), 1);

                    // Nine connection settings go into the JSON, followed by the protection flag
                    // and the password; the password is written even when the box is unchecked.
                    JSONObject sendObj = new JSONObject();
                    sendObj.put(StringDecryptor.decrypt(-46781640130687L), remoteAddress);
                    sendObj.put(StringDecryptor.decrypt(-46815999869055L), port);
                    sendObj.put(StringDecryptor.decrypt(-46833179738239L), payload);
                    sendObj.put(StringDecryptor.decrypt(-46914784116863L), serverPass);
                    sendObj.put(StringDecryptor.decrypt(-46996388495487L), udpgw);
                    sendObj.put(StringDecryptor.decrypt(-47043633135743L), sni);
                    sendObj.put(StringDecryptor.decrypt(-47086582808703L), proxy);
                    sendObj.put(StringDecryptor.decrypt(-47146712350847L), proxyPort);
                    sendObj.put(StringDecryptor.decrypt(-47206841892991L), sshMode);

                    // The flag comes from the checkbox, not from the pref written by its listener.
                    sendObj.put(StringDecryptor.decrypt(-47254086533247L), isProtected);
                    sendObj.put(StringDecryptor.decrypt(-47279856337023L), password);

                    // ImportActivity decrypts with its own decryptionKey, so the two constants
                    // must stay equal for exported files to import.
                    String exportCode = AesHelper.encrypt(encryptionKey, sendObj.toString());

                    File vpnFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                            StringDecryptor.decrypt(-47314216075391L) + getString(R.string.ai) +
                            StringDecryptor.decrypt(-47322806009983L));

                    // saveExport handles its own errors, so the catch below only covers JSON
                    // building, encryption and the folder path.
                    saveExport(vpnFolder, fileName, exportCode);


                } catch (Exception e) {
                    // Same recovery as in saveExport: recreate the folder and show an error toast,
                    // leaving the form open.
                    File vpnFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                            StringDecryptor.decrypt(-47327100977279L) + getString(R.string.ai) +
                            StringDecryptor.decrypt(-47335690911871L));
                    vpnFolder.mkdirs();

                    MDToast mdToast = MDToast.makeText(ExportActivity.this, StringDecryptor.decrypt(-47344280846463L),
                            MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR);
                    mdToast.show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared secret for AesHelper; it must match ImportActivity.decryptionKey.
     */
    public static final String encryptionKey = "ENCRYPTION_KEY_PLACEHOLDER";
}
