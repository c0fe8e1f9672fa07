/*
 * Deletes a batch of downloaded documents in the background. The store and access entries go first
 * for the whole batch, then each item's local download and cloud copy are removed one by one.
 */
package com.obnomex.munchenmerkur;

import android.app.Dialog;

import com.obnomex.p4p.App;
import com.obnomex.p4p.ItemsTask;
import com.obnomex.p4p.cloud.CloudSync;
import com.obnomex.p4p.model.Document;

import java.util.Collection;

final class DeleteDownloadsTask extends ItemsTask {

    final DownloadListFragment owner;

    public DeleteDownloadsTask(DownloadListFragment fragment, Collection<Document> toDelete, Dialog dialog) {
        super(toDelete, dialog);
        this.owner = fragment;
    }

    @Override
    protected final Void process() {
        App.get().getDocumentStore().removeAll(items);
        App.get().getAccessManager().removeAll(items);
        for(int i = 0; i < items.size(); i++) {
            // Each item has its own try, so a failure on one document does not stop the rest from
            // being deleted.
            try {
                Document item = items.get(i);
                App.get().getDownloadState(item).delete();
                CloudSync.getInstance().removeDocument(item.getCloudId());
            } catch (Throwable t) {
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The params are ignored; all work runs through process on the background thread.
        return process();
    }
}
