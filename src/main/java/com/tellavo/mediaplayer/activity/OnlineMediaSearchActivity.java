/*
 * Hosts a two-tab search screen that does not search itself but sends the keyword out as a
 * broadcast, after login and VIP checks. onCreate reads the platform extra and builds the tabs
 * from CONTENT through GoogleMusicAdapter. It then wires the back button, the search button and
 * the Enter key; the search button and Enter both lead to searchHandle. A touch outside the
 * focused EditText hides the soft keyboard, and each onResume adds an ad to adLayout.
 */
package com.tellavo.mediaplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.dialog.DialogTextViewBuilder;
import com.tellavo.mediaplayer.fragment.OnlineBoutiqueSearchFragment;
import com.tellavo.mediaplayer.fragment.OnlineSynthesizeSearchFragment;
import com.tellavo.mediaplayer.pay.CacheUtils;
import com.tellavo.mediaplayer.reawrd.MemberSearchPayActivity;
import com.tellavo.mediaplayer.reawrd.util.PreferenceUtils;
import com.yingyongduoduo.ad.ADControl;

import java.util.ArrayList;
import java.util.List;

public class OnlineMediaSearchActivity extends FragmentActivity implements IData {
    /**
     * Tab titles shared by every instance; getCount and getPageTitle read it, so its size (two)
     * fixes the number of pages.
     */
    private static final List<String> CONTENT = new ArrayList<>();
    private FragmentManager fManager;
    private LinearLayout la_back, la_search;
    private EditText et_search;
    private ViewPager pager;
    private TabLayout indicator;
    private static FragmentPagerAdapter adapter;
    private PreferenceUtils preferenceUtils;
    private Activity context;
    public View view;
    private LinearLayout adLayout;

    private ADControl adControl = new ADControl();

    private InputMethodManager manager;
    /**
     * Taken from the EXTRA_PLATFORM extra in onCreate and forwarded unchanged in the search
     * broadcast; it stays null when the launching intent has no extras.
     */
    private String platform;

    static {
        CONTENT.clear();
        // Index 0 pairs with OnlineBoutiqueSearchFragment and index 1 with
        // OnlineSynthesizeSearchFragment in getFragment.
        CONTENT.add("精品");
        CONTENT.add("综合");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_media_search);
        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            //平台名
            platform = extras.getString("EXTRA_PLATFORM");
        }
        // Kept for the Enter-key handler; hideSoftInput fetches its own instance instead.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        preferenceUtils = new PreferenceUtils(this);
        // initView must run before initClick and searchListener, since both attach listeners to
        // views that initView looks up.
        initView();
        initClick();
        searchListener();
    }

    private void initView() {
        adLayout = findViewById(R.id.AdLinearLayout);

        view = findViewById(R.id.include);

        la_back = findViewById(R.id.la_back);
        la_search = findViewById(R.id.la_search);
        et_search = findViewById(R.id.et_search);
        pager = findViewById(R.id.pager);

        indicator = findViewById(R.id.indicator);

        fManager = getSupportFragmentManager();
        adapter = new GoogleMusicAdapter(fManager);
        pager.setAdapter(adapter);

        // Called after setAdapter so the TabLayout builds one tab per page, each titled from
        // getPageTitle.
        indicator.setupWithViewPager(pager);
        pager.setCurrentItem(0);
    }

    private void searchListener() {
        et_search.setOnKeyListener((view, keyCode, keyEvent) -> {

            // Only the key-down half of Enter triggers a search, so one press does not search a
            // second time on key-up.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(et_search.getApplicationWindowToken(), 0);
                }
                searchHandle();
            }
            // Returning false leaves the key event unconsumed, so the EditText still gets its
            // normal handling.
            return false;
        });
    }

    /**
     * Switches tabs by index; with two CONTENT entries the valid indexes are 0 and 1.
     */
    public void setViewPagerCurrentItem(int i) {
        pager.setCurrentItem(i);
    }

    //------------------------初始化点击事件 开始-----------------------
    private void initClick() {
        la_back.setOnClickListener(view -> finish());
        la_search.setOnClickListener(view -> searchHandle());
    }

//------------------------初始化点击事件 结束-----------------------

    /**
     * 搜索
     */
    private void searchHandle() {
        // The text is trimmed first, so a keyword of only spaces counts as empty and shows the
        // toast.
        String word = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            Toast.makeText(context, "请输入关键字后点击搜索", Toast.LENGTH_SHORT).show();
        } else {
            // Checks run in order: not logged in opens the login prompt, logged in but not VIP
            // opens the pay dialog, and only a logged-in VIP sends the search.
            if (!CacheUtils.isLogin()) {
                loginTip();
            } else if (!CacheUtils.isVIP()) {
                searchPayDialog();
            } else {
                // The keyword and platform go out as a broadcast with the ACTION_SEARCH action,
                // and whichever receiver is registered for that action does the search.
                Intent intent = new Intent();
                intent.setAction("com.duoduoapp.nbplayer.ACTION_SEARCH");
                intent.putExtra("EXTRA_SEARCH", word);
                intent.putExtra("EXTRA_PLATFORM", platform);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * 登录提示
     */
    private void loginTip() {
        // Two-button prompt: the first button opens LoginActivity and the cancel callback does
        // nothing.
        new DialogTextViewBuilder.Builder(context,
                "温馨提示",
                "当前页面需要登录才能操作，请您先登录",
                "登录")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        startActivity(new Intent(context, LoginActivity.class));
                    }

                    @Override
                    public void twoClick() {

                    }
                }).build(false);
    }

    /**
     * 搜索收费提示
     */
    private void searchPayDialog() {
        // The positive button opens MemberSearchPayActivity; the negative button has no listener
        // and only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(OnlineMediaSearchActivity.this)
                .setTitle("提示")//设置对话框的标题
                .setMessage("搜索功能需要开通VIP")//设置对话框的内容
                //设置对话框的按钮
                .setPositiveButton("去开通", (dialog1, which) -> {
                    startActivity(new Intent(OnlineMediaSearchActivity.this, MemberSearchPayActivity.class));
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setCancelable(true);//点击返回键可取消
        dialog.setCanceledOnTouchOutside(false);//点击弹窗以外区域不可取消
        dialog.show();
    }

    /**
     * Supplies the two pages; getItem builds a fresh fragment through getFragment whenever the
     * pager asks for one.
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {

        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            //将当前的position传入到getFragment方法里面用来获取某个Fragment实例
            return getFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //为tabLayout设置tab的名称
            return CONTENT.get(position);
        }

        @Override
        public int getCount() {
            //返回ViewPager一共显示Fragment的个数
            return CONTENT.size();
        }

        @Override
        public int getItemPosition(Object object) {
            //这是ViewPager适配器的特点,有两个值 POSITION_NONE，POSITION_UNCHANGED，默认就是POSITION_UNCHANGED,
            // 表示数据没变化不用更新.notifyDataChange的时候重新调用getViewForPage
            return POSITION_NONE;
        }
    }

    /**
     * Maps a page index to a new fragment: 0 to the boutique search page and 1 to the synthesize
     * search page. Any other index returns null.
     */
    private Fragment getFragment(int position) {
        if (position == 0) {
            return new OnlineBoutiqueSearchFragment();
        } else if (position == 1) {
            return new OnlineSynthesizeSearchFragment();
        } else {
            return null;
        }
    }

    /**
     * 按下时若点击在输入框以外，隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so one gesture hides the keyboard at most once, and the
        // event is always passed on to super so views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是点击输入框区域/EditText外
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Applies only when the focused view is an EditText; with no focus, or another view
        // focused, the keyboard is left as it is.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            // Bounds come from the view's position in the window plus its size. For example, left
            // 20, top 100, width 300 and height 50 give right 320 and bottom 150. A tap at (150,
            // 120) is then inside and keeps the keyboard, while a tap at (150, 200) is outside and
            // hides it.
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // 点击EditText的事件，忽略它。
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        // A null token, as when the focused view is not attached to a window, skips hiding.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only after creation, so the ad is added each time the screen
        // comes back.
        adControl.addAdNew(adLayout, context);
    }
}
