/*
 * Implements CustomTabEntity for a text-only tab. getTabTitle returns title, and both icon getters
 * return 0, so no icon resource is named.
 */
package com.dorrolor.gzrb.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One text-only tab of the camera screen's tab row.
 */
public class TabEntity implements CustomTabEntity {
    /**
     * Public and not final, so the tab text can be changed after construction.
     */
    public String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
