/*
 * Carries a single TImage as the outcome of one take or pick.
 */
package com.quariro.myplan.view.takephoto.model;

public class TResult {

    private TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
