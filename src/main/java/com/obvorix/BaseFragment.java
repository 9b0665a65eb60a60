package com.obvorix;

import android.support.v4.app.Fragment;

/**
 * 主页面各栏的基类
 */
public class BaseFragment extends Fragment {
}
