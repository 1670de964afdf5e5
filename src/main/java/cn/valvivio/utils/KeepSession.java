/*
 * Persists user data in SharedPreferences files. General settings, the login token and QQ and Sina
 * login details live in first_pref, while person-info drafts for APPLY and CHANGE go to the file
 * named by the two temp constants. Each write commits synchronously. Each read supplies a default
 * when a key is missing: an empty string for text, -1 for most ints and 0 for getLong. Methods
 * taking a Code act only for APPLY or CHANGE; for any other value they do nothing or return an
 * unfilled result.
 */
package cn.valvivio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.valvivio.dean.PersonInfo;
import cn.valvivio.dean.QQinfo;
import cn.valvivio.dean.SinaInfo;

public class KeepSession {
    /**
     * Writes every PersonInfo field into the draft file for Code, and writes nothing for any other
     * Code. Both branches resolve to the same file name, so a CHANGE save overwrites an APPLY
     * draft and vice versa.
     */
    public static void savePersonInfoPreferences(Context context, PersonInfo item, int Code) {
        if (Code == APPLY) {
            SharedPreferences apply = context.getSharedPreferences(SHAREDPREFERENCES_NAME_TEMP_APPLY, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = apply.edit();
            savePersonInfo(edit, item);
        } else if (Code == CHANGE) {
            SharedPreferences apply = context.getSharedPreferences(SHAREDPREFERENCES_NAME_TEMP_CHANGEINFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = apply.edit();
            savePersonInfo(edit, item);
        }
    }

    private static void savePersonInfo(SharedPreferences.Editor edit, PersonInfo item) {
        // The tag value "1" marks that a draft was saved; getTag reads it back to tell a saved
        // draft from an empty file.
        edit.putString("tag", "1");
        edit.putString("photo", item.getHeadUrl());
        edit.putString("user_name", item.getUsername());
        edit.putString("email", item.getEmail());
        edit.putString("real_name", item.getRealname());
        edit.putInt("sex", item.getSex());
        edit.putString("mobile", item.getMobile());
        edit.putString("qq_count", item.getQQ());
        edit.putString("sina_weibo", item.getWeibo());
        edit.putString("show_name", item.getNickName());
        edit.putString("district_name", item.getDistrictName());
        edit.putInt("district_id", item.getDistrictId());
        edit.putString("ident_id", item.getIdentId());
        edit.putString("qualify_photo", item.getQualifyPhoto());
        edit.putString("company", item.getCompany());
        edit.putInt("company_id", item.getCompanyId());
        edit.putString("office_phone", item.getOfficePhone());
        edit.putString("address", item.getAddress());
        edit.putString("employee_photo", item.getEmployeePhoto());
        // commit blocks until the values are written to disk; its boolean result is not checked.
        edit.commit();
    }

    /**
     * Reads a string from first_pref; a missing key yields an empty string, not null.
     */
    public static String getPreferences(Context context, String KEY) {
        SharedPreferences share_ref = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Activity.MODE_PRIVATE);
        return share_ref.getString(KEY, "");
    }

    /**
     * Returns null for a null context. For APPLY or CHANGE the draft is rebuilt from stored
     * values. For any other Code the result is the freshly constructed PersonInfo, not filled from
     * storage.
     */
    public static PersonInfo getPersonInfoPreferences(Context context, int Code) {
        PersonInfo info;
        SharedPreferences share_ref;
        if (context == null) {
            info = null;
        } else {
            info = new PersonInfo();
            if (Code == APPLY) {
                share_ref = context.getSharedPreferences(SHAREDPREFERENCES_NAME_TEMP_APPLY, Activity.MODE_PRIVATE);
                info = getPersonInfo(share_ref);
            } else if (Code == CHANGE) {
                share_ref = context.getSharedPreferences(SHAREDPREFERENCES_NAME_TEMP_APPLY, Activity.MODE_PRIVATE);
                info = getPersonInfo(share_ref);
            }

        }
        return info;
    }

    /**
     * Returns null for a null context and "1" once a draft has been saved for Code. It returns an
     * empty string when no draft exists, after the draft was cleared, or for an unknown Code.
     */
    public static String getTag(Context context, int Code) {
        String tag;
        if (context == null) {
            tag = null;
        } else {
            tag = "";
            if (Code == APPLY) {
                SharedPreferences apply = context.getSharedPreferences(SHAREDPREFERENCES_NAME_TEMP_APPLY,
                        Context.MODE_PRIVATE);
                tag = apply.getString("tag", "");
            } else if (Code == CHANGE) {
                SharedPreferences apply = context.getSharedPreferences(SHAREDPREFERENCES_NAME_TEMP_CHANGEINFO,
                        Context.MODE_PRIVATE);
                tag = apply.getString("tag", "");
            }
        }
        return tag;
    }

    /**
     * Missing keys fall back to "" for text and to -1 for sex, district_id and company_id, so -1
     * in those fields means the value was never saved.
     */
    @NonNull
    private static PersonInfo getPersonInfo(SharedPreferences share_ref) {
        PersonInfo info = new PersonInfo();
        info.setHeadUrl(share_ref.getString("photo", ""));
        info.setUsername(share_ref.getString("user_name", ""));
        info.setEmail(share_ref.getString("email", ""));
        info.setRealname(share_ref.getString("real_name", ""));
        info.setSex(share_ref.getInt("sex", -1));
        info.setMobile(share_ref.getString("mobile", ""));
        info.setQQ(share_ref.getString("qq_count", ""));
        info.setWeibo(share_ref.getString("sina_weibo", ""));
        info.setNickName(share_ref.getString("show_name", ""));
        info.setDistrictName(share_ref.getString("district_name", ""));
        info.setDistrictId(share_ref.getInt("district_id", -1));
        info.setIdentId(share_ref.getString("ident_id", ""));
        info.setQualifyPhoto(share_ref.getString("qualify_photo", ""));
        info.setCompany(share_ref.getString("company", ""));
        info.setCompanyId(share_ref.getInt("company_id", -1));
        info.setOfficePhone(share_ref.getString("office_phone", ""));
        info.setAddress(share_ref.getString("address", ""));
        info.setEmployeePhoto(share_ref.getString("employee_photo", ""));
        return info;
    }

    public static String getChangePreferences(Context context, String KEY) {
        SharedPreferences share_ref = context.getSharedPreferences(
                SHAREDPREFERENCES_NAME_TEMP_APPLY, Activity.MODE_PRIVATE);
        return share_ref.getString(KEY, "");
    }

    /**
     * Does nothing when context or KEY is null. value is unboxed for putLong, so it must not be
     * null.
     */
    public static void saveLong(Context context, String KEY, Long value) {
        if (context == null || KEY == null) {

        } else {
            SharedPreferences share_ref = context.getSharedPreferences(
                    SHAREDPREFERENCES_NAME, Activity.MODE_PRIVATE);
            share_ref.edit().putLong(KEY, value).commit();
        }
    }

    public static void saveInt(Context context, String KEY, int value) {
        if (context == null || KEY == null) {

        } else {
            SharedPreferences share_ref = context.getSharedPreferences(
                    SHAREDPREFERENCES_NAME, Activity.MODE_PRIVATE);
            share_ref.edit().putInt(KEY, value).commit();
        }
    }

    /**
     * Returns 0 when KEY was never saved, which cannot be told apart from a saved 0.
     */
    public static Long getLong(Context context, String KEY) {
        SharedPreferences share_ref = context.getSharedPreferences(
                SHAREDPREFERENCES_NAME, Activity.MODE_PRIVATE);
        return share_ref.getLong(KEY, 0);
    }

    /**
     * Returns -1 for a missing key, unlike getLong, which returns 0.
     */
    public static int getInt(Context context, String KEY) {
        SharedPreferences share_ref = context.getSharedPreferences(
                SHAREDPREFERENCES_NAME, Activity.MODE_PRIVATE);
        return share_ref.getInt(KEY, -1);
    }

    /**
     * first_pref holds general settings, the token and the QQ and Sina login data, and clear wipes
     * all of it at once.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    private static final String SHAREDPREFERENCES_NAME_TEMP_APPLY = "apply_pref";
    /**
     * This is the same file name as the APPLY constant, so APPLY and CHANGE drafts share one store
     * and clearing either one clears both.
     */
    private static final String SHAREDPREFERENCES_NAME_TEMP_CHANGEINFO = "apply_pref";
    private static final String TOKEN = "token";// 记住token

    // qq
    private static final String KEY_ACCESS_TOKEN = "access_token";
    /**
     * Holds an absolute expiry time in milliseconds rather than the seconds-to-live the token
     * carries; writeAccessToken converts one way and readAccessToken converts back.
     */
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_OPENID = "openid";
    private static final String KEY_PHOTO = "photo";
    private static final String KEY_SEX = "sex";
    private static final String KEY_NICKNAME = "nickname";
    // sina
    private static final String KEY_SINA_ACCESS_TOKEN = "sinaaccess_token";
    /**
     * The sina prefix keeps these keys apart from the QQ keys stored in the same file.
     */
    private static final String KEY_SINA_EXPIRES_IN = "sinaexpires_in";
    private static final String KEY_SINA_OPENID = "sinaopenid";
    private static final String KEY_SINA_PHOTO = "sinaphoto";
    private static final String KEY_SINA_SEX = "sinasex";
    private static final String KEY_SINA_NICKNAME = "sinanickname";
    // token
    public static String getToken(Context context) {
        if (context == null) {
            Log.e("context", "context为空");
        }

        SharedPreferences share_ref = context.getSharedPreferences(
                SHAREDPREFERENCES_NAME, Activity.MODE_PRIVATE);
        return share_ref.getString(TOKEN, "");
    }

    /**
     * Blanks the token instead of removing the key; getToken returns an empty string either way.
     */
    public static void clearToken(Context context) {
        SharedPreferences share_ref = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Activity.MODE_PRIVATE);
        share_ref.edit().putString(TOKEN, "").commit();
    }

    public static void savePreferences(Context context, String key, String value) {
        SharedPreferences share_ref = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Activity.MODE_PRIVATE);
        share_ref.edit().putString(key, value).commit();
    }

    /**
     * Selector values for the Code parameters; any other value makes those methods skip their
     * work.
     */
    public static final int APPLY = 0;
    public static final int CHANGE = 1;

    // qq
    public static void writeAccessToken(Context context, TencentQQToken qqToken) {

        // Does nothing for a null context or a null token; otherwise it stores openid, the access
        // token and the computed expiry.
        if (context == null || qqToken == null) {

        } else {
            SharedPreferences share_ref = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
                    Context.MODE_APPEND);
            SharedPreferences.Editor edit = share_ref.edit();
            edit.putString(KEY_OPENID, qqToken.getOpenid());
            edit.putString(KEY_ACCESS_TOKEN, qqToken.getAccess_token());
            String expires_in = qqToken.getExpires_in();
            // Converts seconds-to-live into an absolute expiry in ms. For example, expires_in
            // "7200" saved at 1,000,000 ms stores 8,201,000. Long.parseLong throws
            // NumberFormatException for a null or non-numeric value, and this happens before
            // anything is committed.
            long current = System.currentTimeMillis() + (Long.parseLong(expires_in) * 1000);
            edit.putLong(KEY_EXPIRES_IN, current);
            edit.commit();
        }
    }

    /**
     * Removes every entry of first_pref, including the token, the QQ and Sina data, and values
     * written by saveInt and saveLong.
     */
    public static void clear(Context context) {
        if (context == null) {

        } else {
            SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
                    Context.MODE_APPEND);
            SharedPreferences.Editor edit = pref.edit();
            edit.clear();
            edit.commit();
        }
    }

    public static void clearApplyTemp(Context context) {
        if (context == null) {

        } else {
            SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME_TEMP_APPLY,
                    Context.MODE_APPEND);
            SharedPreferences.Editor edit = pref.edit();
            edit.clear();
            edit.commit();
        }
    }

    /**
     * Targets the same file as clearApplyTemp, so both methods discard the APPLY and CHANGE
     * drafts.
     */
    public static void clearChangeTemp(Context context) {
        if (context == null) {

        } else {
            SharedPreferences pref = context.getSharedPreferences(SHAREDPREFERENCES_NAME_TEMP_APPLY,
                    Context.MODE_APPEND);
            SharedPreferences.Editor edit = pref.edit();
            edit.clear();
            edit.commit();
        }
    }

    /**
     * Returns null for a null context; otherwise it rebuilds the token with expires_in converted
     * back into seconds left.
     */
    public static TencentQQToken readAccessToken(Context context) {
        TencentQQToken token;
        if (context == null) {
            token = null;
        } else {
            token = new TencentQQToken();
            SharedPreferences share_ref = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
                    Context.MODE_APPEND);
            token.setOpenid(share_ref.getString(KEY_OPENID, ""));
            token.setAccess_token(share_ref.getString(KEY_ACCESS_TOKEN, ""));
            long expires_in = share_ref.getLong(KEY_EXPIRES_IN, -1);
            // Continuing the example, a read at 2,000,000 ms gives (8,201,000 − 2,000,000) / 1000
            // = 6201. A past expiry gives a negative count. With nothing stored, the -1 default
            // makes the result roughly minus the current time in seconds.
            long leftTime = (expires_in - System.currentTimeMillis()) / 1000;
            token.setExpires_in(Long.toString(leftTime));
        }
        return token;
    }

    /**
     * Writes the same openid and access-token keys as writeAccessToken, so whichever call runs
     * last wins; the expiry key is left untouched.
     */
    public static void writeQQinfo(Context context, QQinfo qQinfo) {
        if (context == null || qQinfo == null) {
        } else {
            SharedPreferences share_ref = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
                    Context.MODE_APPEND);
            SharedPreferences.Editor edit = share_ref.edit();
            edit.putString(KEY_OPENID, qQinfo.getOpenid());
            edit.putString(KEY_ACCESS_TOKEN, qQinfo.getAccessToken());
            edit.putString(KEY_PHOTO, qQinfo.getPhoto());
            edit.putString(KEY_SEX, qQinfo.getSex());
            edit.putString(KEY_NICKNAME, qQinfo.getNickname());
            edit.commit();
        }
    }

    /**
     * Returns null for a null context; entries that were never written read as empty strings.
     */
    public static QQinfo readQQinfo(Context context) {
        QQinfo info;
        if (context == null) {
            info = null;
        } else {
            info = new QQinfo();
            SharedPreferences share_ref = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
                    Context.MODE_APPEND);
            info.setOpenid(share_ref.getString(KEY_OPENID, ""));
            info.setAccessToken(share_ref.getString(KEY_ACCESS_TOKEN, ""));
            info.setPhoto(share_ref.getString(KEY_PHOTO, ""));
            info.setNickname(share_ref.getString(KEY_NICKNAME, ""));
            info.setSex(share_ref.getString(KEY_SEX, ""));
        }
        return info;
    }

    // sina
    public static void writeSinaInfo(Context context, SinaInfo sinaInfo) {
        // A null context or a null sinaInfo writes nothing.
        if (context == null || sinaInfo == null) {
        } else {
            SharedPreferences share_ref = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
                    Context.MODE_APPEND);
            SharedPreferences.Editor edit = share_ref.edit();
            edit.putString(KEY_SINA_OPENID, sinaInfo.getOpenid());
            edit.putString(KEY_SINA_ACCESS_TOKEN,
                    sinaInfo.getAccessToken());
            edit.putString(KEY_SINA_PHOTO, sinaInfo.getPhoto());
            edit.putString(KEY_SINA_SEX, sinaInfo.getSex());
            edit.putString(KEY_SINA_NICKNAME, sinaInfo.getNickname());
            edit.commit();
        }
    }

    /**
     * Mirrors readQQinfo over the sina-prefixed keys, returning null for a null context and empty
     * strings for missing entries.
     */
    public static SinaInfo readSinaInfo(Context context) {
        SinaInfo info;
        if (context == null) {
            info = null;
        } else {
            info = new SinaInfo();
            SharedPreferences share_ref = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
                    Context.MODE_APPEND);
            info.setOpenid(share_ref.getString(KEY_SINA_OPENID, ""));
            info.setAccessToken(share_ref.getString(KEY_SINA_ACCESS_TOKEN, ""));
            info.setPhoto(share_ref.getString(KEY_SINA_PHOTO, ""));
            info.setNickname(share_ref.getString(KEY_SINA_NICKNAME, ""));
            info.setSex(share_ref.getString(KEY_SINA_SEX, ""));
        }
        return info;
    }
}
