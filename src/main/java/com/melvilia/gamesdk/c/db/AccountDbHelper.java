package com.melvilia.gamesdk.c.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvilia.gamesdk.c.utils.PathUtils;
import com.melvilia.gamesdk.u.entity.RecentAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 最近登录的账号。第二个库放在 SDK 目录，启动时合并进来
 */
public class AccountDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "account";
    private final Context context;

    private AccountDbHelper(Context context, String name) {
        super(context, name, null, 1);
        this.context = context;
    }

    public static AccountDbHelper newInstance(Context context) {
        return new AccountDbHelper(context.getApplicationContext(), "dy_account.db");
    }

    /**
     * Same schema in the SDK directory, opened by absolute path. Each caller closes it after use.
     */
    private static AccountDbHelper second(Context context) {
        return new AccountDbHelper(context.getApplicationContext(), new File(PathUtils.getSdkDir(context), "dy_account.db").getAbsolutePath());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // username is the primary key, so replace() in saveAt overwrites a row instead of adding a
        // duplicate.
        db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, password TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(RecentAccount account) {
        // Both copies get the current time, so the account becomes the newest entry in each.
        saveAt(account, System.currentTimeMillis());
        AccountDbHelper second = second(context);
        second.saveAt(account, System.currentTimeMillis());
        second.close();
    }

    private void saveAt(RecentAccount account, long time) {
        ContentValues values = new ContentValues();
        values.put("username", account.getUsername());
        values.put("password", account.getPassword());
        values.put("time", time);
        getWritableDatabase().replace(TABLE, null, values);
    }

    /**
     * Adds rows from the second database whose username is missing here and keeps their original
     * time. Existing rows are left unchanged, and errors are only logged.
     */
    public void copyFromSecondDb() {
        try (AccountDbHelper second = second(context);
             Cursor c = second.getReadableDatabase().query(TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // Columns are read by index in CREATE TABLE order: username, password, time.
                if (find(c.getString(0)) == null) {
                    saveAt(new RecentAccount(c.getString(0), c.getString(1)), c.getLong(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RecentAccount find(String username) {
        List<RecentAccount> list = findAll(username);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The newest entry by time, or null when the table is empty.
     */
    public RecentAccount findLastOne() {
        List<RecentAccount> list = findAll(null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * @param username 为 null 时查全部，按时间倒序
     */
    public List<RecentAccount> findAll(String username) {
        List<RecentAccount> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE, null, username == null ? null : "username=?",
                username == null ? null : new String[]{username}, null, null, "time DESC");
        while (c.moveToNext()) {
            list.add(new RecentAccount(c.getString(0), c.getString(1)));
        }
        c.close();
        return list;
    }

    /**
     * Deletes from both databases so that copyFromSecondDb cannot bring the account back.
     */
    public void delete(RecentAccount account) {
        getWritableDatabase().delete(TABLE, "username=?", new String[]{account.getUsername()});
        AccountDbHelper second = second(context);
        second.getWritableDatabase().delete(TABLE, "username=?", new String[]{account.getUsername()});
        second.close();
    }
}
