/*
 * Runs the payment page shown inside a NoxActivity. create binds the controller to the activity,
 * finds the title-bar views and builds one ConsumeFragment tied back to it. showConsume loads the
 * order into that fragment's model and shows it in the fragment_root container. The voucher,
 * discount and preferential-way pages are opened through their own controllers, and each popWith
 * method later finds the live ConsumeFragment by its class-name tag, hands it the choice and pops
 * the back stack. Cancelling, directly or through the quit dialog, reports stats, delivers a
 * cancel result and finishes the activity.
 */
package com.telvovex.sdk.payment.ui.controller;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.helper.DialogConfig;
import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.common.ui.listener.ConfirmListener;
import com.telvovex.sdk.payment.ui.model.PayOptions;
import com.telvovex.sdk.payment.ui.view.ConsumeFragment;
import com.telvovex.sdk.share.ui.helper.ConfirmDialogHelper;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSConsumeEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扣款页面组件控制者
 */
public class ConsumeController {

    /**
     * Log tag, which is the full class name.
     */
    private static final String TAG = ConsumeController.class.getName();

    /**
     * Host activity; it must be set before bindViews runs, because bindViews reads the title bar
     * from it.
     */
    private NoxActivity activity;
    /**
     * Built once in create. Every later method uses it without a null check, so the controller
     * must come from create, or have setFragment called, before use.
     */
    private ConsumeFragment fragment;
    /**
     * These three views are looked up in the activity's title bar, so controllers bound to the
     * same activity get the same widgets.
     */
    private ProgressBar progressBar;
    private ImageView backIcon;
    private TextView titleView;

    /**
     * The order matters: bindViews needs the activity, and the fragment is built last so that it
     * gets a controller whose views are already bound.
     */
    public static ConsumeController create(NoxActivity activity){
        ConsumeController controller = new ConsumeController();
        controller.setActivity(activity);

        controller.bindViews();

        ConsumeFragment fragment = ConsumeFragment.newInstance(controller);
        controller.setFragment(fragment);

        return controller;
    }

    /**
     * Each id is resolved by resource name at run time, and the lookup searches only the title
     * bar, not the whole window.
     */
    private void bindViews(){
        RelativeLayout rootView = activity.getTitleBar();
        backIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(activity, "icon_back"));
        progressBar = (ProgressBar) rootView.findViewById(ResourceUtils.getId(activity, "progress_bar"));
        titleView = (TextView)rootView.findViewById(ResourceUtils.getId(activity, "title"));
    }

    public void setFragment(ConsumeFragment fragment){
        this.fragment = fragment;
    }

    /**
     * 显示扣款页
     * @param consumeEntity
     */
    public void showConsume(KSConsumeEntity consumeEntity){
        // The order is stored in the model before initData is called, and the dialog size is set
        // before the fragment is shown.
        fragment.getModel().setKsConsumeEntity(consumeEntity);
        fragment.initData();
        // Width and height come from the DialogConfig instance for this activity and are written
        // straight into the fragment's fields.
        fragment.dialogWidth = DialogConfig.getInstance(activity).getWidth();
        fragment.dialogHeight = DialogConfig.getInstance(activity).getHeight();

        // The fragment is placed in the activity's fragment_root container.
        DialogUtils.showFragment(activity, ResourceUtils.getId(activity, "fragment_root"), fragment);
    }

    /**
     * 取消支付
     */
    public void cancelPayment(){
        // Both stats calls use fixed labels for the cancel button and run before the result is
        // delivered and the activity closes.
        fragment.getPingUtils().report("90", "consume", "ConsumeFragment", "btn_pay_cancel");

        fragment.getEventTracker().track("consume", "click", "ConsumeFragment", "btn_pay_cancel");

        // 支付取消结果码
        Result result = new Result<>(1509);

        // The cancel result carries the order as its data.
        result.setData(fragment.getModel().getKsConsumeEntity());

        // The result is handed to the activity before finish is called.
        activity.deliverResult(result);
        activity.finish();
    }

    /**
     * 展示抵用券列表
     */
    public void showVoucherList(){
        // The voucher page opens only for a non-null, non-empty list; otherwise the call does
        // nothing. The current selection is passed along with the list.
        if(fragment.getModel().getVouchers()!=null && fragment.getModel().getVouchers().size()>0){
            // A new SelectVoucherController is created on each call.
            SelectVoucherController controller = SelectVoucherController.create(activity);
            controller.showVouchers(fragment.getModel().getVouchers(), fragment.getModel().getSelectedVoucher());
        }
    }

    /**
     * 展示优惠列表
     */
    public void showDiscountList() {
        // Same guard as for vouchers: a null or empty discount list means no page is opened.
        if (fragment.getModel().getDiscounts() != null && fragment.getModel().getDiscounts().size() > 0) {
            SelectCouponController controller = SelectCouponController.create(activity);
            controller.showCoupons(fragment.getModel().getDiscounts(), fragment.getModel().getSelectedDiscount());
        }
    }

    /**
     * 用户选择抵用券返回
     * @param position
     */
    public void popWithSelection(int position){
        // The lookup uses ConsumeFragment's class name as the tag, so the choice goes to the
        // instance the FragmentManager holds now, not necessarily to the field.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(this.fragment.getClass().getName());
        // If no fragment is found under that tag, the selection is dropped and nothing is popped.
        if(fragment!= null && fragment instanceof ConsumeFragment){
            Logger.debug(TAG, "onShowConsume popStack!");
            ((ConsumeFragment) fragment).getModel().onVoucherSelected(position);


            try{
                // POP_BACK_STACK_INCLUSIVE pops the entry with this name and every entry above it.
                // popBackStackImmediate can throw IllegalStateException, for example after the
                // activity has saved its state; it is logged, and the selection already applied
                // stays in place.
                activity.getFragmentManager().popBackStackImmediate(ConsumeFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }catch (IllegalStateException e){
                Logger.debug(TAG, e.getMessage());
            }

        }
    }

    /**
     * 用户选择优惠返回
     * @param position
     */
    public void popWithDiscount(int position){
        // Same lookup and pop as popWithSelection, but this applies the discount at the position.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(this.fragment.getClass().getName());
        if(fragment!= null && fragment instanceof ConsumeFragment){
            Logger.debug(TAG, "onShowConsume popStack!");
            ((ConsumeFragment) fragment).getModel().onDiscountSelected(position);

            try{
                activity.getFragmentManager().popBackStackImmediate(ConsumeFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }catch (IllegalStateException e){
                Logger.debug(TAG, e.getMessage());
            }


        }
    }

    /**
     * 用户选择独代返回
     * @param mode
     */
    public void popWithMode(PayOptions.Category mode){
        // Unlike the voucher and discount paths, the chosen category goes to the fragment itself
        // rather than to its model.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(this.fragment.getClass().getName());
        if(fragment!= null && fragment instanceof ConsumeFragment){
            Logger.debug(TAG, "onShowConsume popStack!");
            ((ConsumeFragment) fragment).onCategorySelected(mode);

            try{
                activity.getFragmentManager().popBackStackImmediate(ConsumeFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }catch (IllegalStateException e){
                Logger.debug(TAG, e.getMessage());
            }

        }
    }

    /**
     * Builds a JSON object that maps each of VOUCHER, DISCOUNT and EXCLUSIVE to the model's
     * current selection, using String.valueOf of the constant as the key. It then opens the
     * preferential-way page with the model's ways and that object.
     */
    public void sendSelectionStats(){
        JSONObject selectionStats = new JSONObject();
        try {

            selectionStats.put(String.valueOf(PayOptions.Category.VOUCHER), fragment.getModel().getSelection(PayOptions.Category.VOUCHER));
            selectionStats.put(String.valueOf(PayOptions.Category.DISCOUNT), fragment.getModel().getSelection(PayOptions.Category.DISCOUNT));
            selectionStats.put(String.valueOf(PayOptions.Category.EXCLUSIVE), fragment.getModel().getSelection(PayOptions.Category.EXCLUSIVE));

        } catch (JSONException e) {
            // After a JSONException, the remaining puts are skipped, and the page below still
            // opens with whatever keys were added.
            e.printStackTrace();
        }

        // A new way controller is created on each call.
        SelectPreferentialWayController wayController = SelectPreferentialWayController.create(activity);
        wayController.showWay(fragment.getModel().getPreferentialWays(), selectionStats);
    }

    /**
     * Shows a confirm dialog. Only confirming acts: it runs cancelPayment. Cancel and dismiss
     * leave the payment page open.
     */
    public void showQuitConfirm(){
        Logger.debug(TAG, "onShowQuitConfirm");

        Resources resources = activity.getResources();
        // The message is resolved by string resource name through ResourceUtils.
        ConfirmDialogHelper.getInstance(activity).showConfirm(resources.getString(ResourceUtils.getStringId(activity, "nox_is_sure_drop_this_deal")), new ConfirmListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // This runs the same stats, cancel result and finish as the cancel button.
                cancelPayment();
            }
        });
    }

    public NoxActivity getActivity() {
        return activity;
    }

    public void setActivity(NoxActivity activity) {
        this.activity = activity;
    }

    public ImageView getBackIcon() {
        return backIcon;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
