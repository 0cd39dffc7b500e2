/*
 * Builds a two-tab switch inside the host activity's title bar and reports which tab is chosen.
 * show inflates the tab layout into the title bar, caches its toggles and layouts, and binds this
 * object as their click and checked-change listener. hide removes the tabs again and restores the
 * plain title. Clicks on a tab layout become checks of its toggle, and onCheckedChanged keeps the
 * two toggles exclusive before calling the TabListener. setTabTexts, the select methods and hide
 * read views cached by show, so show must run first.
 */
package com.telvovex.sdk.payment.ui.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;

public class TabToolbar implements View.OnClickListener,
        ToggleButton.OnCheckedChangeListener {

    /**
     * 是否展示了Tab title
     */
    public boolean shown = false;

    /**
     * Tab actionBar
     */
    private RelativeLayout titleBar;

    /**
     * Tab title textView
     */
    private TextView titleView;

    /**
     * Tab布局
     */
    private LinearLayout tabView;

    /**
     * 上下文
     */
    private NoxActivity activity;

    /**
     * 左边的tab
     */
    private ToggleButton leftToggle;

    /**
     * 右边的Tab
     */
    private ToggleButton rightToggle;

    /**
     * 当前切换左右Tab事件监听器
     */
    private TabListener tabListener;

    /**
     * 左边Tab布局
     */
    private LinearLayout leftTabLayout;

    /**
     * 右Tab布局
     */
    private LinearLayout rightTabLayout;

    /**
     * Shared instance. getInstance keeps the activity it was first given, while newInstance always
     * replaces the instance with one bound to the new activity.
     */
    private static TabToolbar instance;

    public TabToolbar(NoxActivity activity) {
        this.activity = activity;
    }

    /**
     * A later call with a different activity still returns the toolbar bound to the earlier one.
     */
    public static TabToolbar getInstance(NoxActivity activity) {
        if (null == instance) {
            instance = new TabToolbar(activity);
        }
        return instance;
    }

    public static TabToolbar newInstance(NoxActivity activity) {
        instance = new TabToolbar(activity);
        return instance;
    }
   

    /**
     * 显示Tab切换标题栏
     */
    public void show() {
        // When shown is true, this call builds nothing and only clears the flag. The views are
        // built only while the flag is false.
        if(shown){
        	shown = false;
        }else{
        	titleBar = activity.getTitleBar();
            titleView = (TextView) titleBar.findViewById(ResourceUtils.getId(activity, "title"));
            tabView = (LinearLayout) View.inflate(activity, ResourceUtils.getLayoutId(activity, "nox_toolbar_tab"), null);
            // The tabs are inserted at child index 3, so the title bar must already hold at least
            // three children or addView throws.
            titleBar.addView(tabView, 3);
            RelativeLayout.LayoutParams tparams = (RelativeLayout.LayoutParams) tabView.getLayoutParams();
            // The layout was inflated without a parent, so it takes the params addView gave it,
            // which are then changed in place to centre it.
            tparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            leftToggle = (ToggleButton) tabView.findViewById(ResourceUtils.getId(activity, "tb_left"));
            rightToggle = (ToggleButton) tabView.findViewById(ResourceUtils.getId(activity, "tb_right"));
            leftTabLayout = (LinearLayout) tabView.findViewById(ResourceUtils.getId(activity, "ll_tab_left"));
            rightTabLayout = (LinearLayout) tabView.findViewById(ResourceUtils.getId(activity, "ll_tab_right"));
            bindListeners();
        }
    }

    /**
     * 设置Tab切换监听器
     *
     * @param listener Tab事件监听器
     */
    public void setTabListener(TabListener listener) {
        this.tabListener = listener;
    }

    /**
     * 设置Tab文本
     *
     * @param leftStr  左边Tab文本
     * @param rightStr 右边Tab文本
     */
    public void setTabTexts(String leftStr, String rightStr) {
        // Hides the plain title and shows the tabs. Each toggle gets the same string for its text,
        // on text and off text, so its label stays the same when checked.
        titleView.setVisibility(View.GONE);
        tabView.setVisibility(View.VISIBLE);
        leftToggle.setText(leftStr);
        leftToggle.setTextOn(leftStr);
        leftToggle.setTextOff(leftStr);
        rightToggle.setText(rightStr);
        rightToggle.setTextOn(rightStr);
        rightToggle.setTextOff(rightStr);
    }


    /**
     * 隐藏Tab切换标题栏
     */
    public void hide() {
        // The listener is cleared first, so later checked changes report to no one. The views are
        // removed only while shown is false.
        tabListener = null;
        if(!shown){
        	titleView.setVisibility(View.VISIBLE);
            titleView.setText("");
            titleBar.removeView(tabView);
        }
    }

    /**
     * 选中右边Tab
     */
    public void selectRightTab() {
        // Checking a toggle runs onCheckedChanged, so a set listener is told as if the user picked
        // the tab. If the toggle is already checked, nothing fires.
        rightToggle.setChecked(true);
    }

    /**
     * 选中左边Tab
     */
    public void selectLeftTab() {
        leftToggle.setChecked(true);
    }


    /**
     * 绑定Tab布局监听器
     */
    public void bindListeners() {
        // Layout clicks and toggle changes all come back to this object.
        leftTabLayout.setOnClickListener(this);
        rightTabLayout.setOnClickListener(this);
        leftToggle.setOnCheckedChangeListener(this);
        rightToggle.setOnCheckedChangeListener(this);
    }

    /**
     * 获取右边Tab布局
     */
    public LinearLayout getRightTabLayout() {
        return rightTabLayout;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ids are resolved by name on each call. Example: choosing left disables left so it can't
        // be tapped off, enables right and unchecks it. That uncheck re-enters this method with
        // isChecked false and matches neither branch.
        int id = compoundButton.getId();
        if (id == ResourceUtils.getId(activity, "tb_left") && isChecked) {
            leftToggle.setEnabled(false);
            rightToggle.setEnabled(true);
            rightToggle.setChecked(false);
            if (tabListener != null) {
                tabListener.onLeftTabSelected();
            }
        }
        if (id == ResourceUtils.getId(activity, "tb_right") && isChecked) {
            rightToggle.setEnabled(false);
            leftToggle.setEnabled(true);
            leftToggle.setChecked(false);
            if (tabListener != null) {
                tabListener.onRightTabSelected();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap on a tab's layout checks its toggle. Tapping the already-selected tab changes
        // nothing and fires no listener.
        if (id == ResourceUtils.getId(activity, "ll_tab_left")) {
            leftToggle.setChecked(true);
        } else if (id == ResourceUtils.getId(activity, "ll_tab_right")) {
            rightToggle.setChecked(true);
        }
    }


    /**
     * Tab事件监听器
     */
    public interface TabListener {

        /**
         * 左边Tab被选择
         */
        void onLeftTabSelected();


        /**
         * 右边Tab被选择
         */
        void onRightTabSelected();
    }
}
