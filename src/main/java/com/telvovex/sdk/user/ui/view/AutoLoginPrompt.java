package com.telvovex.sdk.user.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.ui.view.CommonDialog;
import com.telvovex.sdk.user.ui.guide.LoginController;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * "Logging in as ..." while the remembered user is logged in; its switch-account button cancels
 * the auto login and brings the login dialog.
 */
public class AutoLoginPrompt extends CommonDialog implements View.OnClickListener {
    private LoginController loginHost;
    private LoginData loginData;
    private boolean cancelled;

    public static AutoLoginPrompt newInstance(LoginController host, KSUserEntity user) {
        AutoLoginPrompt prompt = new AutoLoginPrompt();
        prompt.loginHost = host;
        prompt.loginData = new LoginData(user);
        return prompt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutId(context, "nox_prompt_auto_login"), container, false);
        setCancelable(false);
        ((TextView) rootView.findViewById(ResourceUtils.getId(context, "tv_auto_login"))).setText(
                getString(ResourceUtils.getStringId(context, "nox_msg_autologin"), loginData.getUser().getUserName()));
        rootView.findViewById(ResourceUtils.getId(context, "btn_switch_account")).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        cancelled = true;
        loginHost.onAutoLoginFailed();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public LoginController getLoginHost() {
        return loginHost;
    }

    public LoginData getLoginData() {
        return loginData;
    }

    /**
     * Who is being logged in.
     */
    public static class LoginData {
        private final KSUserEntity user;

        LoginData(KSUserEntity user) {
            this.user = user;
        }

        public KSUserEntity getUser() {
            return user;
        }
    }
}
