/*
 * Shows a login dialog where the user signs in with an account name and password, starts fast
 * play, or opens the register or find-password flows. newInstance wires the controller, account
 * store, presenter, hint helper and tracker, and ensureDependencies fills any of them that are
 * still null when the framework rebuilds the dialog without the factory. View setup waits until
 * onStart: onCreateView only inflates the layout and sets viewPending, and onStart then binds
 * views, attaches listeners and loads the first state, in that order. AccountStore is the state
 * shared with the presenter: before login the dialog puts the typed account in it as the current
 * account, and it holds the saved accounts shown in the drop-down list. Back presses use a
 * two-step scheme: a hint first, then the home screen.
 */
package com.telvovex.sdk.user.ui.view;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.handler.UiHandler;
import com.telvovex.sdk.common.ui.helper.DialogHintHelper;
import com.telvovex.sdk.common.ui.util.KeyboardUtils;
import com.telvovex.sdk.common.ui.view.CommonDialog;
import com.telvovex.sdk.report.ActionReporter;
import com.telvovex.sdk.tracking.EventTracker;
import com.telvovex.sdk.share.ui.helper.InputValidator;
import com.telvovex.sdk.share.ui.widget.ToggleImageView;
import com.telvovex.sdk.user.ui.account.AccountAdapter;
import com.telvovex.sdk.user.ui.store.AccountStore;
import com.telvovex.sdk.user.ui.flow.LoginPresenter;
import com.telvovex.sdk.user.ui.guide.FindPasswordNavigator;
import com.telvovex.sdk.user.ui.guide.LoginController;
import com.telvovex.sdk.user.ui.guide.RegisterController;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSUserEntity;

import java.util.ArrayList;

/**
 * Listens for both key events and clicks itself, so onKey and onClick each dispatch on the key
 * code or view id.
 */
public class LoginDialog extends CommonDialog implements DialogInterface.OnKeyListener, View.OnClickListener {

    protected EventTracker statsReporter;
    /**
     * Set true by the first back press and reset by a task posted to handler three seconds later;
     * a back press while it is true leaves for the home screen.
     */
    private boolean exitHinted;
    private LoginPresenter loginPresenter;

    private LoginController loginController;

    /**
     * While true, loadInitialState asks the presenter to load the accounts; after the first load
     * it refills the fields from the store instead. setFirstShow can force another load.
     */
    private boolean firstShow = true;
    private AccountStore accountStore;
    private DialogHintHelper hintHelper;

    private ImageView clearButton;
    private Button loginButton;
    private Button registerButton;
    private Button findPasswordButton;
    private Button fastPlayButton;
    private EditText accountInput;
    private EditText passwordInput;

    private View accountSeparator;
    private ToggleImageView accountToggle;
    private ListView accountList;
    private AccountAdapter accountAdapter;

    /**
     * Set when onCreateView inflates a new root view and cleared in onStart once binding is done,
     * so views and listeners are bound once per inflated view, not on every start.
     */
    private boolean viewPending;

    /**
     * Its only use here is posting the delayed reset of exitHinted.
     */
    private UiHandler handler = new UiHandler<>(this);
    private ActionReporter actionReporter = ActionReporter.getInstance(ServiceLocator.getContext());




    /**
     * The controller is set first because the hint helper and tracker both take their activity
     * from it.
     */
    public static LoginDialog newInstance(LoginController controller) {
        LoginDialog loginDialog = new LoginDialog();
        loginDialog.setLoginController(controller);

        AccountStore accountStore = new AccountStore();
        LoginPresenter loginPresenter = new LoginPresenter(loginDialog);

        loginDialog.setAccountStore(accountStore);
        loginDialog.setLoginPresenter(loginPresenter);
        loginDialog.setHintHelper(DialogHintHelper.getInstance(controller.getActivity()));
        loginDialog.setStatsReporter(EventTracker.getInstance(controller.getActivity()));

        return loginDialog;
    }

    /**
     * Finds the input fields, buttons and account list in the inflated root and gives the list its
     * adapter; bindListeners depends on every field set here.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void bindViews(View view) {
        passwordInput = (EditText) view.findViewById(ResourceUtils.getId(context, "edit_password"));
        accountInput = (EditText) view.findViewById(ResourceUtils.getId(context, "edit_user_name"));
        // From Android O on, both fields and their children are kept out of system autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            passwordInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            accountInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        accountToggle = (ToggleImageView) view.findViewById(ResourceUtils.getId(context, "toggle_list"));
        accountSeparator = view.findViewById(ResourceUtils.getId(context, "v_sep"));
        accountList = (ListView) view.findViewById(ResourceUtils.getId(context, "lv_accounts"));


        // The display list starts empty. refreshAccountList later clears and refills the list
        // returned by getDisplayAccounts and then notifies the adapter, so the adapter is built on
        // that list.
        accountStore.setDisplayAccounts(new ArrayList<KSUserEntity>());
        accountAdapter = new AccountAdapter(loginController.getActivity(), ResourceUtils.getLayoutId(context,"nox_listview_account_item"), accountStore.getDisplayAccounts());
        accountList.setAdapter(accountAdapter);

        loginButton = (Button) view.findViewById(ResourceUtils.getId(context, "btn_login"));
        registerButton = (Button) view.findViewById(ResourceUtils.getId(context, "btn_register"));
        findPasswordButton = (Button) view.findViewById(ResourceUtils.getId(context, "btn_find_password"));
        fastPlayButton = (Button) view.findViewById(ResourceUtils.getId(context, "btn_fast_play"));
        clearButton = (ImageView) view.findViewById(ResourceUtils.getId(context, "iv_clear"));
    }

    /**
     * Each step fills only a null collaborator, so calling this from both onCreateView and
     * onActivityCreated keeps what the factory set. The controller comes first, built from the
     * inherited activity when missing, because the hint helper and tracker read their activity
     * from it.
     */
    private void ensureDependencies() {
        if(loginController==null){
            loginController = LoginController.create(activity);
        }
        this.setLoginController(loginController);
        if (getAccountStore() == null) {
            this.setAccountStore(new AccountStore());
        }
        if (getLoginPresenter() == null) {
            setLoginPresenter(new LoginPresenter(this));
        }

        if (hintHelper == null) {
            setHintHelper(DialogHintHelper.getInstance(loginController.getActivity()));
        }

        if (statsReporter == null) {
            setStatsReporter(EventTracker.getInstance(loginController.getActivity()));
        }

    }

    public void setHintHelper(DialogHintHelper hintHelper) {
        this.hintHelper = hintHelper;
    }

    public void setStatsReporter(EventTracker statsReporter) {
        this.statsReporter = statsReporter;
    }

    /**
     * On the first load the presenter loads the saved accounts; on later loads the current account
     * is copied into the fields and the drop-down list is rebuilt from the store.
     */
    private void loadInitialState() {
        if(firstShow){
            firstShow = false;
            loginPresenter.loadAccounts();
        }else {
            fillFromLastAccount();
            refreshAccountList();
        }
    }

    public void setAccountStore(AccountStore accountStore) {
        this.accountStore = accountStore;
    }

    public void setLoginPresenter(LoginPresenter loginPresenter) {
        this.loginPresenter = loginPresenter;
    }

    public void setFirstShow(boolean firstShow){
        this.firstShow = firstShow;
    }

    public void setLoginController(LoginController controller) {
        this.loginController = controller;
    }

    /**
     * Uses fields that bindViews sets, so it must run after bindViews, as onStart does.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();
        this.getDialog().setOnKeyListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        findPasswordButton.setOnClickListener(this);
        fastPlayButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        accountToggle.setOnClickListener(this);

        // The clear icon is visible only while the account field has focus.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });


        // Picking a saved account closes the list, copies its name and password into the fields,
        // turning null into an empty string, and puts the cursor at the end of the password.
        accountAdapter.setItemClickListener(new AccountAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                toggleAccountList();

                // The position indexes the display list that the adapter shows.
                KSUserEntity userEntity = accountStore.getDisplayAccounts().get(position);

                accountInput.setText(userEntity.getUserName() != null ? userEntity.getUserName() : "");
                passwordInput.setText(userEntity.getPassword() != null ? userEntity.getPassword() : "");
                passwordInput.requestFocus();
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }
        });

        // The entry at the given position is removed from the stored accounts, and the list is
        // then sized by the number of displayed entries.
        accountAdapter.setRemoveListener(new AccountAdapter.ItemRemoveListener() {
            @Override
            public void onItemRemoved(int position) {

                accountStore.getAccounts().remove(position);

                int len = accountStore.getDisplayAccounts().size();

                if (len > 0) {

                    // One to three entries set the height to count times nox_height; for example 2
                    // entries at a 40px row make the list 80px tall. Four or more keep the current
                    // height.
                    if ( len < 4) {
                        accountList.getLayoutParams().height = (int) (len * getResources().getDimension(ResourceUtils.getDimen(context, "nox_height")));
                        accountList.requestLayout();
                    }

                } else {
                    // With no entries left, the list, the separator and the toggle are all hidden.
                    accountList.setVisibility(View.GONE);
                    accountSeparator.setVisibility(View.GONE);
                    accountToggle.setVisibility(View.GONE);
                }

                actionReporter.report("90", "nox_login","LoginDialog","btn_account_del");
                statsReporter.track("nox_login", "click","LoginDialog","btn_account_del");
            }
        });
    }

    /**
     * The toggle's checked state decides whether the list shows. The null check makes this a no-op
     * until bindViews has run.
     */
    private void toggleAccountList() {
        if (accountToggle != null) {
            accountToggle.toggle();
            if (accountToggle.isChecked()) {
                accountList.setVisibility(View.VISIBLE);
            } else {
                accountList.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns null when the input is valid, otherwise a message to show. An empty trimmed name
     * gives the name-missing message. A name that the username, phone and email validators all
     * reject gives the no-such-account message. Otherwise the password validator's result is
     * returned as is. Only the name is trimmed; the password is checked exactly as typed.
     */
    private String validateInput() {
        String error = null;

        final Resources resources = loginController.getActivity().getResources();

        String username = accountInput.getText().toString().trim();
        if (username.length() == 0) {
            error = resources.getString(ResourceUtils.getStringId(context, "nox_error_login_name_null"));
        } else if (InputValidator.validateUserName(context, username) != null
                && InputValidator.validatePhone(context, username) != null
                && InputValidator.validateEmail(context, username) != null) {
            error = resources.getString(ResourceUtils.getStringId(context, "nox_error_login_name_no_exist"));
        } else {
            String password = passwordInput.getText().toString();
            error = InputValidator.validatePassword(context, password);
        }
        return error;
    }

    /**
     * Hides the keyboard, then validates. On valid input, and only if the hint helper allows it,
     * shows loading, stores a new current account built from the fields and calls the presenter's
     * login. When canProceed is false, nothing further happens and no message appears.
     */
    private void attemptLogin() {
        KeyboardUtils.hideSoftInput(rootView);
        String error = validateInput();
        if (error==null) {
            if (hintHelper.canProceed()) {
                hintHelper.showLoading();

                // The presenter's login comes after this account is set as current.
                KSUserEntity newAccount = new KSUserEntity();
                newAccount.setUserName(accountInput.getText().toString().trim());
                newAccount.setPassword(passwordInput.getText().toString());
                accountStore.setCurrentAccount(newAccount);
                loginPresenter.login();
            }
        } else {
            hintHelper.showError(error);
        }
    }

    /**
     * Goes through the same hint-helper gate and loading state as login but skips input
     * validation.
     */
    private  void startFastPlay(){
        if(hintHelper.canProceed()) {
            hintHelper.showLoading();
            loginPresenter.fastPlay();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs again after onCreateView; existing collaborators are kept because every step checks
        // for null.
        ensureDependencies();
    }

    /**
     * Sends the activity a Result with code 1116 and then finishes the controller.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.debug(TAG, "onCancel");
        loginController.getActivity().deliverResult(new Result(1116));
        loginController.finish();
    }

    /**
     * Each click is first reported and tracked, then dispatched by comparing the view id with ids
     * looked up by resource name.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        if(id == ResourceUtils.getId(context, "btn_find_password")){

            actionReporter.report("90", "find_pass","LoginDialog","btn_find_pass");
            statsReporter.track("find_pass", "click","LoginDialog","btn_find_pass");

            // The find-password and register flows are shown with this dialog passed in.
            FindPasswordNavigator.create(loginController.getActivity()).show(this);

        }else if(id== ResourceUtils.getId(context, "btn_register")){

            actionReporter.report("90", "register","LoginDialog","btn_register");
            statsReporter.track("register", "click","LoginDialog","btn_register");

            RegisterController.create(loginController.getActivity()).show(this);

        }else if(id== ResourceUtils.getId(context, "btn_login")){
            actionReporter.report("90", "nox_login","LoginDialog","btn_login");
            statsReporter.track("nox_login", "click","LoginDialog","btn_login");
            attemptLogin();
        }else if(id==ResourceUtils.getId(context,"btn_fast_play")){
            actionReporter.report("90", "nox_fast_play","LoginDialog","btn_fast_play");
            statsReporter.track("nox_fast_play", "click","LoginDialog","btn_fast_play");

            startFastPlay();
        }else if(id==ResourceUtils.getId(context,"iv_clear")){
            // The clear icon empties both the account and the password field.
            accountInput.setText("");
            passwordInput.setText("");
        }else if(id==ResourceUtils.getId(context,"toggle_list")){
            toggleAccountList();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(ResourceUtils.getLayoutId(context, "nox_view_login"), container, false);

        viewPending = true;

        this.setCancelable(false);
        // A dialog rebuilt by the framework has no collaborators yet: fill them before use.
        ensureDependencies();
        // Runs after ensureDependencies so the helper is never null here.
        hintHelper.init();
        return rootView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // First back press shows a hint; a second one within three seconds goes to the home screen
            if (!exitHinted) {

                exitHinted = true;

                // The toast shows a custom layout in place of its default content, so the
                // "Default" text never shows.
                Toast toast = Toast.makeText(loginController.getActivity(), "Default",Toast.LENGTH_SHORT);
                // The toast is centred and shows the back-hint text inside a prompt-styled frame.
                toast.setGravity(Gravity.CENTER,0,0);

                ViewGroup viewGroup = new FrameLayout(getActivity());
                toast.setView(viewGroup);
                viewGroup.setPadding(0,0,0,0);
                viewGroup.setBackgroundResource(ResourceUtils.getDrawableId(context,"nox_shape_prompt"));

                ViewGroup container = (ViewGroup) View.inflate(getActivity(), ResourceUtils.getLayoutId(context,"nox_prompt_weak_error"), null);
                TextView hintView = (TextView) container.findViewById(ResourceUtils.getId(context, "tv_error"));
                hintView.setText(ResourceUtils.getStringId(context, "nox_msg_back_launch"));

                viewGroup.addView(container);
                toast.show();

                // After 3000 ms the hint expires and the next back press shows the hint again.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        exitHinted = false;
                    }
                }, 3000);
            } else {
                Logger.debug(TAG, "返回桌面");
                // Starts the home screen with a MAIN intent in the HOME category; the dialog and
                // activity stay as they are.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }

            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        Logger.info(TAG, "onStart");
        if (viewPending) {
            bindViews(rootView);
            bindListeners();
            loadInitialState();
            viewPending = false;
        }

        super.onStart();
    }

    /**
     * Does nothing when the store has no current account. Otherwise it copies the non-null name
     * and password into the fields and focuses the password field, putting the cursor at the end
     * when a password was filled.
     */
    public void fillFromLastAccount() {
        if (accountStore.getCurrentAccount() != null) {
            if (accountStore.getCurrentAccount().getUserName() != null) {
                accountInput.setText(accountStore.getCurrentAccount().getUserName());
            }
            if (accountStore.getCurrentAccount().getPassword() != null) {
                passwordInput.setText(accountStore.getCurrentAccount().getPassword());
                passwordInput.requestFocus();
                passwordInput.setSelection(passwordInput.getText().length());
            } else {
                passwordInput.requestFocus();
            }
        }
    }

    /**
     * With saved accounts, it shows the separator and toggle, copies all accounts into the display
     * list and notifies the adapter. With none, or a null list, it hides the separator and toggle
     * but leaves the list's own visibility alone.
     */
    public void refreshAccountList() {
        if (accountStore.getAccounts() != null && accountStore.getAccounts().size() > 0) {
            accountSeparator.setVisibility(View.VISIBLE);
            accountToggle.setVisibility(View.VISIBLE);
            accountStore.getDisplayAccounts().clear();
            accountStore.getDisplayAccounts().addAll(accountStore.getAccounts());
            int len = accountStore.getAccounts().size();

            // More than three accounts cap the list at 3.6 rows; for example a 40px nox_height
            // gives 144px, so the list scrolls. Three or fewer keep the current height.
            if (len > 3) {
                accountList.getLayoutParams().height = (int) (getResources().getDimension(ResourceUtils.getDimen(context, "nox_height")) * 3.6);
            }
            accountAdapter.notifyDataSetChanged();
        } else {
            accountSeparator.setVisibility(View.GONE);
            accountToggle.setVisibility(View.GONE);
        }
    }

    public LoginController getLoginController() {
        return loginController;
    }

    public AccountStore getAccountStore(){
        return accountStore;
    }

    public LoginPresenter getLoginPresenter() {
        return loginPresenter;
    }

    public DialogHintHelper getHintHelper(){
        return hintHelper;
    }
}
