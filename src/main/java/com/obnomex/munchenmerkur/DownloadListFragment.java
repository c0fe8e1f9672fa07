/*
 * Lists the issues of one tab in a RecyclerView and runs a two-step delete flow over them. The tab
 * arrives as a FavTab name in the arguments set by create, and it picks both the issue source and
 * the row layout. Row holders read and change the marked set through isDeleteMode,
 * setMarkedForDeletion and isMarkedForDeletion, and call onDeleteSelectionChanged to refresh the
 * count on the button. A first click on the button enters delete mode; a later click with marks
 * deletes them in DeleteDownloadsTask behind a modal dialog, and dismissing that dialog leaves
 * delete mode.
 */
package com.obnomex.munchenmerkur;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnomex.p4p.App;
import com.obnomex.p4p.model.Document;
import com.obnomex.p4p.model.Issue;
import com.obnomex.util.download.state.DownloadState;

import de.fnp.epaper.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The downloads of one tab: the chosen region's issues, the supplements or the prospects. Its
 * delete button switches to a delete mode in which downloaded rows are marked and then deleted.
 */
public final class DownloadListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Refilled on each onCreateView; the adapter reads it by position.
     */
    private final List<Issue> items = new ArrayList<>();
    /**
     * Documents picked for deletion; every change of mode empties it.
     */
    private final Set<Document> marked = new HashSet<>();
    private boolean deleteMode;
    private TextView deleteButton;
    private RecyclerView.Adapter<DownloadItemHolder> adapter;

    static DownloadListFragment create(FavTab tab) {
        DownloadListFragment f = new DownloadListFragment();
        Bundle args = new Bundle();
        args.putString("tab", tab.name());
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.downloads_list, container, false);
        // valueOf throws on a name that is no FavTab constant, so the arguments must come from
        // create.
        FavTab tab = FavTab.valueOf(getArguments().getString("tab"));
        // Cleared first so a recreated view does not append a second copy of the issues.
        items.clear();
        // MEINE_AUSGABEN shows the chosen region's edition; BEILAGEN reads the publication of kind
        // "supplement", PROSPEKTE the one of kind "prospect".
        items.addAll(tab == FavTab.MEINE_AUSGABEN ? MMApp.get().getMainPublication().getIssues()
                : MMApp.get().getPublication(tab == FavTab.BEILAGEN ? "supplement" : "prospect").getIssues());
        final int layoutId = tab == FavTab.MEINE_AUSGABEN ? R.layout.downloads_item : R.layout.downloads_supplement_item;
        adapter = new RecyclerView.Adapter<DownloadItemHolder>() {
            public DownloadItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new DownloadItemHolder(DownloadListFragment.this, inflater.inflate(layoutId, parent, false), layoutId);
            }

            public void onBindViewHolder(DownloadItemHolder holder, int position) {
                holder.bind(items.get(position));
                // Each rebind redraws the row's mark from the current mode and the set.
                holder.updateDeleteMark(deleteMode, marked.contains(items.get(position)));
            }

            public int getItemCount() {
                return items.size();
            }
        };
        RecyclerView list = v.findViewById(R.id.downloadsList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        deleteButton = v.findViewById(R.id.downloadsDeleteBtn);
        deleteButton.setOnClickListener(this);
        return v;
    }

    boolean isDeleteMode() {
        return deleteMode;
    }

    void setMarkedForDeletion(Document d, boolean mark) {
        if (mark) {
            marked.add(d);
        } else {
            marked.remove(d);
        }
    }

    boolean isMarkedForDeletion(Document d) {
        return marked.contains(d);
    }

    void onDeleteSelectionChanged() {
        // setMarkedForDeletion does not call this, so a caller that changes marks must call it to
        // keep the count in the label right.
        deleteButton.setText(getString(R.string.downloads_delete_marked, marked.size()));
    }

    /** Offers the issue and its supplements; a downloaded pick opens, another one downloads. */
    void openExtras(Issue issue, DownloadState state) {
        final List<Issue> docs = new ArrayList<>();
        docs.add(issue);
        docs.addAll(MMApp.get().getSupplements(issue));
        String[] names = new String[docs.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = docs.get(i).getName();
        }
        // which indexes docs in the same order as names: 0 is the issue itself, 1 onward its
        // supplements.
        new AlertDialog.Builder(getActivity()).setItems(names, (dialog, which) -> {
            if (App.get().getDownloadState(docs.get(which)).getStatus() == DownloadState.DONE) {
                ((MainActivity) getActivity()).openDocument(docs.get(which), -1, false);
            } else {
                App.get().startDownload(docs.get(which));
            }
        }).show();
    }

    /** Enters delete mode; in it, deletes the marked items, or leaves when none is marked. */
    @Override
    public void onClick(View v) {
        // The task gets a copy of the marks, since setDeleteMode(false) on dismissal clears the
        // set itself.
        if (deleteMode && !marked.isEmpty()) {
            // Not cancelable, so the user cannot close the dialog while the deletion runs.
            Dialog progress = new AlertDialog.Builder(getActivity()).setMessage(R.string.downloads_deleting).setCancelable(false).show();
            progress.setOnDismissListener(dialog -> setDeleteMode(false));
            new DeleteDownloadsTask(this, new ArrayList<>(marked), progress).execute();
        } else {
            // Without marks this toggles: outside delete mode it enters, inside it leaves.
            setDeleteMode(!deleteMode);
        }
    }

    private void setDeleteMode(boolean on) {
        deleteMode = on;
        marked.clear();
        // Entering shows a count of 0; leaving restores the plain delete label.
        deleteButton.setText(on ? getString(R.string.downloads_delete_marked, 0) : getString(R.string.downloads_delete));
        // A full refresh, as every row's mark display depends on the mode.
        adapter.notifyDataSetChanged();
    }
}
