package com.obnomex.munchenmerkur;

import android.content.DialogInterface;

import androidx.appcompat.widget.SwitchCompat;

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
        SwitchCompat switchCompat;
        boolean enabled;
        if (this.state.getNewsState() == -1) {
            switchCompat = this.fragment.newsSwitch;
            enabled = false;
        } else {
            switchCompat = this.fragment.newsSwitch;
            enabled = true;
        }
        switchCompat.setEnabled(enabled);
    }
}
