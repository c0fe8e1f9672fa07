package com.obnomex.munchenmerkur;

import com.obnomex.util.thumbs.ThumbListener;
import com.obnomex.util.thumbs.ThumbRequest;

/**
 * Fades a supplement row's cover in once the loader has set it.
 */
final class SupplementCoverCallback implements ThumbListener {

    final DownloadItemHolder holder;

    SupplementCoverCallback(DownloadItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onThumbReady(ThumbRequest request) {
        // This animates the cover's opacity up to full with the default duration.
        holder.coverImage.animate().alpha(1);
        return true;
    }
}
