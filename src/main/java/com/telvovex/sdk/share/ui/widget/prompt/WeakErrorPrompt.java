/*
 * Error prompt built by a factory that sets the host activity and an auto-dismiss delay from the
 * error delay resource. Cancelling is left at the DialogFragment default, so a cancel goes through
 * onCancel and then dismiss. Text stored before the view is inflated is applied once initView
 * finds the text view.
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

public class WeakErrorPrompt extends CommonPrompt {

	private TextView tvError;
	private String errorText="";

	public static WeakErrorPrompt newInstance(Activity activity) {
		WeakErrorPrompt instance = new WeakErrorPrompt();
		instance.setActivity(activity);
		instance.setDismissDelayTime(activity.getResources().getInteger(ResourceUtils.getIntegerId(activity, "nox_prompt_delay_time_error")));
		return instance;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Called only so the base class applies its background; the view it returns is not used.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(ResourceUtils.getLayoutId(this.parentContext, "nox_prompt_weak_error"), container, false);
		initView(view);
		return view;
	}


	private void initView(View view) {
		tvError = (TextView) view.findViewById(ResourceUtils.getId(activity, "tv_error"));
		tvError.setText(errorText);
	}

	public void setErrorText(String errorText) {
		// Kept so initView can apply it later, and pushed to the view at once when it already
		// exists.
		this.errorText = errorText;
		if ( tvError !=null ) {
			tvError.setText(errorText);
		}
	}
	
}
