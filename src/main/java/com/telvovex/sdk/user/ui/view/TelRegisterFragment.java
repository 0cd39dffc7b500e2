package com.telvovex.sdk.user.ui.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvovex.sdk.utils.ResourceUtils;

/**
 * The register dialog's phone tab; its presenter binds the page.
 */
public class TelRegisterFragment extends Fragment {
    private TelRegisterPresenter presenter;

    public static TelRegisterFragment newInstance() {
        return new TelRegisterFragment();
    }

    public void setPresenter(TelRegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nox_fragment_tel_register"), container, false);
        presenter.bindView(view);
        return view;
    }
}
