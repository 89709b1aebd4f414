package com.velrerel.carwash.manager;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Activity管理器
 */
public class ActivityManager {

    /**
     * volatile lets the unsynchronized first null check in getInstance see only a fully built
     * instance.
     */
    private static volatile ActivityManager sActivityManager;

    /**
     * Three independent groups. An activity may sit in more than one, and adding it twice to the
     * same group keeps a single entry.
     */
    private Set<Activity> mActivities = new HashSet<>();
    private Set<Activity> mLoginActivities = new HashSet<>();
    private Set<Activity> mWashingActivities = new HashSet<>();

    private ActivityManager(){}

    public static ActivityManager getInstance(){
        if(sActivityManager == null){
            synchronized (ActivityManager.class){
                if(sActivityManager == null){
                    sActivityManager = new ActivityManager();
                }
            }
        }
        return sActivityManager;
    }

    public void addLoginActivity(Activity activity){
        mLoginActivities.add(activity);
    }

    public void addActivity(Activity activity){
        mActivities.add(activity);
    }

    public void addWashingActivity(Activity activity) {
        mWashingActivities.add(activity);
    }

    /**
     * Like the other remove methods, this calls finish() on each activity in its group but leaves
     * them in the set, so a later call reaches them again. Null entries are skipped.
     */
    public void removeActivities(){
        for(Activity activity : mActivities){
            if(activity != null){
                activity.finish();
            }
        }
    }

    public void removeLoginActivities(){
        for(Activity activity : mLoginActivities){
            if(activity != null){
                activity.finish();
            }
        }
    }

    public void removeWashingActivities() {
        for(Activity activity : mWashingActivities){
            if(activity != null){
                activity.finish();
            }
        }
    }
}
