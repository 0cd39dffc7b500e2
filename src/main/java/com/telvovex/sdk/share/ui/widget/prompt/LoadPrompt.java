/*
 * Loading prompt: the factory sets the host activity, turns off cancelling and reads its
 * auto-dismiss delay from an integer resource. The view is inflated from its own layout after the
 * base class sets the background, and the stored text is applied to it.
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

public class LoadPrompt extends CommonPrompt {

	private TextView tvLoading;
	private String loadingText = "";

	public static LoadPrompt newInstance(Activity activity) {
		LoadPrompt instance = new LoadPrompt();
		instance.setActivity(activity);
		// With cancel turned off, back and outside taps do not close it, so it goes only through
		// dismiss or a delayed dismiss.
		instance.setCancelable(false);
		instance.setDismissDelayTime(activity.getResources().getInteger(ResourceUtils.getIntegerId(activity, "nox_prompt_delay_time_loading")));
		return instance;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base call is made only for the background it sets; its return value is ignored.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(ResourceUtils.getLayoutId(this.parentContext, "nox_prompt_load"), container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		tvLoading = (TextView) view.findViewById(ResourceUtils.getId(activity, "tv_loading"));
		tvLoading.setText(loadingText);
	}

	public void setLoadingText(String loadingText) {
		// Text set before the view exists is kept here and applied in initView; after that, the
		// view is also updated directly.
		this.loadingText = loadingText;
		if ( tvLoading!=null ) {
			tvLoading.setText(loadingText);
		}
	}

	
}
