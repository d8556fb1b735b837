/*
 * Defines the app's local SQLite schema: four tables for order info, order images, material lines
 * and Werks/Lgort pairs, plus nested classes holding each table's name and column names. Android's
 * SQLiteOpenHelper calls onCreate when the database file does not exist yet and onUpgrade when the
 * stored version is below the requested one. The context-only constructor requests DBNAME at
 * DBVERSION. Callers build their SQL from these constants, so renaming one changes both onCreate
 * and every caller, but a database already on disk keeps its old column names unless onUpgrade
 * alters them. The three order tables are linked only by their shared order_no text column; no
 * foreign keys are declared.
 */
package com.selbelia.bcpoffline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper; changing it opens a separate, empty database instead
     * of the existing one.
     */
    private static final String DBNAME = "sany_bcpoffline";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion and
     * this value as newVersion, then record the new value; a database already at 3 gets neither
     * onCreate nor onUpgrade.
     */
    private static final int DBVERSION = 3;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DBHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    /**
     * Pins both name and version, so every helper built this way opens the same file; the longer
     * constructors let a caller pick both.
     */
    public DBHelper(Context context) {
        this(context, DBNAME, DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every _ID column is INTEGER PRIMARY KEY, so it aliases SQLite's rowid and is filled in
        // when an insert omits it. DOWNTIME defaults to local time as text in the form 'YYYY-MM-DD
        // HH:MM:SS' when an insert leaves it out, while CREATE_TIME is a plain INTEGER with no
        // default. STATUS here is TEXT, unlike the INTEGER status columns of the image and
        // material tables.
        db.execSQL("CREATE TABLE " + SAVED_ORDER_INFO.TABLE_NAME
                + " ("
                + SAVED_ORDER_INFO._ID + " INTEGER PRIMARY KEY ,"
                + SAVED_ORDER_INFO.ORDER_NO + " TEXT ,"
                + SAVED_ORDER_INFO.DELLVDYPE + " TEXT ,"
                + SAVED_ORDER_INFO.STATUS + " TEXT ,"
                + SAVED_ORDER_INFO.FAST_DFS_URL + " TEXT, "
                + SAVED_ORDER_INFO.CREATOR + " TEXT, "
                + SAVED_ORDER_INFO.VENDORCODE + " TEXT, "
                + SAVED_ORDER_INFO.VENDORNAME + " TEXT, "
                + SAVED_ORDER_INFO.PLANTCODE + " TEXT, "
                + SAVED_ORDER_INFO.PLANTNAME + " TEXT, "
                + SAVED_ORDER_INFO.DELIVERYTIME + " TEXT, "
                + SAVED_ORDER_INFO.SETTLEMENTID + " TEXT, "
                + SAVED_ORDER_INFO.STORAGELOC + " TEXT, "
                + SAVED_ORDER_INFO.QUERY_SUCCESS + " TEXT, "
                + SAVED_ORDER_INFO.DOWNTIME + " DATETIME DEFAULT (datetime('now','localtime')), "
                + SAVED_ORDER_INFO.CREATE_TIME + " INTEGER )");

        // Neither ORDER_NO nor IMAGE_NAME is unique, so the same image name can be stored more
        // than once for one order.
        db.execSQL("CREATE TABLE " + SAVED_ORDER_IMAGE.TABLE_NAME
                + " ("
                + SAVED_ORDER_IMAGE._ID + " INTEGER PRIMARY KEY ,"
                + SAVED_ORDER_IMAGE.ORDER_NO + " TEXT ,"
                + SAVED_ORDER_IMAGE.IMAGE_NAME + " TEXT ,"
                + SAVED_ORDER_IMAGE.IMAGE_PATH + " TEXT ,"
                + SAVED_ORDER_IMAGE.BAR_CODE + " TEXT, "
                + SAVED_ORDER_IMAGE.BAR_INDEX + " TEXT, "
                + SAVED_ORDER_IMAGE.VIDEO_INDEX + " TEXT, "
                + SAVED_ORDER_IMAGE.MATERIAL_NAME + " TEXT, "
                + SAVED_ORDER_IMAGE.IMAGE_TYPE + " TEXT, "
                + SAVED_ORDER_IMAGE.STATUS + " INTEGER )");

        // DELIVERY_COUNT and SCAN_COUNT are TEXT, so comparing or ordering them in SQL works on
        // strings, where '10' sorts before '9', unless they are cast.
        db.execSQL("CREATE TABLE " + SAVED_MATERIAL_INFO.TABLE_NAME
                + " ("
                + SAVED_MATERIAL_INFO._ID + " INTEGER PRIMARY KEY ,"
                + SAVED_MATERIAL_INFO.ORDER_NO + " TEXT ,"
                + SAVED_MATERIAL_INFO.LINE_NUMBER + " TEXT ,"
                + SAVED_MATERIAL_INFO.MATERIAL_CODE + " TEXT ,"
                + SAVED_MATERIAL_INFO.MATERIAL_NAME + " TEXT ,"
                + SAVED_MATERIAL_INFO.MATERIAL_UNIT + " TEXT, "
                + SAVED_MATERIAL_INFO.DELIVERY_COUNT + " TEXT, "
                + SAVED_MATERIAL_INFO.SCAN_COUNT + " TEXT, "
                + SAVED_MATERIAL_INFO.GZJ_FLAG + " TEXT, "
                + SAVED_MATERIAL_INFO.STATUS + " INTEGER )");

        // Columns are named exactly like the JSON keys AuthorityManager reads; the pair has no
        // unique constraint, so inserting the same pair again adds another row.
        db.execSQL("CREATE TABLE " + SAVED_AUTHORITY_INFO.TABLE_NAME
                + " ("
                + SAVED_AUTHORITY_INFO._ID + " INTEGER PRIMARY KEY ,"
                + SAVED_AUTHORITY_INFO.Werks + " TEXT ,"
                + SAVED_AUTHORITY_INFO.Lgort + " TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a stored version of 2 takes action here, creating the authority table that onCreate
        // also builds; any other oldVersion leaves the schema as it is.
        if(oldVersion == 2){
            db.execSQL("CREATE TABLE " + SAVED_AUTHORITY_INFO.TABLE_NAME
                    + " ("
                    + SAVED_AUTHORITY_INFO._ID + " INTEGER PRIMARY KEY ,"
                    + SAVED_AUTHORITY_INFO.Werks + " TEXT ,"
                    + SAVED_AUTHORITY_INFO.Lgort + " TEXT )");
        }
    }

    /**
     * Column names for tbl_order_info; BaseColumns adds _ID ("_id"), used as the primary key.
     * Several constant names differ from their stored names, e.g. VENDORCODE is "vendercode" and
     * DELLVDYPE is "delivery_type", so refer to columns through the constants.
     */
    public static abstract class SAVED_ORDER_INFO implements BaseColumns {
        public  static final String TABLE_NAME = "tbl_order_info";
        public static final String ORDER_NO = "order_no";
        public static final String DELLVDYPE = "delivery_type";
        public static final String STATUS = "status";
        public static final String FAST_DFS_URL = "fast_dfs_url";
        public static final String CREATOR = "creator";
        public static final String VENDORCODE = "vendercode";
        public static final String VENDORNAME = "vendername";
        public static final String PLANTCODE = "plantcode";
        public static final String PLANTNAME = "plantname";
        public static final String DELIVERYTIME = "deliverytime";
        public static final String SETTLEMENTID = "settlementid";
        public static final String STORAGELOC = "storageloc";
        public static final String QUERY_SUCCESS = "query_success";
        public static final String DOWNTIME = "downtime";
        public static final String CREATE_TIME = "create_time";
    }

    /**
     * Column names for tbl_order_image, read and written by OrderImageManager.
     */
    public static abstract class SAVED_ORDER_IMAGE implements BaseColumns {
        public  static final String TABLE_NAME = "tbl_order_image";
        public static final String ORDER_NO = "order_no";
        public static final String IMAGE_NAME = "image_name";
        public static final String IMAGE_PATH = "image_path";
        public static final String BAR_CODE = "bar_code";
        public static final String BAR_INDEX = "bar_index";
        public static final String VIDEO_INDEX = "video_index";
        public static final String MATERIAL_NAME = "material_name";
        public static final String IMAGE_TYPE = "image_type";
        public static final String STATUS = "status";
    }

    /**
     * Column names for tbl_material_info; ORDER_NO and MATERIAL_NAME use the same text as the
     * matching columns of tbl_order_image.
     */
    public static abstract class SAVED_MATERIAL_INFO implements BaseColumns {
        public  static final String TABLE_NAME = "tbl_material_info";
        public static final String ORDER_NO = "order_no";
        public static final String LINE_NUMBER = "line_number";
        public static final String MATERIAL_CODE = "material_code";
        public static final String MATERIAL_NAME = "material_name";
        public static final String MATERIAL_UNIT = "material_unit";
        public static final String DELIVERY_COUNT = "delivery_count";
        public static final String SCAN_COUNT = "scan_count";
        public static final String GZJ_FLAG = "gzj_flag";
        public static final String STATUS = "status";
    }

    /**
     * Column names for tbl_authority; Werks and Lgort serve unchanged as both Java identifiers and
     * SQL column names.
     */
    public static abstract class SAVED_AUTHORITY_INFO implements BaseColumns {
        public  static final String TABLE_NAME = "tbl_authority";
        public static final String Werks = "Werks";
        public static final String Lgort = "Lgort";
    }
}
