/*
 * Detects the soft keyboard opening or closing by watching global layout changes on an activity's
 * decor view. Each pass measures the visible window frame. The first pass only records a baseline
 * height. Later passes report show when the visible height shrinks by more than 100 px and hide
 * when it grows by more than 100 px.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    private View rootView;//activity的根视图
    int lastVisibleHeight = 0;//纪录根视图的显示高度
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public interface OnSoftKeyBoardChangeListener{
        void keyBoardShow(int height);  
        void keyBoardHide(int height);
    }
    
    public SoftKeyBoardListener(Activity activity) {
        //获取activity的根视图
        rootView = activity.getWindow().getDecorView(); 
        
        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                //获取当前根视图在屏幕上显示的大小
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = rootView.getRootView().getHeight();
                // Space hidden outside the visible frame, then rescaled as if the root view were
                // 720 units tall: a 1920 px root with a 1200 px visible frame gives 720, and 720 ×
                // 720 / 1920 = 270.
                int heightDifference = visibleHeight - (r.bottom - r.top);

                Log.d("键盘测试", "Size: "+ heightDifference);
                heightDifference = (int) (heightDifference * 720.0 / visibleHeight);

                // The variable now holds the visible frame height, which is what lastVisibleHeight
                // tracks.
                visibleHeight = r.height();
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                if(lastVisibleHeight == visibleHeight) {
                    return;
                }
                //如果上次的可见区域高度与这次的不同
                if (lastVisibleHeight > visibleHeight + 100) {
                    if(onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(heightDifference);
                        // The baseline moves only when a listener exists, so a change seen without
                        // one is compared again on the next pass.
                        lastVisibleHeight = visibleHeight;
                    }
                } else if (lastVisibleHeight < visibleHeight - 100) {
                    if(onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(heightDifference);
                        lastVisibleHeight = visibleHeight;
                    }
                }
            }
        });
    }
      
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        // The instance is not returned; it stays reachable through the layout listener registered
        // on the decor view.
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
    }
}
