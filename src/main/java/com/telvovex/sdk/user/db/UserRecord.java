/*
 * Holds one row of the users table and turns the user entity into an encrypted JSON blob and back.
 * The DAO fills the plain fields and then calls loadData, which decrypts with a key built from the
 * device's MAC and IMSI, the app key and, for type 1 users, updateTime. getInsertValues and
 * getUpdateValues go the other way, re-encrypting the entity with the current fields. Because the
 * key depends on userType and updateTime, both must be set before loadData and before producing
 * column values.
 */
package com.telvovex.sdk.user.db;

import android.content.ContentValues;

import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.db.DbRecord;
import com.telvovex.sdk.common.encrypt.Encryptor;
import com.telvovex.sdk.common.encrypt.EncryptorFactory;
import com.telvovex.sdk.utils.DeviceUtils;
import com.telvovex.sdk.utils.JsonUtils;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSDeviceEntity;
import com.nox.client.entity.KSUserEntity;

public class UserRecord implements DbRecord {

    private String uid;
    private String userName;
    private String phoneNumber;
    private int userType;
    /**
     * Decrypted content of the data column; null until loadData or setEntity runs.
     */
    private KSUserEntity entity;
    private long updateTime;
    /**
     * Supplies the Android context for device data and the app key used in every key derivation.
     */
    private BaseContext env;
    /**
     * Written to isValid; the DAO's reads only return rows where it is 1.
     */
    private int valid;
    private int autoLogin;

    public UserRecord(BaseContext env) {
        this.env = env;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int usertype) {
        this.userType = usertype;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public KSUserEntity getEntity() {
        return entity;
    }

    public void setEntity(KSUserEntity entity) {
        this.entity = entity;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * A null from decrypt, meaning expired type 1 data, or any exception gives a fallback entity
     * holding only uid and userName, so isSameUser still passes when uid is set.
     */
    public void loadData(String data) {
        try {
            String json = this.decrypt(data);
            if (json == null) {
                KSUserEntity entity = new KSUserEntity();
                entity.setUid(getUid());
                entity.setUserName(getUserName());
                setEntity(entity);
                return;
            }
            KSUserEntity entity = (KSUserEntity) JsonUtils.fromJson(json, KSUserEntity.class);
            this.setEntity(entity);

        } catch (Exception e) {
            KSUserEntity entity = new KSUserEntity();
            entity.setUid(getUid());
            entity.setUserName(getUserName());
            setEntity(entity);
            Logger.error("user_db", e.toString());
        }
    }

    private String encrypt(String json) {
        KSDeviceEntity deviceEntity = DeviceUtils.getDeviceEntity(env.getContext());
        Encryptor encrypt = EncryptorFactory.create(EncryptorFactory.Type.JAVA);
        // The third key part is "0" for type 0 and the decimal updateTime otherwise, e.g. type 1
        // with updateTime 12345 gives "12345"; decrypt must rebuild the same string to read the
        // blob.
        return encrypt.encrypt(json, env.getAppEntity().getAppKey(), encrypt.createLocalKey(deviceEntity.getMac(),
                deviceEntity.getImsi(), "" + (getUserType() == 0 ? 0L : updateTime)));
    }

    private String decrypt(String data) {
        KSDeviceEntity deviceEntity = DeviceUtils.getDeviceEntity(env.getContext());
        Encryptor encrypt = EncryptorFactory.create(EncryptorFactory.Type.JAVA);
        KSAppEntity appEntity = env.getAppEntity();
        long current = System.currentTimeMillis();

        // Type 0 data never expires and always uses the fixed "0" key part.
        if (getUserType() == 0) {
            return encrypt.decrypt(data, appEntity.getAppKey(),
                    encrypt.createLocalKey(deviceEntity.getMac(), deviceEntity.getImsi(), "0"));
        } else {
            // 超过7天的数据不再解密
            if (current - updateTime > 7 * 24 * 60 * 60 * 1000) {
                // Seven days is 604800000 ms, which fits in an int; e.g. updateTime 0 with current
                // 604800001 returns null here, and loadData then falls back to a bare entity.
                return null;
            }

            return encrypt.decrypt(data, appEntity.getAppKey(), encrypt.createLocalKey(deviceEntity.getMac(),
                    deviceEntity.getImsi(), Long.toString(updateTime)));
        }
    }

    /**
     * Serializes the entity as it stands now, so a password set on it before an update is
     * included.
     */
    public String getEncryptedData() {
        return this.encrypt(JsonUtils.toJson(entity));
    }

    /**
     * 用于检测是不是同一个用户(根据uid)
     * 
     * @return true:相同的用户 false：错误的用户
     */
    public boolean isSameUser() {
        // A null uid or entity counts as a mismatch.
        return uid != null && entity != null && uid.equals(entity.getUid());
    }

    @Override
    public ContentValues getInsertValues() {
        // SQLite column names ignore case, so "username" writes the column read elsewhere as
        // "userName".
        ContentValues values = new ContentValues();
        values.put("uid", getUid());
        values.put("username", getUserName());
        values.put("phoneNumber", getPhoneNumber());
        values.put("data", getEncryptedData());
        values.put("updateTime", getUpdateTime());
        values.put("userType", getUserType());
        values.put("isValid", getValid());
        values.put("autoLogin", getAutoLogin());
        return values;
    }

    @Override
    public ContentValues getUpdateValues() {
        // uid is left out because updates select the row by uid through their where map.
        ContentValues values = new ContentValues();
        values.put("phoneNumber", getPhoneNumber());
        values.put("username", getUserName());
        values.put("data", getEncryptedData());
        values.put("updateTime", getUpdateTime());
        values.put("userType", getUserType());
        values.put("isValid", getValid());
        values.put("autoLogin", getAutoLogin());
        return values;
    }
}
