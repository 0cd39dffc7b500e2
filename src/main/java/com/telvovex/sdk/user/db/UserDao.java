/*
 * Stores signed-in user accounts in the "users" table through the BaseDao helpers, keeping each
 * user's full entity as an encrypted blob built by UserRecord. Writes build a UserRecord or a
 * column map and hand it, with a uid filter where needed, to the base class's update, delete,
 * replace or updateValues. Reads query only rows with isValid=1 and rebuild UserRecords,
 * decrypting the blob through loadData. One static lock wraps each query and write call across all
 * instances, while cursor reading happens outside it. Every public method first records an
 * analytics event, and most failures are logged and become -1, null or an empty result instead of
 * being thrown.
 */
package com.telvovex.sdk.user.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovex.sdk.analytics.Analytics;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.db.BaseDao;
import com.telvovex.sdk.common.runner.TaskRunner;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSUserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息数据库操作类
 */
public class UserDao extends BaseDao {
    /**
     * Static, so every UserDao instance shares it; it guards only the single database call, not
     * cursor iteration or a surrounding lookup, so a read followed by a write, as in updateUser,
     * runs as two separately locked steps.
     */
    private static final Object lock = new Object();

    /**
     * Binds this DAO to the "users" table; dbHelper and context used below come from BaseDao.
     */
    public UserDao(BaseContext context, TaskRunner taskRunner) {
        super(context, taskRunner, "users");

    }

    private String getAccount(KSUserEntity entity) {
        String account = null;
        if (entity != null) {
            account = entity.getTelephone();
            if (account == null || "".equals(account)) {
                account = entity.getEmail();
            }
            if (account == null || "".equals(account)) {
                account = entity.getUserName();
            }
        }
        return account;
    }

    /**
     * 更新用户
     */
    public int updateUser(KSUserEntity entity) {
        Analytics.getInstance().track("db_user_update");
        int result = -1;
        try {

            // A missing or empty uid skips the write and leaves -1; a null entity throws here and
            // is caught below, also giving -1.
            if (entity.getUid() != null && !"".equals(entity.getUid())) {
                // findByUid always returns a record, but its entity is null when no valid row
                // exists, hence the null check before reading the old password.
                UserRecord record = findByUid(entity.getUid());
                // 没有新密码时保留以前保存的密码

                if (entity.getPassword() == null && record.getEntity() != null
                        && record.getEntity().getPassword() != null
                        && !"".equals(record.getEntity().getPassword())) {
                    // Only a null new password inherits the stored one; an empty new password is
                    // written as empty.
                    entity.setPassword(record.getEntity().getPassword());
                }
                record.setUid(entity.getUid());

                record.setUserName(getAccount(entity));
                // Type 14 maps to 0 and any other type to 1; UserRecord uses this flag to pick the
                // encryption key and to decide whether the seven-day expiry applies.
                record.setUserType(entity.getUserType() == 14 ? 0 : 1);
                record.setEntity(entity);
                record.setValid(1);
                // For type 1 users the blob key includes updateTime, so this timestamp and the
                // blob re-encrypted with it are written together in the same update.
                record.setUpdateTime(System.currentTimeMillis());

                Map<String, String> where = new HashMap<String, String>();
                where.put("uid", String.valueOf(entity.getUid()));
                synchronized (lock) {
                    // Returns whatever the base update returns; an exception leaves -1.
                    result = update(record, where);
                }
            }
        } catch (Exception e) {
            Logger.error("user_db", e.toString());
        }
        return result;
    }

    /**
     * 更新用户
     */
    public int updateByTelephone(KSUserEntity entity) {
        Analytics.getInstance().track("db_user_update_bytele");
        int result = -1;
        try {

            // Looks the row up by uid when present, otherwise by telephone, which matches rows
            // whose userName came from a telephone via getAccount; with neither, record stays null
            // and -1 is returned.
            UserRecord record = null;
            if (entity.getUid() != null && !"".equals(entity.getUid())) {
                record = findByUid(entity.getUid());
            } else if (entity.getTelephone() != null && !"".equals(entity.getTelephone())) {
                record = findByName(entity.getTelephone());
            }
            if (record != null && record.getEntity() != null) {
                // Only the password comes from the argument, and only when non-empty; userName,
                // userType and the other stored fields stay as read from the database.
                if (entity.getPassword() != null && !"".equals(entity.getPassword())) {
                    record.getEntity().setPassword(entity.getPassword());
                }
                record.setValid(1);
                // Refreshing updateTime also changes the key for type 1 users, since the blob is
                // re-encrypted with this new value during update.
                record.setUpdateTime(System.currentTimeMillis());
                // The filter uses the uid of the stored entity, not of the argument, so a
                // telephone-only lookup still updates the matched row.
                Map<String, String> where = new HashMap<String, String>();
                where.put("uid", record.getEntity().getUid());
                synchronized (lock) {
                    result = update(record, where);
                }
            }
        } catch (Exception e) {
            Logger.error("user_db", e.toString());
        }

        return result;
    }

    /**
     * 删除用户
     */
    public int deleteUser(String uid) {
        Analytics.getInstance().track("db_user_del");
        int result = -1;
        try {
            // Removes rows with this uid whatever their isValid value; the result is the base
            // delete's return, or -1 on exception.
            Map<String, String> where = new HashMap<String, String>();
            where.put("uid", uid);
            synchronized (lock) {
                result = delete(where);
            }
        } catch (Exception e) {
            Logger.error("user_db", e.toString());
        }
        return result;
    }

    /**
     * 获取最后登录的用户
     */
    public UserRecord findLastUser() {
        Analytics.getInstance().track("db_user_findlast");
        UserRecord record = new UserRecord(context);
        // Opened outside the try, so a failure to open the database reaches the caller instead of
        // turning into null.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            synchronized (lock) {
                // Newest valid row only: ordered by updateTime descending with limit "0,1",
                // meaning offset 0 and one row.
                cursor = db.query(getTableName(), null, "isValid=1", null, null, null, "updateTime desc", "0,1");
            }
            if (cursor.moveToFirst()) {
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String username = cursor.getString(cursor.getColumnIndex("userName"));
                String phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
                int usertype = cursor.getInt(cursor.getColumnIndex("userType"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                int autoLogin = cursor.getInt(cursor.getColumnIndex("autoLogin"));

                long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                record.setUid(uid);
                record.setUserName(username);
                record.setPhoneNumber(phoneNumber);
                record.setUserType(usertype);
                record.setUpdateTime(updateTime);
                // loadData needs uid, userName, userType and updateTime set first, because
                // decryption keys on userType and updateTime and its fallback entity copies uid
                // and userName.
                record.loadData(data);
                record.setAutoLogin(autoLogin);
                // A blob that decrypts to another uid yields null; an expired type 1 blob still
                // passes, because the fallback entity reuses the row's uid but carries no other
                // stored details.
                if (record.isSameUser()) {
                    // The finally block still closes the cursor and database before this value is
                    // returned.
                    return record;
                }
                return null;
            }
        } catch (Exception e) {
            Logger.error("user_db", e.toString());
        } finally {

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }

            }
            try {
                db.close();
            } catch (Exception e2) {
            }
        }
        // Reached when no valid row exists or an exception was logged.
        return null;
    }

    /***
     * 清除自动登录
     */
    public int clearAutoLogin(String uid) {
        Analytics.getInstance().track("db_user_delal");
        int result = -1;
        try {

            // Writes only the autoLogin column, so the encrypted blob and updateTime stay
            // untouched and the row keeps decrypting with its existing key.
            ContentValues values = new ContentValues();
            values.put("autoLogin", 0);
            HashMap<String, String> where = new HashMap<String, String>();
            where.put("uid", uid);
            synchronized (lock) {
                result = updateValues(values, where);
            }

        } catch (Exception e) {
            Logger.error("user_db", e.toString());
        }
        return result;
    }

    /**
     * 替换用户信息
     */
    public long replaceUser(KSUserEntity entity) {
        Analytics.getInstance().track("db_user_replace");
        long result = -1;
        try {

            if (entity.getUid() != null && !"".equals(entity.getUid())) {
                // A fresh record rather than one read back, so no password is carried over from an
                // existing row, phoneNumber stays null and autoLogin is set to 1.
                UserRecord record = new UserRecord(context);
                record.setUid(entity.getUid());
                record.setUserName(getAccount(entity));
                record.setUserType(entity.getUserType() == 14 ? 0 : 1);
                record.setEntity(entity);
                record.setValid(1);
                record.setAutoLogin(1);
                record.setUpdateTime(System.currentTimeMillis());
                synchronized (lock) {
                    // The long result is what the base replace returns; -1 means the uid was
                    // missing or an exception occurred.
                    result = replace(record);
                }
            }
        } catch (Exception e) {
            Logger.error("user_db", e.toString());
        }
        return result;
    }

    /**
     * 获取所有用户
     */
    public List<UserRecord> findAll() {
        Analytics.getInstance().track("db_user_findall");
        List<UserRecord> result = new ArrayList<UserRecord>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            synchronized (lock) {
                // Valid rows, newest first; autoLogin is not selected, so returned records keep
                // the default 0.
                cursor = db.query(getTableName(), new String[] { "uid", "userName", "phoneNumber", "data", "userType",
                        "isValid", "updateTime" }, "isValid=1", null, null, null, "updateTime desc", null);
            }
            while (cursor.moveToNext()) {
                UserRecord record = new UserRecord(context);
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String username = cursor.getString(cursor.getColumnIndex("userName"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                int usertype = cursor.getInt(cursor.getColumnIndex("userType"));
                long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                record.setUid(uid);
                record.setUserName(username);
                record.setUserType(usertype);
                record.setUpdateTime(updateTime);
                record.loadData(data);
                // Rows whose decrypted uid differs from the column are dropped; an exception ends
                // the loop but keeps the records already added.
                if (record.isSameUser()) {
                    result.add(record);
                }
            }
        } catch (Exception e) {
            Logger.error("user_db", e.toString());
        } finally {

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }

            }
            try {
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 根据uid查找用户
     */
    public UserRecord findByUid(String uid) {

        Analytics.getInstance().track("db_user_findbyid");
        UserRecord record = new UserRecord(context);

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();
            synchronized (lock) {
                // No ordering is given, so with several valid rows for one uid whichever SQLite
                // returns first is used.
                cursor = db.query(getTableName(), new String[] { "uid", "userName", "phoneNumber", "data", "userType",
                        "autoLogin", "updateTime" }, "uid=? and isValid=1", new String[] { uid }, null, null, null);
            }
            // With no match the record stays empty, uid and entity both null, so callers test
            // getEntity() before use.
            if (cursor.moveToFirst()) {
                String username = cursor.getString(cursor.getColumnIndex("userName"));
                String phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
                int usertype = cursor.getInt(cursor.getColumnIndex("userType"));
                int autoLogin = cursor.getInt(cursor.getColumnIndex("autoLogin"));
                long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                String data = cursor.getString(cursor.getColumnIndex("data"));

                // The argument supplies uid; for a matched row it equals the column value.
                record.setUid(uid);

                record.setUserName(username);
                record.setPhoneNumber(phoneNumber);
                record.setUserType(usertype);
                record.setAutoLogin(autoLogin);
                record.setUpdateTime(updateTime);
                record.loadData(data);
            }
        } catch (Exception e) {
            Logger.error("user_db", e.toString());
        } finally {

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }

            }
            try {
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return record;
    }

    /**
     * 根据用户名查找用户
     */
    public UserRecord findByName(String name) {
        Analytics.getInstance().track("db_user_findbyname");
        UserRecord record = new UserRecord(context);

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();
            synchronized (lock) {
                // Matches the account value written by getAccount and takes the most recently
                // updated valid row.
                cursor = db.query(getTableName(), new String[] { "uid", "userName", "phoneNumber", "data", "userType",
                        "autoLogin", "updateTime" }, "userName=? and isValid=1", new String[] { name }, null, null,
                        "updateTime desc");
            }
            if (cursor.moveToFirst()) {
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String username = cursor.getString(cursor.getColumnIndex("userName"));
                String phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
                int usertype = cursor.getInt(cursor.getColumnIndex("userType"));
                int autoLogin = cursor.getInt(cursor.getColumnIndex("autoLogin"));
                long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                String data = cursor.getString(cursor.getColumnIndex("data"));

                record.setUid(uid);
                record.setUserName(username);
                record.setPhoneNumber(phoneNumber);
                record.setUserType(usertype);
                record.setAutoLogin(autoLogin);
                record.setUpdateTime(updateTime);
                record.loadData(data);

            }
        } catch (Exception e) {
            Logger.error("user_db", e.toString());
        } finally {

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }

            }
            try {
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        // Like findByUid this is never null; its entity is null when nothing matched or the query
        // failed.
        return record;

    }

}
