/*
 * Shows the fragment_setting layout with a fixed settings title and adds no logic beyond that.
 */
package com.selbelia.bcpoffline.activity;

import android.os.Bundle;

import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.WmsActivity;

/**
 * 通用设置页面
 */
public class SettingActivity extends WmsActivity {


    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_setting);

    }

    @Override
    public void afterInitView() {
        setTitleStr("设置");
    }
}
