/*
 * Interface with no methods, used only as the callback parameter type of UpgradeHelper.tryUpgrade.
 */
package com.quariro.myplan.upgrade;

public interface UpgradeCallback {
}
