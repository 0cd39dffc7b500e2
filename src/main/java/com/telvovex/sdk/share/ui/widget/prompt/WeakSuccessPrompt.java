/*
 * Success prompt built by a factory that sets the host activity and an auto-dismiss delay from the
 * success delay resource. onCreateView inflates a dedicated layout after the base background call.
 * Stored text is applied when the view is built or when setSuccessText runs afterwards.
 */
package com.telvovex.sdk.share.ui.widget.prompt;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovex.sdk.utils.ResourceUtils;

public class WeakSuccessPrompt extends CommonPrompt {
	
	private TextView tvSuccess;
	private String successText="";

	public static WeakSuccessPrompt newInstance(Activity activity) {
		WeakSuccessPrompt instance = new WeakSuccessPrompt();
		instance.setActivity(activity);
		instance.setDismissDelayTime(activity.getResources().getInteger(ResourceUtils.getIntegerId(activity, "nox_prompt_delay_time_success")));
		return instance;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needed only for the dialog background the base class sets; its returned view is
		// discarded.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(ResourceUtils.getLayoutId(this.parentContext, "nox_prompt_weak_success"), container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		tvSuccess = (TextView) view.findViewById(ResourceUtils.getId(activity, "tv_success"));
		tvSuccess.setText(successText);
	}

	public void setSuccessText(String successText) {
		// Stored first so text set before inflation still appears, then applied directly if the
		// view is already bound.
		this.successText = successText;
		if (tvSuccess!=null ) {
			tvSuccess.setText(successText);
		}
	}
	
}
