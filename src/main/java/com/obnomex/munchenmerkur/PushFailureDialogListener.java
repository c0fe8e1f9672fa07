/*
 * Handles a click on the push-settings failure dialog by enabling the fragment's news switch. The
 * switch is left disabled when the failed settings report news state -1.
 */
package com.obnomex.munchenmerkur;

import android.content.DialogInterface;

import com.obnomex.p4p.push.PushSettings;

final class PushFailureDialogListener implements DialogInterface.OnClickListener {
    final PushSettingsFragment fragment;
    final PushSettings state;

    PushFailureDialogListener(PushSettingsFragment pushSettingsFragment, PushSettings settings) {
        this.fragment = pushSettingsFragment;
        this.state = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.newsSwitch.setEnabled(this.state.getNewsState() != -1);
    }
}
