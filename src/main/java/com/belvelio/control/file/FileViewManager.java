package com.belvelio.control.file;

import android.app.Activity;

import com.belvelio.control.household.bean.SelectedAppliance;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open file screens so they close together, and the appliances picked for deletion.
 */
public class FileViewManager {
    private static FileViewManager instance;
    private final List<Activity> activities = new ArrayList<>();
    private final List<SelectedAppliance> selected = new ArrayList<>();

    public static synchronized FileViewManager getInstance() {
        if (instance == null) {
            instance = new FileViewManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Finishes every registered screen. */
    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void addSelected(SelectedAppliance appliance) {
        if (!selected.contains(appliance)) {
            selected.add(appliance);
        }
    }

    public List<SelectedAppliance> getSelected() {
        return selected;
    }

    public void cleanSelected() {
        selected.clear();
    }
}
