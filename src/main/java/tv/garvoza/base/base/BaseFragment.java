/*
 * Gives fragments a fixed build order: it inflates the subclass's layout id, runs the four setup
 * hooks against that view, and returns the view for the fragment manager to attach.
 */
package tv.garvoza.base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. Its view is the layout of onCreateView(); then findView(),
 * initData(), initView() and setListener() run.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View rootView;
    protected Context context;

    protected abstract String setTitle();

    protected abstract int onCreateView();

    protected abstract void findView();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void setListener();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // The int overload supplies the layout id. attachToRoot is false because the fragment
        // manager adds the returned view itself. rootView must be set here, before findView()
        // looks views up in it.
        rootView = inflater.inflate(onCreateView(), container, false);
        findView();
        initData();
        initView();
        setListener();
        return rootView;
    }

    @Override
    public void onClick(View v) {
    }
}
