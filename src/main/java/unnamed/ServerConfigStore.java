/*
 * Defines the single-table database behind SecureFetcher, with name as the primary key so each
 * name holds at most one JSON text.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite store of server configs: one JSON text per name. Constructing it opens the
 * database, so the table exists from then on.
 */
public class ServerConfigStore extends SQLiteOpenHelper {

    static final String TABLE = "server_configs";

    public ServerConfigStore(Context context) {
        // Version 1; onCreate runs only when server_configs.db does not exist yet.
        super(context, "server_configs.db", null, 1);
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
