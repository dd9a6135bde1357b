/*
 * Holds crop settings built through the nested Builder. The Builder writes straight into one
 * CropOptions instance and create() hands back that same instance. The getters only read the three
 * fields.
 */
package com.quariro.myplan.view.takephoto.model;

/**
 * 裁剪参数：输出宽高（像素），同时决定裁剪比例。withOwnCrop表示由本库裁剪。
 */
public class CropOptions {

    private int outputX;
    private int outputY;
    private boolean withOwnCrop;

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public boolean isWithOwnCrop() {
        return withOwnCrop;
    }

    public static class Builder {
        private CropOptions options = new CropOptions();

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so setter calls made after
         * create() still change the object already handed out.
         */
        public CropOptions create() {
            return options;
        }
    }
}
