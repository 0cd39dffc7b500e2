/*
 * Static helpers that turn byte counts, rates, money, durations and timestamps into display text,
 * and answer simple questions about message, user and upgrade entities. Text formatters fetch a
 * localized template from string resources looked up by name through ResourceUtils and fill it
 * with the computed value, so each call needs a Context whose resources hold those names. No
 * method keeps state between calls.
 */
package com.telvovex.sdk.share.ui.helper;

import android.content.Context;
import android.content.res.Resources;

import com.telvovex.sdk.common.ui.helper.MoneyFormatter;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppForceUpgradeEntity;
import com.nox.client.entity.KSAppMsgUcEntity;
import com.nox.client.entity.KSUserEntity;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FormatUtils {

    private static final String TAG = FormatUtils.class.getName();

    /**
     * Passing -1 adds up the counts of all entries. Any other value returns the count of the first
     * entry with that business type and stops there, without adding later matches. Example: counts
     * 2, 5, 3 with types 1, 2, 2 give 10 for -1, 5 for type 2 and 0 for type 9. A null or empty
     * list gives 0. Unlike findByBusinessType, entries are not null-checked, so the list must hold
     * no null.
     */
    public static int sumMsgCount(List<KSAppMsgUcEntity> msgList, int businessType) {

        int total = 0;
        if (msgList != null && msgList.size() > 0) {
            Iterator<KSAppMsgUcEntity> itr = msgList.iterator();
            while (itr.hasNext()) {
                KSAppMsgUcEntity entity = itr.next();
                if (businessType == -1) {
                    total += entity.getMsgCount();
                } else if (businessType == entity.getBusinessType()) {
                    total = entity.getMsgCount();
                    break;
                }
            }
        }
        return total;
    }

    /**
     * Picks the largest binary unit the rate strictly exceeds and formats the quotient with two
     * decimals. Example: 1536 exceeds 1024 but not 1048576, so it becomes 1.50 in the KB template.
     * Exactly 1024 is not greater than kb, so it falls to the byte template as 1024.00. Any
     * negative rate fills the template with -- instead.
     */
    public static String formatRate(float rate, Context context) {
        String formatted;
        Resources res = context.getResources();
        if (rate < 0) {
            formatted = res.getString(ResourceUtils.getStringId(context, "nox_download_rate"), "--");
        } else {
            final float kb = 1024.0f;
            final float mb = 1024.0f * kb;
            final float gb = mb * kb;
            DecimalFormat df = new DecimalFormat("0.00");
            if (rate > gb) {
                formatted = res.getString(ResourceUtils.getStringId(context, "nox_download_rate_gb"),
                        df.format(rate / gb));
            } else if (rate > mb) {
                formatted = res.getString(ResourceUtils.getStringId(context, "nox_download_rate_mb"),
                        df.format(rate / mb));
            } else if (rate > kb) {
                formatted = res.getString(ResourceUtils.getStringId(context, "nox_download_rate_kb"),
                        df.format(rate / kb));
            } else {
                formatted = res.getString(ResourceUtils.getStringId(context, "nox_download_rate_b"), df.format(rate));
            }
        }
        return formatted;
    }

    /**
     * The divisor is assigned inside each comparison, so the branch taken divides by the threshold
     * it just beat. Example: 1572864 exceeds 1<<20 and gives 1.50 with the MB template, while
     * 1048576 itself only exceeds 1<<10 and gives 1024.00 KB. Sizes up to 1024 go out as a whole
     * number without decimals.
     */
    public static String formatSize(int size, Context context) {
        int divisor;
        DecimalFormat df = new DecimalFormat("0.00");

        String formatted;
        Resources res = context.getResources();
        if (size > (divisor = 1 << 30)) {
            formatted = res.getString(ResourceUtils.getStringId(context, "nox_gb"), df.format((double) size / divisor));// nox_gb
        } else if (size > (divisor = 1 << 20)) {
            formatted = res.getString(ResourceUtils.getStringId(context, "nox_mb"), df.format((double) size / divisor));// nox_mb
        } else if (size > (divisor = 1 << 10)) {
            formatted = res.getString(ResourceUtils.getStringId(context, "nox_kb"), df.format((double) size / divisor));// nox_kb
        } else {
            formatted = res.getString(ResourceUtils.getStringId(context, "nox_b"), Integer.toString(size));// nox_b
        }
        return formatted;
    }

    /**
     * Puts the amount as rendered by MoneyFormatter into the money template; formatCutMoney and
     * formatTotal do the same with their own templates.
     */
    public static String formatMoney(Context context, long money) {
        Resources resources = context.getResources();
        return resources.getString(ResourceUtils.getStringId(context, "nox_money_of"),
                MoneyFormatter.format(money));
    }

    public static String formatDiscount(Context context, String discount) {
        Resources resources = context.getResources();
        return resources.getString(ResourceUtils.getStringId(context, "nox_discount_of"), discount);
    }

    /**
     * Strings longer than maxLen keep their first maxLen-1 characters plus three dots, so abcdef
     * with maxLen 4 becomes abc... . Null and short strings come back unchanged. Once truncation
     * applies, maxLen must be at least 1, since substring(0, -1) throws.
     */
    public static String truncate(String s, int maxLen) {
        if (s != null && s.length() > maxLen) {
            s = s.substring(0, maxLen - 1) + "...";
        }
        return s;
    }

    /**
     * A new SimpleDateFormat is built on each call, because that class is not thread-safe. It uses
     * the default locale and time zone, and time must be non-null.
     */
    public static String formatTime(Timestamp time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(time.getTime());
    }

    /**
     * Calls equals on the entity's value, so both info and its force-upgrade field must be
     * non-null.
     */
    public static boolean isForceUpgrade(KSAppForceUpgradeEntity info) {
        return info.getForceUpgrade().equals(KSAppForceUpgradeEntity.TYPE_FORCE_UPGRADE);
    }

    /**
     * user must be non-null here, unlike hasCredentials, which returns false for null.
     */
    public static boolean hasTelephone(KSUserEntity user) {
        return user.getTelephone() != null && user.getTelephone().length() != 0;
    }

    /**
     * isPresent gives the same answer; both treat null and the empty string as missing.
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * Returns the first non-null entry whose business type equals the argument. It returns null
     * when the list is null, empty or has no match.
     */
    public static KSAppMsgUcEntity findByBusinessType(List<KSAppMsgUcEntity> msgList,
            int businessType) {
        if (msgList != null && msgList.size() > 0) {
            Iterator<KSAppMsgUcEntity> iterator = msgList.iterator();
            while (iterator.hasNext()) {
                KSAppMsgUcEntity entity = iterator.next();
                if (entity != null && entity.getBusinessType() == businessType) {
                    return entity;
                }
            }
        }
        return null;
    }

    public static String formatCutMoney(Context context, long money) {
        Resources resources = context.getResources();
        return resources.getString(ResourceUtils.getStringId(context, "nox_cut_money_of"),
                MoneyFormatter.format(money));
    }

    /**
     * Empty user name or password strings still count as present; only nulls fail.
     */
    public static boolean hasCredentials(KSUserEntity user) {
        return user != null && user.getUserName() != null && user.getPassword() != null;
    }

    public static boolean isPresent(String str) {
        return str != null && str.length() > 0;
    }

    public static String formatTotal(Context context, long money) {
        Resources resources = context.getResources();
        return resources.getString(ResourceUtils.getStringId(context, "nox_a_total_of"),
                MoneyFormatter.format(money));
    }

    /**
     * Compares against the fixed type code 14; user must be non-null.
     */
    public static boolean isAgentUser(KSUserEntity user) {
        return user.getUserType() == 14;
    }

    /**
     * Reads time as seconds, split by division and remainder into days (86400), hours (3600),
     * minutes (60) and seconds. Leading zero units are dropped, but once a larger unit appears
     * each smaller one is shown even when zero, and seconds always are. Example: 90061 gives 1 day
     * 1 hour 1 minute 1 second, and 3600 gives 1 hour 0 minutes 0 seconds. Zero or negative time
     * gives 0 seconds.
     */
    public static String formatDuration(Context context, long time) {
        String runningTime = null;
        Resources resources = context.getResources();
        if (time > 0) {
            long dd = time / (3600 * 24);
            long hh = time % (3600 * 24) / 3600;
            long mm = time % 3600 / 60;
            long ss = time % 60;
            String dt = dd > 0 ? dd + resources.getString(ResourceUtils.getStringId(context, "nox_days")) : "";
            String ht = hh > 0 || dd > 0 ? hh + resources.getString(ResourceUtils.getStringId(context, "nox_hours")) : "";
            String mt = mm > 0 || hh > 0 || dd > 0 ? mm
                    + resources.getString(ResourceUtils.getStringId(context, "nox_minutes")) : "";
            String st = ss + resources.getString(ResourceUtils.getStringId(context, "nox_seconds"));
            runningTime = dt + ht + mt + st;
        } else {
            runningTime = "0" + resources.getString(ResourceUtils.getStringId(context, "nox_seconds"));
        }
        return runningTime;
    }

}
