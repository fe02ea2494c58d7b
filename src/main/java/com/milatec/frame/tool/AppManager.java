package com.milatec.frame.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the running Activities, so that every instance of one screen can be closed. */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every running instance of the class. */
    public void killActivity(Class<?> type) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(type)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
