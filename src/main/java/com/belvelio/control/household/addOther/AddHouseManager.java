/*
 * Tracks the activities opened during the add-appliance flow so they can all be finished in one
 * call.
 */
package com.belvelio.control.household.addOther;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 描述：管理添加设备流程中打开的activity
 */
public class AddHouseManager {
    private static AddHouseManager manager;
    private ArrayList<Activity> activities = new ArrayList<>();

    /**
     * The single instance is created lazily on first use, without locking.
     */
    public static AddHouseManager getInstance() {
        if (manager == null) {
            manager = new AddHouseManager();
        }

        return manager;
    }

    public void addManagerActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeManagerActivity(Activity activity) {
        activities.remove(activity);
    }

    public void exitManagerActivity() {
        // Each screen still registered is finished, then the list is cleared so it holds no
        // finished activities.
        for (Activity a : activities) {
            a.finish();
        }
        activities.clear();
    }
}
