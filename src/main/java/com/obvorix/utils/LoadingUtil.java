/*
 * Shows and hides one modal loading dialog kept in a static field. Each show call first dismisses
 * the dialog already up, so these methods keep at most one visible.
 */
package com.obvorix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import com.obvorix.MyApplication;
import com.obvorix.R;

/*
* 请求数据加载的时候显示的动画
* */
public class LoadingUtil {
    private static Dialog loading;

    /**
     * 显示等待加载动画
     */
    public static void showLoading(Activity activity){
        hideLoading();
        loading = new Dialog(activity,R.style.loading);
        loading.setContentView(R.layout.loading);
        // It cannot be cancelled, so the back key does not close it and hideLoading has to be
        // called.
        loading.setCancelable(false);
        loading.show();
    }
    /**
     * 隐藏等待加载动画
     */
    public static void hideLoading(){
        // The field is cleared only while the dialog is showing; a dialog that is already
        // dismissed keeps its reference until the next show replaces it.
        if(loading!=null&&loading.isShowing()){
            loading.dismiss();
            loading = null;
        }
    }

    public static void showOpaqueLoading(Activity activity){
        hideLoading();
        loading = new Dialog(activity,R.style.opaqueLoading);
        loading.setContentView(R.layout.loadingopaque);
        WindowManager.LayoutParams params = loading.getWindow().getAttributes();  //获取dialog当前的布局
        // Sizes the window to the full width and height reported by the application object.
        params.width = MyApplication.getInstance().getWidth();
        params.height = MyApplication.getInstance().getHeight();  //宽高可设置具体大小
        loading.getWindow().setAttributes(params);
        loading.setCancelable(false);
        loading.show();
    }

}
