// Stand-in for the maker's items task (p4p library): processes documents in the background, then dismisses its dialog.
package com.obnomex.p4p;

import android.app.Dialog;
import android.os.AsyncTask;

import com.obnomex.p4p.model.Document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ItemsTask extends AsyncTask<Object, Object, Object> {

    protected final List<Document> items;
    private final Dialog dialog;

    protected ItemsTask(Collection<Document> items, Dialog dialog) {
        this.items = new ArrayList<>(items);
        this.dialog = dialog;
    }

    protected abstract Void process();

    @Override
    protected void onPostExecute(Object result) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
