/*
 * Application class based on MultiDexApplication; its onCreate only defers to the superclass.
 */
package com.jalvador.workout;

import androidx.multidex.MultiDexApplication;

public class MyCustomApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
