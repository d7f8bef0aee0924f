package com.lanrono.radiotargovishteradio.alarmmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved alarms, one row each. A single instance is shared through getInstance.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "alarms.db";
    private static final int SCHEMA = 1;

    private static final String TABLE_NAME = "alarms";
    private static final String COL_ID = "_id";
    private static final String COL_HOURS = "hours";
    private static final String COL_MINUTE = "minute";
    private static final String COL_LABEL = "label";
    private static final String COL_DAYS = "days";

    private static DatabaseHelper sInstance = null;

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_HOURS + " INTEGER NOT NULL, "
                + COL_MINUTE + " INTEGER NOT NULL, "
                + COL_LABEL + " TEXT, "
                + COL_DAYS + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one schema version exists so far.
    }

    /**
     * Stores a new alarm at the current time with no day and returns its id (-1 on failure).
     */
    public long addAlarm() {
        return getWritableDatabase().insert(TABLE_NAME, null, toContentValues(new Alarm(-1)));
    }

    /**
     * @return the number of rows changed, 1 when the alarm exists
     */
    public int updateAlarm(Alarm alarm) {
        return getWritableDatabase().update(TABLE_NAME, toContentValues(alarm),
                COL_ID + " = ?", new String[]{Long.toString(alarm.getId())});
    }

    /**
     * @return the number of rows removed, 1 when the alarm existed
     */
    public int deleteAlarm(Alarm alarm) {
        return getWritableDatabase().delete(TABLE_NAME,
                COL_ID + " = ?", new String[]{Long.toString(alarm.getId())});
    }

    /**
     * All alarms, earliest time of day first.
     */
    public List<Alarm> getAlarms() {
        return query(null, null);
    }

    /**
     * The alarm with this id, or null when there is none.
     */
    public Alarm getAlarm(long id) {
        List<Alarm> alarms = query(COL_ID + " = ?", new String[]{Long.toString(id)});
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    private List<Alarm> query(String selection, String[] selectionArgs) {
        List<Alarm> alarms = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE_NAME, null, selection, selectionArgs,
                null, null, COL_HOURS + ", " + COL_MINUTE);
        try {
            while (c.moveToNext()) {
                alarms.add(new Alarm(c.getLong(c.getColumnIndexOrThrow(COL_ID)),
                        c.getInt(c.getColumnIndexOrThrow(COL_HOURS)),
                        c.getInt(c.getColumnIndexOrThrow(COL_MINUTE)),
                        c.getString(c.getColumnIndexOrThrow(COL_LABEL)),
                        c.getInt(c.getColumnIndexOrThrow(COL_DAYS))));
            }
        } finally {
            c.close();
        }
        return alarms;
    }

    private static ContentValues toContentValues(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put(COL_HOURS, alarm.getHours());
        values.put(COL_MINUTE, alarm.getMinute());
        values.put(COL_LABEL, alarm.getLabel());
        values.put(COL_DAYS, alarm.getDays());
        return values;
    }
}
