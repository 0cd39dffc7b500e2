package com.telvovex.sdk.payment;

import android.content.Context;
import android.text.TextUtils;

import com.telvovex.sdk.common.callback.ResultAdapter;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.task.BaseAsyncTask;
import com.telvovex.sdk.payment.callback.BalanceCallback;
import com.telvovex.sdk.payment.callback.DealListCallback;
import com.telvovex.sdk.payment.callback.ExclusiveBalanceCallback;
import com.telvovex.sdk.payment.callback.ExclusiveDealCallback;
import com.telvovex.sdk.payment.callback.MsgUcCallback;
import com.telvovex.sdk.payment.callback.OrderListCallback;
import com.telvovex.sdk.payment.callback.PaymentRecordCallback;
import com.telvovex.sdk.payment.model.DealQuery;
import com.telvovex.sdk.payment.model.PageQuery;
import com.telvovex.sdk.user.manager.UserManager;
import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSAppMsgEntity;
import com.nox.client.entity.KSAppMsgUcEntity;
import com.nox.client.entity.KSAppUserExclusiveEntity;
import com.nox.client.entity.KSAppUserExclusiveLogEntity;
import com.nox.client.entity.KSBalanceEntity;
import com.nox.client.entity.KSDealLogEntity;
import com.nox.client.entity.KSMyOrderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's wallet on the server: coin balance, deal log, exclusive coins and messages. The
 * user is the one signed in (sent with every request).
 */
public class DealWealthContext extends BaseContext {
    private static final String WEALTH = "POST:https://pay.sdkvendor.example/ws/wealth/";
    private static final String MSG = "POST:https://pay.sdkvendor.example/ws/msg/";

    /** The deal log last fetched by listDeals, and whose it is. */
    private List<KSDealLogEntity> deals = new ArrayList<KSDealLogEntity>();
    private String dealsUid;

    public DealWealthContext(BaseContext parent, Context context, KSAppEntity appEntity) {
        super(parent, context, appEntity);
    }

    public void queryBalance(BalanceCallback callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<Void, KSBalanceEntity>(this, WEALTH + "balance/") {
        }, null, new ResultAdapter<KSBalanceEntity>(callback));
    }

    /** Fetches the user's whole deal log and keeps it for queryDealList. */
    public void listDeals(final DealListCallback callback) {
        final String uid = getUser().getUid();
        UserManager.getInstance(this).execute(new BaseAsyncTask<Void, KSDealLogEntity>(this, WEALTH + "deals/") {
        }, null, new ResultAdapter<KSDealLogEntity>(new DealListCallback() {
            @Override
            public void finish(Result<KSDealLogEntity> result) {
                if (result.getCode() == 0) {
                    deals = result.getList();
                    dealsUid = uid;
                }
                notifyResult(callback, result);
            }
        }));
    }

    /**
     * One page of the deal log kept by the last successful listDeals, when it is the current
     * user's; an empty page otherwise.
     */
    public DealQuery queryDealList(DealQuery query) {
        List<KSDealLogEntity> page = new ArrayList<KSDealLogEntity>();
        if (TextUtils.equals(dealsUid, getUser().getUid())) {
            int from = Math.max(0, (query.getPageIndex() - 1) * query.getPageSize());
            int to = Math.min(deals.size(), from + query.getPageSize());
            if (from < to) {
                page.addAll(deals.subList(from, to));
            }
        }
        query.setResults(page);
        return query;
    }

    /** All the user's orders. */
    public void queryOrders(OrderListCallback callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<Void, KSMyOrderEntity>(this, WEALTH + "orders/") {
        }, null, new ResultAdapter<KSMyOrderEntity>(callback));
    }

    /** The user's exclusive coin for this app. */
    public void queryExclusiveBalance(ExclusiveBalanceCallback callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<Void, KSAppUserExclusiveEntity>(this,
                WEALTH + "exclusive/") {
        }, null, new ResultAdapter<KSAppUserExclusiveEntity>(callback));
    }

    /** All the user's exclusive coins. */
    public void queryExclusiveBalanceList(ExclusiveBalanceCallback callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<Void, KSAppUserExclusiveEntity>(this,
                WEALTH + "exclusives/") {
        }, null, new ResultAdapter<KSAppUserExclusiveEntity>(callback));
    }

    /** A page of the deals on one exclusive coin (all of them when exclusive is null). */
    public void queryExclusiveDeal(int page, int pageSize, KSAppUserExclusiveEntity exclusive, ExclusiveDealCallback callback) {
        PageQuery query = new PageQuery(page, pageSize, exclusive == null ? null : exclusive.getExKey());
        UserManager.getInstance(this).execute(new BaseAsyncTask<PageQuery, KSAppUserExclusiveLogEntity>(this,
                WEALTH + "exclusiveDeals/") {
        }, query, new ResultAdapter<KSAppUserExclusiveLogEntity>(callback));
    }

    /** A page of the app's messages to the user. */
    public void queryMsgList(int page, int pageSize, PaymentRecordCallback callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<PageQuery, KSAppMsgEntity>(this, MSG + "list/") {
        }, new PageQuery(page, pageSize, null), new ResultAdapter<KSAppMsgEntity>(callback));
    }

    /** Marks the given messages read. */
    public void markMsgsRead(KSAppMsgEntity msg, PaymentRecordCallback callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<KSAppMsgEntity, KSAppMsgEntity>(this, MSG + "read/") {
        }, msg, new ResultAdapter<KSAppMsgEntity>(callback));
    }

    /** Marks the messages of the entity's business type read; answers the unread counts. */
    public void queryMsgUc(KSAppMsgUcEntity entity, MsgUcCallback callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<KSAppMsgUcEntity, KSAppMsgUcEntity>(this,
                MSG + "readType/") {
        }, entity, new ResultAdapter<KSAppMsgUcEntity>(callback));
    }

    /** The unread message count of each business type. */
    public void queryMsgUcList(MsgUcCallback callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<Void, KSAppMsgUcEntity>(this, MSG + "counts/") {
        }, null, new ResultAdapter<KSAppMsgUcEntity>(callback));
    }
}
