/*
 * Runs the launch screen. Once the privacy dialog is accepted, it shows a full-screen splash ad,
 * or goes straight to MainActivity when none is returned. One second later it initializes the uni
 * mini-program SDK, whose init callback starts a fixed mini-program and finishes this activity.
 * Navigation to MainActivity can come from the countdown, the no-ad path or a return after an ad
 * tap, and isIntoHome lets only the first one start it. The SDK event callback answers storage and
 * device-id requests from the mini-program.
 */
package projectdemo.smsf.com.projecttemplate.start;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.snmi.baselibrary.utils.CommonUtils;
import com.snmi.sdk.Ad;
import com.snmi.sdk.SplashADInfo;
import com.snmi.sdk.SplashFullScreenAD;
import com.snmi.smmicroprogram.utils.DeviceIdUtil;
import com.umeng.analytics.MobclickAgent;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPJSCallback;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.MenuActionSheetItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import permison.PermissonUtil;
import permison.listener.PermissionListener;

import projectdemo.smsf.com.projecttemplate.MainActivity;
import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.base.BaseActivity;
import projectdemo.smsf.com.projecttemplate.start.page.PageFrameLayout;
import projectdemo.smsf.com.projecttemplate.utils.SharedPUtils;
import projectdemo.smsf.com.projecttemplate.view.SkipCountDownButton;

/**
 * 开屏页面
 */
public class SplashActivity extends BaseActivity implements SkipCountDownButton.OnSkipCountDownListener {

    /**
     * Raw screen coordinates of the last ACTION_DOWN on the ad image, used to measure how far the
     * finger moved before ACTION_UP.
     */
    private float ClickX;
    private float ClickY;
    private Handler handler;
    private RelativeLayout web_menu;
    private ImageView splash_img;
    private TextView splash_text;
    private RelativeLayout adsRl;
    private SkipCountDownButton skipButton;
    private SplashADInfo splashAD;
    private SplashFullScreenAD splashFullScreenAD;
    private RelativeLayout start_menu;
    private PageFrameLayout contentFrameLayout;
    private int[] pageImage = {
            R.layout.page_tab1,
            R.layout.page_tab2,
            R.layout.page_tab3,
            R.layout.page_tab4,
    };
    boolean isClickedAD = false;
    /**
     * Click report for the ad SDK: slots 0 and 1 hold the down x and y, slots 2 and 3 the up x and
     * y, all as strings.
     */
    private String[] clickPoints=new String[4];
    private String SMAPPID = "";
    private String SMAPPLID = "";
    private boolean isSMGG;
    /**
     * isSkip is set when the ad image is clicked, isSMGGPage is set in onStop once that happened,
     * and isIntoHome stays true after the first intoHomePage call.
     */
    private boolean isSkip;
    private boolean isSMGGPage;
    private boolean isIntoHome;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        contentFrameLayout = findViewById(R.id.contentFrameLayout);
        splash_img = findViewById(R.id.splash_img);
        web_menu = findViewById(R.id.web_menu);
        skipButton = findViewById(R.id.skipButton);
        start_menu = findViewById(R.id.start_menu);
        adsRl = findViewById(R.id.adsRl);
        splash_text = findViewById(R.id.splash_text);

    }

    @Override
    protected void initData() {
        splash_text.setText(AppUtils.getAppName());
        CommonUtils.startPrivacyDialog(this, new CommonUtils.OnClick() {
            @Override
            public void onRight() {
                // Accepting runs the ad step first; SDK initialization is delayed by one second on
                // a new Handler.
                smShow();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        initUniSdk();
                    }
                },1000);
            }

            @Override
            public void onLeftClick() {
                AppUtils.exitApp();
            }
        });
    }

    public void initUniSdk(){

        // 关于菜单项容易 id 必须是 gy 标识
        MenuActionSheetItem item = new MenuActionSheetItem("关于","gy");
        List<MenuActionSheetItem> arrays = new ArrayList<>();
        arrays.add(item);
        // 封装sdk 初始化参数
        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(true)   // 设置菜单胶囊是否可见
                .setMenuDefFontSize("16px")
                .setMenuDefFontColor("#ff00ff")
                .setMenuDefFontWeight("normal")
                .setMenuActionSheetItems(arrays)
                .setCapsule(false)
                .build();

        // 封装 DCSDKInitConfig 对象，异步初始化 SDK
        DCUniMPSDK.getInstance().initialize(this, config, new DCUniMPSDK.IDCUNIMPPreInitCallback() {
            @Override
            public void onInitFinished(boolean isInit) {
                // 返回true 启动成功
                Log.d("mrs","============onInitFinished============"+isInit);
                // Whatever isInit is, the mini-program is started and this activity finished; an
                // exception from startApp is printed and the activity stays open.
                try {
                    DCUniMPSDK.getInstance().startApp(getApplicationContext(), "__UNI__5162051");
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });



        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(new DCUniMPSDK.IUniMPOnCloseCallBack() {
            @Override
            public void onClose(String s) {
                Log.d("mrs",s+"被关闭了");
            }
        });

        // Only two actions are handled, and for any other action the JS callback is never invoked.
        // getStorageAuth only starts the permission check without replying, while
        // getInfoFromCenter replies with a JSON object holding the device id under "userid".
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack(new DCUniMPSDK.IOnUniMPEventCallBack() {
            @Override
            public void onUniMPEventReceive(String action, Object data, DCUniMPJSCallback callback) {
                // 逻辑判断处理 app客户端返回数据给uniapp
                if ("getStorageAuth".equals(action)){
                    Log.d("mrs","============申请权限==========");
                    initStorgePermissionDk();
                }else if ("getInfoFromCenter".equals(action)){
                    try {
                        //实例JSONObject对象
                        JSONObject jsonObject = new JSONObject();
                        String userid = DeviceIdUtil.getDeviceId(SplashActivity.this);
                        jsonObject.put("userid", userid);
                        Log.d("mrs","=============is======="+jsonObject);
                        callback.invoke(jsonObject);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

            }
        });

    }
    public void initStorgePermissionDk() {
        String[] storgePermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_NETWORK_STATE};
        // Both listener methods are empty, so the permission outcome is neither acted on nor sent
        // back to the mini-program.
        PermissonUtil.checkPermission(this, new PermissionListener() {
            @Override
            public void havePermission() {

            }

            @Override
            public void requestPermissionFail() {

            }
        },storgePermission);
    }
    @Override
    protected void initListener() {
        skipButton.setOnCountDownStopListener(this);
    }
    @Override
    public void onSkip() {
        // Once the ad image has been clicked, the countdown ending no longer navigates; the onStop
        // and onResume pair takes over.
        if(isSkip) {
            return;
        }
        intoHomePage();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen after an ad click marks that MainActivity should open when the user
        // comes back.
        if (isSkip){
            isSMGGPage = true;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (isSMGGPage) {
            intoHomePage();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    public void intoHomePage() {
        // Guards against a second navigation, since the countdown, the no-ad path and onResume can
        // all reach this method.
        if(isIntoHome) {
            return;
        }
        Log.d("mrs","============intoHomePage=========");
        isIntoHome= true;
        SharedPUtils.getUserSuccess(this);
        // 进界面
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing the activity means back from MainActivity does not return to the splash.
        finish();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_layout;
    }
    public void smShow() {
        splashFullScreenAD = new SplashFullScreenAD(this);
        // When getSplashAD returns null, isSMGG is set and the app goes home at once;
        // prepareSplashAd at the end still runs in both branches.
        splashAD = splashFullScreenAD.getSplashAD(SMAPPLID);
        handler = new Handler();
        if (splashAD == null) {
            Log.d("mrs","============aaaaa=========");
            isSMGG =true;
            intoHomePage();
        }else {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.start();
            // The ad picture is decoded from the local file path carried by the ad object.
            splash_img.setImageBitmap(BitmapFactory.decodeFile(splashAD.picLocalPath));
            splash_img.setClickable(true);
            //发送闪屏广告展示上报日志
            splashFullScreenAD.sendSplashADShowLog(splashAD, web_menu);
            splash_img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch counts as a tap only when the finger moves less than 20 px on both
                    // axes between down and up. Example: down at (100, 200) and up at (110, 215)
                    // give moves of 10 and 15, so the click is reported with points 100, 200, 110,
                    // 215. Up at (130, 200) moves 30 in x, so nothing is reported.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            ClickX = event.getRawX();
                            ClickY = event.getRawY();
                            //事件按下获取xy坐标
                            clickPoints[0] = "" + ClickX;
                            clickPoints[1] = "" + ClickY;
                            Log.e("TAG","实时位置ACTION_DOWN："+"("+event.getRawX()+","+event.getRawY());
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            double moveX = event.getRawX() - ClickX;
                            double moveY = event.getRawY() - ClickY;
                            if (Math.abs(moveX) < 20 && Math.abs(moveY) < 20) {
                                clickPoints[2] = "" + event.getRawX();
                                clickPoints[3] = "" + event.getRawY();
                                // Ads whose action is "2" are still reported but do not set
                                // isClickedAD.
                                if(!splashAD.action.equals("2")){
                                    isClickedAD = true;
                                }
                                Log.e("TAG","实时位置ACTION_DOWN："+"("+event.getRawX()+","+event.getRawY());
                                splashFullScreenAD.clickSplashAD(splashAD, clickPoints);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener below
                    // still fires and sets isSkip.
                    return false;
                }
            });
            //处理闪屏广告点击事件
            splash_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSkip = true;
                    MobclickAgent.onEvent(SplashActivity.this,"StartOnClick");
                }
            });
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(SplashActivity.this,"StartSkipOnClick");
                    skipButton.skip();
                }
            });
        }
        // 预加入广告
        Ad.prepareSplashAd(SplashActivity.this, SMAPPID,SMAPPLID);
    }
}
