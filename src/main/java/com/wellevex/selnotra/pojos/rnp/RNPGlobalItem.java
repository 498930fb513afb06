/*
 * Groups one device's state: a serial id, a power flag, a current preset item, a list of presets,
 * and a sound mode value from the sleeper model. Each accessor stores or returns the reference as
 * is, so the preset list is shared with the caller. Reference fields are null and the power flag
 * is false until set.
 */
package com.wellevex.selnotra.pojos.rnp;

import com.norbeza.smartconnect.api.models.FPSleeperModel;

import java.util.ArrayList;

public class RNPGlobalItem {

    private RNPPresetItem rnpPresetItem;
    private String serialId;
    private boolean powerStatus;
    private ArrayList<RNPPreset> mRNPPresetList;
    private FPSleeperModel.SOUND_MODE_SLEEPER mSongNameIfSoundModeOff;

    /**
     * Returns the stored list itself, so changes made through it change this object's state.
     */
    public ArrayList<RNPPreset> getRNPPresetList() {
        return mRNPPresetList;
    }

    public void setRNPPresetList(ArrayList<RNPPreset> mRNPPresetList) {
        this.mRNPPresetList = mRNPPresetList;
    }

    public FPSleeperModel.SOUND_MODE_SLEEPER getSongNameIfSoundModeOff() {
        return mSongNameIfSoundModeOff;
    }

    public void setSongNameIfSoundModeOff(FPSleeperModel.SOUND_MODE_SLEEPER mSongNameIfSoundModeOff) {
        this.mSongNameIfSoundModeOff = mSongNameIfSoundModeOff;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public RNPPresetItem getRnpPresetItem() {
        return rnpPresetItem;
    }

    public void setRnpPresetItem(RNPPresetItem rnpPresetItem) {
        this.rnpPresetItem = rnpPresetItem;
    }


    /**
     * False until setPowerStatus is called.
     */
    public boolean getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(boolean powerStatus) {
        this.powerStatus = powerStatus;
    }
}
