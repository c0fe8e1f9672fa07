/*
 * Shows one row of the downloads list. bind fills in the cover, name, size, dates and marks for a
 * document, and subscribes the row to that document's event id, so download state events reach
 * onEvent and redraw the progress layer. Covers load through one of two paths: a callback for
 * supplement layouts, or a ThumbRequest whose answer onThumbReady matches against the current one.
 * A click either toggles a deletion mark while the owning fragment is in delete mode, or opens,
 * downloads or asks for access depending on the download state. downloadState is only set through
 * updateState, which bind calls, so updateDeleteMark and onClick need bind to have run first.
 */
package com.obnomex.munchenmerkur;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnomex.events.EventCenter;
import com.obnomex.events.EventListener;
import com.obnomex.munchenmerkur.format.Formats;
import com.obnomex.p4p.App;
import com.obnomex.p4p.ReaderSupport;
import com.obnomex.p4p.model.Document;
import com.obnomex.p4p.model.Issue;
import com.obnomex.util.ProgressLabel;
import com.obnomex.util.download.state.DownloadProgress;
import com.obnomex.util.download.state.DownloadState;
import com.obnomex.util.thumbs.ThumbListener;
import com.obnomex.util.thumbs.ThumbLoader;
import com.obnomex.util.thumbs.ThumbRequest;

import de.fnp.epaper.R;

final class DownloadItemHolder extends RecyclerView.ViewHolder implements OnClickListener, EventListener, ThumbListener {

    final DownloadListFragment fragment;

    protected View itemView;
    protected ImageView coverImage;
    protected TextView nameText;
    protected TextView docSizeText;
    protected TextView dateText;
    protected TextView dateText2;
    protected TextView dateText3;

    protected TextView progressText;
    protected ProgressBar progressBar;

    protected View downloadLayer;

    protected View deleteMark;
    protected View downloadMark;

    protected View freeMark;

    protected View merkMark;

    /**
     * The document currently bound; issue holds the same object when it is an Issue and stays null
     * otherwise.
     */
    protected Document item;
    protected Issue issue;
    /**
     * The latest cover request from the standard layout path, kept so that late answers for an
     * earlier binding can be told apart.
     */
    protected ThumbRequest thumbRequest;
    protected DownloadState downloadState;
    protected String itemId;

    /**
     * The layout this row was inflated from; the supplement layout switches bind to a different
     * cover and date display.
     */
    protected int layoutId;

    public DownloadItemHolder(DownloadListFragment fragment, View itemView, int layoutId) {
        super(itemView);

        this.fragment = fragment;

        this.itemView = itemView;
        itemView.setOnClickListener(this);

        this.coverImage = itemView.findViewById(R.id.dlItemCoverImg);
        this.nameText = itemView.findViewById(R.id.dlItemPdfNameText);
        this.docSizeText = itemView.findViewById(R.id.dlItemPdfDocSizeText);
        this.dateText = itemView.findViewById(R.id.dlItemPdfDateText);
        this.dateText2 = itemView.findViewById(R.id.dlItemPdfDateText2);
        this.dateText3 = itemView.findViewById(R.id.dlItemPdfDateText3);

        this.progressText = itemView.findViewById(R.id.dlItemDownloadProgressText);
        this.progressBar = itemView.findViewById(R.id.dlItemDownloadProgressBar);

        this.downloadLayer = itemView.findViewById(R.id.dlItemDownloadLayer);

        this.deleteMark = itemView.findViewById(R.id.dlItemDeleteMark);
        this.downloadMark = itemView.findViewById(R.id.dlItemDownloadMark);

        this.freeMark = itemView.findViewById(R.id.dlItemFreeMark);

        this.merkMark = itemView.findViewById(R.id.dlItemHasMerkMark);

        this.layoutId = layoutId;
    }

    // status 0: not started, 1 and 2: in progress, 3: downloaded
    private void updateState(DownloadState ds) {
        // Stores the state for later reads, then shows at most one of two things: the download
        // mark (a finished issue with extras) or the progress layer (queued or loading). A status
        // outside the listed cases leaves the views as they were.
        downloadState = ds;
        switch(downloadState.getStatus()) {
            case DownloadState.DONE:
                if(issue != null && issue.hasExtras()) {
                    downloadMark.setVisibility(View.VISIBLE);
                } else {
                    downloadMark.setVisibility(View.INVISIBLE);
                }
                downloadLayer.setVisibility(View.INVISIBLE);
                break;
            case DownloadState.QUEUED:
            case DownloadState.LOADING:
                DownloadProgress p = downloadState.getProgress();
                // Progress is shown in permille of 1000. A missing progress object reads as 0; a
                // permille of 250 fills a quarter of the bar.
                if(p == null) {
                    progressText.setText(ProgressLabel.format(0,1000));
                    progressBar.setMax(1000);
                    progressBar.setProgress(0);
                } else {
                    progressText.setText(ProgressLabel.format(p.getPermille(),1000));
                    progressBar.setMax(1000);
                    progressBar.setProgress(p.getPermille());
                }
                progressText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.invalidate();
                downloadLayer.setVisibility(View.VISIBLE);
                downloadMark.setVisibility(View.INVISIBLE);
                break;
            case DownloadState.NONE:
                downloadLayer.setVisibility(View.INVISIBLE);
                downloadMark.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public final void bind(Document document) {
        this.item = document;

        // issue is reset before the check so that a recycled row does not keep the previous
        // document's issue.
        this.issue = null;
        if(document instanceof Issue) {
            this.issue = (Issue) document;
        }

        itemId = this.item.getEventId();
        EventCenter.addListener(itemId, this);
        // This must run before the status checks further down in bind, which read downloadState.
        updateState(App.get().getDownloadState(item));

        if(layoutId == R.layout.downloads_supplement_item) {
            // Supplement covers get fixed pixel dimensions and load through
            // SupplementCoverCallback. thumbRequest is not updated on this path.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(fragment.getResources().getDimensionPixelSize(R.dimen.dlRhpfCoverWidth), fragment.getResources().getDimensionPixelSize(R.dimen.dlLeoCoverHeight));
            coverImage.setLayoutParams(layoutParams);
            coverImage.setAlpha(0.0f);
            // The second argument is the document's last-modified time in milliseconds, turned
            // into a string.
            ThumbLoader.getInstance().load(fragment.getActivity(), document.getCoverUrl(true), Long.toString(document.getLastModified().getTime()), coverImage, new SupplementCoverCallback(this));
        } else {
            itemView.setTag(this);

            thumbRequest = ThumbLoader.getInstance().request(document.getCoverUrl(true), Long.toString(document.getLastModified().getTime()), this);

            // A bitmap may already be available from the request. Without one, the cover stays
            // transparent until onThumbReady fades it in.
            Bitmap b = thumbRequest.getBitmap();
            if(b == null) {
                coverImage.setAlpha(0.0f);
            } else {
                coverImage.setAlpha(1.0f);
            }
            coverImage.setImageBitmap(b);
        }

        nameText.setText(MMApp.get().formatIssueName(document.getName()));
        // The file size is shown only for finished downloads; otherwise the view is removed from
        // the layout with GONE.
        if(downloadState.getStatus() == DownloadState.DONE) {
            docSizeText.setText(Formats.formatFileSize(document.getFileSize()));
            docSizeText.setVisibility(View.VISIBLE);
        } else {
            docSizeText.setVisibility(View.GONE);
        }
        // Supplements show one date line, a range if their category uses ranges. Other rows split
        // the date over three text views.
        if(layoutId == R.layout.downloads_supplement_item) {
            if (MMApp.get().usesDateRange(document.getCategory())) {
                dateText.setText(Formats.formatDateRange(document.getDate(),document.getEndDate()));
            } else {
                dateText.setText(Formats.formatDate(document.getDate()));
            }
        } else {
            dateText.setText(Formats.formatDateTop(document.getDate()));
            dateText2.setText(Formats.formatDateMiddle(document.getDate()));
            dateText3.setText(Formats.formatDateBottom(document.getDate()));
        }

        // The free mark appears only on free items not yet downloaded. The null checks allow
        // layouts that lack this view.
        if(MMApp.get().isFree(item) && downloadState.getStatus() != DownloadState.DONE) {
            if (freeMark != null) {
                freeMark.setVisibility(View.VISIBLE);
            }
        } else {
            if (freeMark != null) {
                freeMark.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void updateDeleteMark(boolean deleteModeActive, boolean isMarkedForDeletion) {
        // Only finished downloads can show a delete mark. Rows in any other state hide and
        // deactivate it, whatever the arguments say.
        switch (downloadState.getStatus()) {
            case DownloadState.DONE:
                deleteMark.setVisibility(deleteModeActive ? View.VISIBLE : View.INVISIBLE);
                deleteMark.setActivated(isMarkedForDeletion);
                break;
            default:
                deleteMark.setVisibility(View.INVISIBLE);
                deleteMark.setActivated(false);
                break;
        }
    }

    @Override
    public final boolean onThumbReady(ThumbRequest r) {
        // An answer for a request other than the current one comes from an earlier binding, so
        // false is returned and the cover is left untouched.
        if (r != thumbRequest) {
            return false;
        }

        Bitmap bitMap = r.getBitmap();
        coverImage.setImageBitmap(bitMap);
        // Fades the cover in only when a bitmap arrived; a null answer clears the image and leaves
        // it transparent.
        if (bitMap != null) {
            coverImage.animate().alpha(1);
        }
        return true;
    }

    @Override
    public final boolean onEvent(String id, Object data) {
        // Only events under the bound document's id are handled. Their data is cast to
        // DownloadState, so such events must carry one.
        if (!id.equals(itemId)) {
            return false;
        }

        updateState((DownloadState) data);
        // A finished download is bound again, so that its size shows and its free mark goes; rows
        // of a list that was closed may still hear events and are left alone.
        if (downloadState.getStatus() == DownloadState.DONE && fragment.isAdded()) {
            bind(item);
        }
        return true;
    }

    @Override
    public final void onClick(View v) {

        // In delete mode, only finished downloads toggle their mark. The fragment's selection is
        // flipped first, then the mark is redrawn from it, and the fragment is told the selection
        // changed.
        if (fragment.isDeleteMode()) {

            if (downloadState.getStatus() != DownloadState.DONE) {
                return;
            }
            fragment.setMarkedForDeletion(item, !fragment.isMarkedForDeletion(item));
            updateDeleteMark(true, fragment.isMarkedForDeletion(item));
            fragment.onDeleteSelectionChanged();

        } else {

            // Outside delete mode, a finished document opens directly unless it is an issue with
            // extras and reader support is available, in which case the extras view opens.
            if (downloadState.getStatus() == DownloadState.DONE) {
                if (issue == null || !issue.hasExtras() || !ReaderSupport.isAvailable()) {
                    ((MainActivity) fragment.getActivity()).openDocument(item, -1, false);
                } else {
                    fragment.openExtras(issue, downloadState);
                }
            } else if (downloadState.getStatus() == DownloadState.NONE) {
                // A document not yet downloaded starts a download only if access is granted and
                // the host does not intercept the offline case; otherwise access is requested.
                // Clicks on queued or loading rows do nothing.
                if(App.get().getAccessManager().canAccess(item)) {
                    if(((MainActivity)fragment.getActivity()).handleOffline()) {
                        return;
                    }
                    App.get().startDownload(item);
                } else {
                    ((MainActivity)fragment.getActivity()).requestAccess(item, null, 1);
                }
            }

        }

    }

}
