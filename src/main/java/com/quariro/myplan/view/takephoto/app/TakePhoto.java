/*
 * Declares the pick, capture, crop and compress operations a screen drives; TakePhotoImpl carries
 * them out.
 */
package com.quariro.myplan.view.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.quariro.myplan.view.takephoto.compress.CompressConfig;
import com.quariro.myplan.view.takephoto.model.CropOptions;
import com.quariro.myplan.view.takephoto.model.TResult;

/**
 * 拍照/从相册选图，可裁剪、压缩。Results come back through TakeResultListener once the activity
 * passes its onActivityResult here.
 */
public interface TakePhoto {

    void onPickFromGallery();

    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    void onPickFromCapture(Uri outPutUri);

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    /**
     * The host activity must forward its results here, since the chosen picture arrives only
     * through this call.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * In TakePhotoImpl, each handled result ends in exactly one of these three calls.
     */
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
