/*
 * Finds a paired Bluetooth ID-card reader, opens it through the ID300 reader library, shows each
 * card's fields and photo, and returns the card to the calling activity as JSON. onCreate builds
 * the views, reads the Intent extras, then runs init, which picks cardReaderType from the paired
 * device names and registers the reader callbacks. onOpen and onRead drive the title and button
 * states, and a successful read fills id300Idcard and calls display. Either button, or a completed
 * read when "readFinish" is set, calls stopRead through closeReader. When the listener reports
 * onClose, returnIdCardInfo sets the result, with isCancle choosing between RESULT_OK and
 * RESULT_CANCELED, and the page finishes.
 */
package com.braroria.cvr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.braroria.controls.CornerListView;
import com.braroria.cvr.models.IDCard;
import com.braroria.cvr.utils.DateUtils;
import com.braroria.cvr.utils.Dic;
import com.braroria.cvr.utils.MsgBox;
import com.braroria.cvr.utils.MyApp;
import com.braroria.cvr.utils.MyUtils;
import com.braroria.cvr.utils.MyValidator;
import com.ivsign.android.IDCReader.IDCReader;
import com.zk_ID300_android.IDCReader.ID300IDCReader;
import com.zk_ID300_android.IDCReader.ID300OnReadCardListener;
import com.quanetia.android.IDReader.IDPhotoHelper;
import com.quanetia.android.IDReader.WLTService;
import com.quanetia.id3xx.meta.IDCardInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 读卡器验证
 *
 */
public class ReaderActivity extends Activity implements View.OnClickListener {

    /**
     * Card fields list; it is disabled so rows ignore touches, and display replaces its adapter on
     * every refresh.
     */
    private CornerListView listViewCardInfo = null;
    private ImageView imageViewPhoto = null;
    private TextView textViewVersion = null;
    private Button buttonCancle = null;
    private Button buttonSure = null;

    ///////////////////////////////////////////////
    // 从Intent中读取的参数
    private boolean isCmpBlacklist;
    private boolean isSaveToDb;
    private String readCardUser;

    /**
     * Cache folder that holds base.dat and license.lic (given to the reader constructor), plus a
     * second copy of the decoded photo.
     */
    private String rootPath = "";
    /**
     * External-storage folder that the reader constructor receives and where handleIdCardInfo
     * writes zp.jpg.
     */
    private String photoPath = "";

    ////////////////////////////////////////////////
    // 读卡器参数
    private IDCReader idcReader = null;
    /**
     * Card model used by display and getDataSource whenever cardReaderType is not "ID300";
     * clearDisplay creates and empties it.
     */
    private IDCard idcard = null;

    // ID300参数
    private ID300IDCReader id300IdCReader = null;
    /**
     * Last card from the ID300 listener; clearDisplay puts an empty IDCardInfo here so display and
     * getDataSource can read its getters before any card arrives.
     */
    private IDCardInfo id300Idcard = null;

    // 读卡提示音
    private SoundPool soundPool = null;
    private AudioManager audioManager = null;


    private boolean showBtn = false;
    /**
     * Starts true, so a close that does not come from the Sure button or the readFinish path
     * yields RESULT_CANCELED.
     */
    private boolean isCancle = true;

    // 读卡完成后是否直接返回结果
    private boolean isReadFinishToResult = false;

    // 当前打开的读卡器类型
    private String cardReaderType = "";
    private BluetoothAdapter bthAdapter = null;

    // 打开读卡器失败记录
    private boolean isOpenCardReadFailed = false;


    /**
     * setView must run before init, because init's clearDisplay and the reader callbacks use the
     * views; getIntentParams runs before init so isReadFinishToResult is already set when display
     * first runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView();

        // 获取Intent传送过来的参数
        getIntentParams();

        // 初始化读卡器
        init();
    }

    // 获取Intent传送过来的参数
    private void getIntentParams(){
        // Each extra only overrides its field when present. "save" also sets showBtn, but
        // "showBtn" is checked later and wins: save=true with showBtn=false leaves showBtn false.
        Intent intent = getIntent();

        if(intent.hasExtra("compare")) {
            isCmpBlacklist = intent.getExtras().getBoolean("compare");
        }
        if(intent.hasExtra("save")) {
            isSaveToDb = intent.getExtras().getBoolean("save");
            showBtn = true;
        }
        if(intent.hasExtra("user")) {
            readCardUser = intent.getExtras().getString("user");
        }
        if(intent.hasExtra("showBtn")) {
            showBtn = intent.getExtras().getBoolean("showBtn");
        }
        if(intent.hasExtra("readFinish")) {
            isReadFinishToResult = intent.getExtras().getBoolean("readFinish");
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the card and reader references for the type that was detected; the SoundPool is
        // released so its native resources are freed.
        if ("ID300".equals(cardReaderType)) {
            id300IdCReader = null;
            id300Idcard = null;
        } else {
            idcReader = null;
            idcard = null;
        }

        if (null != soundPool) {
            soundPool.release();
            soundPool = null;
        }
        audioManager = null;

        super.onDestroy();

        // 彻底关闭
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the page closes only through the buttons, the error dialog
        // or the reader's onClose.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Both buttons stop the reader and differ only in isCancle, which returnIdCardInfo turns into
     * the result code. finish is called directly only after a failed open, because otherwise the
     * page finishes in onClose.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonCancle:
                isCancle = true;
                // 关闭读卡器设备
                closeReader();

                // 如果初始化读卡器失败，则为退出功能
                if (isOpenCardReadFailed) {
                    finish();
                }
                break;
            case R.id.buttonSure:
                isCancle = false;
                // 关闭读卡器设备
                closeReader();

                // 如果初始化读卡器失败，则为退出功能
                if (isOpenCardReadFailed) {
                    finish();
                }
                break;
        }
    }

    // 关闭读卡器设备
    private void closeReader() {
        // The reader is null when init returned early (no Bluetooth, or no matching device), so
        // the buttons do nothing then.
        if (id300IdCReader != null) {
            // 关闭读卡器
            id300IdCReader.stopRead();
        }
    }

    // 设置显示视图
    private void setView() {
        setContentView(R.layout.activity_reader);

        listViewCardInfo = findViewById(R.id.listViewCardInfo);
        listViewCardInfo.setEnabled(false);

        imageViewPhoto = findViewById(R.id.imageViewPhoto);
        // Shows the default photo until a card is displayed.
        imageViewPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.photo_default));

        buttonCancle = findViewById(R.id.buttonCancle);
        buttonCancle.setOnClickListener(this);

        buttonSure = findViewById(R.id.buttonSure);
        buttonSure.setOnClickListener(this);

        textViewVersion = findViewById(R.id.textViewVersion);
        // Footer text is the app name followed by the version that MyApp.getVersion reports.
        textViewVersion.setText(getString(R.string.app_name) + " " + MyApp.getVersion(this));

    }

    // 没有可以使用的读卡器设备，弹出提示框，确定后关闭页面
    private void noPairedDevicesPop(String msg) {
        // Used for every fatal setup problem; confirming the dialog finishes the page.
        MsgBox.info(this, msg, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    private void init() {
        // Reader data files are copied only when rootPath does not exist yet, so an existing
        // folder is never refilled.
        rootPath = MyUtils.getExCachePath() + "wltlib/";

        // 图片存放根目录
        photoPath = Environment.getExternalStorageDirectory().toString() + '/' + "GalneLia/photo/";
        if (!MyUtils.isExistDir(photoPath)) {
            MyUtils.createDirectory(photoPath);
        }
        if (!MyUtils.isExistPath(rootPath)) {
            MyUtils.copyAssets(this, "base.dat", rootPath);
            MyUtils.copyAssets(this, "license.lic", rootPath);
        }

        // 检测蓝牙是否可用，并检测设备是否配对有蓝牙读卡器
        bthAdapter = BluetoothAdapter.getDefaultAdapter();

        // 没有蓝牙模块
        if (bthAdapter == null) {
            noPairedDevicesPop("您的设备不支持蓝牙！");
            return;
        }

        if (!bthAdapter.isEnabled()) {
            noPairedDevicesPop("蓝牙不可用，请打开蓝牙！");
            return;
        }

        Set<BluetoothDevice> pairedDevices = bthAdapter.getBondedDevices();
        // If there are paired devices.
        if (pairedDevices != null && pairedDevices.size() > 0) { 
            // Every paired device is checked and the last match in iteration order wins. For
            // example, with "CVR-100B" seen before a device named "ID300-xyz", the type ends up
            // "ID300". The equals call on the literal tolerates a null name, while the contains
            // check needs the explicit null test.
            for (Iterator<BluetoothDevice> it = pairedDevices.iterator(); it.hasNext(); ) {
                BluetoothDevice device = it.next();

                if ("CVR-100B".equals(device.getName())) {
                    cardReaderType = "CVR-100B";
                } else if (device.getName() != null && device.getName().indexOf("ID300") != -1) {
                    cardReaderType = "ID300";
                } 
            }

            // Paired devices exist but none match either name, so the page cannot proceed.
            if (MyValidator.isEmptyStr(cardReaderType)) {
                noPairedDevicesPop("暂无配对成功的蓝牙读卡器设备，请先配对蓝牙读卡器设备！");
                return;
            }

        } else {
            noPairedDevicesPop("暂无配对成功的蓝牙读卡器设备，请先配对蓝牙读卡器设备！");
            return;
        }

        // ID300读卡器
        id300IdCReader = new ID300IDCReader(rootPath, photoPath);
        id300IdCReader.setOnReadCardListener(new ID300OnReadCardListener() {

            @Override
            public void onOpen(int open) {
                // open 1 disables both buttons while opening and 2 re-enables them. -1 shows the
                // exit dialog and sets isOpenCardReadFailed, so either button finishes the page
                // instead of only stopping the reader.
                if (open == 1) {
                    setTitle("正在打开读卡器...");
                    buttonCancle.setEnabled(false);
                    buttonSure.setEnabled(false);
                } else if (open == 2) {
                    setTitle("读卡器已打开,请放卡...");
                    buttonCancle.setEnabled(true);
                    buttonSure.setEnabled(true);
                } else if (open == -1) {
                    setTitle("打开读卡器失败,请退出重试");
                    noPairedDevicesPop("打开读卡器失败,请退出重试！");
                    isOpenCardReadFailed = true;

                    buttonCancle.setEnabled(true);
                    buttonSure.setEnabled(true);
                }
            }

            @Override
            public void onRead(int read) {
                // read 3 blanks the previous card and locks the buttons, and read 4 fetches the
                // result. If getIDCard returns null, the field stays null until the next read 3
                // replaces it through clearDisplay. read -2 only re-enables the buttons.
                if (read == 3) {
                    setTitle("正在读卡...");

                    // 清理显示卡数据信息
                    clearDisplay("ID300");

                    buttonCancle.setEnabled(false);
                    buttonSure.setEnabled(false);
                } else if (read == 4) {
                    id300Idcard = id300IdCReader.getIDCard();
                    if (id300Idcard != null) {
                        // 播放声音，提示读卡成功
                        playSound();

                        // 显示身份证信息
                        display("ID300", ReaderActivity.this);

                        setTitle("读卡成功,请放卡...");

                    } else {
                        setTitle("请重新放卡...");
                    }

                    buttonCancle.setEnabled(true);
                    buttonSure.setEnabled(true);
                } else if (read == -2) {
                    setTitle("读卡失败,请重新放卡...");

                    buttonCancle.setEnabled(true);
                    buttonSure.setEnabled(true);
                }
            }

            @Override
            public void onClose() {
                setTitle("正在关闭读卡器...");
                buttonCancle.setEnabled(false);
                buttonSure.setEnabled(false);

                // 返回身份证信息
                returnIdCardInfo("ID300", idcard, id300Idcard);

                finish();
            }
        });

        // One stream at a time on the music stream; playSound plays this sample as id 1.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.load(this, R.raw.sound, 1);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Fills the list with blank rows before any card is read.
        clearDisplay("CVR-100B".equals(cardReaderType) ? "CVR-100B" : "ID300");
    }

    /**
     * 输出身份证信息，返回到请求活动界面
     *
     * @param cardReaderType 读卡器类别标识
     * @param idcardInfo 100B
     * @param idcCardInfo ID300
     */
    private void returnIdCardInfo(String cardReaderType, IDCard idcardInfo, IDCardInfo idcCardInfo) {
        // A missing card or an empty id always yields RESULT_CANCELED with an empty "idcard"
        // extra, whatever isCancle is. Otherwise the JSON is attached and isCancle picks the code.
        // For example, pressing Cancel after a good read returns RESULT_CANCELED with the card
        // JSON.
        Intent intent = new Intent();

        if ("CVR-100B".equals(cardReaderType)) {
            if (idcardInfo == null || MyValidator.isEmptyStr(idcardInfo.id)) {
                intent.putExtra("idcard", "");
                setResult(RESULT_CANCELED, intent);
                return;
            }
        } else {
            if (idcCardInfo == null || MyValidator.isEmptyStr(idcCardInfo.getId())) {
                intent.putExtra("idcard", "");
                setResult(RESULT_CANCELED, intent);
                return;
            }
        }

        if ("CVR-100B".equals(cardReaderType)) {
            intent.putExtra("idcard", IDCard.toJson(idcardInfo));
        } else {
            intent.putExtra("idcard", IDCard.toJson(handleIdCardInfo(idcCardInfo)));
        }

        if (isCancle) {
            setResult(RESULT_CANCELED, intent);
        } else {
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Copies the text fields, looks up sexCode and nationCode in the Dic maps, and uses DateUtils
     * to shorten the birth date and split the validity text into start and end. The photo bytes
     * come from the id300Idcard field and are decoded into a buffer of WLTService.imgLength bytes;
     * a return of 1 means the decode succeeded.
     */
    private IDCard handleIdCardInfo(IDCardInfo idcCardInfo) {
        IDCard idCardInfoTemp = new IDCard();

        idCardInfoTemp.id = idcCardInfo.getId();
        idCardInfoTemp.name = idcCardInfo.getName();
        idCardInfoTemp.sex = idcCardInfo.getSex();
        idCardInfoTemp.sexCode = Dic.SexMap.get(idcCardInfo.getSex());
        idCardInfoTemp.nation = idcCardInfo.getNation();
        idCardInfoTemp.nationCode = Dic.NationMap.get(idcCardInfo.getNation());
        idCardInfoTemp.birthday = DateUtils.toShort(idcCardInfo.getBirth());
        idCardInfoTemp.address = idcCardInfo.getAddress();
        idCardInfoTemp.organ = idcCardInfo.getDepart();
        idCardInfoTemp.startDate = DateUtils.getValidityStartTime(idcCardInfo.getValidityTime());
        idCardInfoTemp.endDate = DateUtils.getValidityEndTime(idcCardInfo.getValidityTime());
        
        byte[] buf = new byte[WLTService.imgLength];
        if (1 == WLTService.wlt2Bmp(id300Idcard.getPhoto(), buf)) {
            Bitmap bmp = IDPhotoHelper.Bgr2Bitmap(buf);

            if (bmp != null) {
                // base64Image is set whenever the bitmap decodes, even if both file writes below
                // fail.
                idCardInfoTemp.base64Image = bitmapToBase64(bmp);

                if (bmp2jpg(bmp, photoPath + "zp.jpg")) {
                    idCardInfoTemp.photoPath = photoPath + "zp.jpg";
                } else {
                    idCardInfoTemp.photoPath = "";
                }

                // photoPath ends up as the rootPath copy when this write succeeds. Otherwise it
                // keeps the photoPath copy, or "" if that write also failed, and photoPathNew
                // becomes "".
                if (bmp2jpg(bmp, rootPath + "zp.jpg")) {
                    idCardInfoTemp.photoPathNew = rootPath + "zp.jpg";
                    idCardInfoTemp.photoPath = rootPath + "zp.jpg";
                } else {
                    idCardInfoTemp.photoPathNew = "";
                }
            }
        }

        return idCardInfoTemp;
    }

    /**
     * 将Bitmap转换成jpg格式的文件
     *
     * @param bmp 图片
     * @param jpgPath 文件路径
     */
    private static boolean bmp2jpg(Bitmap bmp, String jpgPath) {
        boolean isSuccess = true;
        File file = new File(jpgPath);
        OutputStream outStream = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outStream = new FileOutputStream(file);

            bmp.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            outStream.flush();
        } catch (IOException x) {
            isSuccess = false;
            x.printStackTrace();
        } finally {
            MyUtils.close(outStream);
        }
        return isSuccess;
    }

    /**
     * 将Bitmap转换成Base64字符串
     * 
     * @param bitmap
     * @return String
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 清理显示卡数据信息
    private void clearDisplay(String cardReaderType) {
        // Ensures the model for the given type is non-null before display reads its fields; only
        // the CVR model is explicitly emptied here.
        if ("CVR-100B".equals(cardReaderType)) {
            if (idcard == null) {
                idcard = new IDCard();
            }
            idcard.clear();
        } else {
            if (id300Idcard == null) {
                id300Idcard = new IDCardInfo();
            }
        
        }

        display(cardReaderType, this);

        // Set after display, so the default photo replaces whatever display chose for the blank
        // card.
        imageViewPhoto.setImageResource(R.drawable.photo_default);
    }

    private void display(String cardReaderType, ReaderActivity readerActivity) {
        // The "tag" and "content" keys built in getDataSource map in order onto the two text views
        // of list_item.
        List<Map<String, String>> dataSource = getDataSource(cardReaderType);
        SimpleAdapter adapter = new SimpleAdapter(readerActivity, dataSource, R.layout.list_item, new String[] { "tag", "content" },
                new int[] { R.id.textViewTag, R.id.textViewContent });
        readerActivity.listViewCardInfo.setAdapter(adapter);

        if ("CVR-100B".equals(cardReaderType)) {
            // 显示读取的身份证
            if (idcard != null && MyUtils.fileIsExist(idcard.photoPath)) {
                // The CVR photo is loaded from the saved file path and falls back to the default
                // when the file is absent.
                imageViewPhoto.setImageBitmap(BitmapFactory.decodeFile(idcard.photoPath));
            } else {
                imageViewPhoto.setImageResource(R.drawable.photo_default);
            }
        } else {
            // The ID300 photo is decoded from the raw bytes on every display; if decoding fails,
            // the image view keeps its previous picture.
            if (id300Idcard.getPhoto() != null) {
                byte[] buf = new byte[WLTService.imgLength];
                if (1 == WLTService.wlt2Bmp(id300Idcard.getPhoto(), buf)) {
                    Bitmap bmp = IDPhotoHelper.Bgr2Bitmap(buf);
                    if (bmp != null) {
                        imageViewPhoto.setImageBitmap(bmp);
                    }
                }
            } else {
                imageViewPhoto.setImageResource(R.drawable.photo_default);
            }
        }

        // With "readFinish" set, the first display of a card with an id number stops the reader,
        // with isCancle false; the blank displays from clearDisplay leave it reading.
        if (isReadFinishToResult && !MyValidator.isEmptyStr("ID300".equals(cardReaderType) ? id300Idcard.getId() : idcard.id)) {
            isCancle = false;
            // 关闭读卡器设备
            closeReader();
        }
    }

    /**
     * Builds eight rows in a fixed order, each a map with the "tag" label and "content" value,
     * picking each value from the model that matches cardReaderType.
     */
    private List<Map<String, String>> getDataSource(String cardReaderType) {
        List<Map<String, String>> dataSource = new ArrayList<Map<String, String>>();

        // 姓名
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "姓 名：");
        map.put("content", "ID300".equals(cardReaderType) ? id300Idcard.getName() : idcard.name);
        dataSource.add(map);

        // 性别
        map = new HashMap<String, String>();
        map.put("tag", "性 别：");
        map.put("content", "ID300".equals(cardReaderType) ?  id300Idcard.getSex() : idcard.sex);
        dataSource.add(map);

        // 民族
        map = new HashMap<String, String>();
        map.put("tag", "民 族：");
        map.put("content", "ID300".equals(cardReaderType) ? id300Idcard.getNation() : idcard.nation);
        dataSource.add(map);

        // 出生日期
        map = new HashMap<String, String>();
        map.put("tag", "出 生：");
        map.put("content", "ID300".equals(cardReaderType) ? MyUtils.getLongDate(id300Idcard.getBirth()) : MyUtils.getLongDate(idcard.birthday));
        dataSource.add(map);

        // 住址
        map = new HashMap<String, String>();
        map.put("tag", "住 址：");
        map.put("content", "ID300".equals(cardReaderType) ? id300Idcard.getAddress() : idcard.address);
        dataSource.add(map);

        // 身份证号
        map = new HashMap<String, String>();
        map.put("tag", "身份证号：");
        map.put("content", "ID300".equals(cardReaderType) ? id300Idcard.getId() : idcard.id);
        dataSource.add(map);

        // 签发机关
        map = new HashMap<String, String>();
        map.put("tag", "签发机关：");
        map.put("content", "ID300".equals(cardReaderType) ? id300Idcard.getDepart() : idcard.organ);
        dataSource.add(map);

        // 有效期限
        String deadline = "";
        if ("ID300".equals(cardReaderType)) {
            deadline = id300Idcard.getValidityTime();
        } else {
            // The CVR validity text joins the formatted start and end with "~".
            deadline = MyUtils.getLongDate(idcard.startDate) + "~" + MyUtils.getLongDate(idcard.endDate);
        }
        // When both dates format to empty text, the joined value is just "~", so the row is shown
        // blank instead.
        if (deadline != null && deadline.equals("~")) {
            deadline = "";
        }
        map = new HashMap<String, String>();
        map.put("tag", "有效期限：");
        map.put("content", deadline);
        dataSource.add(map);

        return dataSource;
    }

    // 播放声音文件，提示识别到卡
    private void playSound() {
        // The current music stream volume is used for both channels, with priority 0, no loop and
        // rate 1.0.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        soundPool.play(1, volume, // 左声道
                volume, // 右声道
                0, // 优先级
                0, // 循环次数
                1.0F);
    }
}
