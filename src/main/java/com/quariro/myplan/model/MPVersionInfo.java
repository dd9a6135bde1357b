/*
 * Serializable version record with a force-update flag, display text, description, download link
 * and internal version number. It has getters but no setters, so its fields can only be filled by
 * deserialization or reflection.
 */
package com.quariro.myplan.model;

import java.io.Serializable;

/**
 * MP version info
 */

public class MPVersionInfo implements Serializable {

    private boolean needForceUpdate;
    private String versionText;
    private String versionDescription;
    private String downloadUrl;
    /**
     * This number is an int, so versions can be compared numerically, unlike versionText.
     */
    private int internalVersionNum;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getInternalVersionNum() {
        return internalVersionNum;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public String getVersionText() {
        return versionText;
    }

    public boolean isNeedForceUpdate() {
        return needForceUpdate;
    }
}
