/*
 * Collects a driver's sign-up details and uploads them as one multipart request. SettingInfo
 * decides which job-type checkboxes appear and whether photos are required. Tapping a photo slot
 * records it in currentImageView and offers gallery or camera. The picked image then goes through
 * Crop into a fixed file under TEMP_PATH, and that file fills the matching photo field and
 * preview. Submit runs Register, which checks fields in a fixed order and passes a comma-joined
 * job type to employApply. employApply posts the request and shows a result dialog; success
 * deletes TEMP_PATH and closes the activity.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.android.common.logging.Log;
import com.taltanix.daijia.driver.szyouyoudaijia.App;
import com.taltanix.daijia.driver.szyouyoudaijia.DriverApp;
import com.taltanix.daijia.driver.szyouyoudaijia.R;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.SettingInfo;
import com.taltanix.daijia.driver.szyouyoudaijia.http.ApiService;
import com.taltanix.daijia.driver.szyouyoudaijia.http.NormalBody;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.LogUtil;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.StringUtils;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.Utils;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener , View.OnClickListener{
    /**
     * Set by onClick before the picker dialog is answered, and read later in onActivityResult to
     * decide which crop name, aspect ratio and file field a returned image belongs to.
     */
    private ImageView currentImageView;
    @Bind(R.id.car) ImageView carIv;
    @Bind(R.id.id_card) ImageView idCard;
    @Bind(R.id.driving_license) ImageView drivingLicense;
    @Bind(R.id.id_card_tv) TextView idCardTv;
    @Bind(R.id.driving_license_tv) TextView driving_tv;
    @Bind(R.id.car_tv) TextView carTv;
    @Bind(R.id.register_daijia) CheckBox daiJa;
    @Bind(R.id.register_zhuanche) CheckBox zhuanChe;
    @Bind(R.id.register_paotui) CheckBox paoTui;
    @Bind(R.id.register_freight) CheckBox freight;
    @Bind(R.id.register_zhuanxian) CheckBox zhuanxian;
    @Bind(R.id.register_agreement) CheckBox boxAgreement;
    @Bind(R.id.register_pic) ImageView userPic;
    @Bind(R.id.register_number) EditText etNum;
    @Bind(R.id.register_name) EditText userName;
    @Bind(R.id.register_phone) EditText userPhone;
    @Bind(R.id.driving_layout) FrameLayout drivingLayout;
    @Bind(R.id.space_0) Space space0;
    @Bind(R.id.space_1) Space space1;
    @Bind(R.id.space_2) Space space2;
    @Bind(R.id.space_3) Space space3;
    @Bind(R.id.register_linear) LinearLayout rl;
    /**
     * Filled from the launching intent; they keep 0.0 when the intent has no such extras, and they
     * are only used as query values in toAppoint.
     */
    private double lat, lng;
    /**
     * Request code for the camera capture. CROP is only used by crop(); gallery and cropping
     * results arrive under Crop.REQUEST_PICK and Crop.REQUEST_CROP.
     */
    private final static int CAMERA = 1;
    private final static int PICTURE = 2;
    private final static int CROP = 3;
    /**
     * All captured and cropped images are written here. After a successful registration the whole
     * directory is emptied.
     */
    public static final String TEMP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EmDjTemp";
    private final static String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Absolute path of the last camera target file; it stays set after the capture, so any later
     * cancelled result deletes that file.
     */
    private String cameraPath;//拍照路径
    /**
     * Each field is non-null only after a crop succeeded for its slot: userFile for the portrait,
     * idFile for the ID card, driveFile for the driving_license view and xingshiFile for the car
     * view.
     */
    private File idFile,xingshiFile,driveFile,userFile;
    /**
     * Created on the UI thread, so the delayed auto-dismiss in showDialog runs there.
     */
    private Handler handler= new Handler();

    @OnClick(R.id.to_appointment)
    void toAppoint(){
        //前往服务协议页面
        Intent intent = new Intent(this, WebBrowserActivity.class);
        // The title is passed as an extra for WebBrowserActivity; the page address is built below.
        intent.putExtra("title", getString(R.string.fuwuxieyi));
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("https://agreement-host.example/driver/api/rest/v4/agreement?");
        if(StringUtils.isNotBlank("")){
            sBuilder.append("acKey=&");
        }
        // Appends the coordinates read in onInitView, so the agreement page receives 0.0 for both
        // when the launching intent had none.
        sBuilder.append("longitude="+ lng + "&latitude=" + lat);
        // The employee token is added only when the shared preferences flag says the driver is
        // logged in, so an anonymous visitor gets the link without it.
        boolean islog = App.me().getSharedPreferences().getBoolean("isLogin",false);
        if(islog){
            sBuilder.append("&employToken="+DriverApp.getInstance().getDriverInfo().employToken);
        }
        intent.putExtra("url", sBuilder.toString());
        startActivity(intent);
    }

    /**
     * Bound to the submit button, whose click listener drops rapid repeats; all validation and the
     * upload happen in Register.
     */
    @OnClick(R.id.register_submit)
    void submit(){
        //提交注册信息
        Register();
    }

    /**
     * 初始化
     */
    protected void onInitView() {
        // The current field value is the default, so a missing extra leaves the coordinate
        // unchanged.
        lat = getIntent().getDoubleExtra("lat",lat);
        lng = getIntent().getDoubleExtra("lng",lng);
        //设置监听
        setListener();
        //初默认显示文本
        SettingInfo settingInfo = SettingInfo.findOne();

        // Each disabled job type hides its checkbox and the spacer beside it, so the remaining
        // boxes close up without gaps. A hidden box is never checked by the user, so it cannot
        // reach the job-type string.
        if (!settingInfo.daijia){
            daiJa.setVisibility(View.GONE);
            space0.setVisibility(View.GONE);
        }
        if (!settingInfo.zhuanche){
            zhuanChe.setVisibility(View.GONE);
            space1.setVisibility(View.GONE);
        }
        if (!settingInfo.paotui){
            paoTui.setVisibility(View.GONE);
            space2.setVisibility(View.GONE);
        }
        if (!settingInfo.freight){
            freight.setVisibility(View.GONE);
            space3.setVisibility(View.GONE);
        }

        // Zhuanxian has no spacer, so only the checkbox is hidden; there are five job boxes but
        // only four spacers.
        if (!settingInfo.zhuanxian){
            zhuanxian.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must happen after setContentView and before onInitView, because onInitView and
        // setListener use the bound fields straight away.
        ButterKnife.bind(this);
        setStateBar();
        onInitView();

    }

    /**
     * The dialog closes on its close button or by itself after 2000 ms. When it closes after a
     * success the activity finishes too, while a failure dialog leaves the form open for another
     * try.
     */
    private void showDialog(boolean isSucceed){
        View view;
        if(isSucceed){
            view = View.inflate(this,R.layout.register_dialog,null);
        }else{
            view = View.inflate(this,R.layout.register_dialog_fail,null);
        }
        // The custom dialog style is applied through the builder; the layout supplies its own
        // close button.
        final AlertDialog dialog = new AlertDialog.Builder(this,R.style.CustomDialog).setView(view).create();
        dialog.show();
        // cancel also ends in a dismiss, so the dismiss listener below runs whether the user
        // closes the dialog or the timer does.
        view.findViewById(R.id.register_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dismiss(dialog);
            }
        };
        // Schedules the automatic close; dismiss skips a dialog that is already gone, so a timer
        // that fires after a manual close does nothing.
        handler.postDelayed(runnable,2000);
        // On success the pending timer is removed as the activity finishes, so it does not try to
        // close a dialog after the activity is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(isSucceed){
                    finish();
                    handler.removeCallbacks(runnable);
                }
            }
        });
    }
    /**
     * Runs the dismissal on the UI thread whatever thread calls it.
     */
    private void dismiss(final AlertDialog dialog) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Guards against a dialog that was already closed by the user before the timer
                // fired.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 注册
     */
    private void Register(){
        String name = userName.getText().toString();
        String phone = userPhone.getText().toString();

        SettingInfo settingInfo = SettingInfo.findOne();

        // Checks run in this order and only the first failing one shows a toast. Photo checks are
        // skipped when employApplyImgNessesary is false, so with it off only name, phone, at least
        // one job type and the agreement box are needed.
        if (userFile == null && settingInfo.employApplyImgNessesary){
            showToast(getString(R.string.no_pic));
        } else if (TextUtils.isEmpty(name)){
            showToast(getString(R.string.no_name));
        } else if(TextUtils.isEmpty(phone)){
            showToast(getString(R.string.no_phone));
        } else if(!Utils.isNumeric(phone)){
            showToast(getString(R.string.input_legal_phone));
        } else if(!paoTui.isChecked() && !daiJa.isChecked() && !zhuanChe.isChecked() && !freight.isChecked() && !zhuanxian.isChecked()){//职业类型的判断
            showToast(getString(R.string.no_business_type));
        } else if(( idFile == null ) && settingInfo.employApplyImgNessesary) {
            showToast(getString(R.string.no_card));
        } else if((zhuanChe.isChecked() || freight.isChecked() || zhuanxian.isChecked()) && ( driveFile == null || xingshiFile == null) && settingInfo.employApplyImgNessesary) {
            showToast(getString(R.string.no_license));
        } else if(daiJa.isChecked() && driveFile == null && settingInfo.employApplyImgNessesary){
            showToast(getString(R.string.no_license));
        } else if(!boxAgreement.isChecked()) {
            showToast(getString(R.string.not_agree_agreement));
        } else {
            // Builds the job type in the fixed order daijia, zhuanche, paotui, freight, zhuanxian,
            // putting a comma before every entry except the first. Checking zhuanche and freight
            // gives "zhuanche,freight"; checking only paotui gives "paotui".
            StringBuilder builder = new StringBuilder();
            if(daiJa.isChecked()){
                builder.append("daijia");
            }
            if(zhuanChe.isChecked()){// 专车
                if(StringUtils.isNotBlank(builder.toString())){// 有
                    builder.append(",zhuanche");
                } else {// 没有
                    builder.append("zhuanche");
                }
            }
            if(paoTui.isChecked()){// 跑腿
                if(StringUtils.isNotBlank(builder.toString())){// 有
                    builder.append(",paotui");
                } else {// 没有
                    builder.append("paotui");
                }
            }
            if(freight.isChecked()){// 货运
                if(StringUtils.isNotBlank(builder.toString())){// 有
                    builder.append(",freight");
                } else {// 没有
                    builder.append("freight");
                }
            }
            if(zhuanxian.isChecked()){// 专线
                if(StringUtils.isNotBlank(builder.toString())){// 有
                    builder.append(",zhuanxian");
                } else {// 没有
                    builder.append("zhuanxian");
                }
            }
            String jobType = builder.toString();
            // The number field is optional and goes to the server as the introducer, possibly
            // empty.
            String num = etNum.getText().toString();
            // Photo files are passed as they are, possibly null; employApply leaves out a part for
            // each null file.
            employApply(name,phone,num, userFile,idFile,driveFile,xingshiFile,jobType);
        }
    }

    private void showToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * 选择图片
     * @param title
     */
    private void choosePic(String title){
        // The dialog returns at once, so onClick sets currentImageView right after this call and
        // before the user can choose a source.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(getString(R.string.from_gallery), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gallery();
                    }
                })
                .setNegativeButton(getString(R.string.from_camera), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        camera();
                    }
                })
                .show();
    }

    /**
     * 设置点击监听
     */
    private void setListener() {
        // All five job checkboxes share onCheckedChanged, and the four photo views share onClick,
        // which tells them apart by view id.
        daiJa.setOnCheckedChangeListener(this);
        zhuanChe.setOnCheckedChangeListener(this);
        paoTui.setOnCheckedChangeListener(this);
        freight.setOnCheckedChangeListener(this);
        zhuanxian.setOnCheckedChangeListener(this);
        idCard.setOnClickListener(this);
        drivingLicense.setOnClickListener(this);
        carIv.setOnClickListener(this);
        userPic.setOnClickListener(this);
    }

    /**
     * 拍照
     */
    private void camera() {

        //激活相机
        if (hasSdcard()) {
            // Without external storage the camera is not started and a toast is shown instead.
            File dir = new File(TEMP_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //存放照片的文件
            File file = new File(dir, new SimpleDateFormat("yyMMddHHmmss")
                    .format(new Date())
                    + ".jpg");
            // The file name is the current time as yyMMddHHmmss, twelve digits with two per field,
            // so two captures in the same second reuse one name. The path is kept so
            // onActivityResult can find the photo, because the camera only writes to EXTRA_OUTPUT.
            cameraPath = file.getAbsolutePath();
            Uri cameraUri = Uri.fromFile(file);
            //跳转到调用系统相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera saves the full-size image to this file URI instead of returning it in the
            // result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            //启动相机程序
            startActivityForResult(intent, CAMERA);
        } else {
            Toast.makeText(this, getString(R.string.can_not_save), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从相册中取图片
     */
    private void gallery() {
        // The picker returns under Crop.REQUEST_PICK, which onActivityResult handles.
        Crop.pickImage(this);
    }

    /**
     * sd卡判断
     *
     * @return
     */
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only a mounted external storage state counts; read-only media returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 剪切
     *
     * @param uri
     */
    private void crop(Uri uri,int outputX,int outputY,int aspectX,int aspectY) {
        // Starts a crop with the system camera app's crop action, writing back over the source URI
        // and also asking for the bitmap in the result; the answer arrives under CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);// 裁剪框比例
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);// 是输出图片大小
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CROP);
    }

    /**
     * Crops into a fixed name under TEMP_PATH with the given aspect ratio; the result arrives
     * under Crop.REQUEST_CROP. Reusing a name overwrites the previous crop for that slot.
     */
    private void beginCrop(Uri source,String name,int x,int y) {
        File file = new File(TEMP_PATH,name);
        Uri destination = Uri.fromFile(file);
        Crop.of(source, destination).withAspect(x,y).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result is processed and passed on to super; any other result runs the
        // clean-up branch instead.
        if(resultCode == RESULT_OK) {
            // Each photo slot gets a fixed name and aspect ratio: portrait user.png at 1:1, ID
            // card idCard.png at 4:3, car carCardImg.png at 2:1 and driving_license
            // xingshiCard.png at 2:1.
            if (requestCode == Crop.REQUEST_PICK) {
                if (data != null) {
                    Uri uri = data.getData();
                    File file = new File(TEMP_PATH);
                    if (!file.exists()){
                        file.mkdirs();
                    }
                    // The same slot mapping is repeated for the camera branch below; both must
                    // change together.
                    if(currentImageView.getId() == R.id.register_pic){
                        beginCrop(uri,"user.png",1,1);
                    } else if (currentImageView.getId() == R.id.id_card) {
                        beginCrop(uri,"idCard.png",4,3);
                    } else if (currentImageView.getId() == R.id.car) {
                        beginCrop(uri,"carCardImg.png",2,1);
                    } else if(currentImageView.getId() == R.id.driving_license) {
                        beginCrop(uri,"xingshiCard.png",2,1);
                    }
                }
            } else if (requestCode == CAMERA) {
                // cameraPath is null only if camera() never ran in this instance.
                if (cameraPath != null) {
                    File imgFile = new File(cameraPath);
                    Uri path = Uri.fromFile(imgFile);
                    if(currentImageView.getId() == R.id.register_pic){
                        beginCrop(path,"user.png",1,1);
                    } else if (currentImageView.getId() == R.id.id_card) {
                        beginCrop(path,"idCard.png",4,3);
                    } else if (currentImageView.getId() == R.id.car) {
                            beginCrop(path,"carCardImg.png",2,1);
                    } else if(currentImageView.getId() == R.id.driving_license) {
                        beginCrop(path,"xingshiCard.png",2,1);
                    }
                } else {
                    ToastUtil.showMessage(this ,getResources().getString(R.string.no_sdcard) );//没有找到图片
                }
            } else if (requestCode == Crop.REQUEST_CROP) {
                // The crop result carries no slot, so currentImageView decides which file field is
                // filled. The car slot fills xingshiFile from carCardImg.png and the
                // driving_license slot fills driveFile from xingshiCard.png.
                switch (currentImageView.getId()) {
                    case R.id.register_pic:
                        userFile = new File(TEMP_PATH, "user.png");
                        // Clearing the URI first makes the view reload even when the new bitmap
                        // comes from the same file name as before.
                        userPic.setImageURI(null);
                        userPic.setImageBitmap(Utils.small(BitmapFactory.decodeFile(userFile.getAbsolutePath())));
                        break;
                    case R.id.id_card:
                        // Each document slot also hides its hint text once a photo is in place;
                        // the portrait slot has no hint.
                        idCardTv.setVisibility(View.INVISIBLE);
                        idFile = new File(TEMP_PATH, "idCard.png");
                        idCard.setImageURI(null);
                        idCard.setImageBitmap(Utils.small(BitmapFactory.decodeFile(idFile.getAbsolutePath())));
                        break;
                    case R.id.driving_license:
                        driving_tv.setVisibility(View.INVISIBLE);
                        driveFile = new File(TEMP_PATH, "xingshiCard.png");
                        drivingLicense.setImageURI(null);
                        drivingLicense.setImageBitmap(Utils.small(BitmapFactory.decodeFile(driveFile.getAbsolutePath())));
                        break;
                    case R.id.car:
                        carTv.setVisibility(View.INVISIBLE);
                        xingshiFile = new File(TEMP_PATH, "carCardImg.png");
                        carIv.setImageURI(null);
                        carIv.setImageBitmap(Utils.small(BitmapFactory.decodeFile(xingshiFile.getAbsolutePath())));
                        break;
                }
            }
            // super is reached only for RESULT_OK, after the branches above.
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            //拍照失败 删除文件
            if (cameraPath != null) {
                // Runs for every cancelled or failed result, not only the camera, and removes the
                // file at cameraPath if it still exists.
                File imgFile = new File(cameraPath);
                if (imgFile.exists()) {
                    imgFile.delete();
                }
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int i = buttonView.getId();
        // A checked box turns orange; daijia shows only drivingLayout, while zhuanche, zhuanxian
        // and freight show both drivingLayout and rl. Paotui has no case, so it only changes
        // colour.
        if(isChecked) {
            buttonView.setTextColor(getResources().getColor(R.color.orange));
            switch (i) {
                case R.id.register_daijia:
                    drivingLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.register_zhuanche:
                    drivingLayout.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.VISIBLE);
                    break;
                case R.id.register_zhuanxian:
                    drivingLayout.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.VISIBLE);
                    break;
                case R.id.register_freight:
                    drivingLayout.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.VISIBLE);
                    break;
            }
        }else {
            buttonView.setTextColor(getResources().getColor(R.color.black));
            switch (i) {
                case R.id.register_daijia:
                    // On uncheck, each layout is recomputed from the boxes still checked.
                    // drivingLayout stays visible while any of daijia, zhuanche, freight or
                    // zhuanxian is checked; rl stays while any of zhuanche, freight or zhuanxian
                    // is. Unchecking daijia leaves rl as it is.
                    if (zhuanChe.isChecked() || freight.isChecked() || zhuanxian.isChecked()) {
                        drivingLayout.setVisibility(View.VISIBLE);
                    }else {
                        drivingLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.register_zhuanche:
                    if (daiJa.isChecked() || freight.isChecked() || zhuanxian.isChecked()) {
                        drivingLayout.setVisibility(View.VISIBLE);
                    }else {
                        drivingLayout.setVisibility(View.GONE);
                    }
                    // For example, unchecking zhuanche while freight is still checked keeps rl
                    // visible; with neither freight nor zhuanxian it is hidden.
                    if (freight.isChecked() || zhuanxian.isChecked()) {
                        rl.setVisibility(View.VISIBLE);
                    }else {
                        rl.setVisibility(View.GONE);
                    }
                    break;
                case R.id.register_freight:
                    if (daiJa.isChecked() || zhuanChe.isChecked() || zhuanxian.isChecked()) {
                        drivingLayout.setVisibility(View.VISIBLE);
                    }else {
                        drivingLayout.setVisibility(View.GONE);
                    }
                    if (zhuanChe.isChecked() || zhuanxian.isChecked()) {
                        rl.setVisibility(View.VISIBLE);
                    }else {
                        rl.setVisibility(View.GONE);
                    }
                    break;
                case R.id.register_zhuanxian:
                    if (daiJa.isChecked() || freight.isChecked() || zhuanChe.isChecked()) {
                        drivingLayout.setVisibility(View.VISIBLE);
                    }else {
                        drivingLayout.setVisibility(View.GONE);
                    }
                    if (freight.isChecked() || zhuanChe.isChecked()) {
                        rl.setVisibility(View.VISIBLE);
                    }else {
                        rl.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the four photo views are registered with this listener, so ids outside these cases
        // are not expected.
        switch (i) {
            case R.id.register_pic:
                choosePic(getString(R.string.choice_pic));
                currentImageView = userPic;
                break;
            case R.id.id_card:
                choosePic(getString(R.string.choice_card));
                currentImageView = idCard;
                break;

            case R.id.driving_license:
                choosePic(getString(R.string.choice_license));
                currentImageView = drivingLicense;
                break;
            case R.id.car:
                choosePic(getString(R.string.choice_driver_license));
                currentImageView = carIv;
                break;
        }
    }

    /**
     * introducer carries the optional number field. showLoading is paired with hideLoading in both
     * callbacks below.
     */
    private void employApply(String realName, String phone, String introducer, File photoFile,File idCardFile,File licenseFile,File travelFile,String jobType) {
        LogUtil.e("asdc",realName+phone +jobType);
        showLoading(false);
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);
        MultipartBody.Part photo = null;
        // The request always has all eight parameters. A file part is null when its file is null,
        // and the two vehicle parts are also null for job types that do not need them.
        if (photoFile != null){
            photo = MultipartBody.Part.createFormData("photoFile", "photoFile.png", RequestBody.create(MediaType.parse("image/png"), photoFile));
        }
        MultipartBody.Part idCard = null;
        if (idCardFile != null){
            idCard = MultipartBody.Part.createFormData("idCardPhotoFile", "idCardPhotoFile.png", RequestBody.create(MediaType.parse("image/png"), idCardFile));
        }
        MultipartBody.Part licenseCar = null;
        // The driving_license photo is sent for any job type except paotui alone. jobType is a
        // comma-joined list, so contains matches each entry.
        if (licenseFile != null && (jobType.contains("zhuanche") || jobType.contains("freight") || jobType.contains("daijia") || jobType.contains("zhuanxian")) ){
            licenseCar = MultipartBody.Part.createFormData("licenseFile", "licenseFile.png", RequestBody.create(MediaType.parse("image/png"), licenseFile));
        }
        MultipartBody.Part travelCar = null;
        // The car photo is sent only for zhuanche, freight or zhuanxian, matching the rule in
        // Register.
        if (travelFile != null && (jobType.contains("zhuanche") || jobType.contains("freight") || jobType.contains("zhuanxian"))){
            travelCar = MultipartBody.Part.createFormData("travelFile", "travelFile.png", RequestBody.create(MediaType.parse("image/png"), travelFile));
        }
        MultipartBody.Part real_name = MultipartBody.Part.createFormData("realName", realName);
        MultipartBody.Part phone1 = MultipartBody.Part.createFormData("phone", phone);
        MultipartBody.Part introducer1 = MultipartBody.Part.createFormData("introducer", introducer);
        MultipartBody.Part jobTypePart = MultipartBody.Part.createFormData("jobType", jobType);
        Call<NormalBody> call = apiService.employApply(real_name,phone1,introducer1,photo,idCard,licenseCar,travelCar,jobTypePart);
        call.enqueue(new retrofit2.Callback<NormalBody>(){
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                hideLoading();
                // Any HTTP status other than 200 is treated as a network failure, showing the -100
                // message and the failure dialog.
                if (response.code() != 200){
                    onFailure(null,null);
                }else{
                    NormalBody body = response.body();
                    Log.e("code",""+body.code);
                    // Code 0 is success: the success dialog later closes the activity, and
                    // TEMP_PATH is emptied so the uploaded photos are not left on storage. Any
                    // other code keeps the photos for another try and shows the server's message.
                    if(body.code == 0) {
                        showDialog(true);
                        Utils.delAllFile(TEMP_PATH);
                    } else {
                        //注册信息失败
                        showDialog(false);
                        ToastUtil.showMessage(RegisterActivity.this,RetrofitUtils.codeString(RegisterActivity.this,body.code));
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                // -100 is passed to codeString as the code for a failed network call, and the
                // failure dialog leaves the form open.
                Log.e("code","-100");
                // 网络访问失败
                ToastUtil.showMessage(RegisterActivity.this,RetrofitUtils.codeString(RegisterActivity.this,-100));
                hideLoading();
                showDialog(false);
            }
        });
    }

    /**
     * Compresses the bitmap as PNG into memory and wraps the bytes in a new stream; the whole
     * image is held in memory.
     */
    private InputStream bitmap2InputStream(Bitmap bm, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        return is;
    }

    /**
     * Resolves a content URI to a file URI using the path stored in the media store, falling back
     * to the URI's own path when the query returns no cursor. It returns null, after a centred
     * toast, when no usable file is found.
     */
    private Uri sendPicByUri(Uri selectedImage) {
        Uri path;

        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);//从系统表中查询指定Uri对应的照片
        String notFindPicMessage = getString(R.string.not_find_pic);
        // Only the first row is read; the selection is expected to match one image.
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);  //获取照片路径
            cursor.close();
            // A missing path, or the literal text "null", counts as no picture.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, notFindPicMessage, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                path = null;
            } else {
                File file1 = new File(picturePath);

                path = Uri.fromFile(file1);
            }
        } else {
            // No cursor means the URI was not resolvable through the resolver, so its path is
            // tried directly as a file.
            File file1 = new File(selectedImage.getPath());
            if (!file1.exists()) {
                Toast toast = Toast.makeText(this, notFindPicMessage, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                path = null;
            } else {
                path = Uri.fromFile(file1);
            }
        }

        return path;
    }
}
