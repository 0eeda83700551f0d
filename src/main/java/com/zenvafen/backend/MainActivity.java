/*
 * Hosts the four-tab main screen: a ViewPager with one fixed fragment per tab, and four TextView
 * tabs that switch pages on click and are recoloured whenever the pager reports a new page. Before
 * the UI is built, onCreate sets the interface flags from the saved permissionId and starts
 * DBService. A Handler registered through setHandler receives message 1 as soon as it is
 * registered and again on every home-tab click, which reloads the home page.
 */
package com.zenvafen.backend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.fragment.BackEndFragment;
import com.zenvafen.backend.fragment.ERPFragment;
import com.zenvafen.backend.fragment.MainFragment;
import com.zenvafen.backend.fragment.MyFragment;
import com.zenvafen.backend.service.DBService;

//主页面：首页、ERP、后台、我的 四个标签
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private TextView[] tabs;
    /**
     * Created once with the activity and kept in the same order as tabs, so position i shows
     * fragments[i] and highlights tabs[i]; getItem always returns these same instances.
     */
    private Fragment[] fragments = {new MainFragment(), new ERPFragment(), new BackEndFragment(), new MyFragment()};
    /**首页的 Handler，消息 1 重新加载首页*/
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //按保存的权限字段设置各接口标志
        setInterfaceStatus(getStringSharePreferences("settings", "permissionId"));
        //取回当前角色可选的代理商和小区，供各页面搜索框使用
        startService(new Intent(this, DBService.class));
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_erp),
                findViewById(R.id.tab_back_end), findViewById(R.id.tab_my)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        viewPager = findViewById(R.id.main_viewpager);
        // A limit of length - 1 (3 here) keeps every page alive once it is created, so switching
        // tabs does not destroy and rebuild the fragments.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // Swipes and setCurrentItem calls both end here, so the tab colours follow the pager
        // rather than the click itself.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The page-change listener is not called for the initial page, so tab 0 is highlighted by
        // hand.
        selectTab(0);
    }

    /**
     * Stores the handler for later home-tab clicks and sends message 1 right away, so the home
     * page loads once on registration.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
        handler.sendEmptyMessage(1);
    }

    /**
     * Matches the clicked view against tabs by identity. Clicking the home tab (index 0) also
     * sends message 1 even if that page is already showing, but only after a handler has been set.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                viewPager.setCurrentItem(i);
                if (i == 0 && handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * Gives tabs[position] the selected colour and every other tab the neutral colour; position is
     * expected to be in 0..3.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? Color.parseColor("#1E88E5") : Color.parseColor("#757575"));
        }
    }
}
