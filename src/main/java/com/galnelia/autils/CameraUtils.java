/*
 * Starts a camera capture through a TakePhoto instance and saves the photo to a given file path,
 * with optional compression, cropping or both. Every method follows the same sequence. It takes
 * the parent directory of photoPath from FileUtils and returns without capturing if that directory
 * is empty. It creates the directory if it is missing, then configures the TakePhoto instance and
 * finally starts the capture with a file Uri for the path. The no-argument overloads fix the crop
 * ratio at 1:1 and compression at 50 KB and 800 pixels.
 */
package com.galnelia.autils;

import android.net.Uri;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;

import java.io.File;

public class CameraUtils {

    /**
     * 捕获照片。
     */
    public static void capture(TakePhoto takePhoto, String photoPath) {
        String parentPath = FileUtils.getDirectoryByPath(photoPath);
        // An empty parent directory, for example a bare file name, ends the call here, so no
        // capture starts and the caller gets no signal.
        if (StrUtils.isEmpty(parentPath)) return;
        // The directory has to exist before the capture begins, because the result is written
        // straight to this path.
        if (!FileUtils.isExistDir(parentPath)) FileUtils.createDir(parentPath);
        // The Uri is a file Uri built from the absolute path, with no content provider involved.
        takePhoto.onPickFromCapture(Uri.fromFile(new File(photoPath)));
    }

    /**
     * 捕获照片（压缩）。
     */
    public static void captureWithCompress(TakePhoto takePhoto, String photoPath, int maxSizeKB, int maxPixel) {
        String parentPath = FileUtils.getDirectoryByPath(photoPath);
        if (StrUtils.isEmpty(parentPath)) return;
        if (!FileUtils.isExistDir(parentPath)) FileUtils.createDir(parentPath);
        // maxSizeKB is turned into bytes, so 200 becomes 204800. Values above 2097151 do not fit
        // in an int after the multiplication.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSizeKB * 1024).setMaxPixel(maxPixel).create();
        // Compression is set up on the TakePhoto instance before the capture starts, so it applies
        // to the photo taken in the next line.
        takePhoto.onEnableCompress(config, false);
        takePhoto.onPickFromCapture(Uri.fromFile(new File(photoPath)));
    }

    /**
     * 捕获照片（压缩）。（默认50K，最大像素800）
     */
    public static void captureWithCompress(TakePhoto takePhoto, String photoPath) {
        String parentPath = FileUtils.getDirectoryByPath(photoPath);
        if (StrUtils.isEmpty(parentPath)) return;
        if (!FileUtils.isExistDir(parentPath)) FileUtils.createDir(parentPath);
        // These fixed values give a 51200-byte limit and an 800-pixel limit.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(config, false);
        takePhoto.onPickFromCapture(Uri.fromFile(new File(photoPath)));
    }

    /**
     * 捕获照片（裁剪）。
     */
    public static void captureWithCrop(TakePhoto takePhoto, String photoPath, int aspectX, int aspectY) {
        String parentPath = FileUtils.getDirectoryByPath(photoPath);
        if (StrUtils.isEmpty(parentPath)) return;
        if (!FileUtils.isExistDir(parentPath)) FileUtils.createDir(parentPath);
        // The aspect values form a ratio, so 4 and 3 ask for a 4:3 crop.
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(aspectX).setAspectY(aspectY).setWithOwnCrop(true).create();
        takePhoto.onPickFromCaptureWithCrop(Uri.fromFile(new File(photoPath)), cropOptions);
    }

    /**
     * 捕获照片（裁剪）。（默认裁剪比例为1：1）
     */
    public static void captureWithCrop(TakePhoto takePhoto, String photoPath) {
        String parentPath = FileUtils.getDirectoryByPath(photoPath);
        if (StrUtils.isEmpty(parentPath)) return;
        if (!FileUtils.isExistDir(parentPath)) FileUtils.createDir(parentPath);
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();
        takePhoto.onPickFromCaptureWithCrop(Uri.fromFile(new File(photoPath)), cropOptions);
    }

    /**
     * 捕获照片（裁剪后压缩）。
     */
    public static void captureWithCropAndCompress(TakePhoto takePhoto, String photoPath, int aspectX, int aspectY, int maxSizeKB, int maxPixel) {
        String parentPath = FileUtils.getDirectoryByPath(photoPath);
        if (StrUtils.isEmpty(parentPath)) return;
        if (!FileUtils.isExistDir(parentPath)) FileUtils.createDir(parentPath);
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(aspectX).setAspectY(aspectY).setWithOwnCrop(true).create();
        // Both configurations are built before the capture call: the crop options go with the
        // call, and the compression is set on the instance beforehand.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSizeKB * 1024).setMaxPixel(maxPixel).create();
        takePhoto.onEnableCompress(config, false);
        takePhoto.onPickFromCaptureWithCrop(Uri.fromFile(new File(photoPath)), cropOptions);
    }

    /**
     * 捕获照片（裁剪后压缩）。（默认裁剪比例为1：1，默认50K，最大像素800）
     */
    public static void captureWithCropAndCompress(TakePhoto takePhoto, String photoPath) {
        String parentPath = FileUtils.getDirectoryByPath(photoPath);
        if (StrUtils.isEmpty(parentPath)) return;
        if (!FileUtils.isExistDir(parentPath)) FileUtils.createDir(parentPath);
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();
        CompressConfig config = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(config, false);
        takePhoto.onPickFromCaptureWithCrop(Uri.fromFile(new File(photoPath)), cropOptions);
    }

}
