/*
 * Dialog that binds a phone number: the user enters a number, requests a verification code, and
 * then submits both. Input is checked locally with InputValidator, then stored as a KSUserEntity
 * in the model and handed to the presenter. Closing has two stages. The button or back key records
 * a CloseState, fires the listener's click callback and dismisses. Later, onDestroyView reports
 * the final outcome, passing the Result given through setResult on finish.
 */
package com.telvovex.sdk.share.ui.view;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.common.ui.callback.BindListener;
import com.telvovex.sdk.common.ui.callback.CloseState;
import com.telvovex.sdk.common.ui.helper.DialogHintHelper;
import com.telvovex.sdk.common.ui.util.KeyboardUtils;
import com.telvovex.sdk.common.ui.view.CommonDialog;
import com.telvovex.sdk.report.ActionReporter;
import com.telvovex.sdk.tracking.EventTracker;
import com.telvovex.sdk.share.ui.host.DialogHost;
import com.telvovex.sdk.share.ui.model.BindTelModel;
import com.telvovex.sdk.share.ui.presenter.BindTelPresenter;
import com.telvovex.sdk.share.ui.helper.InputValidator;
import com.telvovex.sdk.share.ui.widget.CodeButton;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSUserEntity;

public class BindTelDialog extends CommonDialog implements DialogInterface.OnKeyListener, View.OnClickListener {

    protected EventTracker tracker;

    /**
     * Set only by onConfirm or onCancel. If the dialog closes any other way it stays null, and
     * onDestroyView reports no outcome.
     */
    private CloseState closeState;

    private Result result;

    private BindListener listener;

    private EditText telInput;

    private EditText codeInput;

    private Button cancelButton;

    private Button finishButton;

    private CodeButton codeButton;

    private TextView alertView;

    private DialogHintHelper progressController;

    private DialogHost host;

    private BindTelPresenter presenter;

    private BindTelModel model;

    /**
     * Built when the dialog object is created, using the context from ServiceLocator rather than
     * the host activity.
     */
    private ActionReporter analytics = ActionReporter.getInstance(ServiceLocator.getContext());

    /**
     * Preferred way to create the dialog. It wires the host, a new model, a presenter bound to
     * this dialog, and the progress helper and tracker taken from the host's activity. host must
     * be non-null.
     */
    public static BindTelDialog newInstance(DialogHost host) {
        BindTelDialog dialog = new BindTelDialog();
        dialog.setHost(host);
        BindTelModel model = new BindTelModel();
        BindTelPresenter presenter = new BindTelPresenter(dialog);
        dialog.setModel(model);
        dialog.setPresenter(presenter);
        dialog.setProgressController(DialogHintHelper.getInstance(host.getActivity()));
        dialog.setTracker(EventTracker.getInstance(host.getActivity()));
        return dialog;
    }

    /**
     * The annotation only affects lint. The SDK_INT check below is what keeps the autofill calls
     * off devices older than Android O.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void bindViews(View v) {
        telInput = (EditText) v.findViewById(ResourceUtils.getId(context, "et_tel"));
        codeInput = (EditText) v.findViewById(ResourceUtils.getId(context, "et_code"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            telInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            codeInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        codeButton = (CodeButton) v.findViewById(ResourceUtils.getId(context, "btn_code"));
        cancelButton = (Button) v.findViewById(ResourceUtils.getId(context, "btn_cancel"));
        finishButton = (Button) v.findViewById(ResourceUtils.getId(context, "btn_finish"));
        alertView = (TextView) v.findViewById(ResourceUtils.getId(context, "tv_bind_alert"));
    }

    /**
     * Fills in any dependency still null, for example when the dialog was built without
     * newInstance. After this, view setup can rely on a host, model, presenter, progress helper
     * and tracker.
     */
    private void initDependencies() {
        if (host == null) {
            host = DialogHost.from(activity);
        }
        this.setHost(host);
        if (this.getModel() == null) {
            this.setModel(new BindTelModel());
        }
        if (this.getPresenter() == null) {
            this.setPresenter(new BindTelPresenter(this));
        }
        if (this.getProgressController() == null) {
            this.setProgressController(DialogHintHelper.getInstance(activity));
        }
        if (this.tracker == null) {
            this.setTracker(EventTracker.getInstance(activity));
        }
    }

    /**
     * Shows the model's alert text when it is non-empty and hides the view otherwise, so no blank
     * row is left.
     */
    private void refreshAlert() {
        if (model.getAlertText() != null && model.getAlertText().length() > 0) {
            alertView.setVisibility(View.VISIBLE);
            alertView.setText(model.getAlertText());
        } else {
            alertView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard first so hints are not covered. If the phone fails validation, only the
     * error is shown. If it passes, the request goes out only when progressController.canProceed()
     * allows it.
     */
    private void onSendCode() {
        KeyboardUtils.hideSoftInput(rootView);
        String tel = telInput.getText().toString().trim();
        String message = InputValidator.validatePhone(context, tel);
        if (message == null) {
            if (progressController.canProceed()) {
                progressController.showLoading();
                KSUserEntity request = new KSUserEntity();
                request.setTelephone(telInput.getText().toString().trim());
                // Stored before requestCode, so the request data is already in the model when the
                // presenter runs.
                model.setUser(request);
                presenter.requestCode();
            }
        } else {
            progressController.showError(message);
        }
    }

    /**
     * Checks the phone first and the code only if the phone passes. It returns the first message
     * found, or null when both are valid.
     */
    private String validateForm() {
        host.getActivity().getResources();

        String message;
        String tel = telInput.getText().toString().trim();
        message = InputValidator.validatePhone(context, tel);
        if (message == null) {
            String code = codeInput.getText().toString().trim();
            message = InputValidator.validateCode(context, code);
            if (message == null) {
                message = null;
            }
        }
        return message;
    }

    /**
     * Same gate as onSendCode, but the stored entity carries both the trimmed phone and the
     * trimmed code, and bindTelephone is called.
     */
    private void submitForm() {
        KeyboardUtils.hideSoftInput(rootView);
        String message = validateForm();
        if (message == null) {
            if (progressController.canProceed()) {
                progressController.showLoading();
                KSUserEntity request = new KSUserEntity();
                request.setTelephone(telInput.getText().toString().trim());
                request.setDynamicCode(codeInput.getText().toString().trim());
                model.setUser(request);
                presenter.bindTelephone();
            }
        } else {
            progressController.showError(message);
        }
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setListener(BindListener listener) {
        this.listener = listener;
    }

    public void setProgressController(DialogHintHelper progressController) {
        this.progressController = progressController;
    }

    public void setTracker(EventTracker tracker) {
        this.tracker = tracker;
    }

    public void setModel(BindTelModel model) {
        this.model = model;
    }

    public void setPresenter(BindTelPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Forwards to the code button, which exists only after onCreateView has bound the views.
     * Calling this earlier throws NullPointerException.
     */
    public void setCodeState(CodeButton.CodeButtonState state) {
        codeButton.setState(state);
    }

    public void setHost(DialogHost host) {
        this.host = host;
    }

    /**
     * Needs the views from bindViews and the created dialog, so it runs after bindViews. The key
     * listener routes the back key to onCancel.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();
        getDialog().setOnKeyListener(this);
        codeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    /**
     * Records FINISH before dismissing, so the later onDestroyView calls onFinished with the
     * stored result. The click callback fires at once.
     */
    public void onConfirm() {
        closeState = CloseState.FINISH;
        if (listener != null) {
            listener.onFinishClicked();
        }
        DialogUtils.dismiss(host.getActivity(), this);
    }

    /**
     * Reports the cancel to both the action reporter and the event tracker. It records CANCEL, so
     * onDestroyView later calls onCancelled.
     */
    public void onCancel() {
        analytics.report("90", "nox_bind_tel", "BindTelDialog", "btn_cancel");
        tracker.track("nox_bind_tel", "click", "BindTelDialog", "btn_cancel");
        closeState = CloseState.CANCEL;
        if (listener != null) {
            listener.onCancelClicked();
        }
        DialogUtils.dismiss(host.getActivity(), this);
    }

    public DialogHost getDialogHost() {
        return host;
    }

    public DialogHintHelper getProgressController() {
        return progressController;
    }

    public BindTelPresenter getPresenter() {
        return presenter;
    }

    public BindTelModel getModel() {
        return model;
    }

    /**
     * View ids are looked up by resource name on every click. The finish click is reported before
     * the form is validated, so invalid submissions are counted too.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getId(context, "btn_code")) {
            onSendCode();
        } else if (id == ResourceUtils.getId(context, "btn_cancel")) {
            onCancel();
        } else if (id == ResourceUtils.getId(context, "btn_finish")) {
            analytics.report("90", "nox_bind_tel", "BindTelDialog", "btn_finish");
            tracker.track("nox_bind_tel", "click", "BindTelDialog", "btn_finish");
            submitForm();
        }
    }

    /**
     * Order matters: dependencies are filled before views are bound, and the listeners and the
     * alert text both need the bound views.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(ResourceUtils.getLayoutId(context, "nox_view_bind_tel"), container, false);
        initDependencies();
        bindViews(rootView);
        bindListeners();
        refreshAlert();
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops the code button's countdown before the view goes away, then reports the outcome
        // recorded at close time.
        codeButton.stopTimer();
        if (listener != null) {
            if (closeState == CloseState.FINISH) {
                listener.onFinished(result);
            } else if (closeState == CloseState.CANCEL) {
                listener.onCancelled();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the key-down event triggers a cancel, so one back press cancels once. Returning
        // true consumes the event, so the dialog's default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onCancel();
            handled = true;
        }
        return handled;
    }

}
