/*
 * Reads image dimensions and EXIF rotation, rotates a decoded bitmap and writes it back as JPEG or
 * PNG, and loads images into an ImageView with Glide. A rotation goes from
 * BitmapFactory.decodeFile through a Matrix into saveBitmap, which picks the output format from
 * the target path's extension using FileUtils. The Glide loaders differ only in their source (file
 * path, resource ID or URL) and in whether memory and disk caching are turned off. ImageSize is a
 * plain width and height holder that getImageSize fills, with zeros when the file is missing.
 */
package com.galnelia.autils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ImgUtils {

    public static ImageSize getImageSize(String imgFile) {
        if (StrUtils.isEmpty(imgFile) || !FileUtils.isExistFile(imgFile)) {
            return new ImageSize();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds reads the header without allocating pixel memory; decodeFile
        // then returns null but fills outWidth and outHeight, which BitmapFactory sets to -1 if
        // the image cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFile, options);
        return new ImageSize(options.outWidth, options.outHeight);
    }
    /**
     * 通过查询文件的EXIF数据来判断图片是否需要旋转
     * @param imgFile 图片文件路径
     * @return 应旋转的角度，0、90、180、270；文件不存在或读取失败时返回-1
     */
    public static int getImageRotateAngle(String imgFile) {
        int angle;
        if (!FileUtils.isExistFile(imgFile)) {
            return -1;
        }
        ExifInterface exif;
        try {
            exif = new ExifInterface(imgFile);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        // A missing orientation tag is read as ORIENTATION_NORMAL. Mirrored and transposed
        // orientations fall to the default case and give 0.
        int type = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
        switch (type) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                angle = 0;
                break;
        }
        return angle;
    }

    /**
     * 旋转图片并覆盖原文件
     * @param angle 旋转角度
     * @param imgFile 图片文件路径
     * @return true 成功，否则失败
     */
    public static boolean rotateImage(int angle, String imgFile) {
        // Overwriting in place works because rotateImage decodes the whole source into memory
        // before saveBitmap opens and truncates the same file.
        return rotateImage(angle, imgFile, imgFile);
    }

    /**
     * 旋转图片并保存到指定文件
     * @param angle 旋转角度
     * @param srcImgFile 源图片文件路径
     * @param desImgFile 输出图片文件路径
     * @return true 成功，否则失败
     */
    public static boolean rotateImage(int angle, String srcImgFile, String desImgFile) {
        if (!FileUtils.isExistFile(srcImgFile)) {
            return false;
        }
        Bitmap srcBitmap = BitmapFactory.decodeFile(srcImgFile);
        if (srcBitmap == null) {
            return false;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Rotating by 90 or 270 swaps the dimensions, so a 4000x3000 bitmap comes out as
        // 3000x4000; passing true turns on bilinear filtering for the resampling.
        Bitmap desBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
                srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);

        // The format comes from the extension of desImgFile, so a destination not ending in jpg,
        // jpeg or png returns false after the rotation has been done.
        return saveBitmap(desBitmap, desImgFile);
    }

    /**
     * 按扩展名（jpg、jpeg、png）保存图片
     * @param bitmap 图片
     * @param imgPath 保存路径
     * @return true 成功，否则失败
     */
    public static boolean saveBitmap(Bitmap bitmap, String imgPath) {
        final String imgExtension;
        Bitmap.CompressFormat format;
        // A fixed locale keeps lowercasing independent of the device language, so "JPG" and "Jpeg"
        // both match below.
        imgExtension = FileUtils.getFilenameExtension(imgPath).toLowerCase(Locale.ENGLISH);
        if ("jpg".equals(imgExtension) || "jpeg".equals(imgExtension)) {
            format = Bitmap.CompressFormat.JPEG;
        } else if ("png".equals(imgExtension)) {
            format = Bitmap.CompressFormat.PNG;
        } else {
            return false;
        }

        File imgFile = new File(imgPath);
        try (FileOutputStream fos = new FileOutputStream(imgFile)) {
            // The quality of 70 applies to JPEG; PNG compression is lossless and ignores it.
            if (bitmap.compress(format, 70, fos)) {
                fos.flush();
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 从文件中加载图片
     * @param imageView
     * @param photoPath
     */
    public static void loadFromFile(ImageView imageView, String photoPath) {
        // A missing file returns silently, leaving the view's current image in place.
        if (StrUtils.isEmpty(photoPath) || !FileUtils.isExistFile(photoPath)) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(photoPath)
                .into(imageView);

    }

    /**
     * 从文件中加载图片，同时取消图片的缓存
     * @param imageView
     * @param photoPath 图片文件路径
     */
    public static void loadFromFileSkipCache(ImageView imageView, String photoPath) {
        if (StrUtils.isEmpty(photoPath) || !FileUtils.isExistFile(photoPath)) {
            return;
        }
        // Turning off both the memory cache and the disk cache makes Glide read the file again, so
        // a file rewritten at the same path, for example by rotateImage, is not served from an
        // earlier cached copy.
        Glide.with(imageView.getContext())
                .load(photoPath)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    /**
     * 从资源中加载图片
     * @param imageView
     * @param resId 图片资源ID
     */
    public static void loadFromResource(ImageView imageView, int resId) {
        Glide.with(imageView.getContext())
                .load(resId)
                .into(imageView);
    }

    /**
     * 从网络加载图片
     * @param imageView
     * @param url 图片链接
     */
    public static void loadFromUrl(ImageView imageView, String url) {
        // Unlike the file loaders, the URL loaders also return early when imageView is null.
        if (StrUtils.isEmpty(url) || imageView == null) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }

    /**
     * 从网络加载图片，同时取消图片的缓存
     * @param imageView
     * @param url 图片链接
     */
    public static void loadFromUrlSkipCache(ImageView imageView, String url) {
        if (StrUtils.isEmpty(url) || imageView == null) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(url)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    /**
     * 图片的尺寸
     */
    public static class ImageSize {

        /**
         * 图片的宽
         */
        public int width;
        /**
         * 图片的高
         */
        public int height;

        /**
         * 创建ImageSize对象，默认宽、高为0
         */
        public ImageSize() {
            // Zero width and height are what getImageSize returns for an empty path or a missing
            // file.
            this.width = 0;
            this.height = 0;
        }

        /**
         * 创建ImageSize对象
         * @param width 图片的宽
         * @param height 图片的高
         */
        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
