/*
 * A single SQLite helper for the app's stored progress: three 30-day progress tables, one per
 * level, plus custom workouts, daily workout-time reports and weight entries. Callers get the
 * shared instance from getInstance, and each method opens the database itself, so there is no open
 * or close order to follow. Report and weight rows are keyed by a "yyyy-MM-dd" date string, which
 * sorts like the date it stands for, so month and week ranges are plain BETWEEN string
 * comparisons.
 */
package com.jalvador.workout.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.data.workout.model.CustomWorkout;
import common.data.workout.model.DailyReport;
import common.data.workout.model.WeightEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WorkoutDatabase extends SQLiteOpenHelper {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static WorkoutDatabase instance;

    public WorkoutDatabase(Context context) {
        // Database file "resultsDB" at version 1; the tables are built only by onCreate when the
        // file is first created.
        super(context, "resultsDB", null, 1);
    }

    public static synchronized WorkoutDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the shared helper does not hold on to whichever
            // activity asked first.
            instance = new WorkoutDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // Table names must match those AppUtils.getResultsTableName returns.
        createDayTable(sQLiteDatabase, "results_beginner");
        createDayTable(sQLiteDatabase, "results_intermediate");
        createDayTable(sQLiteDatabase, "results_advanced");
        createCustomWorkoutsTable(sQLiteDatabase);
        createReportsTable(sQLiteDatabase);
        createWeightTable(sQLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }

    private void resetDayTable(SQLiteDatabase sQLiteDatabase, String tableName) {
        // Resets days 1 to 30 only, one update each, matching the rows createDayTable inserts;
        // rows stay, only percent_done returns to 0.
        for (int i = 1; i <= 30; i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("percent_done", 0);
            sQLiteDatabase.update(tableName, contentValues, "day = " + Integer.toString(i), null);
        }
    }

    private void createDayTable(SQLiteDatabase sQLiteDatabase, String tableName) {
        // No IF NOT EXISTS here, unlike the other tables, so this may only run once per table, as
        // onCreate does.
        sQLiteDatabase.execSQL("CREATE TABLE " + tableName + " (day INTEGER PRIMARY KEY,percent_done INTEGER DEFAULT 0);");
        // Seeds one row per day, 1 to 30, leaving percent_done at its default 0, so later updates
        // find the row.
        for (int i = 1; i <= 30; i++) {
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ");
            sb.append(tableName);
            sb.append("(\"day\") VALUES (");
            sb.append(i);
            sb.append(" );");
            sQLiteDatabase.execSQL(sb.toString());
        }
    }

    /**
     * Clears progress on every level and deletes all workout-time reports; custom workouts and
     * weights are kept.
     */
    public void resetAll() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        resetDayTable(writableDatabase, "results_beginner");
        resetDayTable(writableDatabase, "results_intermediate");
        resetDayTable(writableDatabase, "results_advanced");
        writableDatabase.delete("full_workouts_reports", null, null);
    }

    public ArrayList<Integer> getPercentDone(String tableName) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        // Reads every row of the named table; a day table created here gives 30 values, and an
        // empty table gives an empty list.
        Cursor query = getReadableDatabase().query(tableName, null, null, null, null, null, null);
        if (query.moveToFirst()) {
            int columnIndex = query.getColumnIndex("percent_done");
            do {
                arrayList.add(query.getInt(columnIndex));
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }

    /**
     * Sets percent_done for the day from the exercise count: count * 7, except that 14 gives 100.
     * For example, 10 gives 70, 13 gives 91, and 14 gives 100 rather than 98.
     */
    public void updateProgress(String tableName, int day, int exerciseCount) {
        // Counts other than 14 are not capped, so 15 would store 105; an update for a missing day
        // changes no rows, and errors are printed, not thrown.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("percent_done", exerciseCount == 14 ? 100 : exerciseCount * 7);
            writableDatabase.update(tableName, contentValues, "day = " + day, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createCustomWorkoutsTable(SQLiteDatabase sQLiteDatabase) {
        // name is UNIQUE, so it identifies a workout for deleteCustomWorkout; preview holds the
        // drawable id shown in the list.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS custom_workouts (name TEXT UNIQUE,type INTEGER,preview INTEGER,jsonString TEXT);");
    }

    public void insertCustomWorkout(CustomWorkout customWorkout) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", customWorkout.getName());
            contentValues.put("preview", customWorkout.getPreview());
            contentValues.put("type", customWorkout.getType());
            contentValues.put("jsonString", customWorkout.getJsonString());
            // SQLiteDatabase.insert reports a failed insert, such as a duplicate name, by
            // returning -1 rather than throwing, so a duplicate is simply not stored.
            writableDatabase.insert("custom_workouts", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteCustomWorkout(String name) {
        // Matches the exact name through a bound argument; an unknown name deletes nothing.
        getWritableDatabase().delete("custom_workouts", "name = ?", new String[]{name});
    }

    public ArrayList<CustomWorkout> getCustomWorkouts() {
        ArrayList<CustomWorkout> arrayList = new ArrayList<>();
        Cursor query = getWritableDatabase().query("custom_workouts", null, null, null, null, null, null);
        if (query.moveToFirst()) {
            int columnIndex = query.getColumnIndex("name");
            int columnIndex2 = query.getColumnIndex("preview");
            int columnIndex3 = query.getColumnIndex("type");
            int columnIndex4 = query.getColumnIndex("jsonString");
            do {
                // Builds one CustomWorkout per row in the order the query returns them; an empty
                // table gives an empty list.
                arrayList.add(new CustomWorkout(query.getString(columnIndex), query.getInt(columnIndex2), query.getInt(columnIndex3), query.getString(columnIndex4)));
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }

    public void createReportsTable(SQLiteDatabase sQLiteDatabase) {
        // date_in_millis is declared TEXT but receives a long; date is the "yyyy-MM-dd" key used
        // by all lookups.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS full_workouts_reports (date_in_millis TEXT,date TEXT,workout_time INTEGER DEFAULT 0);");
    }

    /**
     * Adds the minutes to today's workout_time, or creates the day's row on first use. For
     * example, 300 stored plus 120 gives 420.
     */
    public void addWorkoutTime(int minutes) {
        int storedMinutes = 0;
        boolean found = false;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Calendar instance2 = Calendar.getInstance();
        // The date key uses the default time zone, so "today" follows the device clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        instance2.setTime(new Date());
        String format = simpleDateFormat.format(instance2.getTime());
        String str = "SELECT *  FROM full_workouts_reports WHERE date ='" + format + "' ";
        try {
            Cursor rawQuery = writableDatabase.rawQuery(str, null);
            if (rawQuery.moveToFirst()) {
                found = true;
                do {
                    // If several rows share today's date, the last one read wins.
                    storedMinutes = rawQuery.getInt(rawQuery.getColumnIndex("workout_time"));
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Today's report gets the time added if it exists, otherwise a new one is inserted
        try {
            ContentValues contentValues = new ContentValues();
            if (found) {
                // Writes to all rows with today's date.
                contentValues.put("workout_time", minutes + storedMinutes);
                StringBuilder sb = new StringBuilder();
                sb.append("date = '");
                sb.append(format);
                sb.append("'");
                writableDatabase.update("full_workouts_reports", contentValues, sb.toString(), null);
                return;
            }
            contentValues.put("date", format);
            // The row keeps the time of the day's first workout, which getMonthlyReports formats
            // as the row's label.
            contentValues.put("date_in_millis", instance2.getTimeInMillis());
            contentValues.put("workout_time", minutes);
            writableDatabase.insert("full_workouts_reports", null, contentValues);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public ArrayList<Integer> getWeekProgress() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // Seven flags, Monday first, each 1 if any report exists for that day and 0 otherwise; the
        // minutes themselves are not summed.
        ArrayList<Integer> arrayList = new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0, 0, 0));
        ArrayList<String> arrayList2 = new ArrayList<>();
        // The German locale makes Monday the first day of the week, so setting the first day moves
        // to this week's Monday.
        Calendar instance2 = Calendar.getInstance(Locale.GERMANY);
        instance2.set(Calendar.DAY_OF_WEEK, instance2.getFirstDayOfWeek());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Monday of the current week is the lower bound of the query.
        String format = simpleDateFormat.format(instance2.getTime());
        // In this week layout Sunday is the last day, so this gives the upper bound, six days
        // after Monday.
        instance2.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String format2 = simpleDateFormat.format(instance2.getTime());
        instance2.set(Calendar.DAY_OF_WEEK, instance2.getFirstDayOfWeek());
        // Lists the seven dates Monday to Sunday; each one's index is its slot in the result, so a
        // report on Wednesday sets index 2 to 1.
        for (int i = 0; i < 7; i++) {
            arrayList2.add(simpleDateFormat.format(instance2.getTime()));
            instance2.add(Calendar.DAY_OF_WEEK, 1);
        }
        String str = "SELECT *  FROM full_workouts_reports WHERE date BETWEEN '" + format + "' AND '" + format2 + "' ";
        try {
            Cursor rawQuery = writableDatabase.rawQuery(str, null);
            if (rawQuery.moveToFirst()) {
                do {
                    if (arrayList2.contains(rawQuery.getString(rawQuery.getColumnIndex("date")))) {
                        arrayList.set(arrayList2.indexOf(rawQuery.getString(rawQuery.getColumnIndex("date"))), 1);
                    }
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public ArrayList<DailyReport> getMonthlyReports(Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM");
        ArrayList<DailyReport> arrayList = new ArrayList<>();
        // Works on a copy so the caller's calendar is left unchanged.
        Calendar calendar2 = (Calendar) calendar.clone();
        calendar2.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat2.format(calendar2.getTime());
        // getActualMaximum gives the month's real length, so a 30-day month queries from day 01 to
        // day 30.
        calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH));
        String format2 = simpleDateFormat2.format(calendar2.getTime());
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT *  FROM full_workouts_reports WHERE date BETWEEN '" + format + "' AND '" + format2 + "' ", null);
        if (rawQuery.moveToFirst()) {
            int columnIndex = rawQuery.getColumnIndex("date_in_millis");
            int columnIndex2 = rawQuery.getColumnIndex("workout_time");
            do {
                // The label is the dd.MM form of date_in_millis, not of the date column; one
                // report per row.
                arrayList.add(new DailyReport(rawQuery.getLong(columnIndex), simpleDateFormat.format(rawQuery.getLong(columnIndex)), rawQuery.getInt(columnIndex2)));
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return arrayList;
    }

    public void createWeightTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS results_weight (date_in_millis TEXT,date TEXT,weight REAL);");
    }

    public void insertWeight(float weight) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        instance.setTime(new Date());
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("date_in_millis", instance.getTimeInMillis());
            // Every call adds a new row, so a day can hold several weights; date comes from the
            // same instant as date_in_millis.
            contentValues.put("date", simpleDateFormat.format(instance.getTimeInMillis()));
            contentValues.put("weight", weight);
            writableDatabase.insert("results_weight", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<WeightEntry> getMonthlyWeights(Calendar calendar) {
        ArrayList<WeightEntry> arrayList = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM");
        // Same month range and labeling as getMonthlyReports, applied to results_weight.
        Calendar calendar2 = (Calendar) calendar.clone();
        calendar2.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat2.format(calendar2.getTime());
        calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH));
        String format2 = simpleDateFormat2.format(calendar2.getTime());
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT *  FROM results_weight WHERE date BETWEEN '" + format + "' AND '" + format2 + "' ", null);
        if (rawQuery.moveToFirst()) {
            int columnIndex = rawQuery.getColumnIndex("date_in_millis");
            int columnIndex2 = rawQuery.getColumnIndex("weight");
            do {
                arrayList.add(new WeightEntry(rawQuery.getLong(columnIndex), simpleDateFormat.format(rawQuery.getLong(columnIndex)), rawQuery.getFloat(columnIndex2)));
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return arrayList;
    }
}
