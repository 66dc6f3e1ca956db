package com.galvira.tangramxor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
                    // Columns are read by position in SUBSTAGE order: TOPSTAGENUM, NUM, ISCLEAR,
                    // ISOPEN, then THUMBNAIL. STAR (index 4) is skipped.
                    s = new Stage(c.getInt(0), c.getInt(1), c.getInt(2) != 0, c.getInt(3) != 0, c.getBlob(5));
                    ret.add(s);
                }
        } catch (Exception ex) {
            // Any failure returns null, while a stage with no rows returns an empty list. Callers
            // must tell the two apart.
            ret = null;
        } finally {
            if (db != null) try { db.close(); } catch (Exception ex) {}
            if (c != null) try { c.close(); } catch (Exception ex) {}
        }
        return ret;
    }
}
