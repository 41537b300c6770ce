/*
 * Keeps favourite wallpapers in a local SQLite table and reads them back. Each public operation
 * opens a connection through the nested helper, runs one statement and closes it in a finally
 * block, so callers never manage the connection. SQLite errors are logged and turned into a
 * neutral result: -1 from addFavorite, the rows read so far from getFavorites, 0 from isFavorite
 * and nothing from deleteFavorite. The helper creates the table on first open and, on a version
 * change, drops and recreates it, which discards every saved favourite.
 */
package com.ralbetix.cricketerwallpaper.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralbetix.cricketerwallpaper.model.Wallpaper;

import java.util.ArrayList;

public class DatabaseProvider {

    private Context mContext;
    /**
     * Shared by all operations. openConn replaces it on each call, and closeConn closes whatever
     * it currently holds.
     */
    private SQLiteDatabase database;

    public DatabaseProvider(Context context) {
        mContext = context;
    }

    /**
     * getWritableDatabase creates the database file and runs the helper's onCreate on first use.
     */
    public void openConn() {
        database = new MySQLiteOpenHelper(mContext).getWritableDatabase();
    }

    public void closeConn() {
        database.close();
    }

    // adding to favorite
    public long addFavorite(Wallpaper w) {

        ContentValues values = new ContentValues();
        // Only the filename and URL are stored; the id comes from the autoincrement column.
        values.put(MySQLiteOpenHelper.COL_FILE_NAME, w.getFilename());
        values.put(MySQLiteOpenHelper.COL_FILE_URL, w.getFileUrl());
        try {
            openConn();
            // insert returns the new row id, or -1 when the insert fails. The finally block still
            // closes the connection before the value reaches the caller.
            return database.insert(MySQLiteOpenHelper.TABLE_FAVORITE, null, values);
        } catch (SQLiteException e) {
            Log.v("devlog", e.toString());
        } finally {
            // The null check matters when the very first openConn throws before any connection was
            // ever assigned.
            if (database != null)
                closeConn();
        }

        return -1;
    }

    public ArrayList<Wallpaper> getFavorites() {
        ArrayList<Wallpaper> favList = new ArrayList<>();
        try {
            openConn();
            // Ordering by descending id lists the most recently added favourites first, because
            // ids autoincrement.
            String query = "select * from " + MySQLiteOpenHelper.TABLE_FAVORITE + " order by " + MySQLiteOpenHelper.COL_ID + " desc";
            Cursor cursor = database.rawQuery(query, new String[]{});
            while (cursor.moveToNext()) {
                // Columns are read by position in table order: 0 is _id, 1 is filename and 2 is
                // file_url, matching CREATE_TABLE_FAVORITE.
                favList.add(new Wallpaper(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.v("devlog", e.toString());
        } finally {
            if (database != null)
                closeConn();
        }

        return favList;
    }

    /**
     * Returns the _id of the first row with this URL, or 0 when there is none. Autoincrement ids
     * start at 1, so 0 never matches a real row.
     */
    public int isFavorite(String url) {
        int id = 0;
        try {
            openConn();
            String sql = "select * from " + MySQLiteOpenHelper.TABLE_FAVORITE + " where " + MySQLiteOpenHelper.COL_FILE_URL + "=?";
            Cursor cursor = database.rawQuery(sql, new String[]{url});
            if (cursor.moveToNext()) {
                id = cursor.getInt(0);
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.v("devlog", e.toString());
        } finally {
            if (database != null)
                closeConn();
        }
        return id;
    }

    public void deleteFavorite(int id) {
        // The id is an int, so the concatenated text holds only digits and possibly a minus sign.
        String sql = "delete  from " + MySQLiteOpenHelper.TABLE_FAVORITE + " where " + MySQLiteOpenHelper.COL_ID + "=" + id;
        try {
            openConn();
            database.execSQL(sql);
        } catch (SQLiteException e) {
            Log.v("devlog", e.toString());
        } finally {
            if (database != null)
                closeConn();
        }
    }


    static class MySQLiteOpenHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "db_hdwallpaper";
        private static final int DATABASE_VERSION = 1;

        private static final String TABLE_FAVORITE = "table_favorite";

        private static final String COL_ID = "_id";
        private static final String COL_FILE_NAME = "filename";
        private static final String COL_FILE_URL = "file_url";

        /**
         * The column order here fixes the indexes that getFavorites and isFavorite read.
         */
        private static final String CREATE_TABLE_FAVORITE = "CREATE TABLE " + TABLE_FAVORITE
                + "(" + COL_ID + " integer primary key autoincrement," + COL_FILE_NAME + " text,"
                + COL_FILE_URL + " text" + ")";

        public MySQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_FAVORITE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change deletes the favourites table with all its rows before creating it
            // empty again.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
            onCreate(db);
        }

    }

}
