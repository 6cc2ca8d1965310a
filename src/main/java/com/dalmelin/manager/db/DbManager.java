/*
 * Maps plain Java classes to SQLite tables by reflection: each class becomes a table named by its
 * simple name, and each field marked @Column becomes a column, named by @ColumnName when present.
 * getDatabase opens one shared handle lazily and, on the first open, creates a fixed set of
 * tables, recording each success in Settings so later opens skip it. saveOrUpdate writes an
 * object's fields, query reads rows back into new instances through fillFromCursor, and delete and
 * execute run statements on the same handle. Non-primitive values go through Gson JSON, and
 * @EncodingType adds a Base64 layer.
 */
package com.dalmelin.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Base64;

import com.dalmelin.manager.FileManager;
import com.dalmelin.manager.db.annotation.Column;
import com.dalmelin.manager.db.annotation.ColumnName;
import com.dalmelin.manager.db.annotation.EncodingType;
import com.dalmelin.manager.db.annotation.IsId;
import com.dalmelin.manager.services.annotation.JAcKnowleg;
import com.dalmelin.manager.services.annotation.JAdvInstallCheck;
import com.dalmelin.manager.services.annotation.JAdvWatchInfo;
import com.dalmelin.manager.services.annotation.JAdvertise;
import com.dalmelin.manager.services.annotation.JCrashs;
import com.dalmelin.manager.services.annotation.JDeleteRequests;
import com.dalmelin.manager.services.annotation.JOurls;
import com.dalmelin.manager.services.annotation.JParts;
import com.dalmelin.manager.services.annotation.badges;
import com.dalmelin.sharedPreferences.Settings;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public final class DbManager {
    /**
     * Set once by getDatabase; every method here reaches the database through getDatabase, so
     * whichever call comes first also runs the table setup.
     */
    public static SQLiteDatabase database;
    public static int delete(Class c,String where,String[]b,Context context) {
        int result = 0;
        try {
            // The table name is the class's simple name, matching createTable; any exception
            // leaves the result at 0, so 0 means either no matching row or a failure.
            result = getDatabase(context).delete(c.getSimpleName(),where,b);
        } catch (Throwable e) {
        }
        return result;
    }
    // opens the database once and creates the missing tables
    public static SQLiteDatabase getDatabase(Context context) {
        // The setup runs under one lock, so concurrent first callers cannot open the database
        // twice; a thread that enters after setup just gets the existing handle.
        synchronized ("") {
            try {
                if (DbManager.database == null){
                    // This database name is the same constant that is compared with and saved as
                    // LAST_DBNAME below, so the three places must change together.
                    DbManager.database = context.openOrCreateDatabase("" +
                                    "advVantel" +
                                    "3.0_7",
                            Context.MODE_PRIVATE, null);
                    // LAST_DBNAME falls back to a different name when it was never saved, so a
                    // first install also takes the reset branch and then stores the current name.
                    boolean isCurrentDatabase = Settings.getSetting(Settings.Setting.LAST_DBNAME,"advAra",context).equals("advVantel" +
                            "3.0_7");
                    // Reset: drop the previous database file and clear every table-created flag
                    // before the creation steps below; stale flags would otherwise stop the tables
                    // being created in the new file.
                    if(!isCurrentDatabase){
                        try{
                            context.deleteDatabase(Settings.getSetting(Settings.Setting.LAST_DBNAME,"advAra",context));
                        }catch(Throwable eee){}
                        try{
                            Settings.deleteKey(Settings.Setting.TBL_JACKNOWLEG,context);
                            Settings.deleteKey(Settings.Setting.TBL_JPARTS,context);
                            Settings.deleteKey(Settings.Setting.TBL_JADVERTISE,context);
                            Settings.deleteKey(Settings.Setting.TBL_FILEMANNAGERR,context);
                            Settings.deleteKey(Settings.Setting.TBL_JADVWATCHINFO,context);
                            Settings.deleteKey(Settings.Setting.TBL_JADVINSTALLCHECK,context);
                            Settings.deleteKey(Settings.Setting.TBL_JOURLS,context);
                            Settings.deleteKey(Settings.Setting.TBL_BADJER,context);
                            Settings.deleteKey(Settings.Setting.TBL_CRASHS,context);
                            Settings.deleteKey(Settings.Setting.TBL_DELETE_REQ,context);
                            // The new name is saved only after all flags are cleared; if a
                            // deleteKey throws, the name stays unsaved and the reset runs again on
                            // a later first open.
                            Settings.setSetting(Settings.Setting.LAST_DBNAME,"advVantel" +
                                    "3.0_7",context);
                        }catch(Throwable eee){}
                    }
                    // Each table has its own try block and Settings flag, so one failed creation
                    // does not block the rest, and a flag becomes 1 only when createTable reports
                    // success, leaving failed tables for a later first open. createTable calls
                    // getDatabase again while this lock is held; the monitor is reentrant and
                    // database is already set, so that inner call returns at once.
                    try {
                        if(Settings.getSetting(Settings.Setting.TBL_JACKNOWLEG,0,context) == 0){
                            if(createTable(context,JAcKnowleg.class)){
                                Settings.setSetting(Settings.Setting.TBL_JACKNOWLEG,1,context);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        if(Settings.getSetting(Settings.Setting.TBL_JPARTS,0,context) == 0){
                            if(createTable(context,JParts.class)){
                                Settings.setSetting(Settings.Setting.TBL_JPARTS,1,context);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        if(Settings.getSetting(Settings.Setting.TBL_DELETE_REQ,0,context) == 0){
                            if(createTable(context,JDeleteRequests.class)){
                                Settings.setSetting(Settings.Setting.TBL_DELETE_REQ,1,context);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        if(Settings.getSetting(Settings.Setting.TBL_JADVERTISE,0,context) == 0){
                            if(createTable(context,JAdvertise.class)){
                                Settings.setSetting(Settings.Setting.TBL_JADVERTISE,1,context);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        if(Settings.getSetting(Settings.Setting.TBL_FILEMANNAGERR,0,context) == 0){
                            if(createTable(context,FileManager.Filess.class)){
                                Settings.setSetting(Settings.Setting.TBL_FILEMANNAGERR,1,context);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        if(Settings.getSetting(Settings.Setting.TBL_JADVWATCHINFO,0,context) == 0){
                            if(createTable(context,JAdvWatchInfo.class)){
                                Settings.setSetting(Settings.Setting.TBL_JADVWATCHINFO,1,context);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        if(Settings.getSetting(Settings.Setting.TBL_JADVINSTALLCHECK,0,context) == 0){
                            if(createTable(context,JAdvInstallCheck.class)){
                                Settings.setSetting(Settings.Setting.TBL_JADVINSTALLCHECK,1,context);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        if(Settings.getSetting(Settings.Setting.TBL_JOURLS,0,context) == 0){
                            if(createTable(context,JOurls.class)){
                                Settings.setSetting(Settings.Setting.TBL_JOURLS,1,context);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        if(Settings.getSetting(Settings.Setting.TBL_BADJER,0,context) == 0){
                            if(createTable(context,badges.class)){
                                Settings.setSetting(Settings.Setting.TBL_BADJER,1,context);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        if(Settings.getSetting(Settings.Setting.TBL_CRASHS,0,context) == 0){
                            if(createTable(context,JCrashs.class)){
                                Settings.setSetting(Settings.Setting.TBL_CRASHS,1,context);
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            } catch (Throwable e) {
            }
            "".notifyAll();
            // Exceptions during setup are swallowed, so if opening failed the field stays null and
            // null is returned.
            return DbManager.database;
        }
    }
    /**
     * Runs raw SQL with s as bind arguments and maps each row to a new T built by its no-argument
     * constructor. Rows keep the cursor's order, an empty result gives an empty list, and
     * exceptions from rawQuery itself are not caught here.
     */
    public static <T>ArrayList<T> query(String query_,String[] s,Class<T> c,Context context) {
        ArrayList<T> rows = new ArrayList<>();
        SQLiteDatabase db = getDatabase(context);
        Cursor cursor = db.rawQuery(query_, s);
        if (cursor.moveToFirst()) {
            do {
                try {
                    // fillFromCursor catches its own errors, so a row is left out only when the
                    // instance cannot be constructed; the loop then carries on with the next row.
                    T t = c.newInstance();
                    fillFromCursor(t, cursor);
                    rows.add(t);
                }catch (Exception e){
                }
            } while (cursor.moveToNext());
        }
        try{
            cursor.close();
        }catch(Exception e){
        }
        return rows;
    }
    // fills the @Column fields of the object and of all its superclasses from the current cursor row
    private static void fillFromCursor(Object t, Cursor cursor) {
        try {
            Class c = t.getClass();
            ContentValues contentValue = new ContentValues();
            // Walks from the object's own class up through each superclass, so inherited @Column
            // fields are filled as well.
            for (Class sup = c; sup != null; sup = sup.getSuperclass()) {
                for (Field field : sup.getDeclaredFields()) {
                    try{
                        field.setAccessible(true);
                    }catch(Exception e){}
                    try{
                        Column column = field.getAnnotation(Column.class);
                        if (column == null)
                            continue;
                        String columnName = field.getName();
                        ColumnName columnNameAnnotation = field.getAnnotation(ColumnName.class);
                        if (columnNameAnnotation != null)
                            columnName = columnNameAnnotation.name();
                        // Columns absent from the cursor are skipped, so a query selecting only
                        // some columns leaves the other fields at whatever the constructor set.
                        int index = cursor.getColumnIndex(columnName);
                        if (index < 0)
                            continue;
                        field.setAccessible(true);
                        EncodingType encodingType = field.getAnnotation(EncodingType.class);
                        try {
                            // Field types are matched exactly, so boxed types such as Integer are
                            // not caught here and fall through to the JSON branch below.
                            if (field.getType() == String.class) {
                                if (encodingType == null)
                                    field.set(t,cursor.getString(index));
                                else
                                    field.set(t,new String(Base64.decode(cursor.getString(index), Base64.NO_WRAP), "UTF-8"));
                            } else if (field.getType() == Integer.TYPE) {
                                field.set(t, cursor.getInt(index));
                            } else if (field.getType() == Double.TYPE) {
                                field.set(t,cursor.getDouble(index));
                            } else if (field.getType() == Float.TYPE) {
                                field.set(t,cursor.getFloat(index));
                            } else if (field.getType() == Long.TYPE) {
                                field.set(t,cursor.getLong(index));
                            } else if (field.getType() == Short.TYPE) {
                                field.set(t,cursor.getShort(index));
                            } else if (field.getType() == Boolean.TYPE) {
                                // Booleans are read as integers, with any nonzero value meaning
                                // true; the Boolean values written by saveOrUpdate are stored as 1
                                // or 0.
                                field.set(t,cursor.getInt(index) != 0);
                            } else if (field.getType() == byte[].class) {
                                field.set(t,cursor.getBlob(index));
                            } else {
                                // other types are stored as (optionally Base64 encoded) JSON
                                Gson gson = new Gson();
                                String json;
                                if (encodingType == null)
                                    json = cursor.getString(index);
                                else
                                    json = new String(Base64.decode(cursor.getString(index), Base64.NO_WRAP), "UTF-8");
                                // A failure in this conversion, such as invalid Base64 or JSON, is
                                // caught just below and leaves only this field unchanged while the
                                // remaining fields are still filled.
                                field.set(t, gson.fromJson(json, field.getType()));
                            }
                        } catch (Exception ex) {
                        }
                    }catch(Throwable eee){ eee.printStackTrace();}
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Runs a statement that returns no rows, with s as bind arguments; every exception is
     * swallowed, so the caller gets no sign of failure.
     */
    public static void execute(String sql_,String[]s,Context context){
        try {
            getDatabase(context).execSQL(sql_,s);
        } catch (Throwable e) {
        }
    }
    // creates a table named after the class, with a column for every @Column field of the class and its superclasses
    private static boolean createTable(Context context,Class classs) {
        try {
            // Example: for class X with @IsId int id and @Column String name met in that order,
            // the text grows to CREATE TABLE X( id INTEGER NOT NULL, name TEXT , PRIMARY KEY
            // (id));
            String sql_ = "CREATE TABLE " + classs.getSimpleName() + "(";
            boolean hasColumn = false;
            ArrayList<String> columnNames = new ArrayList<>();
            // Subclass fields are visited before superclass fields, which sets the column order in
            // the created table.
            for (Class sup = classs; sup != null; sup = sup.getSuperclass()) {
                for (Field field : sup.getDeclaredFields()) {
                    try{
                        field.setAccessible(true);
                    }catch(Exception eee){}
                    try{
                        Column column = field.getAnnotation(Column.class);
                        if (column == null)
                            continue;
                        String columnName = field.getName();
                        ColumnName columnNameAnnotation = field.getAnnotation(ColumnName.class);
                        if (columnNameAnnotation != null){
                            columnName = columnNameAnnotation.name();
                        }
                        boolean is_id = false;
                        IsId isid_ =  field.getAnnotation(IsId.class);
                        // Every @IsId field becomes NOT NULL and joins a composite primary key, in
                        // the order the fields are met.
                        if(isid_!=null){
                            columnNames.add(columnName);
                            is_id = true;
                        }
                        // int and long map to INTEGER, float and double to REAL, and boolean to
                        // BOOLEAN; everything else, including String, short, byte[] and
                        // JSON-stored objects, becomes TEXT.
                        String type = null;
                        if (field.getType().isAssignableFrom(Integer.TYPE) ||
                                field.getType().isAssignableFrom(Long.TYPE)) {
                            type = "INTEGER";
                        } else if (field.getType().isAssignableFrom(Float.TYPE) ||
                                field.getType().isAssignableFrom(Double.TYPE)) {
                            type = "REAL";
                        } else if (field.getType().isAssignableFrom(Boolean.TYPE)) {
                            type = "BOOLEAN";
                        } else {
                            type = "TEXT";
                        }
                        // Each column ends with a comma so the primary key clause can follow
                        // directly; without id fields the last comma is cut off below.
                        sql_ += " " + columnName + " " + type + (is_id ? " NOT NULL" + "," : " " + ","); hasColumn = true;
                    }catch(Throwable eee){ eee.printStackTrace(); }
                }
            }
            if (columnNames.size() > 0) {
                sql_ += " PRIMARY KEY (";
                for (int i = 0; i < columnNames.size(); i++) {
                    sql_ += columnNames.get(i);
                    if (i < (columnNames.size() - 1))
                        sql_ += ",";
                }
                sql_ += "));";
            } else {
                // hasColumn guards the cut, so the opening parenthesis is not removed when no
                // field carries @Column.
                if (hasColumn)
                    sql_ = sql_.substring(0, sql_.length() - 1);
                sql_ += ");";
            }
            getDatabase(context).execSQL(sql_);
        } catch (Throwable ex) {
            // An existing table counts as success, so getDatabase still sets the flag when the
            // flag is 0 but the table is present; any other failure returns false and leaves the
            // flag at 0 for a retry.
            if (ex instanceof SQLiteException && ex.getMessage().contains("already exists")) {
                return true;
            }
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    // updates the row matching the @IsId fields if it exists, otherwise inserts a new one
    public static boolean saveOrUpdate(Context context,Object t,boolean check_exist_before_in_db,String...excludes) {
        try {
            Class c = t.getClass();
            ContentValues contentValue = new ContentValues();
            // whereMap collects the @IsId values as strings keyed by column name; they form the
            // lookup that chooses between update and insert.
            HashMap<String, String> whereMap = new HashMap<>();
            Gson gson = new Gson();
            for (Class sup = c; sup != null; sup = sup.getSuperclass()) {
                for (Field field : sup.getDeclaredFields()) {
                    try{
                        field.setAccessible(true);
                    }catch(Exception eee){}
                    try {
                        EncodingType encodingType = field.getAnnotation(EncodingType.class);
                        Column column = field.getAnnotation(Column.class);
                        String columnName = field.getName();
                        // Only @Column fields are written; a field that has just @IsId still joins
                        // the lookup below, keyed by its field name.
                        if (column != null) {
                            ColumnName columnNameAnnotation = field.getAnnotation(ColumnName.class);
                            if (columnNameAnnotation != null){
                                columnName = columnNameAnnotation.name();
                            }
                            try {
                                if (field.getType() == String.class) {
                                    // With @EncodingType the value is stored as NO_WRAP Base64
                                    // text, the form fillFromCursor decodes; a null String throws
                                    // here, is caught, and its column is left out of the row.
                                    if (encodingType == null)
                                        contentValue.put(columnName, (String) field.get(t));
                                    else
                                        contentValue.put(columnName, new String(Base64.encode(((String) field.get(t)).getBytes(), Base64.NO_WRAP)));
                                } else if (field.getType() == Integer.TYPE) {
                                    contentValue.put(columnName, field.getInt(t));
                                } else if (field.getType() == Double.TYPE) {
                                    contentValue.put(columnName, field.getDouble(t));
                                } else if (field.getType() == Float.TYPE) {
                                    contentValue.put(columnName, field.getFloat(t));
                                } else if (field.getType() == Long.TYPE) {
                                    contentValue.put(columnName, field.getLong(t));
                                } else if (field.getType() == Short.TYPE) {
                                    contentValue.put(columnName, field.getShort(t));
                                } else if (field.getType() == Boolean.TYPE) {
                                    contentValue.put(columnName, field.getBoolean(t));
                                } else if (field.getType() == Byte.TYPE) {
                                    contentValue.put(columnName, field.getByte(t));
                                } else if (field.getType() == byte[].class) {
                                    contentValue.put(columnName, (byte[]) field.get(t));
                                } else {
                                    // Any other type, boxed values included, is stored as Gson
                                    // JSON, so a null value becomes the text null.
                                    if (encodingType == null)
                                        contentValue.put(columnName, gson.toJson(field.get(t)));
                                    else
                                        contentValue.put(columnName, new String(Base64.encode(gson.toJson(field.get(t)).getBytes(), Base64.NO_WRAP)));
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Id values become strings for use as bind arguments; for example, an int
                        // id of 7 becomes 7.
                        IsId isid_ =  field.getAnnotation(IsId.class);
                        if(isid_!=null){
                            String field_name = columnName;
                            String value = null;
                            if (field.getType() == String.class) {
                                value = (String) field.get(t);
                            } else if (field.getType() == Integer.TYPE) {
                                value = field.getInt(t) + "";
                            } else if (field.getType() == Double.TYPE) {
                                value = field.getDouble(t) + "";
                            } else if (field.getType() == Float.TYPE) {
                                value = field.getFloat(t) + "";
                            } else if (field.getType() == Long.TYPE) {
                                value = field.getLong(t) + "";
                            } else if (field.getType() == Short.TYPE) {
                                value = field.getShort(t) + "";
                            } else if (field.getType() == Boolean.TYPE) {
                                value = field.getBoolean(t) + "";
                            } else if (field.getType() == Byte.TYPE) {
                                value = field.getByte(t) + "";
                            } else {
                                value = gson.toJson(field.get(t));
                            }
                            whereMap.put(field_name, value);
                        }
                    }catch(Throwable eee){  eee.printStackTrace();}
                }
            }
            // With no @IsId field the lookup is skipped and the object is always inserted.
            if (whereMap.size() > 0) {
                String[] whereArgs = new String[whereMap.size()];
                String where = "";
                int index = 0;
                for (String key : whereMap.keySet()) {
                    where += key + "=? and ";
                    // Keys and arguments are filled in the same loop, so each ? lines up with its
                    // value whatever order the HashMap yields.
                    whereArgs[index++] = whereMap.get(key);
                }
                where = where.substring(0, where.length() - 4);
                // For two ids a and b, where ends as a=? and b=? with a trailing space, because
                // cutting 4 characters removes only the last and plus its space.
                String existsQuery = "select * from " + t.getClass().getSimpleName() + " where " + where;
                try {
                    SQLiteDatabase db = getDatabase(context);
                    Cursor cursor = db.rawQuery(existsQuery, whereArgs);
                    // Only existence matters, so the cursor is closed right after the first move.
                    boolean exist = cursor.moveToFirst();
                    cursor.close();
                    if (exist) {
                        if (!check_exist_before_in_db) {
                            return false;
                        }
                        // excludes keeps the listed columns as they are in the stored row; it
                        // applies only to this update, and an insert still writes every column.
                        for (int i = 0; i < excludes.length; i++) {
                            if (contentValue.containsKey(excludes[i]))
                                contentValue.remove(excludes[i]);
                        }
                        // The update uses the same where clause and arguments as the lookup and
                        // reports success only if at least one row changed.
                        int res = getDatabase(context).update(t.getClass().getSimpleName(), contentValue, where, whereArgs);
                        if (res > 0)
                            return true;
                        else
                            return false;
                    }
                } catch (Exception ex) {
                }
            }
            // Reached when no matching row exists, when there are no id fields, or when the lookup
            // or update threw; insert returns -1 on failure, for example a primary key conflict,
            // which gives false.
            long rowid = getDatabase(context).insert(t.getClass().getSimpleName(), null, contentValue);
            if (rowid != -1)
                return true;
            else
                return false;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }

}
