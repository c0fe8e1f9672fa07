/*
 * Adds this paper's rules to the app base: publication kinds, the chosen region, push channel
 * names and stored preferences. Publications are sorted by their kind string: those of kind "main"
 * are the regions, while "supplement" and "prospect" ones feed the download tabs. The chosen
 * region lives in the "mm" preferences and decides what getMainPublication returns. openArticle
 * either starts the reader at once or waits on the issue's download events and calls itself again
 * once the download is done.
 */
package com.obnomex.munchenmerkur;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnomex.events.EventCenter;
import com.obnomex.events.EventListener;
import com.obnomex.p4p.App;
import com.obnomex.p4p.model.Document;
import com.obnomex.p4p.model.Issue;
import com.obnomex.p4p.model.Publication;
import com.obnomex.p4p.tmgs.TMGSEngine;
import com.obnomex.pushlib.PushManager;
import com.obnomex.util.download.state.DownloadState;

import java.util.ArrayList;
import java.util.List;

/**
 * The paper's rules on top of the app base: which issues are main issues, supplements and
 * prospects, the chosen region, push channels, onboarding and preferences.
 */
public abstract class MMApp extends App {

    /**
     * Built in onCreate after the base, so it is null until the application has been created.
     */
    public TMGSEngine tmgsEngine;
    private EventListener articleWaiter;

    @Override
    public void onCreate() {
        super.onCreate();
        tmgsEngine = new TMGSEngine(this);
    }

    /**
     * Works only when the running application object is this subclass; the cast fails otherwise.
     */
    public static MMApp get() {
        return (MMApp) App.get();
    }

    public static SharedPreferences getPrefs() {
        // Private preferences file holding the onboarding, region and archive flags.
        return get().getSharedPreferences("mm", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPrefsEditor() {
        return getPrefs().edit();
    }

    public static boolean isOnboardingDone() {
        return getPrefs().getBoolean("onboardingDone", false);
    }

    public static void setOnboardingDone(boolean done) {
        // commit writes synchronously, so the flag is stored before the caller moves on.
        getPrefsEditor().putBoolean("onboardingDone", done).commit();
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

    /** The regional editions of the main publication. */
    public List<Publication> getRegions() {
        // Keeps the publications' order; each one of kind "main" counts as a region.
        List<Publication> regions = new ArrayList<>();
        for (Publication p : getAppData().getPublications()) {
            if (p.getKind().equals("main")) {
                regions.add(p);
            }
        }
        return regions;
    }

    public void setRegion(Publication region) {
        getPrefsEditor().putString("region", region.getId()).commit();
    }

    /** The edition of the chosen region, by default the primary one. */
    public Publication getMainPublication() {
        // Without a stored choice the primary id is used; an id that matches none of the regions
        // yields null.
        String id = getPrefs().getString("region", getPrimaryId());
        for (Publication p : getRegions()) {
            if (p.getId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public Publication getPublication(String kind) {
        // The first publication of the kind wins; null when none matches.
        for (Publication p : getAppData().getPublications()) {
            if (p.getKind().equals(kind)) {
                return p;
            }
        }
        return null;
    }

    public boolean isMainIssue(Issue issue) {
        // Handles a null issue, unlike the other checks, which need non-null arguments.
        return issue != null && issue.getPublication().getKind().equals("main");
    }

    public boolean isPdfIssue(Issue issue) {
        return issue.getFormat().equals("pdf");
    }

    public boolean isSupplementPublication(Publication p) {
        return p.getKind().equals("supplement");
    }

    public boolean isProspectPublication(Publication p) {
        return p.getKind().equals("prospect");
    }

    public List<Issue> getSupplements(Issue issue) {
        List<Issue> supplements = new ArrayList<>();
        // Resolved in the order of the issue's supplement ids, one entry per id.
        for (int id : issue.getSupplementIds()) {
            supplements.add(getAppData().getBuyOptions().getIssueById(id));
        }
        return supplements;
    }

    /** The frequency label of the publication's newest issue. */
    public String getPublicationInfo(Publication p) {
        return getFrequencyLabel(p.getIssues().get(0));
    }

    public boolean isFree(Document d) {
        return d.isFree();
    }

    public String formatIssueName(String name) {
        return name.trim();
    }

    /** Prospects are valid over a date range. */
    public boolean usesDateRange(String category) {
        return category.equals("prospect");
    }

    public boolean isArchiveEnabled() {
        return getPrefs().getBoolean("archiveEnabled", true);
    }

    public boolean isTabletLayout() {
        // Uses the smallest width in dp: a 600dp tablet counts as tablet, while a 360dp phone does
        // not and is held to portrait.
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public boolean isPortraitOnly() {
        return !isTabletLayout();
    }

    /** Opens the article in the reader once the issue is downloaded; a download not yet begun starts. */
    public void openArticle(Issue issue, String articleId) {
        if (getDownloadState(issue).getStatus() == DownloadState.DONE) {
            // The application is not an activity, so starting one from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            startActivity(PdfActivity.createIntent(this, issue, articleId).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // Held here, as the events hold listeners weakly; it opens the article once.
            articleWaiter = new EventListener() {
                public boolean onEvent(String id, Object data) {
                    // Only the newest waiter acts; it clears the field first, so a later event
                    // ignores it, and the recursive call then takes the DONE branch.
                    if (articleWaiter == this && getDownloadState(issue).getStatus() == DownloadState.DONE) {
                        articleWaiter = null;
                        openArticle(issue, articleId);
                    }
                    return true;
                }
            };
            EventCenter.addListener(issue.getEventId(), articleWaiter);
            // A download already under way is only waited on; only the state NONE starts a new
            // one.
            if (getDownloadState(issue).getStatus() == DownloadState.NONE) {
                startDownload(issue);
            }
        }
    }
}
