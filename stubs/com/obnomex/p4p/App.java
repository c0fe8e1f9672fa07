// Stand-in for the maker's app base (p4p library): the application singleton, the content feed, downloads and access.
package com.obnomex.p4p;

import android.app.Application;
import android.util.Log;

import com.obnomex.p4p.model.AppData;
import com.obnomex.p4p.model.Document;
import com.obnomex.p4p.model.Issue;
import com.obnomex.p4p.model.PurchaseTicket;
import com.obnomex.events.EventCenter;
import com.obnomex.util.download.state.DownloadState;

import de.fnp.epaper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class App extends Application {

    private static App instance;

    private AppData appData;
    private AccessManager accessManager;
    private final DocumentStore documentStore = new DocumentStore();
    private final Map<String, DownloadState> downloads = new HashMap<>();

    public App() {
        instance = this;
    }

    public static App get() {
        return instance;
    }

    /** Reads the content feed; without it the app data stays null. */
    @Override
    public void onCreate() {
        super.onCreate();
        accessManager = new AccessManager(this);
        try (InputStream in = new URL(getContentUrl("feed.json")).openStream()) {
            appData = new AppData(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Log.e("App", "content feed not read", e);
        }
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

    /** A file of the content server, whose address is the setting content_server_url, resolved against the working directory. */
    public String getContentUrl(String path) {
        try {
            return new URL(new File(".").toURI().toURL(), getString(R.string.content_server_url) + path).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public AppData getAppData() {
        return appData;
    }

    /** The session exists once the app data is loaded. */
    public AppData getSession() {
        return appData;
    }

    /** Sign-in is not available here. */
    public boolean isLoggedIn() {
        return false;
    }

    public DocumentStore getDocumentStore() {
        return documentStore;
    }

    public AccessManager getAccessManager() {
        return accessManager;
    }

    public synchronized DownloadState getDownloadState(Document d) {
        DownloadState s = downloads.get(d.getEventId());
        if (s == null) {
            s = new DownloadState(d.getEventId(), new File(getStorageDir(), "docs/" + d.getId()));
            downloads.put(d.getEventId(), s);
        }
        return s;
    }

    /** Fetches the document's articles file into its folder, telling the progress in permille. */
    public void startDownload(final Document d) {
        final DownloadState s = getDownloadState(d);
        s.update(1, 0);
        new Thread(new Runnable() {
            public void run() {
                File dir = s.getDirectory();
                dir.mkdirs();
                try {
                    URLConnection c = new URL(getContentUrl("issues/" + d.getId() + "/articles.json")).openConnection();
                    long length = c.getContentLengthLong();
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(new File(dir, "articles.json"))) {
                        byte[] buf = new byte[512];
                        long done = 0;
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            s.update(2, (int) (done * 1000 / length));
                        }
                    }
                    new File(dir, "done").createNewFile();
                    documentStore.add(d);
                    s.update(3, 1000);
                } catch (Exception e) {
                    Log.e("App", "download failed", e);
                    s.update(0, 0);
                }
            }
        }).start();
    }

    /** Records a purchase: the ticket's issue becomes accessible and is downloaded. */
    public void addPurchase(PurchaseTicket ticket, String receipt, boolean verified) {
        accessManager.grant(ticket.getIssue());
        startDownload(ticket.getIssue());
    }

    public static void refreshDocAccess() {
        EventCenter.postEvent("evDocAccessUpdated", null);
    }
}
