/*
 * Fronts the payment and message features: each request goes either to a deal-side helper
 * (balances, deal lists, orders, messages) or to a consume-side helper (discounts, vouchers, price
 * calculation). Before most delegated calls it checks the shared user context. If the user is not
 * logged in, or has no profile, it first runs login or profile loading, then either retries the
 * same delegate call or reports the failure code to the caller's callback. Two synchronous helpers
 * fill a consume record's paid amount from a discount or a voucher. A flag stops message-box syncs
 * from overlapping; their results go to the process-wide cache under CACHE_KEY_DOT, which
 * markMsgRead later edits in place.
 */
package com.telvovex.sdk.payment;

import android.content.Context;

import com.telvovex.sdk.analytics.Analytics;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.context.ContextCache;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.payment.callback.BalanceCallback;
import com.telvovex.sdk.payment.callback.ConsumeCallback;
import com.telvovex.sdk.payment.callback.ConsumeProfileCallback;
import com.telvovex.sdk.payment.callback.DealListCallback;
import com.telvovex.sdk.payment.callback.ExclusiveBalanceCallback;
import com.telvovex.sdk.payment.callback.ExclusiveDealCallback;
import com.telvovex.sdk.payment.callback.MsgUcCallback;
import com.telvovex.sdk.payment.callback.OrderListCallback;
import com.telvovex.sdk.payment.callback.PaymentRecordCallback;
import com.telvovex.sdk.payment.model.DealQuery;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.LoginCallback;
import com.telvovex.sdk.user.callback.UserProfileCallback;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSAppActiveDiscountUserEntity;
import com.nox.client.entity.KSAppActiveVoucherUserEntity;
import com.nox.client.entity.KSAppMsgEntity;
import com.nox.client.entity.KSAppMsgUcEntity;
import com.nox.client.entity.KSAppUserExclusiveEntity;
import com.nox.client.entity.KSConsumeEntity;
import com.nox.client.entity.KSUserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Most query methods return nothing and report only through the supplied callback; queryDealList
 * and the consume-record helpers are the synchronous exceptions.
 */
public class WealthContext extends BaseContext {
    private UserContext userContext;
    private DealWealthContext dealContext;
    private ConsumeWealthContext consumeContext;

    /**
     * Set when syncMsgUcList starts and cleared only inside its inner callback. A second sync
     * while one is pending gets an immediate answer instead of a new request.
     */
    private boolean syncing = false;

    /**
     * The cast assumes that whatever is registered under "user_context" is a UserContext, and
     * every login or profile check below dereferences it. Both helpers get this object as their
     * parent and the parent's app entity, so they share its configuration.
     */
    public WealthContext(BaseContext parent, Context appContext) {
        super(parent, appContext);

        userContext = (UserContext) ServiceLocator.get("user_context");
        dealContext = new DealWealthContext(this, appContext, parent.getAppEntity());
        consumeContext = new ConsumeWealthContext(this, appContext, parent.getAppEntity());
    }

    /**
     * 对number1 减 number2, 结果小于0 返回0
     */
    public long subtractClamped(Long number1, Long number2){
        // Both arguments are unboxed, so neither may be null. Example: 500 - 800 = -300, which
        // becomes 0; 800 - 500 stays 300. A result of exactly 0 also returns 0.
        long ret = number1 - number2;
        return (ret <= 0) ? 0 : ret;
    }

    /**
     * 按折扣计算价格
     *
     * @param price 原始价格
     * @param disCount 折扣
     */
    public long calcDiscountedPrice(Long price, String disCount) {
        // The rate string is passed through unparsed; its format and rounding are decided by the
        // consume helper.
        return consumeContext.calcDiscountedPrice(price, disCount);
    }

    /**
     * 查询交易列表
     */
    public DealQuery queryDealList(DealQuery query) {
        // Tracked on every call, before delegating, whatever the outcome of the query.
        Analytics.getInstance().track("ctx_query_deal_list");

        return dealContext.queryDealList(query);
    }

    /**
     * 为消费记录添加折扣
     */
    public KSConsumeEntity applyDiscount(KSConsumeEntity consume, KSAppActiveDiscountUserEntity dis) {
        // A missing or empty rate counts as no discount. Both branches set payedMoney, so the
        // returned record (the same object that was passed in) carries a paid amount either way.
        if (dis != null && dis.getDiscountRate() != null && !dis.getDiscountRate().equals("")) {
            long originalFee = consume.getOrderCoin();  // 默认的商品出售价格为原价
            // Recording the original price as goods price keeps both the pre-discount and
            // post-discount amounts on the record.
            consume.setGoodsPrice(originalFee);

            // 用户折扣
            String disCount = dis.getDiscountRate();
            long price = consumeContext.calcDiscountedPrice(originalFee, disCount);
            consume.setPayedMoney(price);
            // The discount key and rate are stored only in this branch, so a record without them
            // was paid at full price.
            consume.setDisKey(dis.getDisKey());
            consume.setDisRate(disCount);
        } else {
            consume.setPayedMoney(consume.getOrderCoin());  // 以原价支付
        }

        return consume;
    }

    /**
     * 为消费记录添加抵用券
     */
    public KSConsumeEntity applyVoucher(KSConsumeEntity consume, KSAppActiveVoucherUserEntity voucher) {
        // A voucher whose price is null is treated like no voucher at all.
        if (voucher != null && voucher.getVcPrice() != null) {
            // 使用原价作为售价，抵扣后的金额作为支付金额
            consume.setGoodsPrice(consume.getOrderCoin());
            // Example: order 300 with voucher 500 gives 0 to pay; order 500 with voucher 200 gives
            // 300.
            long subtractedFee = subtractClamped(consume.getOrderCoin(), voucher.getVcPrice());
            if (subtractedFee > 0) {
                consume.setPayedMoney(subtractedFee);
            } else {
                consume.setPayedMoney(0);
            }

            // The key and full face value are stored even when the voucher exceeds the order, so
            // the voucher price can be larger than the amount actually taken off.
            consume.setVoucherKey(voucher.getVcKey());
            consume.setVoucherPrice(voucher.getVcPrice());
        } else {
            consume.setPayedMoney(consume.getOrderCoin());
        }

        return consume;
    }

    /**
     * 查询用户的消息列表
     */
    public void queryMsgList(final int page, final int pageSize, final PaymentRecordCallback callback) {
        // Login-gated pattern used throughout: if logged in, delegate at once; otherwise log in
        // first, then make the same delegate call on code 0. Any other code is tracked and
        // reported to the callback instead.
        if (userContext.isLoggedIn()) {
            dealContext.queryMsgList(page, pageSize, callback);
        } else {
            userContext.login(new LoginCallback() {
                @Override
                public void finish(Result<KSUserEntity> entity) {
                    if (entity.getCode() == 0) {
                        dealContext.queryMsgList(page, pageSize, callback);
                    } else {
                        Analytics.getInstance().track("ctx_fail_auto_login");

                        // Only the login failure code is forwarded; the new Result carries no list
                        // or entity.
                        Result result = new Result<>(entity.getCode());
                        WealthContext.this.notifyResult(callback, result);
                    }
                }
            });
        }
    }

    /**
     * 查询用户的折扣券列表
     */
    public void queryDiscounts(int page, int pageSize, ConsumeCallback callback) {
        // Delegated directly, with no login or profile step.
        consumeContext.queryDiscounts(page, pageSize, callback);
    }

    public void queryVouchers(final int page, final int pageSize, final ConsumeProfileCallback callback) {
        // Gated on a loaded user profile rather than on login; a failed profile load is tracked
        // under its own event name.
        if (userContext.hasProfile()) {
            consumeContext.queryVouchers(page, pageSize, callback);
        } else {
            userContext.loadProfile(new UserProfileCallback() {
                @Override
                public void finish(Result<KSUserEntity> entity) {
                    if (entity.getCode() == 0) {
                        consumeContext.queryVouchers(page, pageSize, callback);
                    } else {
                        Analytics.getInstance().track("ctx_fail_user_proifile");

                        Result result = new Result<>(entity.getCode());
                        notifyResult(callback, result);
                    }
                }
            });
        }
    }

    /**
     * 查询独占交易记录
     */
    public void queryExclusiveDeal(final int page, final int pageSize, final KSAppUserExclusiveEntity ucEntity, final ExclusiveDealCallback callback) {
        // Tracked before the login check, so calls that later fail to log in are counted too.
        Analytics.getInstance().track("ctx_exclusive_deal_log");

        if (userContext.isLoggedIn()) {
            dealContext.queryExclusiveDeal(page, pageSize, ucEntity, callback);
        } else {
            userContext.login(new LoginCallback() {
                @Override
                public void finish(Result<KSUserEntity> result) {
                    if (result.getCode() == 0) {
                        dealContext.queryExclusiveDeal(page, pageSize, ucEntity, callback);
                    } else {
                        Result r = new Result<>(result.getCode());
                        notifyResult(callback, r);

                        Analytics.getInstance().track("ctx_fail_auto_login");
                    }
                }
            });
        }
    }

    /**
     * Keeps the cached message-box counts fresh. The flag is cleared only when the inner query's
     * callback runs, so a query that never calls back blocks later syncs.
     */
    public void syncMsgUcList(final MsgUcCallback callback) {
        Logger.debug("NoxWealthContext", "syncAppMsgUcList");

        // 同步进行中时直接返回
        if (syncing) {
            Logger.debug("NoxWealthContext", "locked return");

            if (callback != null) {
                // Busy callers get code 1 with no list; a null callback is allowed here and is
                // simply skipped.
                callback.finish(new Result<KSAppMsgUcEntity>(1));
            }
        } else {
            // Set before the query starts, so a call that arrives while login is still running
            // also sees the lock.
            syncing = true;

            final ContextCache cache = ContextCache.getInstance();

            queryMsgUcList(new MsgUcCallback() {
                @Override
                public void finish(Result<KSAppMsgUcEntity> result) {
                    List<KSAppMsgUcEntity> list = result.getList();
                    // An empty or null list leaves the previously cached counts in place rather
                    // than wiping them.
                    if (list != null && !list.isEmpty()) {
                        cache.putList("CACHE_KEY_DOT", list, KSAppMsgUcEntity.class);
                    }

                    // Released whatever the result code is, so a failed query does not keep the
                    // lock held.
                    syncing = false;
                    Logger.debug("NoxWealthContext", "locked release");

                    if (callback != null) {
                        // The caller receives the inner result unchanged, including failure codes.
                        callback.finish(result);
                    }
                }
            });
        }
    }

    public void queryBalance(final BalanceCallback callback) {
        Analytics.getInstance().track("ctx_balance");

        // Same login-then-retry pattern as queryMsgList; the balance event is tracked before the
        // check.
        if (userContext.isLoggedIn()) {
            dealContext.queryBalance(callback);
        } else {
            userContext.login(new LoginCallback() {
                @Override
                public void finish(Result<KSUserEntity> result) {
                    if (result.getCode() == 0) {
                        dealContext.queryBalance(callback);
                    } else {
                        Result r = new Result<>(result.getCode());
                        notifyResult(callback, r);

                        Analytics.getInstance().track("ctx_fail_auto_login");
                    }
                }
            });
        }
    }

    public void listDeals(final DealListCallback callback) {
        Analytics.getInstance().track("ctx_deal_list");

        // Retries listDeals only after a successful automatic login.
        if (userContext.isLoggedIn()) {
            dealContext.listDeals(callback);
        } else {
            userContext.login(new LoginCallback() {
                @Override
                public void finish(Result<KSUserEntity> result) {
                    if (result.getCode() == 0) {
                        dealContext.listDeals(callback);
                    } else {
                        // 自动登录失败时通知结果
                        Analytics.getInstance().track("ctx_fail_auto_login");

                        Result r = new Result<>(result.getCode());
                        notifyResult(callback, r);
                    }
                }
            });
        }
    }

    public void queryOrders(final OrderListCallback callback) {
        // No analytics event on the normal path; only a failed automatic login is tracked.
        if (userContext.isLoggedIn()) {
            dealContext.queryOrders(callback);
        } else {
            userContext.login(new LoginCallback() {
                @Override
                public void finish(Result<KSUserEntity> result) {
                    if (result.getCode() == 0) {
                        dealContext.queryOrders(callback);
                    } else {
                        Analytics.getInstance().track("ctx_fail_auto_login");

                        Result r = new Result<>(result.getCode());
                        notifyResult(callback, r);
                    }
                }
            });
        }
    }

    public void queryExclusiveBalance(final ExclusiveBalanceCallback callback) {
        Analytics.getInstance().track("ctx_exclusive_balance");

        // Same login-gated pattern; the exclusive-balance event is tracked on every call.
        if (userContext.isLoggedIn()) {
            dealContext.queryExclusiveBalance(callback);
        } else {
            userContext.login(new LoginCallback() {
                @Override
                public void finish(Result<KSUserEntity> result) {
                    if (result.getCode() == 0) {
                        dealContext.queryExclusiveBalance(callback);
                    } else {
                        Result r = new Result<>(result.getCode());
                        notifyResult(callback, r);

                        Analytics.getInstance().track("ctx_fail_auto_login");
                    }
                }
            });
        }
    }

    public void markMsgsRead(final KSAppMsgEntity msg, final PaymentRecordCallback callback) {
        // The message entity is captured by the login callback and passed unchanged to the retry.
        if (userContext.isLoggedIn()) {
            dealContext.markMsgsRead(msg, callback);
        } else {
            userContext.login(new LoginCallback() {
                @Override
                public void finish(Result<KSUserEntity> result) {
                    if (result.getCode() == 0) {
                        dealContext.markMsgsRead(msg, callback);
                    } else {
                        Analytics.getInstance().track("ctx_fail_auto_login");

                        Result r = new Result<>(result.getCode());
                        notifyResult(callback, r);
                    }
                }
            });
        }
    }

    public void markMsgRead(final KSAppMsgUcEntity entity) {
        // Message-box entries are skipped entirely: no cache edit and no server call. The business
        // type must be non-null because equals is called on it.
        if (!entity.getBusinessType().equals(KSAppMsgUcEntity.BUSINESS_TYPE_MSG_BOX)) {
            // 非消息盒子
            ContextCache cache = ContextCache.getInstance();
            // With nothing cached, an empty list comes back, the loop does nothing, and an empty
            // list is written back.
            List list = cache.getList("CACHE_KEY_DOT", KSAppMsgUcEntity.class, new ArrayList<KSAppMsgUcEntity>());
            for (int i = 0; i < list.size(); i++) {
                KSAppMsgUcEntity msg = (KSAppMsgUcEntity) list.get(i);
                // Only the first cached entry with the same business type is zeroed, then the loop
                // stops.
                if (msg.getBusinessType().equals(entity.getBusinessType())) {
                    msg.setMsgCount(0);
                    break;
                }
            }
            // Written back even when no entry matched, so the cache key is always present
            // afterwards.
            cache.putList("CACHE_KEY_DOT", list, KSAppMsgUcEntity.class);

            // The server call comes after the local change, and its callback ignores the result,
            // so a failure does not restore the cleared count.
            queryMsgUc(entity, new MsgUcCallback() {
                @Override
                public void finish(Result<KSAppMsgUcEntity> result) {}
            });
        }
    }

    public void queryMsgUc(final KSAppMsgUcEntity entity, final MsgUcCallback callback) {
        // Same login-gated pattern; markMsgRead reaches this method with an empty callback.
        if (userContext.isLoggedIn()) {
            dealContext.queryMsgUc(entity, callback);
        } else {
            userContext.login(new LoginCallback() {
                @Override
                public void finish(Result<KSUserEntity> result) {
                    if (result.getCode() == 0) {
                        dealContext.queryMsgUc(entity, callback);
                    } else {
                        Analytics.getInstance().track("ctx_fail_auto_login");

                        Result<KSAppMsgUcEntity> r = new Result<>(result.getCode());
                        notifyResult(callback, r);
                    }
                }
            });
        }
    }

    /**
     * 查询订单可用的折扣券
     */
    public void queryOrderDiscounts(final KSConsumeEntity consume, final ConsumeCallback callback) {
        // An order without an id is rejected with code 2102 before any login or profile step, and
        // the helper is never called.
        if (consume.getOrderId() == null) {
            Result r = new Result(2102);
            notifyResult(callback, r);

            return;
        }

        // Profile-gated like queryVouchers; the consume record is captured for the retry after
        // loading.
        if (userContext.hasProfile()) {
            consumeContext.queryOrderDiscounts(consume, callback);
        } else {
            userContext.loadProfile(new UserProfileCallback() {
                @Override
                public void finish(Result<KSUserEntity> entity) {
                    if (entity.getCode() == 0) {
                        consumeContext.queryOrderDiscounts(consume, callback);
                    } else {
                        Analytics.getInstance().track("ctx_fail_user_proifile");

                        Result result = new Result<>(entity.getCode());
                        notifyResult(callback, result);
                    }
                }
            });
        }
    }

    public void queryOrderVouchers(final KSConsumeEntity consume, final ConsumeProfileCallback callback) {
        // Same early rejection with code 2102 when the order id is missing.
        if (consume.getOrderId() == null) {
            Result r = new Result(2102);
            notifyResult(callback, r);

            return;
        }

        // Works the same way as queryOrderDiscounts, but reports through the profile callback.
        if (userContext.hasProfile()) {
            consumeContext.queryOrderVouchers(consume, callback);
        } else {
            userContext.loadProfile(new UserProfileCallback() {
                @Override
                public void finish(Result<KSUserEntity> entity) {
                    if (entity.getCode() == 0) {
                        consumeContext.queryOrderVouchers(consume, callback);
                    } else {
                        Analytics.getInstance().track("ctx_fail_user_proifile");

                        Result result = new Result<>(entity.getCode());
                        notifyResult(callback, result);
                    }
                }
            });
        }
    }

    public void queryDiscountHistory(int page, int pageSize, ConsumeCallback callback) {
        // There is no login or profile check here, like queryDiscounts.
        consumeContext.queryDiscountHistory(page, pageSize, callback);
    }

    /**
     * 查询用户消息盒子的信息
     */
    public void queryMsgUcList(final MsgUcCallback callback) {
        // syncMsgUcList calls this and can clear its flag only when a result reaches the callback
        // given here.
        if (userContext.isLoggedIn()) {
            dealContext.queryMsgUcList(callback);
        } else {
            userContext.login(new LoginCallback() {
                @Override
                public void finish(Result<KSUserEntity> result) {
                    if (result.getCode() == 0) {
                        dealContext.queryMsgUcList(callback);
                    } else {
                        // 自动登录失败时通知结果

                        Analytics.getInstance().track("ctx_fail_auto_login");

                        // Typed as KSAppMsgUcEntity so the result matches what sync callbacks read
                        // through getList.
                        Result<KSAppMsgUcEntity> r = new Result<>(result.getCode());
                        notifyResult(callback, r);
                    }
                }
            });
        }
    }

    /**
     * 独占余额列表查询
     */
    public void queryExclusiveBalanceList(final ExclusiveBalanceCallback callback) {
        // Tracked under a separate event from queryExclusiveBalance; the login handling is the
        // same.
        Analytics.getInstance().track("ctx_exclusive_balance_list");

        if (userContext.isLoggedIn()) {
            dealContext.queryExclusiveBalanceList(callback);
        } else {
            userContext.login(new LoginCallback() {
                @Override
                public void finish(Result<KSUserEntity> result) {
                    if (result.getCode() == 0) {
                        dealContext.queryExclusiveBalanceList(callback);
                    } else {
                        Result r = new Result<>(result.getCode());
                        notifyResult(callback, r);

                        Analytics.getInstance().track("ctx_fail_auto_login");
                    }
                }
            });
        }
    }
}
