/*
 * Shows a registration dialog with a phone tab and a name tab whose content is swapped into the
 * child_fragment_root container. On API 17 and above each tab is a child fragment with its own
 * presenter; below that, the tab layout is inflated straight into the container and a presenter is
 * bound to the view. The two toggle buttons behave like radio buttons, and tapping a tab area
 * checks its toggle, which drives the switch. newInstance and ensureDependencies wire the
 * controller, store, presenter, hint helper and trackers, and the back key hands navigation to the
 * controller.
 */
package com.telvovex.sdk.user.ui.view;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.common.ui.helper.DialogHintHelper;
import com.telvovex.sdk.common.ui.util.KeyboardUtils;
import com.telvovex.sdk.common.ui.view.CommonDialog;
import com.telvovex.sdk.report.ActionReporter;
import com.telvovex.sdk.tracking.EventTracker;
import com.telvovex.sdk.user.ui.store.RegisterStore;
import com.telvovex.sdk.user.ui.flow.RegisterPresenter;
import com.telvovex.sdk.user.ui.guide.RegisterController;
import com.telvovex.sdk.utils.ResourceUtils;

public class RegisterDialog extends CommonDialog implements DialogInterface.OnKeyListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public EventTracker statsReporter;

    private RegisterController registerController;

    private RegisterStore registerStore;
    private RegisterPresenter registerPresenter;

    private DialogHintHelper hintHelper;
    private ToggleButton telTabToggle ;
    private ToggleButton nameTabToggle;
    private LinearLayout telTabLayout ;
    private LinearLayout nameTabLayout;

    /**
     * Built on first use and cached, so switching back to a tab reuses the same fragment or view.
     */
    private TelRegisterFragment telFragment;
    private NameRegisterFragment nameFragment;
    private View telView;
    private View nameView;

    /**
     * Made with its tab's fragment or view and released in onDestroyView.
     */
    public TelRegisterPresenter telPresenter;
    public NameRegisterPresenter namePresenter;

    /**
     * Filled at construction; ensureDependencies only restores it when it is null.
     */
    public ActionReporter actionReporter = ActionReporter.getInstance(ServiceLocator.getContext());


    /**
     * The controller is set first because the hint helper and tracker take their activity from it.
     */
    public static RegisterDialog newInstance(RegisterController registerController) {
        RegisterDialog registerDialog = new RegisterDialog();
        registerDialog.setRegisterController(registerController);

        RegisterStore registerStore = new RegisterStore();
        RegisterPresenter registerPresenter = new RegisterPresenter(registerDialog);

        DialogHintHelper hintHelper = DialogHintHelper.getInstance(registerController.getActivity());

        registerDialog.setRegisterStore(registerStore);
        registerDialog.setRegisterPresenter(registerPresenter);
        registerDialog.setHintHelper(hintHelper);
        registerDialog.setStatsReporter(EventTracker.getInstance(registerController.getActivity()));

        return registerDialog;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showTabFragment(int resId){

        View container =this.getDialog().findViewById(ResourceUtils.getId(context, "child_fragment_root"));

        if(container==null)
            return;

        if(resId == ResourceUtils.getId(context, "tb_tel")) {

            // The fragment and its presenter are created and attached together once, then reused
            // on later switches.
            if (telFragment == null) {
                telFragment = TelRegisterFragment.newInstance();
                telPresenter = new TelRegisterPresenter();
                telPresenter.attach(this);
                telFragment.setPresenter(telPresenter);
            }

            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();

            if (getChildFragmentManager().findFragmentById(ResourceUtils.getId(context, "child_fragment_root")) == null) {
                transaction.add(ResourceUtils.getId(context, "child_fragment_root"), telFragment);
            }else{
                transaction.replace(ResourceUtils.getId(context, "child_fragment_root"), telFragment);
            }

            transaction.commit();

        }else if(resId == ResourceUtils.getId(context,"tb_name")){

            if( nameFragment== null) {
                nameFragment= NameRegisterFragment.newInstance();
                namePresenter = new NameRegisterPresenter();
                namePresenter.attach(this);
                nameFragment.setPresenter(namePresenter);
            }

            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.replace(ResourceUtils.getId(context, "child_fragment_root"), nameFragment);
            transaction.commit();
        }
    }

    private void bindViews(View view) {

        telTabToggle = (ToggleButton) view.findViewById(ResourceUtils.getId(context, "tb_tel"));
        nameTabToggle = (ToggleButton) view.findViewById(ResourceUtils.getId(context, "tb_name"));

        telTabLayout = (LinearLayout) view.findViewById(ResourceUtils.getId(context, "ll_tab_tel"));
        nameTabLayout = (LinearLayout) view.findViewById(ResourceUtils.getId(context, "ll_tab_name"));
    }

    /**
     * Removes whatever the container holds before adding the chosen tab. The first time, the
     * layout is inflated into the container, so its first child is the new view, and a presenter
     * is made and bound to it. Later switches add the cached view back. Either way the tab view
     * then requests focus.
     */
    private void showTabView(int resId){

        FrameLayout container = (FrameLayout) this.getDialog().findViewById(ResourceUtils.getId(context, "child_fragment_root"));

        if(container==null)
            return;

        if(resId == ResourceUtils.getId(context, "tb_tel")) {
            container.removeAllViews();
            if(telView == null) {
                View.inflate(getActivity(), ResourceUtils.getLayoutId(context, "nox_fragment_tel_register"), container);
                telView = container.getChildAt(0);
                telPresenter = new TelRegisterPresenter();
                telPresenter.attach(this);
                telPresenter.bindView(telView);
            }else{
                container.addView(telView);
            }
            telView.requestFocus();
        }else if(resId == ResourceUtils.getId(context,"tb_name")){
            container.removeAllViews();
            if(nameView == null) {
                View.inflate(getActivity(), ResourceUtils.getLayoutId(context, "nox_fragment_name_register"), container);
                nameView = container.getChildAt(0);
                namePresenter = new NameRegisterPresenter();
                namePresenter.attach(this);
                namePresenter.bindView(nameView);
            }else{
                container.addView(nameView);
            }
            nameView.requestFocus();

        }
    }

    // Child fragments need API 17; older devices get the tab layouts inflated directly
    private void switchTab(int resId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            showTabFragment(resId);
        }else {
            showTabView(resId);
        }
    }

    /**
     * Fills only the collaborators that are null; the controller comes first because the hint
     * helper and tracker read its activity.
     */
    private void ensureDependencies() {

        if(registerController==null) {
            registerController = RegisterController.create(activity);
            this.setRegisterController(registerController);
        }

        if (getRegisterStore()==null) {
            this.setRegisterStore(new RegisterStore());
        }

        if (getRegisterPresenter() == null) {
            setRegisterPresenter(new RegisterPresenter(this));
        }

        if (hintHelper == null) {
            setHintHelper(DialogHintHelper.getInstance(registerController.getActivity()));
        }

        if (statsReporter == null) {
            setStatsReporter(EventTracker.getInstance(registerController.getActivity()));
        }


        if (actionReporter == null) {
            actionReporter = ActionReporter.getInstance(ServiceLocator.getContext());
        }
    }

    private void initExtras(){

    }

    public void setHintHelper(DialogHintHelper hintHelper){
        this.hintHelper = hintHelper;
    }

    public void setStatsReporter(EventTracker statsReporter) {
        this.statsReporter = statsReporter;
    }

    public void setRegisterStore(RegisterStore store){
        this.registerStore = store;
    }

    public void setRegisterPresenter(RegisterPresenter presenter){
        this.registerPresenter = presenter;
    }

    public void setRegisterController(RegisterController controller){
        this.registerController = controller;
    }

    /**
     * Clicks on the tab areas only check a toggle; onCheckedChanged does the switching.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();
        this.getDialog().setOnKeyListener(this);
        nameTabLayout.setOnClickListener(this);
        telTabLayout.setOnClickListener(this);
        telTabToggle.setOnCheckedChangeListener(this);
        nameTabToggle.setOnCheckedChangeListener(this);
    }

    public RegisterController getRegisterController(){
        return registerController;
    }

    public RegisterStore getRegisterStore(){
        return registerStore;
    }

    public RegisterPresenter getRegisterPresenter() {
        return registerPresenter;
    }

    public DialogHintHelper getHintHelper(){
        return hintHelper;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the phone tab at start by calling switchTab directly, so the toggles' checked
        // state is not changed here.
        switchTab(ResourceUtils.getId(context, "tb_tel")) ;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int resId = buttonView.getId();

        KeyboardUtils.hideSoftInput(rootView);

        if (resId == ResourceUtils.getId(context, "tb_tel") && isChecked) {
            telTabToggle.setEnabled(false);
            switchTab(resId);
            nameTabToggle.setEnabled(true);
            nameTabToggle.setChecked(false);
        }

        if (resId == ResourceUtils.getId(context, "tb_name") && isChecked) {
            nameTabToggle.setEnabled(false);
            switchTab(resId);
            telTabToggle.setEnabled(true);
            telTabToggle.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each tab click is reported and tracked before its toggle is checked.
        if(id==ResourceUtils.getId(context, "ll_tab_tel")){
            actionReporter.report("90", "register","RegisterDialog","tab_tel");
            statsReporter.track("register", "click","RegisterDialog","tab_tel");
            telTabToggle.setChecked(true);
        }else if(id== ResourceUtils.getId(context, "ll_tab_name")) {
            actionReporter.report("90", "register","RegisterDialog","tab_name");
            statsReporter.track("register", "click","RegisterDialog","tab_name");
            nameTabToggle.setChecked(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps run in order: inflate, fill dependencies, find views, attach listeners, then
        // init the hint helper, because bindListeners needs the views from bindViews.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(ResourceUtils.getLayoutId(context, "nox_view_register"), container, false);
        // Dependencies are filled before hintHelper.init() is called, so a dialog built
        // without the factory still has a helper.
        ensureDependencies();
        bindViews(rootView);
        bindListeners();
        initExtras();
        hintHelper.init();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Both presenters are released, if created, before the view is torn down.
        if(telPresenter!=null)
            telPresenter.release();
        if(namePresenter!=null)
            namePresenter.release();
        super.onDestroyView();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The back key-down is consumed and passed to the controller's goBack; other keys return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            registerController.goBack();
            return true;
        }
        return false;
    }
}
