/*
 * Base activity that applies LocaleHelper to the context and checks the app's identity on
 * creation. attachBaseContext runs before onCreate, so the dialog and the title built in onCreate
 * already load their resources through the wrapped context. onCreate first compares the installed
 * app label and package name with fixed values and, on a mismatch, shows a blocking dialog whose
 * only button exits the app. It then sets the title from the activity's own manifest label.
 */
package https.socks.android.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tunnel.xhypher.rev.R;

import unnamed.AppExitHelper;
import unnamed.LocaleHelper;

public abstract class BaseActivity extends AppCompatActivity {

    static {
        new String(new byte[]{71, 105, 116, 72, 117, 98, 46, 99, 111, 109});
    }

    /**
     * Title and message of the mismatch dialog, built from byte arrays when the class loads; they
     * are public, so other classes can read them.
     */
    public static final String dialogTitle = new String(new byte[]{79, 80, 80, 83, 32, 65, 80, 80, 32, 77, 79, 68, 73, 70, 73, 69, 68});

    public static final String dialogMessage = new String(new byte[]{80, 108, 101, 97, 115, 101, 32, 105, 110, 115, 116, 97, 108, 108, 32, 116, 104, 101, 32, 111, 114, 105, 103, 105, 110, 97, 108, 32, 97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 32, 118, 101, 114, 115, 105, 111, 110});

    /**
     * Both expected values are compared by exact, case-sensitive equals, so any change to the
     * label or applicationId must be mirrored here or every launch shows the dialog.
     */
    private static final String expectedAppLabel = new String(new byte[]{88, 104, 121, 112, 104, 101, 114, 32, 84, 117, 110, 110, 101, 108});

    private static final String expectedPackageName = new String(new byte[]{116, 117, 110, 110, 101, 108, 46, 120, 104, 121, 112, 104, 101, 114, 46, 114, 101, 118});

    /**
     * Shows a non-cancelable dialog that exits the app when the app label
     * or the package name differs from the expected values.
     */
    private void verifyAppIntegrity() {
        PackageManager packageManager = getPackageManager();

        // The cast needs the label to be a plain String, since getApplicationLabel returns a
        // CharSequence.
        String appLabel = (String) packageManager.getApplicationLabel(getApplicationInfo());
        String packageName = getPackageName();

        // A mismatch in either value alone is enough to show the dialog.
        if (!appLabel.equals(expectedAppLabel) || !packageName.equals(expectedPackageName)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(dialogTitle);
            builder.setMessage(dialogMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.h1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            AppExitHelper.exitApp(BaseActivity.this);
                        }
                    });
            // show() does not block, so onCreate goes on and sets the title; setCancelable(false)
            // leaves the button, which calls AppExitHelper, as the only way to close the dialog.
            builder.show();
        }
    }

    /**
     * Looks up this activity's manifest entry; a labelRes of 0 means no label was declared, and
     * the default title is then kept. A lookup failure is only logged.
     */
    protected void setTitleFromAppLabel() {
        try {
            PackageManager packageManager = getPackageManager();
            ComponentName componentName = getComponentName();
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            if (activityInfo.labelRes != 0) {
                setTitle(activityInfo.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context must be wrapped before it reaches super, because resources resolved later
        // use the wrapped locale.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before the title is set, so the dialog appears even if the label lookup
        // fails.
        verifyAppIntegrity();
        setTitleFromAppLabel();
    }
}
