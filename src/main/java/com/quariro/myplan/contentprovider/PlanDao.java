/*
 * Keeps a SQLite table "plan" in plan.db, one row per planid, with a synced flag that starts at 0
 * for every new row. One shared helper serves both reads and writes. queryByCompleted returns the
 * rows still at synced = 0 for one completion state, oldest createtime first. markSynced sets the
 * flag for one planid, so that row no longer appears in later queries.
 */
package com.quariro.myplan.contentprovider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quariro.myplan.model.Plan;

import java.util.ArrayList;

/**
 * The plans kept on the device by earlier versions; each row is marked synced once it has been
 * uploaded, so it is not sent again.
 */
public class PlanDao extends SQLiteOpenHelper {
    private static final String TABLE = "plan";
    /**
     * Created lazily under the class lock in getInstance and then reused for the whole process.
     */
    private static PlanDao instance;

    private PlanDao(Context context) {
        super(context, "plan.db", null, 1);
    }

    public static synchronized PlanDao getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the long-lived singleton is not tied to the
            // calling activity's lifetime.
            instance = new PlanDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // planid is the primary key, so a second row with the same id conflicts; synced defaults
        // to 0, so any inserted row counts as not yet uploaded.
        db.execSQL("CREATE TABLE " + TABLE + " (planid TEXT PRIMARY KEY, content TEXT, plantype TEXT, isnotify TEXT,"
                + " notifytime TEXT, createtime TEXT, updatetime TEXT, completetime TEXT, iscompleted TEXT,"
                + " isdeleted TEXT, synced INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The plans not yet uploaded whose iscompleted is the given value ("1" or "0"). */
    public ArrayList<Plan> queryByCompleted(String completed) {
        ArrayList<Plan> plans = new ArrayList<>();
        // completed is bound as an argument; createtime is TEXT, so rows sort by string
        // comparison.
        Cursor c = getReadableDatabase().query(TABLE, null, "iscompleted = ? AND synced = 0",
                new String[]{completed}, null, null, "createtime");
        try {
            while (c.moveToNext()) {
                Plan plan = new Plan();
                // getColumnIndexOrThrow throws if a column is missing; the finally block still
                // closes the cursor.
                plan.planid = c.getString(c.getColumnIndexOrThrow("planid"));
                plan.content = c.getString(c.getColumnIndexOrThrow("content"));
                plan.plantype = c.getString(c.getColumnIndexOrThrow("plantype"));
                plan.isnotify = c.getString(c.getColumnIndexOrThrow("isnotify"));
                plan.notifytime = c.getString(c.getColumnIndexOrThrow("notifytime"));
                plan.createtime = c.getString(c.getColumnIndexOrThrow("createtime"));
                plan.updatetime = c.getString(c.getColumnIndexOrThrow("updatetime"));
                plan.completetime = c.getString(c.getColumnIndexOrThrow("completetime"));
                plan.iscompleted = c.getString(c.getColumnIndexOrThrow("iscompleted"));
                plan.isdeleted = c.getString(c.getColumnIndexOrThrow("isdeleted"));
                plans.add(plan);
            }
        } finally {
            c.close();
        }
        return plans;
    }

    public void markSynced(String planId) {
        // planId is bound as an argument; an unknown id updates no row and raises no error, and
        // repeating the call leaves the flag at 1.
        getWritableDatabase().execSQL("UPDATE " + TABLE + " SET synced = 1 WHERE planid = ?", new Object[]{planId});
    }
}
