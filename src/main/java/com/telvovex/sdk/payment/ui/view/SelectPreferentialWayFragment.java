/*
 * Adds one radio button per way in the model's favourable mode plus a final none button, checks
 * the one equal to the selected mode, and records each tap in the model with setSelectedMode. Only
 * the confirm button calls controller.confirmSelection; the back icon calls close instead.
 */
package com.telvovex.sdk.payment.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvovex.sdk.common.ui.view.CommonFragment;
import com.telvovex.sdk.payment.ui.controller.SelectPreferentialWayController;
import com.telvovex.sdk.payment.ui.model.PayOptions;
import com.telvovex.sdk.payment.ui.model.PreferentialWayModel;
import com.telvovex.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The checkout's way picker: which of the order's ways to pay less applies (voucher, discount or
 * exclusive coin); confirming goes back to the checkout with it.
 */
public class SelectPreferentialWayFragment extends CommonFragment {
    private SelectPreferentialWayController controller;
    private final PreferentialWayModel model = new PreferentialWayModel();

    public static SelectPreferentialWayFragment newInstance(SelectPreferentialWayController controller) {
        SelectPreferentialWayFragment fragment = new SelectPreferentialWayFragment();
        fragment.controller = controller;
        return fragment;
    }

    public PreferentialWayModel getModel() {
        return model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutId(activity, "nox_fragment_select_way"), container, false);
        RadioGroup ways = (RadioGroup) rootView.findViewById(ResourceUtils.getId(activity, "rg_ways"));
        // Copied into a new list so that adding the none entry leaves the model's own list
        // unchanged.
        List<PayOptions.Category> modes = new ArrayList<PayOptions.Category>(model.getFavourableMode().getWays());
        // The last choice, none, pays the full price.
        modes.add(null);
        for (final PayOptions.Category mode : modes) {
            RadioButton way = new RadioButton(activity);
            // The label resource is nox_way_ plus the lower-cased constant name, or nox_way_none
            // for null; a constant named ABC looks up nox_way_abc.
            way.setText(ResourceUtils.getStringId(activity, "nox_way_" + (mode == null ? "none" : mode.name().toLowerCase())));
            ways.addView(way);
            // Compares by identity, which holds for enum constants and null: with no selected
            // mode, the none button starts checked.
            way.setChecked(mode == model.getSelectedMode());
            way.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap changes only the model; nothing goes back to the checkout until
                    // confirm is pressed.
                    model.setSelectedMode(mode);
                }
            });
        }
        rootView.findViewById(ResourceUtils.getId(activity, "btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.confirmSelection();
            }
        });
        return rootView;
    }

    @Override
    protected void bindHeader() {
        controller.getTitleView().setText(ResourceUtils.getStringId(activity, "nox_select_way"));
        controller.getIconBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.close();
            }
        });
    }
}
