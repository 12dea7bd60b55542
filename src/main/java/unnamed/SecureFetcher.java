/*
 * Wraps a ServerConfigStore so that one named JSON row can be checked, written or updated. Each
 * instance opens its own helper on construction. store and update always act on the name given
 * there, while isFetched looks up whatever name it is passed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * One named JSON entry of ServerConfigStore.
 */
public class SecureFetcher {

    private final ServerConfigStore store;
    private final String name;

    public SecureFetcher(Context context, String name) {
        this.store = new ServerConfigStore(context);
        this.name = name;
    }

    /**
     * Whether an entry named key is stored.
     */
    public boolean isFetched(String key) {
        // Counts rows with that name; because name is the primary key, the count is 0 or 1.
        return DatabaseUtils.queryNumEntries(store.getReadableDatabase(), ServerConfigStore.TABLE,
                "name = ?", new String[]{key}) > 0;
    }

    /**
     * Saves this fetcher's entry, replacing one of the same name.
     */
    public void store(String json) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("json", json);
        // CONFLICT_REPLACE deletes the row whose name clashes and inserts a new one, so after two
        // stores only the latest JSON remains.
        store.getWritableDatabase().insertWithOnConflict(ServerConfigStore.TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(String json) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        // Unlike store, this changes nothing when no row with this name exists yet; the count of
        // changed rows is not returned.
        store.getWritableDatabase().update(ServerConfigStore.TABLE, values, "name = ?", new String[]{name});
    }
}
