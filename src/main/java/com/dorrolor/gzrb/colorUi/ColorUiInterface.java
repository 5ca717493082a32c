/*
 * Lets a caller get the View it works on and pass it a Resources.Theme.
 */
package com.dorrolor.gzrb.colorUi;

import android.content.res.Resources;
import android.view.View;

public interface ColorUiInterface {
    /**
     * 获取Color UI操作的View
     */
    View getView();

    /**
     * 设置主题
     * @param theme
     */
    void setTheme(Resources.Theme theme);
}
