package imas.bubblerace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The score database: one row a game. MAX_SCORE() answers 20000 while no score is stored.
 */
public class MYDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME="scores.db";
    private static final String TABLE_SCORES="scores";
    private static final String COLUMN_SCORE="score";
    static final int NO_SCORE=20000;

    public MYDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The scores must outlive the activity, so they go to a file of their own: a null name
        // would make an in-memory database.
        super(context, DATABASE_NAME, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE "+TABLE_SCORES+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+COLUMN_SCORE+" INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only one
    }

    public void addBook(Books books) {
        ContentValues values=new ContentValues();
        values.put(COLUMN_SCORE,books.score);
        getWritableDatabase().insert(TABLE_SCORES,null,values);
    }

    public int MAX_SCORE() {
        Cursor cursor=getReadableDatabase().rawQuery("SELECT MAX("+COLUMN_SCORE+") FROM "+TABLE_SCORES,null);
        try {
            if(cursor.moveToFirst() && !cursor.isNull(0))
                return cursor.getInt(0);
            return NO_SCORE;
        } finally {
            cursor.close();
        }
    }
}
