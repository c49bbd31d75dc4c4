/*
 * Process-wide singleton holding two lists. One holds weak references to open file screens, so
 * exit can finish them all at once without keeping finished activities in memory. The other holds
 * the appliances chosen for deletion.
 */
package com.belvelio.control.file;

import android.app.Activity;

import com.belvelio.control.household.bean.SelectedAppliance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open file screens so they close together, and the appliances picked for deletion.
 */
public class FileViewManager {
    private static FileViewManager instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private final List<SelectedAppliance> selected = new ArrayList<>();

    /**
     * Created on first use; synchronized so two threads cannot build two instances.
     */
    public static synchronized FileViewManager getInstance() {
        if (instance == null) {
            instance = new FileViewManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Drops references whose activity has been garbage-collected before adding the new one.
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    /** Finishes every registered screen. */
    public void exit() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // Skips screens that are already closing.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Empties the list so a later exit does not touch these screens again.
        activities.clear();
    }

    public void addSelected(SelectedAppliance appliance) {
        // Duplicates are judged by SelectedAppliance.equals.
        if (!selected.contains(appliance)) {
            selected.add(appliance);
        }
    }

    public List<SelectedAppliance> getSelected() {
        // Returns the live list, so the caller's changes show here too.
        return selected;
    }

    public void cleanSelected() {
        selected.clear();
    }
}
