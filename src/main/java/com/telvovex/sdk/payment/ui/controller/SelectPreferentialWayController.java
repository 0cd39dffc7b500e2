package com.telvovex.sdk.payment.ui.controller;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.payment.ui.model.PreferentialWayModel;
import com.telvovex.sdk.payment.ui.view.SelectPreferentialWayFragment;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;

import org.json.JSONObject;

/**
 * The type Select preferential way controller.
 */
public class SelectPreferentialWayController {

	private SelectPreferentialWayFragment fragment;
	private NoxActivity activity;
	private ImageView iconBack;
	private TextView titleView;

	/**
	 * Create select preferential way controller.
	 *
	 * @param activity the activity
	 * @return the select preferential way controller
	 */
	public static SelectPreferentialWayController create(NoxActivity activity) {
		// initViews reads the title layout from the activity, so the activity must be set first.
		// The fragment is built last, with the title views already found.
		final SelectPreferentialWayController controller = new SelectPreferentialWayController();
		controller.setActivity(activity);
		controller.initViews();
		controller.setFragment(SelectPreferentialWayFragment.newInstance(controller));
		return controller;
	}

	private void initViews() {
		final RelativeLayout layout = this.activity.getTitleBar();
		this.iconBack = (ImageView) layout.findViewById(ResourceUtils.getId(this.activity, "icon_back"));
		this.titleView = (TextView) layout.findViewById(ResourceUtils.getId(this.activity, "title"));
	}

	/**
	 * Close.
	 */
	public void close() {
		// Only this fragment is popped, returning to the page beneath. The activity stays open.
		DialogUtils.closeFragment(this.activity);
	}

	/**
	 * Show way.
	 *
	 * @param favourableModeList the favourable mode list
	 * @param consumeParamsJson  the consume params json
	 */
	public void showWay(PreferentialWayModel.FavourableMode favourableModeList, JSONObject consumeParamsJson) {
		// The mode and the consume params JSON go into the model before the fragment is swapped
		// into fragment_root.
		this.fragment.getModel().setFavourableMode(favourableModeList);
		this.fragment.getModel().setConsumeParams(consumeParamsJson);
		DialogUtils.replaceFragment(this.activity, ResourceUtils.getId(this.activity, "fragment_root"), this.fragment);
	}

	/**
	 * Sets fragment.
	 *
	 * @param fragment the fragment
	 */
	public void setFragment(SelectPreferentialWayFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Confirm selection.
	 */
	public void confirmSelection() {
		// The selected mode is read from the fragment's model when the user confirms. It goes to a
		// new ConsumeController for this activity, so nothing about the choice is kept here.
		final ConsumeController consumeController = ConsumeController.create(this.activity);
		consumeController.popWithMode(this.fragment.getModel().getSelectedMode());
	}

	/**
	 * Sets activity.
	 *
	 * @param activity the activity
	 */
	public void setActivity(NoxActivity activity) {
		this.activity = activity;
	}

	/**
	 * Gets activity.
	 *
	 * @return the activity
	 */
	public NoxActivity getActivity() {
		return activity;
	}

	/**
	 * Gets icon back.
	 *
	 * @return the icon back
	 */
	public ImageView getIconBack() {
		return iconBack;
	}

	/**
	 * Gets title view.
	 *
	 * @return the title view
	 */
	public TextView getTitleView() {
		return titleView;
	}
}
