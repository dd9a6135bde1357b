/*
 * Holds the compression limits that TakePhotoImpl reads, built through the nested Builder.
 */
package com.quariro.myplan.view.takephoto.compress;

/**
 * 压缩配置：maxSize为压缩后文件的最大字节数；enableReserveRaw为false时压缩后删除原图。
 */
public class CompressConfig {

    /**
     * The default limit is 102400 bytes.
     */
    private int maxSize = 100 * 1024;
    private boolean enableReserveRaw = true;

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isEnableReserveRaw() {
        return enableReserveRaw;
    }

    /**
     * All setters change one shared instance, and create returns that same object, so setters
     * called after create still alter the returned config.
     */
    public static class Builder {
        private CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder enableReserveRaw(boolean enableReserveRaw) {
            config.enableReserveRaw = enableReserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
