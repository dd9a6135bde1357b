/*
 * Starts a camera capture or a gallery pick through a TakePhoto instance, optionally cropped to a
 * fixed output size. The constructor turns compression on once. openCamera and openGallery then
 * choose the crop or no-crop call depending on whether cropHeight is zero, and create a new
 * timestamped JPEG target under a temp folder on external storage when they need one. Any
 * exception from those calls is caught and shown as a toast instead of being passed on.
 */
package com.quariro.myplan.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.quariro.myplan.utils.ToastUtils;
import com.quariro.myplan.view.takephoto.app.TakePhoto;
import com.quariro.myplan.view.takephoto.compress.CompressConfig;
import com.quariro.myplan.view.takephoto.model.CropOptions;

import java.io.File;

/**
 * Photo Pick Helper
 */

public class PhotoPickHelper {

    Context context;
    TakePhoto takePhoto;
    int cropHeight;
    int cropWidth;

    public PhotoPickHelper(Context context, TakePhoto takePhoto, int cropHeight, int cropWidth) {
        this.takePhoto = takePhoto;
        this.context = context;
        this.cropHeight = cropHeight;
        this.cropWidth = cropWidth;
        applyCompressConfig();
    }

    private Uri createImageUri(Context ct) {
        // The current time in milliseconds makes each name new; the temp folder is created if
        // missing, but the file itself is not.
        File file=new File(Environment.getExternalStorageDirectory(), "/temp/"+System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        return Uri.fromFile(file);
    }

    /**
     * Height and width arrive in that order but set outputY and outputX respectively.
     */
    private CropOptions createCropOptions(int height, int width) {
        CropOptions.Builder builder=new CropOptions.Builder();
        builder.setOutputX(width).setOutputY(height);
        builder.setWithOwnCrop(true);
        return builder.create();
    }

    private void applyCompressConfig() {
        if (takePhoto != null){
            // Runs once from the constructor; when takePhoto is null it does nothing, and
            // openCamera and openGallery then do nothing as well.
            CompressConfig config=new CompressConfig.Builder().setMaxSize(1024*1024).enableReserveRaw(false).create();
            takePhoto.onEnableCompress(config,true);
        }
    }

    public void openCamera(){
        if (context != null && takePhoto != null){
            try {
                Uri imageUri = createImageUri(context);
                // A cropHeight of 0 turns cropping off whatever cropWidth is; any other value
                // crops to cropWidth by cropHeight.
                if (cropHeight != 0){
                    takePhoto.onPickFromCaptureWithCrop(imageUri, createCropOptions(cropHeight,cropWidth));
                }else {
                    takePhoto.onPickFromCapture(imageUri);
                }
            } catch (Exception e) {
                ToastUtils.show(context,"该设备不支持拍照功能");
            }
        }
    }

    public void openGallery(){
        if (context != null && takePhoto != null){
            try {
                // Only the crop path creates a target Uri; the plain gallery pick is given no
                // file.
                if (cropHeight != 0){
                    takePhoto.onPickFromGalleryWithCrop(createImageUri(context), createCropOptions(cropHeight,cropWidth));
                }else {
                    takePhoto.onPickFromGallery();
                }
            } catch (Exception e) {
                ToastUtils.show(context,"该设备不支持相册功能");
            }
        }
    }
}
