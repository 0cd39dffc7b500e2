package com.telvovex.sdk.user.ui.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvovex.sdk.utils.ResourceUtils;

/**
 * The register dialog's user-name tab; its presenter binds the page.
 */
public class NameRegisterFragment extends Fragment {
    private NameRegisterPresenter presenter;

    public static NameRegisterFragment newInstance() {
        return new NameRegisterFragment();
    }

    public void setPresenter(NameRegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nox_fragment_name_register"), container, false);
        presenter.bindView(view);
        return view;
    }
}
