/*
 * Base for the SDK's Robolectric tests, built on AppTest. Before each test it detaches the SDK's
 * lifecycle listener and clears the captured log, so stop reasons reach heard only once a test
 * registers the listener, and logged() sees only that test's output. The readers open the SDK's
 * zalbeto_core database read-only and query its tables directly. scheduled() and logged() query
 * the job manager and Robolectric's log.
 */
package com.zalbeto.android.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evernote.android.job.JobManager;
import com.telvalor.slowko.AppTest;
import com.zalbeto.android.core.model.ZalbetoLifecycleListener;
import com.zalbeto.android.core.model.ZalbetoStoppedReason;

import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Base of the SDK's tests: a listener that records what the SDK tells it, and the SDK's stored state. */
public abstract class SdkTest extends AppTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    protected final List<ZalbetoStoppedReason> heard = new ArrayList<>();
    protected final ZalbetoLifecycleListener listener = new ZalbetoLifecycleListener() {
        @Override
        public void onUnexpectedStop(Context context, ZalbetoStoppedReason reason) {
            heard.add(reason);
        }
    };

    @Before
    public void silentListener() {
        ZalbetoManager.removeLifecycleUpdates(app);
        ShadowLog.reset();
    }

    /** The newest stored privacy choice as "option synced", or null. */
    protected String storedChoice() {
        // The row with the highest id counts as newest. synced maps 1 to true and anything else to
        // false, as in "GDPROptOut true". With an empty table moveToFirst fails and null is
        // returned.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("zalbeto_core").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select privacyOption, synced from gdpr order by id desc limit 1", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) + " " + (cursor.getInt(1) == 1) : null;
        }
    }

    protected int rows(String table) {
        // count(*) always yields exactly one row, so moveToFirst needs no check; the table name
        // goes into the SQL as given.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("zalbeto_core").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select count(*) from " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    protected static int scheduled(String tag) {
        // Counts the job requests the job manager holds for the tag, 0 when there are none.
        return JobManager.instance().getAllJobRequestsForTag(tag).size();
    }

    protected static boolean logged(String message) {
        // Matches the whole message exactly, under any tag, among the logs captured since the last
        // ShadowLog.reset().
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals(message));
    }
}
