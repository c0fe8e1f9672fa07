package com.obnomex.munchenmerkur;

import com.obnomex.p4p.App;
import com.obnomex.pushlib.PushManager;

/**
 * The paper's application rules on top of the app base: push channels and, later, the issue
 * rules of the screens.
 */
public abstract class MMApp extends App {

    public static MMApp get() {
        return (MMApp) App.get();
    }

    public String getIssuePushChannel() {
        return "newIssue";
    }

    public String getNewsPushChannel() {
        return "news";
    }

    public static boolean isArticlePushEnabled() {
        return PushManager.getInstance().getChannel(get().getNewsPushChannel()).isEnabled();
    }

    public static boolean isIssuePushEnabled() {
        return PushManager.getInstance().getChannel(get().getIssuePushChannel()).isEnabled();
    }
}
