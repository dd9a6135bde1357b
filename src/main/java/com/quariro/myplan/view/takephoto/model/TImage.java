/*
 * Pairs the path of a chosen picture with the path of the file made from it; both are set once in
 * the constructor and only read afterwards.
 */
package com.quariro.myplan.view.takephoto.model;

/**
 * 选取的图片：原图路径和压缩（或裁剪）后的文件路径。
 */
public class TImage {

    private String originalPath;
    private String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
