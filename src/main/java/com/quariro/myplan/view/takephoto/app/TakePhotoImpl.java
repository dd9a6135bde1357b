/*
 * Each pick method records the crop options and starts an external activity. The host later passes
 * the result to onActivityResult, which picks the source Uri, shows an optional dialog and runs
 * handleImage on a new thread, then reports to the listener on the UI thread. cropOptions,
 * outPutUri and compressConfig are read when the result arrives, so onEnableCompress must be
 * called before then.
 */
package com.quariro.myplan.view.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.quariro.myplan.view.takephoto.compress.CompressConfig;
import com.quariro.myplan.view.takephoto.model.CropOptions;
import com.quariro.myplan.view.takephoto.model.TImage;
import com.quariro.myplan.view.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the gallery or camera, and on the result copies the picture into the cache dir,
 * centre-crops it to the requested size if asked, compresses it under maxSize bytes as JPEG on a
 * background thread, and hands the written file back as the compress path.
 */
public class TakePhotoImpl implements TakePhoto {

    /**
     * Only these two codes are handled; any other request code is left to the host.
     */
    private static final int REQUEST_GALLERY = 1001;
    private static final int REQUEST_CAPTURE = 1002;
    /**
     * 解码时的最长边上限，避免大图占用过多内存
     */
    private static final int MAX_DECODE_SIDE = 2048;

    private Activity activity;
    private TakeResultListener listener;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    /**
     * Set only by startCapture and read back when the capture result arrives.
     */
    private Uri outPutUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        cropOptions = null;
        startGallery();
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        cropOptions = options;
        startGallery();
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        cropOptions = null;
        startCapture(outPutUri);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        cropOptions = options;
        startCapture(outPutUri);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    private void startGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Falls back to ACTION_GET_CONTENT when no app handles ACTION_PICK for images.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    private void startCapture(Uri outPutUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        // The camera app writes into outPutUri, so it needs write access to it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // Thrown to the caller at once; outPutUri keeps its previous value.
            throw new ActivityNotFoundException("no camera");
        }
        this.outPutUri = outPutUri;
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAPTURE) {
            return;
        }
        // Any result other than RESULT_OK, including a back press, is reported as a cancel.
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        // A gallery pick carries its Uri in the result intent; a capture reuses the stored
        // outPutUri, where the camera wrote the photo.
        final Uri source = requestCode == REQUEST_GALLERY ? (data == null ? null : data.getData()) : outPutUri;
        if (source == null) {
            listener.takeFail(null, "没有获取到图片");
            return;
        }
        final boolean isCapture = requestCode == REQUEST_CAPTURE;
        // Copied to a final local so the thread uses the options in effect when the result
        // arrived.
        final CropOptions crop = cropOptions;
        // Shown on the calling thread and dismissed in the Runnable posted back to the UI thread.
        final ProgressDialog dialog = showCompressDialog ? ProgressDialog.show(activity, null, "正在压缩照片...") : null;
        new Thread() {
            @Override
            public void run() {
                TImage image = null;
                String error = null;
                try {
                    image = handleImage(source, isCapture, crop);
                } catch (Exception e) {
                    error = "图片处理失败";
                }
                final TImage result = image;
                final String msg = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (result != null) {
                            listener.takeSuccess(new TResult(result));
                        } else {
                            listener.takeFail(null, msg);
                        }
                    }
                });
            }
        }.start();
    }

    private TImage handleImage(Uri source, boolean isCapture, CropOptions crop) throws IOException {
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        // One timestamp names both the copied raw file and the output file.
        long now = System.currentTimeMillis();
        File raw;
        // A capture to a file: Uri is read in place, so that file is the raw one and may be
        // deleted below; other sources, content: Uris included, are copied into the cache dir
        // first.
        if (isCapture && "file".equals(source.getScheme())) {
            raw = new File(source.getPath());
        } else {
            // 相册的内容复制到缓存目录
            raw = new File(dir, "raw_" + now + ".jpg");
            copy(source, raw);
        }
        // Cropping needs both output sides positive; otherwise the crop options are ignored.
        boolean doCrop = crop != null && crop.getOutputX() > 0 && crop.getOutputY() > 0;
        if (compressConfig == null && !doCrop) {
            // With neither crop nor compression, the raw file is returned as both the original and
            // the compressed path, without decoding.
            return new TImage(raw.getPath(), raw.getPath());
        }
        Bitmap bitmap = decode(raw);
        if (doCrop) {
            bitmap = centerCrop(bitmap, crop.getOutputX(), crop.getOutputY());
        }
        // Without a config the limit is Integer.MAX_VALUE, so the loop never runs and a crop is
        // saved at quality 90.
        int maxSize = compressConfig != null ? compressConfig.getMaxSize() : Integer.MAX_VALUE;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // 先降质量，到40后再缩小尺寸，直到不超过maxSize
        while (bos.size() > maxSize && bitmap.getWidth() > 16 && bitmap.getHeight() > 16) {
            // Quality steps 90, 80, 70, 60, 50, 40; after that each pass shrinks both sides to
            // 4/5, e.g. 2000x1500 to 1600x1200 to 1280x960. The loop also stops once a side is 16
            // px or less, even if still above maxSize.
            if (quality > 40) {
                quality -= 10;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 4 / 5, bitmap.getHeight() * 4 / 5, true);
            }
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        File out = new File(dir, now + ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            bos.writeTo(os);
        } finally {
            os.close();
        }
        // The raw file is deleted only when a config asks not to keep it.
        if (compressConfig != null && !compressConfig.isEnableReserveRaw()) {
            raw.delete();
        }
        return new TImage(raw.getPath(), out.getPath());
    }

    private void copy(Uri source, File target) throws IOException {
        // Goes through the ContentResolver, so content:, file: and android.resource: Uris all open
        // here.
        InputStream in = activity.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        OutputStream os = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } finally {
            in.close();
            os.close();
        }
    }

    private Bitmap decode(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, no pixels.
        options.inJustDecodeBounds = true;
        decodeStream(file, options);
        int sample = 1;
        // Doubles the sample size until the longer side fits: for a 5000x3000 image the longer
        // side goes 5000, 2500, 1250, giving sample 4 and a 1250x750 bitmap.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        // Fresh options, so the second pass decodes the pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decodeStream(file, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        return bitmap;
    }

    private Bitmap decodeStream(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * 按outputX:outputY的比例居中裁剪，再缩放到outputX*outputY
     */
    private Bitmap centerCrop(Bitmap bitmap, int outputX, int outputY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        // Tries the full width first; the long cast keeps width * outputY from overflowing. For a
        // 1200x1600 bitmap and a 400x300 output, cropHeight is 900, so a 1200x900 area from y =
        // 350 is scaled to 400x300.
        int cropHeight = (int) ((long) width * outputY / outputX);
        if (cropHeight > height) {
            // The area is too tall for the bitmap, so the full height is used instead: 1600x900
            // with a 1:1 output becomes a 900x900 area from x = 350.
            cropHeight = height;
            cropWidth = (int) ((long) height * outputX / outputY);
        }
        // Math.max keeps the area at least 1 px, since createBitmap rejects a zero width or
        // height.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
        return Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
    }
}
