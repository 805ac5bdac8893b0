/*
 * Turns one raw record from a card reader into an IDCard. The text block is read as UTF-16LE and
 * cut at fixed character positions, and the sex and nation codes are mapped to Chinese labels. The
 * photo block is handed to IDCReaderSDK, and the bitmap it leaves is converted to JPEG. The photo
 * step runs twice per record, once writing under the caller's photo path and once under the root
 * path. Both runs reuse the fixed names zp.bmp and zp.jpg, so calls that share a root path share
 * those files.
 */
package com.braroria.cvr.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.braroria.cvr.models.IDCard;
import com.ivsign.android.IDCReader.IDCReaderSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class Decode {

    /**
     * Returns null only if a charset is unsupported. A bad nation code leaves a partly filled card
     * whose nation and photo fields stay empty. data must hold at least 1295 bytes, because the
     * photo steps copy that many from index 0; shorter input throws out of this method.
     */
    public static IDCard decode(byte[] data, String rootPath, String photoPath){
        String tmpStr;
        IDCard idcard = null;
        byte[] dataBuf = new byte[256];
        // The text block is 256 bytes starting at offset 14, which is 128 UTF-16 characters, of
        // which the first 110 are sliced below.
        System.arraycopy(data, 14, dataBuf, 0, dataBuf.length);
        try {
            tmpStr = new String(dataBuf, "UTF-16LE");
            tmpStr = new String(tmpStr.getBytes("UTF-8"));
            idcard = new IDCard();
            // Fields have fixed widths. trim() removes surrounding whitespace from the free-text
            // fields, while the codes, the birthday and the 18-character id are taken at their
            // exact width.
            idcard.name = tmpStr.substring(0, 15).trim();
            idcard.sexCode = tmpStr.substring(15, 16);
            idcard.nationCode = tmpStr.substring(16, 18);
            idcard.birthday = tmpStr.substring(18, 26);
            idcard.address = tmpStr.substring(26, 61).trim();
            idcard.id = tmpStr.substring(61, 79);
            idcard.organ = tmpStr.substring(79, 94).trim();
            idcard.startDate = tmpStr.substring(94, 102).trim();
            idcard.endDate = tmpStr.substring(102, 110).trim();

            // Only "1" maps to 男; any other code, including an unexpected one, becomes 女.
            idcard.sex = idcard.sexCode.equals("1") ? "男" : "女";
            // Two digits such as "01" parse to 1 and map to 汉. Non-digits throw
            // NumberFormatException, which is caught below and leaves nation and both photo paths
            // empty.
            idcard.nation = decodeNation(Integer.parseInt(idcard.nationCode));
            // Each photo call initialises the SDK and unpacks again, and an empty string means
            // that step failed.
            idcard.photoPath = decodePhotoPath(data, rootPath,photoPath);
            // 设置头像信息
            idcard.photoPathNew = decodePhoto(data, rootPath,photoPath);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return idcard;
    }

    /***
     * 照片解码
     * @param data    身份信息
     */
    private static String decodePhoto(byte[] data, String rootPath, String photoPath){
        // Writes the JPEG as rootPath + "zp.jpg" and returns that path. It returns "" when the SDK
        // fails to init or unpack, when the bitmap file is absent, or when conversion fails.
        int ret;
        String jpgPath = "";
        byte[] wltData = new byte[1384];
        // placeholder licence data for the reader SDK
        byte[] licData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        ret = IDCReaderSDK.Init();
        if (ret != 0) {
            return "";
        }

        // Only the first 1295 bytes of data are copied, so the last 89 bytes of the 1384-byte
        // buffer stay zero.
        System.arraycopy(data, 0, wltData, 0, 1295);
        ret = IDCReaderSDK.unpack(wltData, licData);
        // Init reports success as 0 but unpack reports it as 1, so the two checks differ.
        if (ret != 1) {
            return "";
        }

        // The bitmap is read from zp.bmp directly under rootPath, so rootPath needs a trailing
        // separator: "/data/x/" gives "/data/x/zp.bmp".
        String bmpPath = rootPath + "zp.bmp";
        File bmpFile = new File(bmpPath);
        if (bmpFile.exists()) {
            boolean isSuccess = bmp2jpg(bmpPath, rootPath + "zp.jpg");
            if (isSuccess) {
                jpgPath = rootPath + "zp.jpg";
            }
        }
        return jpgPath;
    }

    /**
     * Same steps as decodePhoto, but the JPEG goes to photoPath + "zp.jpg", so photoPath also
     * needs a trailing separator. The bitmap is still read from rootPath.
     */
    private static String decodePhotoPath(byte[] data, String rootPath, String photoPath){
        int ret;
        String jpgPath = "";
        byte[] wltData = new byte[1384];
        // placeholder licence data for the reader SDK
        byte[] licData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        ret = IDCReaderSDK.Init();
        if (ret != 0) {
            return "";
        }

        System.arraycopy(data, 0, wltData, 0, 1295);
        ret = IDCReaderSDK.unpack(wltData, licData);
        if (ret != 1) {
            return "";
        }

        String bmpPath = rootPath + "zp.bmp";
        File bmpFile = new File(bmpPath);
        if (bmpFile.exists()) {
            boolean isSuccess = bmp2jpg(bmpPath, photoPath + "zp.jpg");
            if (isSuccess) {
                jpgPath = photoPath + "zp.jpg";
            }
        }
        return jpgPath;
    }

    /**
     * Maps the numeric nation code to its label. Codes 1–56, 97 and 98 have entries, and every
     * other value, including 0, yields 未说明.
     */
    private static String decodeNation(int nationCode){
        String nation;
        switch (nationCode) {
            case 1:
                nation = "汉";
                break;
            case 2:
                nation = "蒙古";
                break;
            case 3:
                nation = "回";
                break;
            case 4:
                nation = "藏";
                break;
            case 5:
                nation = "维吾尔";
                break;
            case 6:
                nation = "苗";
                break;
            case 7:
                nation = "彝";
                break;
            case 8:
                nation = "壮";
                break;
            case 9:
                nation = "布依";
                break;
            case 10:
                nation = "朝鲜";
                break;
            case 11:
                nation = "满";
                break;
            case 12:
                nation = "侗";
                break;
            case 13:
                nation = "瑶";
                break;
            case 14:
                nation = "白";
                break;
            case 15:
                nation = "土家";
                break;
            case 16:
                nation = "哈尼";
                break;
            case 17:
                nation = "哈萨克";
                break;
            case 18:
                nation = "傣";
                break;
            case 19:
                nation = "黎";
                break;
            case 20:
                nation = "傈僳";
                break;
            case 21:
                nation = "佤";
                break;
            case 22:
                nation = "畲";
                break;
            case 23:
                nation = "高山";
                break;
            case 24:
                nation = "拉祜";
                break;
            case 25:
                nation = "水";
                break;
            case 26:
                nation = "东乡";
                break;
            case 27:
                nation = "纳西";
                break;
            case 28:
                nation = "景颇";
                break;
            case 29:
                nation = "柯尔克孜";
                break;
            case 30:
                nation = "土";
                break;
            case 31:
                nation = "达斡尔";
                break;
            case 32:
                nation = "仫佬";
                break;
            case 33:
                nation = "羌";
                break;
            case 34:
                nation = "布朗";
                break;
            case 35:
                nation = "撒拉";
                break;
            case 36:
                nation = "毛南";
                break;
            case 37:
                nation = "仡佬";
                break;
            case 38:
                nation = "锡伯";
                break;
            case 39:
                nation = "阿昌";
                break;
            case 40:
                nation = "普米";
                break;
            case 41:
                nation = "塔吉克";
                break;
            case 42:
                nation = "怒";
                break;
            case 43:
                nation = "乌孜别克";
                break;
            case 44:
                nation = "俄罗斯";
                break;
            case 45:
                nation = "鄂温克";
                break;
            case 46:
                nation = "德昂";
                break;
            case 47:
                nation = "保安";
                break;
            case 48:
                nation = "裕固";
                break;
            case 49:
                nation = "京";
                break;
            case 50:
                nation = "塔塔尔";
                break;
            case 51:
                nation = "独龙";
                break;
            case 52:
                nation = "鄂伦春";
                break;
            case 53:
                nation = "赫哲";
                break;
            case 54:
                nation = "门巴";
                break;
            case 55:
                nation = "珞巴";
                break;
            case 56:
                nation = "基诺";
                break;
            case 97:
                nation = "其他";
                break;
            case 98:
                nation = "外国血统中国籍人士";
                break;
            default:
                nation = "未说明";
                break;
        }
        return nation;
    }

    /**
     * Decodes the bitmap at bmpPath and writes it as JPEG to jpgPath, replacing any existing file.
     * Returns false on IOException or when bmpPath holds no readable bitmap.
     */
    private static boolean bmp2jpg(String bmpPath, String jpgPath) {
        FileOutputStream out = null;
        InputStream inStream = null;
        boolean isSuccess = true;
        File file = new File(jpgPath);
        File bmpFile = new File(bmpPath);
        try {
            // 删除图片
            if (file.exists()){
                file.delete();
            }
            // The target is recreated empty before decoding, so a bitmap that cannot be decoded
            // leaves an empty JPEG in place of any old one.
            file.createNewFile();
            inStream = new FileInputStream(bmpFile);
            out = new FileOutputStream(file);
            BitmapFactory.Options option = new BitmapFactory.Options();
            // A sample size of 1 keeps the full resolution.
            option.inSampleSize = 1;
            Bitmap bmp = BitmapFactory.decodeStream(inStream, null, option);
            if (bmp == null) {
                return false;
            }
            // JPEG quality 90 on the 0–100 scale.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            MyUtils.close(out, inStream);
        }
        return isSuccess;
    }
}
