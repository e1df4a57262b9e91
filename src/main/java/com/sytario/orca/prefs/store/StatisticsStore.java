/*
 * Wraps a SharedPreferences file with typed getters and setters for program state, user identity,
 * device id and period selections. Every setter puts one key through the shared editor and calls
 * commit(), which writes synchronously, so the value is stored when the call returns. When a key
 * is absent, getters fall back to "" for strings, 0 for state and -1 for the device id.
 */
package com.sytario.orca.prefs.store;

import android.content.SharedPreferences;

public class StatisticsStore {
    /**
     * These strings are the keys stored in the file; renaming one makes getters return the default
     * instead of values already saved under the old key.
     */
    private String stateKey = "prg.state";
    private String phoneKey = "user.phone";
    private String uniqueIdKey = "user.uniq";
    private String deviceIdKey = "device.id";
    private String privateCodeKey = "private.code";
    private String nameKey = "user.name";
    private String familyKey = "user.family";
    private String userIdKey = "user.id";
    private String activePositionKey = "user.pos.active";
    private String imageKey = "user.image";
    /**
     * "Reg.period" and "Regperiod.id" are distinct keys, since SharedPreferences keys are compared
     * exactly, case included.
     */
    private String regPeriodKey = "Reg.period";
    private String regPeriodIdKey = "Regperiod.id";
    private String periodIdKey = "period.id";
    private String newsReadKey = "news.read";

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public StatisticsStore(SharedPreferences preferences) {
        prefs = preferences;
        // One editor is created per store and reused by every setter; each setter commits at once,
        // so no edit is left pending between calls.
        editor = prefs.edit();
    }
    public int getState() {
        // Returns 0 when no state has been stored yet.
        return prefs.getInt(stateKey, 0);
    }
    public void setState(int stt) {
        editor.putInt(stateKey, stt);
        editor.commit();
    }

    public void setDeviceId(long id) {
        editor.putLong(deviceIdKey, id);
        editor.commit();
    }

    public void setPeriodId(String periodId) {
        editor.putString(periodIdKey, periodId);
        editor.commit();
    }

    public String getPeriodId() {
        return prefs.getString(periodIdKey, "");
    }

    public void setRegPeriodId(String regPeriod) {
        editor.putString(regPeriodIdKey, regPeriod);
        editor.commit();
    }

    public String getRegPeriodId() {
        return prefs.getString(regPeriodIdKey, "");
    }

    public void setRegPeriod(String period) {
        editor.putString(regPeriodKey, period);
        editor.commit();
    }

    public String getRegPeriod() {
        return prefs.getString(regPeriodKey, "");
    }

    public void setImage(String img) {
        editor.putString(imageKey, img);
        editor.commit();
    }

    public String getUserId() {
        return prefs.getString(userIdKey, "");
    }

    public void setUserId(String uid) {
        editor.putString(userIdKey, uid);
        editor.commit();
    }

    public String getActivePosition() {
        return prefs.getString(activePositionKey, "");
    }

    public void setActivePosition(String pos){
        editor.putString(activePositionKey, pos);
        editor.commit();
    }

    public String getUniqueId() {
        return prefs.getString(uniqueIdKey, "");
    }

    public void setUniqueId(String id) {
        editor.putString(uniqueIdKey, id);
        editor.commit();
    }

    public String getPhone() {
        return prefs.getString(phoneKey, "");
    }

    public void setName(String name) {
        editor.putString(nameKey, name);
        editor.commit();
    }

    public long getDeviceId() {
        // Returns -1 when no device id has been stored, which tells that case apart from a stored
        // 0.
        return prefs.getLong(deviceIdKey, -1);
    }



    public void setFamily(String family) {
        editor.putString(familyKey, family);
        editor.commit();
    }

    public String getPrivateCode() {
        return prefs.getString(privateCodeKey, "");
    }

    public void setPhone(String phone) {
        editor.putString(phoneKey, phone);
        editor.commit();
    }

    public void setPrivateCode(String code) {
        editor.putString(privateCodeKey, code);
        editor.commit();
    }

    /**
     * Stores a single id under one key, so each call replaces the id stored before.
     */
    public void setNewsRead(String newsId) {
        editor.putString(newsReadKey, newsId);
        editor.commit();
    }


}
