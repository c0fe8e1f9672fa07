// Stand-in for the maker's audio library: asks before playing over mobile data; confirming plays the article given in the arguments.
package com.obnomex.audio.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.fragment.app.DialogFragment;

import de.fnp.epaper.R;

public class MobileDataUsageDialog extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.playerMobileDataUsageMessage)
                .setPositiveButton(R.string.playerMobileDataUsagePlay, this).setNegativeButton(R.string.playerMobileDataUsageCancel, null).create();
    }

    /** The arguments are a playlist bundle with the article's audio id. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MediaControllerCompat.getMediaController(getActivity()).getTransportControls()
                .playFromMediaId(getArguments().getString("bundlePlayerMobileDataUsageArticleId"), getArguments());
    }
}
