/*
 * Holds the paging, message and voucher-list state for a voucher screen, and offers static helpers
 * that turn one voucher entity into display strings. Each formatter returns an empty string when
 * the field it reads is null, so its result can go straight into a view. setVouchers also stores
 * the list in the shared ContextCache under a fixed key, but only while the page counter is 1. For
 * that reason nextPage has to run before a later page's list is handed in.
 */
package com.telvovex.sdk.payment.ui.model;

import android.content.Context;
import android.content.res.Resources;

import com.telvovex.sdk.common.context.ContextCache;
import com.telvovex.sdk.common.ui.helper.MoneyFormatter;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSAppActiveVoucherUserEntity;
import com.nox.client.entity.KSAppMsgUcEntity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 抵用券数据模型
 */
public class VoucherState implements Serializable {
    /**
     * 当前页
     */
    private int page = 1;

    /**
     * 消息列表
     */
    private List<KSAppMsgUcEntity> messages;

    /**
     * 选中的消息
     */
    private KSAppMsgUcEntity selectedMessage;

    /**
     * 可使用的抵用券列表
     */
    private List<KSAppActiveVoucherUserEntity> usableVouchers;

    /**
     * 抵用券列表
     */
    private List<KSAppActiveVoucherUserEntity> vouchers;

    /**
     * 总记录数
     */
    private int totalCount;

    /**
     * 每页大小
     */
    private int pageSize;

    /**
     * 是否刷新数据
     */
    private boolean refreshing;

    /**
     * 选中的抵用券
     */
    private ArrayList<Integer> selectedIds;

    /**
     * Only usableVouchers and selectedIds start as empty lists. The vouchers and messages lists
     * stay null until their setters run, and page starts at 1 from its field initializer.
     */
    public VoucherState() {
        usableVouchers = new ArrayList<>();
        selectedIds = new ArrayList<>();
    }

    /**
     * Returns the voucher amount as MoneyFormatter renders it, or "" when getVcPrice() is null.
     * The voucher itself is dereferenced, so a null voucher throws NullPointerException.
     */
    public static String formatPrice(KSAppActiveVoucherUserEntity voucher) {
        // 抵用券金额
        String price = "";
        if (voucher.getVcPrice() != null) {
            price = MoneyFormatter.format(voucher.getVcPrice()).toString();
        }

        return price;
    }

    /**
     * Fills the localized string resource named nox_use_min_money_of with the formatted minimum
     * amount. When getMinMoney() is null the result is "" and the string id is never looked up.
     */
    public static String formatMinMoney(KSAppActiveVoucherUserEntity voucher, Context context) {
        String text = "";
        Resources resources = context.getResources();
        if (voucher.getMinMoney() != null) {
            text = resources.
                    getString(
                            ResourceUtils.getStringId(context, "nox_use_min_money_of"),
                            MoneyFormatter.format(voucher.getMinMoney())
                    );
        }

        return text;
    }

    /**
     * Gives "" in place of a null title, so callers never have to null-check it.
     */
    public static String getTitle(KSAppActiveVoucherUserEntity voucher) {
        String title = voucher.getVcTitle();
        if (title == null) {
            title = "";
        }

        return title;
    }

    /**
     * Formats the voucher end time as a year-month-day date in the device's default locale and
     * inserts it into the nox_valid_time_of resource string. The time of day is dropped, and with
     * no end time the result is "".
     */
    public static String formatValidTime(KSAppActiveVoucherUserEntity voucher, Context context) {
        // 有效时间
        String validTime = "";
        Timestamp endTime = voucher.getVcEndTime();
        Resources resources = context.getResources();
        if (endTime != null) {
            // A new SimpleDateFormat is created on each call, so no formatter instance is shared
            // between threads or calls.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.getDefault()
            );
            validTime = resources.
                    getString(
                            ResourceUtils.getStringId(context, "nox_valid_time_of"),
                            formatter.format(endTime));
        }

        return validTime;
    }

    /**
     * Gives "" in place of a null description.
     */
    public static String getDescription(KSAppActiveVoucherUserEntity voucher) {
        String description = voucher.getVcDesc();
        if (description == null) {
            description = "";
        }

        return description;
    }

    public List<KSAppActiveVoucherUserEntity> getVouchers() {
        return vouchers;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setSelectedMessage(KSAppMsgUcEntity selectedMessage) {
        this.selectedMessage = selectedMessage;
    }

    /**
     * The page check reads the counter at call time, so a list set after nextPage stays out of the
     * cache. A null list still replaces the field but leaves the cache untouched.
     */
    public void setVouchers(List<KSAppActiveVoucherUserEntity> vouchers) {
        this.vouchers = vouchers;

        // 当列表读取第一页时，保存到缓存
        if (page == 1 && vouchers != null) {
            ContextCache.getInstance().putList(
                    "CACHE_KEY_VOUCHER",
                    vouchers,
                    KSAppActiveVoucherUserEntity.class
            );
        }
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * Returns the live list, so changes made by a caller alter this state directly.
     */
    public List<KSAppActiveVoucherUserEntity> getUsableVouchers() {
        return usableVouchers;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Replaces the list outright, and the value passed in may be null.
     */
    public void setUsableVouchers(List<KSAppActiveVoucherUserEntity> usableVouchers) {
        this.usableVouchers = usableVouchers;
    }

    public int getPage() {
        return page;
    }

    public void setMessages(List<KSAppMsgUcEntity> messages) {
        this.messages = messages;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Returns the mutable list itself, so selection changes made through it are kept here.
     */
    public ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Only increments the counter: no bound is checked against totalCount or pageSize, and the
     * class has no setter that puts page back to 1.
     */
    public void nextPage() {
        page++;
    }

    public List<KSAppMsgUcEntity> getMessages() {
        return messages;
    }

    public KSAppMsgUcEntity getSelectedMessage() {
        return selectedMessage;
    }
}
