/*
 * Base dialog fragment for short-lived prompts that are attached to a host activity under one
 * shared fragment tag. A public show call returns at once if the activity is finishing. Otherwise
 * it posts innerShow through the handler, waiting a configured delay when a fragment already holds
 * the tag. innerShow swaps out any prompt under the tag for this one and may then schedule dismiss
 * after dismissDelayTime. setActivity must be called before show or dismiss, because both read the
 * activity's fragment manager.
 */
package com.telvovex.sdk.share.ui.widget.prompt;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvovex.sdk.common.ui.handler.UiHandler;
import com.telvovex.sdk.common.ui.callback.DialogCallback;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;

public class CommonPrompt extends BasePrompt {
	private static final String TAG = CommonPrompt.class.getName();
	/**
	 * Every prompt uses this one tag, so showing a new prompt finds the one on screen and replaces
	 * it.
	 */
	public static final String VIEW_TAG = "PROMPT";
	protected Activity activity;
	/**
	 * The same handler queues both the delayed show and the delayed dismiss.
	 */
	protected UiHandler<CommonPrompt> handler =  new UiHandler<CommonPrompt>(this);
	/**
	 * Set before the add commits and cleared by dismiss or by a newer prompt taking the tag, so a
	 * second innerShow on a shown prompt does nothing.
	 */
	public volatile boolean isShown = false;
	/**
	 * Stays 0 unless setDismissDelayTime is called, so dismiss would then be posted with no delay.
	 */
	private int dismissDelayTime;


	private void innerShow(boolean autoDismiss) {
		Logger.info(TAG,this.toString());

		if (!isShown) {
			isShown = true;
			FragmentManager fm = this.activity.getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			// The cast expects anything under VIEW_TAG to be a CommonPrompt.
			CommonPrompt dialog = (CommonPrompt) fm.findFragmentByTag(VIEW_TAG);
			if (dialog != null) {
				Logger.info(TAG,"remove");
				ft.remove(dialog);
			}
			// Removing the old prompt and adding this one in a single transaction swaps them in
			// one commit.
			ft.add(this, VIEW_TAG);
			// commitAllowingStateLoss does not throw when the activity has already saved its
			// state, but such a change can be lost on restore.
			ft.commitAllowingStateLoss();
			if (dialog != null) {
				// The replaced prompt is marked not shown so a later show call on it will add it
				// again.
				dialog.isShown = false;
			}
			Logger.info(TAG,"show commit");
			if ( autoDismiss ) {
				this.delayDismiss();
			}
		}
	}

	public void delayDismiss() {

		Logger.info(TAG, "delayDismiss");

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, dismissDelayTime);
	}


	/**
	 * onShow fires when the timer is scheduled and onDismiss only after dismiss has run.
	 */
	public void delayDismiss(final DialogCallback dialogCallback) {

		Logger.info(TAG,"delayDismiss");
		dialogCallback.onShow();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
				dialogCallback.onDismiss();
			}
		}, dismissDelayTime);
	}


	@Override
	public void dismiss() {
		Logger.info(TAG,"dismiss");
		// Only an added fragment is removed, but isShown is reset in either case.
		if (isAdded()) {
			FragmentTransaction ft = this.activity.getFragmentManager().beginTransaction();
			ft.remove(this);
			ft.commitAllowingStateLoss();
		}
		isShown = false;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.info(TAG,"onCancel");
		this.dismiss();
	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style id is looked up by name at runtime through parentContext.
		setStyle(STYLE_NO_FRAME, ResourceUtils.getStyleId(this.parentContext, "NoxCustomDialog"));
	}
	
	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Subclasses call this first to get the shaped background, then inflate their own layout.
		getDialog().getWindow().setBackgroundDrawableResource(ResourceUtils.getDrawableId(this.parentContext, "nox_shape_prompt"));
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public void setDismissDelayTime(int dismissDelayTime) {
		this.dismissDelayTime = dismissDelayTime;
	}

	/**
	 * If a prompt is already attached, the swap waits the ms given by the integer resource
	 * nox_prompt_delay_time; otherwise it is posted with a delay of 0.
	 */
	public void show(final DialogCallback dialogCallback) {
		Logger.info(TAG,"show");
		Logger.info(TAG,"isFinishing="+this.activity+this.activity.isFinishing());
		if (!this.activity.isFinishing()) {
			final int[] delayTime = { 0 };

			FragmentManager fm = this.activity.getFragmentManager();
			if (fm.findFragmentByTag(VIEW_TAG) != null) {
				delayTime[0] = this.activity.getResources().getInteger(ResourceUtils.getIntegerId(this.activity, "nox_prompt_delay_time"));
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					innerShow(false);
					// delayDismiss runs after innerShow whether or not innerShow added the
					// fragment, so the callback still gets onShow and onDismiss.
					delayDismiss(dialogCallback);
				}
			}, delayTime[0]);
		}
	}

	public void show(final boolean autoDismiss) {
		Logger.info(TAG,"show");
		Logger.info(TAG,"isFinishing="+this.activity+this.activity.isFinishing());
		if (!this.activity.isFinishing()) {
			final int[] delayTime = { 0 };
			FragmentManager fm = this.activity.getFragmentManager();
			if (fm.findFragmentByTag(VIEW_TAG) != null) {
				delayTime[0] = this.activity.getResources().getInteger(ResourceUtils.getIntegerId(this.activity, "nox_prompt_delay_time"));
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					innerShow(autoDismiss);
				}
			}, delayTime[0]);
		}
	}

}
