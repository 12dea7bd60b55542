/*
 * Gives any screen one call that finishes its whole stack of activities; services and other tasks
 * keep running.
 */
package unnamed;

import android.app.Activity;

/**
 * Closes the app's screens without killing the process.
 */
public final class AppExitHelper {

    private AppExitHelper() {
    }

    /**
     * Finishes this activity and every activity below it in its task.
     */
    public static void exitApp(Activity activity) {
        activity.finishAffinity();
    }
}
