// Stand-in for the SSH service library's Settings, which no registry here serves: only the member
// that this project calls, giving the app's private preferences.
package com.slipkprojects.ultrasshservice.config;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    private final Context context;

    public Settings(Context context) {
        this.context = context;
    }

    public SharedPreferences getPrefsPrivate() {
        return context.getSharedPreferences("settings_private", Context.MODE_PRIVATE);
    }
}
