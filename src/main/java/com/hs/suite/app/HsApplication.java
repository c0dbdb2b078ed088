/*
 * Application subclass that exposes itself as a static singleton and tracks activities through
 * lifecycle callbacks. The tracker keeps the list of live activities so that exitApp can finish
 * them before ending the process. It also turns resume and stop events into onAppForeground and
 * onAppBackground calls, which subclasses may override.
 */
package com.hs.suite.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

public class HsApplication extends Application {
    private static HsApplication instance;
    private ActivityTracker tracker;

    /**
     * Returns null until onCreate has run.
     */
    public static HsApplication getInstance() {
        return instance;
    }

    public void exitApp() {
        this.tracker.finishAll();
        // Ends the process right after the finish requests; System.exit does not return.
        System.exit(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        tracker = new ActivityTracker(this);
        registerActivityLifecycleCallbacks(tracker);
    }

    /**
     * 应用置于后台时回调
     */
    public void onAppBackground() {

    }

    /**
     * 应用置于前台时回调
     */
    public void onAppForeground() {

    }

    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        private List<Activity> activities = new ArrayList<>();
        private HsApplication app;

        /**
         * Held weakly, so the tracker does not keep the last resumed activity alive.
         */
        private WeakReference<Activity> resumedActivity;
        private int resumeCount;

        public ActivityTracker(HsApplication app) {
            this.app = app;
        }

        public void finishAll() {
            // Iterates over a copy so that removals from onActivityDestroyed cannot disturb the
            // loop.
            List<Activity> activities = new ArrayList<>(this.activities);
            for (Activity activity : activities) {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            this.activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumeCount++;

            // A null reference means this is the first resume or the app was in the background,
            // and only that case reports foreground.
            if (resumedActivity == null) {
                AppLog.info("app come foreground");
                app.onAppForeground();
            }

            resumedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Only stopping the activity recorded as last resumed counts as going to the
            // background. When switching from A to B, B resumes before A stops, so A's stop does
            // not match and no background event fires.
            if (resumedActivity != null && resumedActivity.get() == activity) {
                AppLog.info("app come background");
                resumedActivity = null;
                app.onAppBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            this.activities.remove(activity);
        }
    }
}
