/*
 * A dialog-fragment base that inflates the guide layout and fills the message and both button
 * texts from getGuideContent. Both buttons go through the base's own onClick to the subclass
 * hooks. The subclass supplies the content and the two actions.
 */
package com.telvovex.sdk.share.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.view.CommonDialog;
import com.telvovex.sdk.share.ui.model.GuideContent;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * A guide: its content's message over a cancel and a confirm button; the subclass says what each
 * button does.
 */
public abstract class BaseGuideDialog extends CommonDialog implements View.OnClickListener {

    public abstract GuideContent getGuideContent();

    protected abstract void onCancelClicked();

    protected abstract void onConfirmClicked();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutId(context, "nox_view_guide"), container, false);
        // Back and outside touches can't dismiss the guide, so only its two buttons end it.
        setCancelable(false);
        // Called once per view creation; a null content would fail at the first text lookup.
        GuideContent content = getGuideContent();
        ((TextView) rootView.findViewById(ResourceUtils.getId(context, "tv_guide_message"))).setText(content.getMessage());
        TextView cancel = (TextView) rootView.findViewById(ResourceUtils.getId(context, "btn_guide_cancel"));
        cancel.setText(content.getCancelText());
        cancel.setOnClickListener(this);
        TextView confirm = (TextView) rootView.findViewById(ResourceUtils.getId(context, "btn_guide_confirm"));
        confirm.setText(content.getConfirmText());
        confirm.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel id is tested, so any other view routed here, the confirm button
        // included, counts as confirm.
        if (v.getId() == ResourceUtils.getId(context, "btn_guide_cancel")) {
            onCancelClicked();
        } else {
            onConfirmClicked();
        }
    }
}
