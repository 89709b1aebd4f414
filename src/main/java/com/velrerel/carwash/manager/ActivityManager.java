package com.velrerel.carwash.manager;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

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
     * same group keeps a single entry. The groups hold their activities weakly, so a destroyed
     * activity is not kept alive here.
     */
    private Set<Activity> mActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private Set<Activity> mLoginActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private Set<Activity> mWashingActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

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
     * them in the set until they are collected, so a later call may reach them again. Null entries
     * are skipped.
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
