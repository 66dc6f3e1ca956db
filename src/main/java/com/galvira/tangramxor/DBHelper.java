/*
 * Creates and upgrades the game's SQLite file: tables for diagrams, top stages and sub-stages,
 * seed progress rows, and diagram rows loaded from SQL scripts in the app assets. SQLiteOpenHelper
 * calls onCreate on first open and onUpgrade when the stored version is below 4; both paths call
 * insertData, which rebuilds DIAGRAMS from scratch.
 */
package com.galvira.tangramxor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DBHelper extends SQLiteOpenHelper {
    public Context context = null;

    public DBHelper(Context context) {
        super(context, "tangramXOR.db", null, 4);
        this.context = context;
    }

    public final void insertData(SQLiteDatabase db) {
        // Clearing first keeps reloads from duplicating rows; this delete runs before the
        // transaction begins.
        db.execSQL("DELETE FROM DIAGRAMS;");
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            String[] a = context.getApplicationContext().getAssets().list("data");
            String line = "";
            db.beginTransaction();
            // Every asset under data is read line by line, and each non-blank line is executed as
            // one SQL statement, all inside one transaction so the load commits together.
            for (int i = 0; i < a.length; i++) {
                isr = new InputStreamReader(context.getApplicationContext().getAssets().open("data/" + a[i]));
                br = new BufferedReader(isr);
                while ((line = br.readLine()) != null)
                    if (!line.equals(""))
                        db.execSQL(line.trim());
                br.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (isr != null) try {isr.close();} catch (Exception ex2) { }
            if (br != null) try {br.close();} catch (Exception ex2) { }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS DIAGRAMS (" +
                "\tTOPSTAGENUM INTEGER DEFAULT 1," +
                "\tSUBSTAGENUM INTEGER DEFAULT 1," +
                "\tVC INTEGER DEFAULT 12," +
                "\tHC INTEGER DEFAULT 10," +
                "\tNUMBER INTEGER DEFAULT 0," +
                "\tWS INTEGER DEFAULT 3," +
                "\tHS INTEGER DEFAULT 3," +
                "\tDIRECTION INTEGER DEFAULT 0);");
        db.execSQL("CREATE TABLE IF NOT EXISTS TOPSTAGE (" +
                "\tNUM INTEGER NOT NULL," +
                "\tISCLEAR INTEGER DEFAULT 0," +
                "\tISOPEN INTEGER DEFAULT 0);");
        db.execSQL("CREATE TABLE IF NOT EXISTS SUBSTAGE (" +
                "\tTOPSTAGENUM INTEGER NOT NULL," +
                "\tNUM INTEGER NOT NULL," +
                "\tISCLEAR INTEGER DEFAULT 0," +
                "\tISOPEN INTEGER DEFAULT 0," +
                "\tSTAR INTEGER DEFAULT 0," +
                "\tTHUMBNAIL BLOB);");

        // The loop runs for top stage 1 only, giving it 80 sub-stages; only top stage 1 and
        // sub-stage 1 start with ISOPEN = 1, the rest locked and none cleared.
        for (int i = 1; i <= 1; i++) {
            db.execSQL(new StringBuilder().append("INSERT INTO TOPSTAGE VALUES (").append(i).append(",0,").append((i == 1 ? 1 : 0)).append(");").toString());
            for (int j = 1; j <= 80; j++) {
                db.execSQL(new StringBuilder().append("INSERT INTO SUBSTAGE (TOPSTAGENUM, NUM, ISCLEAR, ISOPEN) VALUES (")
                        .append(i).append(",").append(j).append(",0,").append((j == 1 ? 1 : 0)).append(");").toString());
            }
        }
        insertData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are cumulative: from version 2 or earlier both blocks run, clearing the thumbnails
        // of sub-stages 41 and 48 and reloading diagrams twice; from version 3 only the second
        // block runs.
        if (oldVersion <= 2) {
            db.execSQL("UPDATE SUBSTAGE SET THUMBNAIL = NULL WHERE TOPSTAGENUM = 1 AND NUM = 41");
            insertData(db);
        }
        if (oldVersion <= 3) {
            db.execSQL("UPDATE SUBSTAGE SET THUMBNAIL = NULL WHERE TOPSTAGENUM = 1 AND NUM = 48");
            insertData(db);
        }
    }
}
