// Stand-in for the maker's app base (p4p library): the application singleton, its hooks and storage.
package com.obnomex.p4p;

import android.app.Application;

import com.obnomex.p4p.model.Issue;

import java.io.File;

public abstract class App extends Application {

    private static App instance;

    public App() {
        instance = this;
    }

    public static App get() {
        return instance;
    }

    public abstract boolean isTrialAllowed();

    public abstract String getPrimaryId();

    public abstract String getSecondaryId();

    public abstract String getFrequencyLabel(Issue issue);

    public abstract String[] loadStoredValues();

    public abstract boolean isDebugMode();

    /** The manifest's launcher activity. */
    public Class<?> getStartActivityClass() {
        try {
            return Class.forName(getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public File getStorageDir() {
        return getFilesDir();
    }
}
