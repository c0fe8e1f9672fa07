/*
 * Writes the news switch's new state into the fragment's loaded push settings and saves them,
 * passing the fragment as both arguments of save. Changes made before the settings have loaded are
 * ignored.
 */
package com.obnomex.munchenmerkur;

import android.widget.CompoundButton;

import com.obnomex.p4p.push.PushSettings;

final class NewsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final PushSettingsFragment fragment;

    NewsSwitchListener(PushSettingsFragment pushSettingsFragment) {
        this.fragment = pushSettingsFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.fragment.pushSettings == null) return;
        PushSettings settings = this.fragment.pushSettings.withNewsEnabled(isChecked);
        settings.save(this.fragment, this.fragment);
    }
}
