/*
 * Reads and writes stage progress and diagram rows in the SQLite schema that DBHelper creates.
 * Each public method opens its own database, runs one statement and closes it in finally, so no
 * connection is held between calls. List queries return null on any exception and an empty list
 * when no rows match; count falls back to 0, and update gives no sign that a write failed.
 */
package com.galvira.tangramxor;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetix.myframework.Graphics;

import java.util.ArrayList;
import java.util.List;

public class DB extends DBHelper {
    public DB(Context context) {
        super(context);
    }

    public List<Stage> getSubStage(int topStageNum) {
        SQLiteDatabase db = null;
        List<Stage> ret = null;
        Cursor c = null;
        try {
            ret = new ArrayList<Stage>();
            db = this.getReadableDatabase();
            String sql = "SELECT * FROM SUBSTAGE WHERE TOPSTAGENUM = ? ORDER BY NUM ASC";
            c = db.rawQuery(sql, new String[] {Integer.toString(topStageNum) });
            Stage s = null;
            if (c.getCount() > 0)
                while (c.moveToNext()) {
                    // SELECT * yields TOPSTAGENUM, NUM, ISCLEAR, ISOPEN, STAR, THUMBNAIL, so
                    // columns 2 and 3 become booleans, STAR at index 4 is skipped and index 5 is
                    // the thumbnail blob.
                    s = new Stage(c.getInt(0), c.getInt(1), c.getInt(2) != 0, c.getInt(3) != 0, c.getBlob(5));
                    ret.add(s);
                }
        } catch (Exception ex) {
            ret = null;
        } finally {
            if (db != null) try { db.close(); } catch (Exception ex) {}
            if (c != null) try { c.close(); } catch (Exception ex) {}
        }
        return ret;
    }

    public int getTopStageCount() {
        return count("SELECT COUNT(*) FROM TOPSTAGE", new String[] {});
    }

    public int getSubStageCount(int topNumber) {
        return count("SELECT COUNT(*) FROM SUBSTAGE WHERE TOPSTAGENUM = ?", new String[] {Integer.toString(topNumber)});
    }

    public void setSubStageClear(int topNumber, int subNumber) {
        // Matches on the pair of stage numbers; if no row matches, nothing changes and no error is
        // reported.
        update("UPDATE SUBSTAGE SET ISCLEAR = 1 WHERE TOPSTAGENUM = ? AND NUM = ?", new Object[] {topNumber, subNumber});
    }

    public void setSubStageOpen(int topNumber, int subNumber) {
        update("UPDATE SUBSTAGE SET ISOPEN = 1 WHERE TOPSTAGENUM = ? AND NUM = ?", new Object[] {topNumber, subNumber});
    }

    public void insertThumbnail(byte[] thumbnail, int topNumber, int subNumber) {
        // Writes into an existing SUBSTAGE row and inserts none, so the stage pair must already
        // exist.
        update("UPDATE SUBSTAGE SET THUMBNAIL = ? WHERE TOPSTAGENUM = ? AND NUM = ?", new Object[] {thumbnail, topNumber, subNumber});
    }

    public List<Diagram> getOneStageData(Graphics g, int topNumber, int subNumber) {
        SQLiteDatabase db = null;
        List<Diagram> ret = null;
        Cursor c = null;
        try {
            ret = new ArrayList<Diagram>();
            db = this.getReadableDatabase();
            // Columns are named explicitly so each row reaches the Diagram constructor in this
            // fixed order, one Diagram per row built against the given Graphics.
            String sql = "SELECT VC, HC, NUMBER, WS, HS, DIRECTION FROM DIAGRAMS WHERE TOPSTAGENUM = ? AND SUBSTAGENUM = ?";
            c = db.rawQuery(sql, new String[] {Integer.toString(topNumber), Integer.toString(subNumber) });
            while (c.moveToNext()) {
                ret.add(new Diagram(g, c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5)));
            }
        } catch (Exception ex) {
            ret = null;
        } finally {
            if (db != null) try { db.close(); } catch (Exception ex) {}
            if (c != null) try { c.close(); } catch (Exception ex) {}
        }
        return ret;
    }

    private int count(String sql, String[] args) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            // longForQuery reads the first column of the first row, here the COUNT(*) value, cast
            // down to int.
            return (int) DatabaseUtils.longForQuery(db, sql, args);
        } catch (Exception ex) {
            return 0;
        } finally {
            if (db != null) try { db.close(); } catch (Exception ex) {}
        }
    }

    private void update(String sql, Object[] args) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // execSQL binds the Object array, so ints and byte arrays pass as parameters rather
            // than being pasted into the SQL text.
            db.execSQL(sql, args);
        } catch (Exception ex) {
        } finally {
            if (db != null) try { db.close(); } catch (Exception ex) {}
        }
    }
}
