/*
 * Hosts three tabs in one container. Each check on the radio group runs showTab, which hides every
 * tab fragment already created and then shows or adds the chosen one, creating it on first use.
 * onActivityResult sends results from the city list back to the home fragment, and results from
 * place search to the route fragment.
 */
package net.velrinix.bus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * 主界面：首页地图、路线、我的三个标签。标签页第一次选中时创建，之后只显示和隐藏。
 */
public class MainActivity extends AppCompatActivity {
    private HomeFragment homeFragment;
    private SendFragment sendFragment;
    private SetFragment setFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabBar = findViewById(R.id.tab_bar);
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // Checking the home tab fires the listener, so the home fragment is created and added
        // during onCreate.
        tabBar.check(R.id.tab_home);
    }

    private void showTab(int tabId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A null field belongs to a tab that was never opened, so only fragments that exist are
        // hidden.
        for (Fragment fragment : new Fragment[]{homeFragment, sendFragment, setFragment}) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        Fragment shown;
        if (tabId == R.id.tab_home) {
            shown = homeFragment == null ? homeFragment = new HomeFragment() : homeFragment;
        } else if (tabId == R.id.tab_route) {
            shown = sendFragment == null ? sendFragment = new SendFragment() : sendFragment;
        } else {
            shown = setFragment == null ? setFragment = new SetFragment() : setFragment;
        }
        if (shown.isAdded()) {
            transaction.show(shown);
        } else {
            transaction.add(R.id.main_container, shown);
        }
        // commitNow applies the transaction at once, so the fragment is attached before the next
        // tab switch or result arrives.
        transaction.commitNow();
    }

    /**
     * 1: 城市列表 (WebViewActivity, 结果码1, "cityId")；2: 地点搜索 (SearchActivity, 结果码1)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with data counts. A screen closed with back never sets code 1, so it
        // changes nothing.
        if (resultCode != 1 || data == null) {
            return;
        }
        // A result for a tab that has not been created yet is dropped.
        if (requestCode == 1 && homeFragment != null) {
            homeFragment.changeCity(data.getStringExtra("cityId"));
        } else if (requestCode == 2 && sendFragment != null) {
            sendFragment.onSearchResult(data.getStringExtra("poiType"), data.getStringExtra("url"));
        }
    }
}
