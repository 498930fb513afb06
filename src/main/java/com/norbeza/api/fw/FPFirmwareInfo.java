/*
 * Holds one firmware release's description: paired a and b filenames, SHA strings and signatures,
 * a version, an apiVersion, a release date and an update type. All fields are set through setters,
 * so a new object starts with null strings, zero ints and a null update type. defineUpdateType
 * sets the update type by comparing a new version with the current one and with apiVersion, so
 * apiVersion must be set before it is called.
 */
package com.norbeza.api.fw;

public class FPFirmwareInfo {
    private String filename_a;
    private String filename_b;
    private int version;
    private int apiVersion;
    private String sha_a;
    private String sha_b;
    private String signature_a;
    private String signature_b;
    private String releaseDate;

    /**
     * defineUpdateType yields only OPTIONAL, MANDATORY, DOWNGRADE or INVALID, so
     * FW_UPDATE_UNAVAILABLE can be set only through setUpdateType.
     */
    public enum FirmwareUpdateType {
        FW_UPDATE_OPTIONAL,
        FW_UPDATE_MANDATORY,
        FW_UPDATE_INVALID,
        FW_UPDATE_DOWNGRADE,
        FW_UPDATE_UNAVAILABLE;
    }

    /**
     * This stays null until defineUpdateType or setUpdateType is called.
     */
    private FirmwareUpdateType updateType;

    public String getFilename_a() {
        return filename_a;
    }

    public void setFilename_a(String filename_a) {
        this.filename_a = filename_a;
    }

    public String getFilename_b() {
        return filename_b;
    }

    public void setFilename_b(String filename_b) {
        this.filename_b = filename_b;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getSha_a() {
        return sha_a;
    }

    public void setSha_a(String sha_a) {
        this.sha_a = sha_a;
    }

    public String getSha_b() {
        return sha_b;
    }

    public void setSha_b(String sha_b) {
        this.sha_b = sha_b;
    }

    public String getSignature_a() {
        return signature_a;
    }

    public void setSignature_a(String signature_a) {
        this.signature_a = signature_a;
    }

    public String getSignature_b() {
        return signature_b;
    }

    public void setSignature_b(String signature_b) {
        this.signature_b = signature_b;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public FirmwareUpdateType getUpdateType() {
        return updateType;
    }

    public void setUpdateType(FirmwareUpdateType updateType) {
        this.updateType = updateType;
    }

    /**
     * The version field is not consulted: the rule uses the newVersion argument, currentVersion
     * and apiVersion. With apiVersion 10 and currentVersion 5, newVersion 4 gives OPTIONAL and 7
     * gives MANDATORY. With apiVersion 3 and currentVersion 5, newVersion 4 gives DOWNGRADE and 6
     * gives INVALID.
     */
    public void defineUpdateType(int newVersion, int currentVersion) {
        // A newVersion equal to currentVersion also counts as optional when it does not exceed
        // apiVersion.
        if (newVersion <= currentVersion && newVersion <= apiVersion) {
            this.updateType = FirmwareUpdateType.FW_UPDATE_OPTIONAL;
        } else if (newVersion > currentVersion && newVersion <= apiVersion) {
            this.updateType = FirmwareUpdateType.FW_UPDATE_MANDATORY;
        } else if (newVersion <= currentVersion) {
            this.updateType = FirmwareUpdateType.FW_UPDATE_DOWNGRADE;
        } else {
            this.updateType = FirmwareUpdateType.FW_UPDATE_INVALID;
        }
    }

    @Override
    public String toString() {
        // Every field is printed, and unset strings and a unset update type appear as null.
        return "FPFirmwareInfo{" +
                "filename_a='" + filename_a + '\'' +
                ", filename_b='" + filename_b + '\'' +
                ", version=" + version +
                ", apiVersion=" + apiVersion +
                ", sha_a='" + sha_a + '\'' +
                ", sha_b='" + sha_b + '\'' +
                ", signature_a='" + signature_a + '\'' +
                ", signature_b='" + signature_b + '\'' +
                ", releaseDate='" + releaseDate + '\'' +
                ", updateType=" + updateType +
                '}';
    }
}
