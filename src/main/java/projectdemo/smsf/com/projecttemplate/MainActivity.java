/*
 * Sets up the app's main screen. Eight tabs in a FragmentTabHost are kept in step with a ViewPager
 * over the matching fragment instances. On first launch a four-image guide dialog is shown, and
 * the privacy-policy URL is fetched into preferences. initData shows the privacy dialog and, for a
 * stored successful login, refreshes the user's token and VIP state from the server into
 * SharedPUtils. The tab and pager listeners sync by index, so tab order and page order must match.
 * Back presses go to fragments first and otherwise need a second press within two seconds to
 * leave.
 */
package projectdemo.smsf.com.projecttemplate;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.github.ikidou.fragmentBackHandler.BackHandlerHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.haibin.calendarview.calendar.calendar.fragment.CalendarFragment;
import com.branolio.cm.smweather.ui.WeatherFragment;
import com.snmi.baselibrary.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import projectdemo.smsf.com.projecttemplate.base.BaseActivity;
import projectdemo.smsf.com.projecttemplate.bean.AppPrivacyBean;
import projectdemo.smsf.com.projecttemplate.bean.UserBean;
import projectdemo.smsf.com.projecttemplate.bean.UserInfoBean;
import projectdemo.smsf.com.projecttemplate.ui.fragment.AdDialogFragment;
import projectdemo.smsf.com.projecttemplate.ui.fragment.CartoonFragment;
import projectdemo.smsf.com.projecttemplate.ui.fragment.FictionFragment;
import projectdemo.smsf.com.projecttemplate.ui.fragment.FunctionFragment;
import projectdemo.smsf.com.projecttemplate.ui.fragment.GameFragment;
import projectdemo.smsf.com.projecttemplate.ui.fragment.HomeFragment;
import projectdemo.smsf.com.projecttemplate.ui.fragment.MyFragment;
import projectdemo.smsf.com.projecttemplate.utils.Logger;
import projectdemo.smsf.com.projecttemplate.utils.SharedPUtils;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {
    private FragmentTabHost mTabHost;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private long exitTime = 0;
    /**
     * mClass, mFragment, mTitles and mImages are read by the same index i in the setup loop, which
     * is bounded by mFragment.length. All four must therefore stay the same length and in the same
     * order, or initViews throws ArrayIndexOutOfBoundsException. The tab host is given the
     * classes, while the pager shows the instances held in mFragment.
     */
    private Class[] mClass = {HomeFragment.class, FunctionFragment.class, FictionFragment.class,
            CartoonFragment.class, GameFragment.class, CalendarFragment.class,
            WeatherFragment.class, MyFragment.class};
    private Fragment[] mFragment = {new HomeFragment(), new FunctionFragment(), new FictionFragment(),
            new CartoonFragment(), new GameFragment(),new CalendarFragment(), new WeatherFragment(), new MyFragment()};
    private String[] mTitles = {"首页", "VIP会员", "小说", "漫画", "游戏","日历", "天气", "我的"};
    private int[] mImages = {R.drawable.tab_home, R.drawable.tab_function, R.drawable.tab_function,
            R.drawable.tab_function, R.drawable.tab_function,R.drawable.tab_function, R.drawable.tab_function,R.drawable.tab_my};
    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTabHost = findViewById(android.R.id.tabhost);
        mViewPager = findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current one attached while the pager is
        // idle.
        mViewPager.setOffscreenPageLimit(3);
        mFragmentList = new ArrayList<>();
        // setup must run before any addTab call; it binds the tab host to this activity's fragment
        // manager and the standard tabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            mTabHost.getTabWidget().setDividerDrawable(null);
        }

        // Each pass builds tab i's indicator from getTabView(i), registers mClass[i] under the tag
        // mTitles[i], queues the matching instance for the pager and paints the new tab white. The
        // pager list therefore follows tab order, which the index-based listeners in initListener
        // depend on.
        for (int i = 0; i < mFragment.length; i++) {
            TabHost.TabSpec tabSpec = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                tabSpec = mTabHost.newTabSpec(mTitles[i]).setIndicator(getTabView(i));
            }
            mTabHost.addTab(tabSpec, mClass[i], null);
            mFragmentList.add(mFragment[i]);
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);
        }

        // Pages come straight from mFragmentList, so a page position equals a tab index; with
        // eight entries getCount returns 8.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        };
        mViewPager.setAdapter(fragmentPagerAdapter);
        // The guide dialog shows only while the stored guid_page flag is false, which is its
        // default before anything is saved. The flag is written right after the commit, so later
        // launches skip the dialog.
        if (!SPStaticUtils.getBoolean("guid_page")){
            List<Integer> listImage = new ArrayList<>();
            listImage.add(R.mipmap.w1x);
            listImage.add(R.mipmap.w2x);
            listImage.add(R.mipmap.w3x);
            listImage.add(R.mipmap.w4x);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(AdDialogFragment.newInstance(listImage), "dialog");
            // Allowing state loss lets the commit go through even if the activity state was
            // already saved, instead of throwing.
            ft.commitAllowingStateLoss();
            SPStaticUtils.put("guid_page",true);
        }
        getAppPrivacyUrl();
    }

    @Override
    protected void initData() {

       // The right button does nothing here; the left button exits the whole app.
       CommonUtils.startPrivacyDialog(this, new CommonUtils.OnClick() {
           @Override
           public void onRight() {

           }

           @Override
           public void onLeftClick() {
               AppUtils.exitApp();
           }
       });
        // Refreshes account data only when a successful login was stored and its token is
        // non-empty. Any exception while reading the stored login is printed and startup
        // continues.
        try {
            if (SharedPUtils.getUserSuccess(this)){
              final   UserBean.User userBean = SharedPUtils.getUserLogin(this);
             if (userBean!=null){
                 if (!TextUtils.isEmpty(userBean.getToken())){
                     getUserinfo(userBean.getToken());
                 }
             }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    // 获取隐私协议地址
    public void getAppPrivacyUrl() {
        String packageName = projectdemo.smsf.com.projecttemplate.utils.AppUtils.getPackageName(this);
        Map<String, String> params = new HashMap<>();
        params.put("PackageName",packageName);
        // The request runs asynchronously, and failures are only logged, so privacy_agreement
        // keeps whatever value it had before.
        OkHttpUtils.get().url("http://privacy.example/api/wifiTask/getAppPrivacyUrl").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.getLogger().e(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    Log.d("mrs", "===========editeUser==============" + response);
                    Gson gson = new Gson();
                    // 转成隐私协议对象
                    AppPrivacyBean appData = null;
                    // Malformed JSON leaves appData null; a null appData or null data field skips
                    // the write.
                    try {
                        appData = gson.fromJson(response,AppPrivacyBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (appData!=null){
                        if (appData.getData()!=null){
                            SPUtils.getInstance().put("privacy_agreement",appData.getData().getAppPrivacyUrl());
                        }
                    }
                }
            }
        });
    }

    // 获取用户信息
    public void getUserinfo(String token) {
        // The token is sent as a query parameter; on error nothing stored is changed.
        OkHttpUtils.get().url("https://user.example/user/GetUserInfo").addParams("token", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("mrs", "============onError===========");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("mrs", "============onResponse===========" + response);
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    // 转成uset对象
                    UserInfoBean userBean = null;
                    try {
                        userBean = gson.fromJson(response,UserInfoBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (userBean!=null){
                        if (userBean.getDetail()!=null){
                            if (!TextUtils.isEmpty(userBean.getDetail().getTokenExpired())) {

                               // When the token check returns true, the login-success flag is
                               // cleared and the VIP flags are left untouched. VIP state is
                               // re-evaluated only when the check returns false.
                               boolean istoken =  projectdemo.smsf.com.projecttemplate.utils.AppUtils.DateTimeSPToken(userBean.getDetail().getTokenExpired());

                                if (istoken){
                                    SharedPUtils.setUserSuccess(MainActivity.this,false);
                                }else {

                                    if (!TextUtils.isEmpty(userBean.getDetail().getVIPExpired())){

                                        // When the VIP check returns true, both the VIP and
                                        // lifetime-VIP flags are cleared. When it returns false,
                                        // VIP is set, and lifetime-VIP is set only if the yearly
                                        // check also returns true; a false yearly result keeps
                                        // whatever lifetime flag was stored.
                                        boolean isVip =  projectdemo.smsf.com.projecttemplate.utils.AppUtils.DateTimeSP(userBean.getDetail().getVIPExpired());

                                        if (isVip){
                                            SharedPUtils.setIsVip(MainActivity.this,false);
                                            SharedPUtils.setIsVipLife(MainActivity.this,false);
                                        }else {
                                            SharedPUtils.setIsVip(MainActivity.this,true);

                                            boolean vipYear =  projectdemo.smsf.com.projecttemplate.utils.AppUtils.DateTimeSPYear(userBean.getDetail().getVIPExpired());
                                            if (vipYear){
                                                SharedPUtils.setIsVipLife(MainActivity.this,true);
                                            }

                                        }
                                        // The expiry string is saved after either VIP result, as
                                        // long as it is non-empty.
                                        SharedPUtils.setVipExpire(MainActivity.this,userBean.getDetail().getVIPExpired());
                                    }
                                }
                            }
                        }
                    }


                }
            }
        });
    }

    @Override
    protected void initListener() {

        // The two listeners mirror each other by index: a tab change moves the pager to
        // getCurrentTab(), and a swipe selects the tab at the page position. The tabId string is
        // not used.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                mViewPager.setCurrentItem(mTabHost.getCurrentTab());
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabHost.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Inflates a fresh tab_item view for each tab, with no parent, and fills it from mImages[i]
     * and mTitles[i].
     */
    private View getTabView(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        ImageView mImageView = view.findViewById(R.id.image);
        TextView mTextView = view.findViewById(R.id.title);
        mImageView.setImageResource(mImages[i]);
        mTextView.setText(mTitles[i]);
        return view;
    }

    /**
     * 双击退出应用
     */
    @Override
    public void onBackPressed() {
        // Fragments that handle back get the press first, and only an unhandled press reaches the
        // double-press check. Because exitTime starts at 0, the first press always shows the
        // toast. Example: a press at 10,000 ms stores 10,000; a second press at 11,500 ms differs
        // by 1,500, not over 2000, so the activity closes. A press at 12,500 ms would differ by
        // 2,500, so the toast shows again and the window restarts.
        if (!BackHandlerHelper.handleBackPress(this)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_LONG).show();
                exitTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }
    }
}
