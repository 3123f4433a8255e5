/*
 * Template for activities: onCreate sets the layout a subclass names, then calls the three setup
 * hooks in a fixed order.
 */
package projectdemo.smsf.com.projecttemplate.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 界面基类：设置布局后依次调用 initViews、initData、initListener
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so initViews can find views. Listeners are attached last, after
        // initData.
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        initData();
        initListener();
    }

    public abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListener();
}
