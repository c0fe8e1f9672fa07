// Stand-in for the maker's audio library: asks before playing over mobile data.
package com.obnomex.audio.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.fragment.app.DialogFragment;

import de.fnp.epaper.R;

public class MobileDataUsageDialog extends DialogFragment {

    /** The arguments are the playlist and the article's audio id. */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.playerMobileDataUsageMessage)
                .setPositiveButton(android.R.string.ok, (d, w) -> MediaControllerCompat.getMediaController(getActivity())
                        .getTransportControls().playFromMediaId(getArguments().getString("bundlePlayerMobileDataUsageArticleId"), getArguments()))
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
