package com.galnelia.autils.picker;

import android.net.Uri;

import com.galnelia.autils.FileUtils;
import com.galnelia.autils.StrUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;

import java.io.File;

/**
 * 照片选择工具类
 */
public class PhotoPicker {

    /**
     * 从相册选择照片
     *
     * @param takePhoto TakePhoto对象
     */
    public static void pick(TakePhoto takePhoto) {
        // Picks from the gallery with no crop and no save path.
        takePhoto.onPickFromGallery();
    }

    /**
     * 拍照并剪切
     *
     * @param takePhoto  TakePhoto对象
     * @param photoPath  照片保存路径（.jpg，文件的父目录不存在则创建，路径无父目录则返回）
     * @param aspectX    裁剪框的长宽比例 X: aspectY
     * @param aspectY    裁剪框的长宽比例 aspectX: Y
     * @param outputX    输出文件的X大小
     * @param outputY    输出文件的Y大小
     */
    public static void pickWithCrop(TakePhoto takePhoto, String photoPath, int aspectX, int aspectY, int outputX, int outputY) {
        //创建父目录
        String photoDir = FileUtils.getDirectoryByPath(photoPath);
        // A path without a parent directory, such as a bare file name, returns here silently. The
        // camera is not launched.
        if (StrUtils.isEmpty(photoDir)) {
            return;
        }

        // The capture is written to photoPath, so its directory is created first. The result of
        // createDir is not checked.
        if (!FileUtils.isExistDir(photoDir)) {
            FileUtils.createDir(photoDir);
        }

        //裁剪，使用takephoto内置裁剪工具
        CropOptions cropOptions = new CropOptions.Builder()
                                        .setAspectX(aspectX).setAspectY(aspectY)
                                        .setOutputX(outputX).setOutputY(outputY)
                                        .setWithOwnCrop(true)
                                        .create();

        //拍照，剪切
        takePhoto.onPickFromCaptureWithCrop(Uri.fromFile(new File(photoPath)), cropOptions);
    }

    /**
     * 拍照并剪切，默认输出大小
     *
     * @param takePhoto TakePhoto对象
     * @param photoPath 照片保存路径（.jpg，文件的父目录不存在则创建，路径无父目录则返回）
     * @param aspectX   裁剪框的长宽比例 X: aspectY
     * @param aspectY   裁剪框的长宽比例 aspectX: Y
     */
    public static void pickWithCrop(TakePhoto takePhoto, String photoPath, int aspectX, int aspectY) {
        //创建父目录
        String photoDir = FileUtils.getDirectoryByPath(photoPath);
        // Output size is left to CropOptions' defaults; only the aspect ratio is set.
        if (StrUtils.isEmpty(photoDir)) {
            return;
        }

        // Same directory preparation as the six-argument overload.
        if (!FileUtils.isExistDir(photoDir)) {
            FileUtils.createDir(photoDir);
        }

        //裁剪，使用takephoto内置裁剪工具
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(aspectX).setAspectY(aspectY).setWithOwnCrop(true).create();

        //拍照，剪切
        takePhoto.onPickFromCaptureWithCrop(Uri.fromFile(new File(photoPath)), cropOptions);
    }

    /**
     * 拍照并剪切，默认输出大小，且按正方形剪切
     *
     * @param takePhoto TakePhoto对象
     * @param photoPath 照片保存路径（.jpg，文件的父目录不存在则创建，路径无父目录则返回）
     */
    public static void pickWithCrop(TakePhoto takePhoto, String photoPath) {
        //创建父目录
        String photoDir = FileUtils.getDirectoryByPath(photoPath);
        // Same early return as the other overloads when the path has no parent directory.
        if (StrUtils.isEmpty(photoDir)) {
            return;
        }

        // The crop below is fixed at 1:1, a square.
        if (!FileUtils.isExistDir(photoDir)) {
            FileUtils.createDir(photoDir);
        }

        //裁剪，使用takephoto内置裁剪工具
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();

        //拍照，剪切
        takePhoto.onPickFromCaptureWithCrop(Uri.fromFile(new File(photoPath)), cropOptions);
    }
}
