/*
 * Serializable holder of plain public fields describing a download: URL, file name, local path and
 * checksum.
 */
package com.quariro.myplan.upgrade;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {
    public String url;
    public String fileName;
    public String localPath;
    public String checksum;
}
