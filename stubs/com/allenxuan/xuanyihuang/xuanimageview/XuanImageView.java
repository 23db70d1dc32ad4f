/*
 * Stand-in for the zoomable image view library (com.allenxuan.xuanyihuang.xuanimageview), which
 * no registry here serves: a plain ImageView that keeps the double-tap delay it is given.
 */
package com.allenxuan.xuanyihuang.xuanimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XuanImageView extends ImageView {
    public int doubleTapScaleRunnableDelay;

    public XuanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoubleTapScaleRunnableDelay(int delay) {
        doubleTapScaleRunnableDelay = delay;
    }
}
