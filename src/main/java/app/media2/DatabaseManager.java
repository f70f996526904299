/*
 * Shares one SQLiteDatabase through a reference count. Each acquire call increments the count and
 * opens the database from the stored helper when the count becomes 1 or none is open yet; each
 * release decrements it and closes the database at 0. Every acquire must be paired with one
 * release. The helper is stored by init or getInstance, and one of these must run before any
 * acquire.
 */
package app.media2;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    private static SQLiteOpenHelper helper;

    private volatile SQLiteDatabase database;
    private final AtomicInteger openCount = new AtomicInteger();

    private static DatabaseManager instance;

    /**
     * The helper argument is used only on the first call; later calls return the existing instance
     * and ignore it.
     */
    public synchronized static DatabaseManager getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            init(helper);
        }
        return instance;
    }

    public synchronized static void init(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.helper = helper;
        }
    }

    /**
     * Calling this more times than acquire drives the count below 0, and the database is then
     * never closed at 0.
     */
    public synchronized void release() {
        if (openCount.decrementAndGet() == 0) {
            // Closing database
            database.close();
        }
    }

    public synchronized SQLiteDatabase acquireReadableDatabase() {
        // Once open, later acquires of either kind return the same instance, even if it was first
        // opened as readable.
        if (openCount.incrementAndGet() == 1 || database == null) {
            // Opening new database
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public synchronized SQLiteDatabase acquireWritableDatabase() {
        if (openCount.incrementAndGet() == 1 || database == null) {
            // Opening new database
            database = helper.getWritableDatabase();
            // Write-ahead logging is enabled only here, when this method is the one that opens the
            // database.
            database.enableWriteAheadLogging();
        }
        return database;
    }
}
