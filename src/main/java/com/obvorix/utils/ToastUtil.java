/*
 * Shows short toasts through one lazily created Toast that is reused for every call, so a new
 * message replaces the visible text instead of queueing another toast.
 */
package com.obvorix.utils;

import android.widget.Toast;

import com.obvorix.MyApplication;

/*
* 处理数据toast信息
* */
public class ToastUtil {
    private static Toast toast;

    /**
     * 初始化toast,并且显示
     */
    public static void toast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getInstance(), resId, Toast.LENGTH_SHORT);
        }
        toast.setText(resId);
        toast.show();
    }

    public static void toast(String text){
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }
}
