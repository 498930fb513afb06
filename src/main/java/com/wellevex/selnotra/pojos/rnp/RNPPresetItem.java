/*
 * Holds one preset's settings: rocking and vibration on/off flags with their levels, music on/off,
 * volume, song title, three timers kept as strings, and a projection status that may be null. The
 * accessors only read or write fields. equals compares the settings field by field. Whether the
 * projection timer and status take part depends on the argument's projection status.
 */
package com.wellevex.selnotra.pojos.rnp;

public class RNPPresetItem {

    private boolean mRockingSpeedStatus;
    private int mRockingSpeed;
    private boolean mVibrationStatus;
    private int mVibrationLevel;
    private boolean mPlayMusicStatus;
    private int mVolumeLevel;
    private String mSelectedSongTitle;
    private String mRockingVibrationTimer;
    private String mMusicSoundTimer;
    private String mProjectionTimer;
    /**
     * Boxed so it can be null, which equals uses to leave out the projection fields.
     */
    private Boolean mProjectionStatus;

    public boolean getRockingSpeedStatus() {
        return mRockingSpeedStatus;
    }

    public void setRockingSpeedStatus(boolean mRockingSpeedStatus) {
        this.mRockingSpeedStatus = mRockingSpeedStatus;
    }

    public int getRockingSpeed() {
        return mRockingSpeed;
    }

    public void setRockingSpeed(int mRockingSpeed) {
        this.mRockingSpeed = mRockingSpeed;
    }

    public boolean getVibrationStatus() {
        return mVibrationStatus;
    }

    public void setVibrationStatus(boolean mVibrationStatus) {
        this.mVibrationStatus = mVibrationStatus;
    }

    public int getVibrationLevel() {
        return mVibrationLevel;
    }

    public void setVibrationLevel(int mVibrationLevel) {
        this.mVibrationLevel = mVibrationLevel;
    }

    public boolean getPlayMusicStatus() {
        return mPlayMusicStatus;
    }

    public void setPlayMusicStatus(boolean mPlayMusicStatus) {
        this.mPlayMusicStatus = mPlayMusicStatus;
    }

    public int getVolumeLevel() {
        return mVolumeLevel;
    }

    public void setVolumeLevel(int mVolumeLevel) {
        this.mVolumeLevel = mVolumeLevel;
    }

    public String getSelectedSongTitle() {
        return mSelectedSongTitle;
    }

    public void setSelectedSongTitle(String mSelectedSongTitle) {
        this.mSelectedSongTitle = mSelectedSongTitle;
    }

    public String getRockingVibrationTimer() {
        return mRockingVibrationTimer;
    }

    public void setRockingVibrationTimer(String mRockingVibrationTimer) {
        this.mRockingVibrationTimer = mRockingVibrationTimer;
    }

    public String getMusicSoundTimer() {
        return mMusicSoundTimer;
    }

    public void setMusicSoundTimer(String mMusicSoundTimer) {
        this.mMusicSoundTimer = mMusicSoundTimer;
    }

    public String getProjectionTimer() {
        return mProjectionTimer;
    }

    public void setProjectionTimer(String mProjectionTimer) {
        this.mProjectionTimer = mProjectionTimer;
    }

    public Boolean getProjectionStatus() {
        return mProjectionStatus;
    }

    public void setProjectionStatus(Boolean mProjectionStatus) {
        this.mProjectionStatus = mProjectionStatus;
    }

    /**
     * getClass is compared rather than instanceof, so a subclass instance never equals this type.
     * The argument's song title and three timer strings must be non-null, since equals is called
     * on them. The play-music flag is not compared in either branch.
     */
    @Override
    public boolean equals(Object obj) {

        if (getClass() != obj.getClass()) {
            return false;
        }

        RNPPresetItem rnpPresetItem = (RNPPresetItem) obj;
        // The branch depends on the argument's status, not this object's. Example: if the
        // argument's status is null and this one's is TRUE, projection is not compared. If the
        // argument's is TRUE and this one's is null, the final check fails.
        if (rnpPresetItem.mProjectionStatus != null) {
            // The final status check compares Boolean references. Autoboxed values and
            // Boolean.valueOf results share the two cached instances, so equal values from those
            // sources match.
            return ((rnpPresetItem.getRockingSpeedStatus() == getRockingSpeedStatus()) &&
                    rnpPresetItem.getRockingSpeed() == getRockingSpeed() &&
                    rnpPresetItem.getVibrationStatus() == getVibrationStatus() &&
                    rnpPresetItem.getVibrationLevel() == getVibrationLevel() &&
                    rnpPresetItem.getVolumeLevel() == getVolumeLevel() &&
                    (rnpPresetItem.getSelectedSongTitle()
                            .equals(getSelectedSongTitle())) &&
                    (rnpPresetItem.getRockingVibrationTimer()
                            .equals(getRockingVibrationTimer())) &&
                    (rnpPresetItem.getMusicSoundTimer()
                            .equals(getMusicSoundTimer())) &&
                    (rnpPresetItem.getProjectionTimer()
                            .equals(getProjectionTimer())) &&
                    rnpPresetItem.getProjectionStatus() == getProjectionStatus());
        } else {
            // Same checks as the first branch, minus the projection timer and status.
            return ((rnpPresetItem.getRockingSpeedStatus() == getRockingSpeedStatus()) &&
                    rnpPresetItem.getRockingSpeed() == getRockingSpeed() &&
                    rnpPresetItem.getVibrationStatus() == getVibrationStatus() &&
                    rnpPresetItem.getVibrationLevel() == getVibrationLevel() &&
                    rnpPresetItem.getVolumeLevel() == getVolumeLevel() &&
                    (rnpPresetItem.getSelectedSongTitle()
                            .equals(getSelectedSongTitle())) &&
                    (rnpPresetItem.getRockingVibrationTimer()
                            .equals(getRockingVibrationTimer())) &&
                    (rnpPresetItem.getMusicSoundTimer()
                            .equals(getMusicSoundTimer())));
        }
    }
}
