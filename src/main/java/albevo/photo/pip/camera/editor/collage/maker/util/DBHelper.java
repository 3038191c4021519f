/*
 * Keeps picture-in-picture and magazine layout records in a local SQLite database of two tables
 * with the same column shape. Each row has an auto-increment key, an id, an image count, a type,
 * thumb and image text, a layout value and a downloaded flag stored as 0 or 1. The constructor
 * opens a writable handle into the shared db field; the insert, image and thumb methods use that
 * handle directly, while the query methods reassign it from getReadableDatabase. Image and thumb
 * updates match rows by id plus image count, download updates by a single id, and single-record
 * lookups by layout value. Queries map each row into a PIP2 or Magazine.
 */
package albevo.photo.pip.camera.editor.collage.maker.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import albevo.photo.pip.camera.editor.collage.maker.Model.Magazine;
import albevo.photo.pip.camera.editor.collage.maker.Model.PIP2;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Shared handle: made writable in the constructor, replaced on each query call, and used as is
     * by addData, insertData and the image and thumb updates.
     */
    SQLiteDatabase db;

    // database version
    private static final int DATABASE_VERSION = 1;

    // database name
    private static final String DATABASE_NAME = "PhotoCollage";

    /**
     * Row key of the pipInfo table; the magazine table uses KEY_ID_1 instead, so the two key
     * columns have different names.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_ID_1 = "id";
    public static final String TABLE_PIP_INFO = "pipInfo";

    public static final String KEY_PIP_ID = "pipId";
    public static final String KEY_NO_OF_IMG = "noOfImg";
    public static final String KEY_PIP_TYPE = "pipType";
    public static final String KEY_PIP_THUMB = "pipThumb";
    public static final String KEY_PIP_IMAGE = "pipImage";
    public static final String KEY_PIP_LAYOUT = "pipLayout";
    /**
     * Stored as INTEGER 1 or 0; the filtered queries select only rows where it equals '1'.
     */
    public static final String KEY_PIP_DOWNLOADED = "downloaded";


    public static final String TABLE_MAGZ_INFO = "MagazineInfo";

    public static final String KEY_MGZ_ID = "MagzId";
    public static final String KEY_NO_OF_IMG_MGZ = "NoOfImg";
    public static final String KEY_MGZ_TYPE = "MagzType";
    public static final String KEY_MGZ_THUMB = "MagzThumb";
    public static final String KEY_MGZ_IMAGE = "MagzImage";
    public static final String KEY_MGZ_LAYOUT = "MagzLayout";
    public static final String KEY_MGZ_DOWNLOADED = "Mdownloaded";



    //Query For Creating Table
    private final String TABLE_QUERY = "CREATE TABLE " + TABLE_PIP_INFO + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_PIP_ID + " INTEGER ,"
            + KEY_NO_OF_IMG + " INTEGER ,"
            + KEY_PIP_TYPE + " INTEGER ,"
            + KEY_PIP_THUMB + " TEXT ,"
            + KEY_PIP_IMAGE + " TEXT ,"
            + KEY_PIP_LAYOUT + " INTEGER ,"
            + KEY_PIP_DOWNLOADED + " INTEGER"
            + ")";
    /**
     * Mirrors TABLE_QUERY column for column, except that the key is named id and the other columns
     * carry magazine names.
     */
    private final String TABLE_QUERY_MAGAZINE = "CREATE TABLE " + TABLE_MAGZ_INFO + "("
            + KEY_ID_1 + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_MGZ_ID + " INTEGER ,"
            + KEY_NO_OF_IMG_MGZ + " INTEGER ,"
            + KEY_MGZ_TYPE + " INTEGER ,"
            + KEY_MGZ_THUMB + " TEXT ,"
            + KEY_MGZ_IMAGE + " TEXT ,"
            + KEY_MGZ_LAYOUT + " INTEGER ,"
            + KEY_MGZ_DOWNLOADED + " INTEGER"
            + ")";
    // constructor
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening the database here makes the framework run onCreate on the first launch, so both
        // tables exist before any method writes through db directly.
        db = this.getWritableDatabase();

    }
    //creating tables;
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_QUERY);
        db.execSQL(TABLE_QUERY_MAGAZINE);
    }
    /**
     * Empty, so raising DATABASE_VERSION leaves existing tables and rows as they are, and a schema
     * change would not reach databases already installed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

//insert data
    public void addData(PIP2 pip) {
        // Each call adds a new row with no duplicate check, so inserting the same pipId and image
        // count twice leaves two rows, and later updates touch both.
        ContentValues values = new ContentValues();
        values.put(KEY_PIP_ID, pip.getId());
        values.put(KEY_NO_OF_IMG, pip.getNoOfImg());
        values.put(KEY_PIP_TYPE, pip.getType());
        values.put(KEY_PIP_LAYOUT, pip.getLayout());
        values.put(KEY_PIP_THUMB, pip.getThumb());
        values.put(KEY_PIP_IMAGE, pip.getImage());
        // Booleans go in as 1 or 0 so that the reads, which compare against 1, map them back.
        values.put(KEY_PIP_DOWNLOADED, pip.isDownloaded() ? 1 : 0);
        db.insert(TABLE_PIP_INFO, null, values);

    }
    /**
     * Targets every row whose pipId and noOfImg both match and replaces only the image text; the
     * two ints are concatenated into the WHERE clause. The affected-row count is only logged, so a
     * missing row fails silently.
     */
    public void updatePIPImage(int imgNO,int PIPid,String Image) {
        ContentValues values = new ContentValues();
        values.put(KEY_PIP_IMAGE, Image);
       int o = db.update(TABLE_PIP_INFO, values,  KEY_PIP_ID + "=" + PIPid
                 + " and "+KEY_NO_OF_IMG+"=" + imgNO, null);
        Log.i("database",imgNO+" - "+PIPid +" - "+Image+" -> "+ o);
    }
    /**
     * Uses the same matching as updatePIPImage but replaces only the thumb text, leaving the
     * downloaded flag as it is.
     */
    public void updatePIPThumb(int imgNO,int PIPid,String Thumb) {
        ContentValues values = new ContentValues();
        values.put(KEY_PIP_THUMB, Thumb);
        int o = db.update(TABLE_PIP_INFO, values,  KEY_PIP_ID + "=" + PIPid
                + " and "+KEY_NO_OF_IMG+"=" + imgNO, null);
        Log.i("database",imgNO+" - "+PIPid +" - "+Thumb +" -> "+ o);
    }
    /**
     * Unlike the other PIP updates, this matches the auto-increment _id column rather than pipId.
     * ContentValues stores the boolean as 1 or 0. Returns true when at least one row changed and
     * false for an unknown id.
     */
    public boolean UpdatePIPdownload(int id, boolean download) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PIP_DOWNLOADED, download);
        long o = db.update(TABLE_PIP_INFO, values, KEY_ID + " = ?", new String[]{id + ""});
        return o > 0;
    }
    /**
     * Matches by MagzId alone, so every magazine row sharing that id changes, whatever its image
     * count.
     */
    public boolean UpdateMagazinedownload(int id, boolean download) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MGZ_DOWNLOADED, download);
        long o = db.update(TABLE_MAGZ_INFO, values, KEY_MGZ_ID + " = ?", new String[]{id + ""});
        return o > 0;
    }
    /**
     * Returns only downloaded rows with the given image count. noOfImg is filled from the
     * argument, which the WHERE clause makes equal to the column.
     */
    public ArrayList<PIP2> getPIPDataFromDatabase(int imgNo) {
        db = this.getReadableDatabase();
        ArrayList<PIP2> array_list = new ArrayList<PIP2>();
        Cursor c=db.rawQuery("SELECT * FROM " +TABLE_PIP_INFO+" where "+KEY_PIP_DOWNLOADED+
                "='1' and "+KEY_NO_OF_IMG+"="+imgNo,null);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        c.moveToFirst();
        while(c.isAfterLast() == false){
            PIP2 p = new PIP2();
            p.setId(c.getInt(c.getColumnIndex(KEY_PIP_ID)));
            p.setNoOfImg(imgNo);
            p.setType(c.getInt(c.getColumnIndex(KEY_PIP_TYPE)));
            p.setThumb(c.getString(c.getColumnIndex(KEY_PIP_THUMB)));
            p.setImage(c.getString(c.getColumnIndex(KEY_PIP_IMAGE)));
            // The layout column is INTEGER but is read as text; SQLite returns the number's text
            // form, so 5 comes back as "5".
            p.setLayout(c.getString(c.getColumnIndex(KEY_PIP_LAYOUT)));
            p.setDownloaded(c.getInt(c.getColumnIndex(KEY_PIP_DOWNLOADED))==1);

            array_list.add(p);
            c.moveToNext();
        }
        c.close();
        return array_list;
    }
    /**
     * Same mapping as getPIPDataFromDatabase but for every row, downloaded or not, with noOfImg
     * read from the column.
     */
    public ArrayList<PIP2> getPIPData() {
        db = this.getReadableDatabase();
        ArrayList<PIP2> array_list = new ArrayList<PIP2>();
        Cursor c=db.rawQuery("SELECT * FROM " +TABLE_PIP_INFO,null);
        c.moveToFirst();
        while(c.isAfterLast() == false){
            PIP2 p = new PIP2();
            p.setId(c.getInt(c.getColumnIndex(KEY_PIP_ID)));
            p.setNoOfImg(c.getInt(c.getColumnIndex(KEY_NO_OF_IMG)));
            p.setType(c.getInt(c.getColumnIndex(KEY_PIP_TYPE)));
            p.setThumb(c.getString(c.getColumnIndex(KEY_PIP_THUMB)));
            p.setImage(c.getString(c.getColumnIndex(KEY_PIP_IMAGE)));
            p.setLayout(c.getString(c.getColumnIndex(KEY_PIP_LAYOUT)));
            p.setDownloaded(c.getInt(c.getColumnIndex(KEY_PIP_DOWNLOADED))==1);

            array_list.add(p);
            c.moveToNext();
        }
        c.close();
        return array_list;
    }

//get single pip details
    public PIP2 getSinglePIPInfo(String id) {
        db = this.getReadableDatabase();
        // Looks up by the layout column, not by pipId. SQLite applies the column's integer
        // affinity to the bound text, so "5" matches a stored 5. Only the first matching row is
        // used.
        Cursor cursor = db.rawQuery("SELECT * FROM " +TABLE_PIP_INFO+" WHERE "+KEY_PIP_LAYOUT+
                "=?", new String[]{String.valueOf(id)});
        // When nothing matches, the caller gets this fresh PIP2 with its default field values
        // rather than null.
        PIP2 resultData = new PIP2();
        if (cursor!=null && cursor.moveToFirst()) {
            resultData.setId(cursor.getInt(cursor.getColumnIndex(KEY_PIP_ID)));
            resultData.setNoOfImg(cursor.getInt(cursor.getColumnIndex(KEY_NO_OF_IMG)));
            resultData.setType(cursor.getInt(cursor.getColumnIndex(KEY_PIP_TYPE)));
            resultData.setThumb(cursor.getString(cursor.getColumnIndex(KEY_PIP_THUMB)));
            resultData.setImage(cursor.getString(cursor.getColumnIndex(KEY_PIP_IMAGE)));
            resultData.setLayout(cursor.getString(cursor.getColumnIndex(KEY_PIP_LAYOUT)));
            resultData.setDownloaded(cursor.getInt(cursor.getColumnIndex(KEY_PIP_DOWNLOADED))==1);

        }
        cursor.close();
        return  resultData;
    }


//For Magazine
public void insertData(Magazine mLayout) {
    // Appends a magazine row the way addData does for PIP, with the downloaded flag stored as 1 or
    // 0.
    ContentValues values = new ContentValues();
    values.put(KEY_MGZ_ID, mLayout.getMId());
    values.put(KEY_NO_OF_IMG_MGZ, mLayout.getMnoOfImg());
    values.put(KEY_MGZ_TYPE, mLayout.getMtype());
    values.put(KEY_MGZ_LAYOUT, mLayout.getMlayout());
    values.put(KEY_MGZ_THUMB, mLayout.getMthumb());
    values.put(KEY_MGZ_IMAGE, mLayout.getMimage());
    values.put(KEY_MGZ_DOWNLOADED, mLayout.isMdownloaded() ? 1 : 0);
    db.insert(TABLE_MAGZ_INFO, null, values);
}
    public void updateMagazineImage(int imgNO,int id,String Image) {
        ContentValues values = new ContentValues();
        values.put(KEY_MGZ_IMAGE, Image);
        // Also marks the row downloaded, unlike updatePIPImage. The column's affinity stores the
        // text "1" as integer 1, so the row then passes the downloaded filter in
        // getMagazineDataFromDatabase.
        values.put(KEY_MGZ_DOWNLOADED, "1");
        int o = db.update(TABLE_MAGZ_INFO, values,  KEY_MGZ_ID + "=" + id
                + " and "+KEY_NO_OF_IMG_MGZ+"=" + imgNO, null);
        Log.i("database",imgNO+" - "+id +" - "+Image+" -> "+ o);
    }

    /**
     * Replaces only the thumb text; the downloaded flag is left unchanged.
     */
    public void updateMagazineThumb(int imgNO,int id,String Thumb) {
        ContentValues values = new ContentValues();
        values.put(KEY_MGZ_THUMB, Thumb);
        int o = db.update(TABLE_MAGZ_INFO, values,  KEY_MGZ_ID + "=" + id
                + " and "+KEY_NO_OF_IMG_MGZ+"=" + imgNO, null);
        Log.i("database",imgNO+" - "+id +" - "+Thumb +" -> "+ o);
    }

    /**
     * Magazine counterpart of getPIPDataFromDatabase: returns only downloaded rows with the given
     * image count, and an empty list when none match.
     */
    public ArrayList<Magazine> getMagazineDataFromDatabase(int imgNo) {
        db = this.getReadableDatabase();
        ArrayList<Magazine> arrayList = new ArrayList<Magazine>();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_MAGZ_INFO + " where " + KEY_MGZ_DOWNLOADED +
                "='1' and " + KEY_NO_OF_IMG_MGZ + "=" + imgNo, null);
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            Magazine mr = new Magazine();
            mr.setMId(c.getInt(c.getColumnIndex(KEY_MGZ_ID)));
            mr.setMnoOfImg(imgNo);
            mr.setMtype(c.getInt(c.getColumnIndex(KEY_MGZ_TYPE)));
            mr.setMthumb(c.getString(c.getColumnIndex(KEY_MGZ_THUMB)));
            mr.setMimage(c.getString(c.getColumnIndex(KEY_MGZ_IMAGE)));
            mr.setMlayout(c.getString(c.getColumnIndex(KEY_MGZ_LAYOUT)));
            mr.setMdownloaded(c.getInt(c.getColumnIndex(KEY_MGZ_DOWNLOADED)) == 1);
            arrayList.add(mr);
            c.moveToNext();
        }
        c.close();
        return arrayList;
    }

    /**
     * Returns every magazine row regardless of the downloaded flag.
     */
    public ArrayList<Magazine> getMagazineData() {
        db = this.getReadableDatabase();
        ArrayList<Magazine> array_list = new ArrayList<Magazine>();
        Cursor c=db.rawQuery("SELECT * FROM " +TABLE_MAGZ_INFO,null);
        c.moveToFirst();
        while(c.isAfterLast() == false){
            Magazine mr = new Magazine();
            mr.setMId(c.getInt(c.getColumnIndex(KEY_MGZ_ID)));
            mr.setMnoOfImg(c.getInt(c.getColumnIndex(KEY_NO_OF_IMG_MGZ)));
            mr.setMtype(c.getInt(c.getColumnIndex(KEY_MGZ_TYPE)));
            mr.setMthumb(c.getString(c.getColumnIndex(KEY_MGZ_THUMB)));
            mr.setMimage(c.getString(c.getColumnIndex(KEY_MGZ_IMAGE)));
            mr.setMlayout(c.getString(c.getColumnIndex(KEY_MGZ_LAYOUT)));
            mr.setMdownloaded(c.getInt(c.getColumnIndex(KEY_MGZ_DOWNLOADED))==1);
            array_list.add(mr);
            c.moveToNext();
        }
        c.close();
        return array_list;
    }


    //get single magazine details
    public Magazine getSingleMagazineInfo(String id) {
        db = this.getReadableDatabase();
        // Matches on the layout column and uses only the first hit; with no hit it returns an
        // empty Magazine rather than null.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_MAGZ_INFO + " WHERE " + KEY_MGZ_LAYOUT +
                "=?", new String[]{String.valueOf(id)});
        Magazine resultData = new Magazine();
        if (cursor != null && cursor.moveToFirst()) {

            resultData.setMId(cursor.getInt(cursor.getColumnIndex(KEY_MGZ_ID)));
            resultData.setMnoOfImg(cursor.getInt(cursor.getColumnIndex(KEY_NO_OF_IMG_MGZ)));
            resultData.setMtype(cursor.getInt(cursor.getColumnIndex(KEY_MGZ_TYPE)));
            resultData.setMthumb(cursor.getString(cursor.getColumnIndex(KEY_MGZ_THUMB)));
            resultData.setMimage(cursor.getString(cursor.getColumnIndex(KEY_MGZ_IMAGE)));
            resultData.setMlayout(cursor.getString(cursor.getColumnIndex(KEY_MGZ_LAYOUT)));
            resultData.setMdownloaded(cursor.getInt(cursor.getColumnIndex(KEY_MGZ_DOWNLOADED)) == 1);

        }
        cursor.close();
        return resultData;
    }

}
