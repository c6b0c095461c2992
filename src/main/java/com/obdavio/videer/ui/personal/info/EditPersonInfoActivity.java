/*
 * Lets the user view and edit their profile: avatar, nickname, sex, birthday and signature, with
 * the id shown read-only. initView starts loading the current profile, and showUserInfo writes it
 * into the form. Taps open a date picker, an image picker that crops to a square, or a two-choice
 * sheet for sex. Confirming the title bar's right action builds a UserModel.DataBean from the
 * form, including any cropped image path, and hands it to the presenter's saveProfile.
 * loadingDialog is shown before each request and dismissed by showUserInfo, onSaveSuccess or
 * showError.
 */
package com.obdavio.videer.ui.personal.info;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoaderManager;

import app.util.KeyboardHeightHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.obdavio.videer.R;
import com.obdavio.videer.model.UserModel;
import com.obdavio.videer.mvp.MVPBaseActivity;
import com.obdavio.videer.widget.ActionSheetDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.wxc.library.TitleBar;

import java.util.Calendar;
import java.util.List;

public class EditPersonInfoActivity extends MVPBaseActivity<EditPersonInfoContract.EditPersonInfoView, EditPersonInfoPresenterImpl> implements EditPersonInfoContract.EditPersonInfoView {

    @BindView(R.id.personalInfo_titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.personalInfo_headImg)
    ImageView headImg;
    @BindView(R.id.personalInfo_videerId)
    TextView videerIdView;
    @BindView(R.id.personalInfo_name)
    EditText nameView;
    @BindView(R.id.personalInfo_sexView)
    TextView sexView;
    @BindView(R.id.personalInfo_birthdayView)
    TextView birthdayView;
    @BindView(R.id.personalInfo_sign)
    EditText signView;


    /**
     * year, month and day seed the date picker and start at today. month is zero-based as in
     * Calendar and DatePicker, and after a pick they hold the chosen date.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Local path of the cropped avatar. It stays null unless a cropped image was picked; when it
     * is set, the presenter uploads it before saving.
     */
    private String headImagePath;
    private ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_person_info);
        ButterKnife.bind(this);
        initView();
        // The right title-bar action asks for confirmation, and only the positive button sends
        // anything.
        mTitleBar.setOnRightViewClickListener(new TitleBar.OnRightViewClickListener()
        {
            @Override
            public void onRightViewClick()
            {
                new AlertDialog.Builder(EditPersonInfoActivity.this)
                        .setTitle("提示")
                        .setMessage("确定修改资料？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The dialog stays up until the presenter reports onSaveSuccess or
                        // showError.
                        loadingDialog.show();
                        UserModel.DataBean user = new UserModel.DataBean();
                        // headImagePath may be null here, and the presenter then saves without
                        // uploading a new avatar.
                        user.setHeadImageUrl(headImagePath);
                        user.setNickName(nameView.getText().toString());
                        // Any text other than "男" maps to "F", so whatever showUserInfo or the sex
                        // sheet last wrote decides the code.
                        user.setSex(sexView.getText().toString().equals("男") ? "M" : "F");
                        user.setSign(signView.getText().toString());
                        // The birthday is sent as shown: the server's value, or the picker's
                        // unpadded text, where month index 2 and day 5 end in "-3-5".
                        user.setBirthday(birthdayView.getText().toString());
                        presenter.saveProfile(getApplicationContext(), user);
                    }
                }).show();
            }
        });
    }

    @Override
    public void initView()
    {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.app_transparent).statusBarDarkFont(true).init();
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        year = ca.get(Calendar.YEAR); //获取年份
        month = ca.get(Calendar.MONTH);//获取月份
        day = ca.get(Calendar.DATE);//获取日
        KeyboardHeightHelper.attach(this);
        // The loading dialog shown here is dismissed by showUserInfo or showError once the request
        // below finishes.
        loadingDialog.show();
        presenter.loadUserInfo(getApplicationContext());
    }

    /**
     * Writes the loaded profile into the form. A sex code of "F" shows "女" and any other code
     * shows "男". The avatar is loaded from its server URL while headImagePath stays unset, so an
     * unchanged avatar is not uploaded again.
     */
    @Override
    public void showUserInfo(UserModel model)
    {

        loadingDialog.dismiss();
        UserModel.DataBean data = model.getData();
        nameView.setText(data.getNickName());
        sexView.setText(data.getSex().equals("F") ? "女" : "男");
        signView.setText(data.getSign());
        videerIdView.setText(data.getXiamiNum());
        birthdayView.setText(data.getBirthday());
        ImageLoaderManager.getInstance().request(data.getHeadImageUrl()).into(headImg);
    }

    @Override
    public void onSaveSuccess()
    {
        loadingDialog.dismiss();
        ToastUtils.showShort("修改成功！");
        finish();
    }

    @Override
    public void showError(String error)
    {
        loadingDialog.dismiss();
        ToastUtils.showShort(error);
    }


    /**
     * One handler for the three clickable views, dispatched by view id.
     */
    @OnClick({R.id.personalInfo_sexView, R.id.personalInfo_headImg, R.id.personalInfo_birthdayView})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.personalInfo_birthdayView:
                // The picker opens at the last chosen date, or at today before any choice.
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth)
                    {
                        year = selectedYear;
                        month = monthOfYear;
                        day = dayOfMonth;
                        // month + 1 turns DatePicker's zero-based month into the number shown.
                        birthdayView.setText(new StringBuffer().append(year).append("-").append(month + 1).append("-").append(day));
                    }
                }, year, month, day).show();
                break;
            case R.id.personalInfo_headImg:
                // The picked image comes back through onActivityResult with request code
                // CHOOSE_REQUEST.
                PictureSelector.create(EditPersonInfoActivity.this)
                        .openGallery(PictureMimeType.ofImage())// 图片
                        .selectionMode(PictureConfig.SINGLE)// 单选
                        .previewImage(true)// 是否可预览图片
                        .isCamera(true)// 是否显示拍照按钮
                        .sizeMultiplier(0.5f)// 加载图片大小 0~1之间
                        .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                        .enableCrop(true)// 是否裁剪
                        .compress(true)// 是否压缩
                        .withAspectRatio(1, 1)// 裁剪比例 1:1
                        .hideBottomControls(true)// 是否隐藏uCrop工具栏
                        .isGif(true)// 是否显示gif图片
                        .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                        .circleDimmedLayer(false)// 是否圆形裁剪
                        .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验
                        .synOrAsy(true)//同步true或异步false 压缩
                        .isDragFrame(true)// 是否可拖动裁剪框(固定)
                        .showCropGrid(false)// 是否显示裁剪矩形网格
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                break;
            case R.id.personalInfo_sexView:
                // The sheet only changes the shown label; saving converts "男" or "女" into the sex
                // code.
                new ActionSheetDialog(getContext())

                        .builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
                        {
                            @Override
                            public void onClick(int which)
                            {
                                sexView.setText("男");
                            }
                        }).addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
                {
                    @Override
                    public void onClick(int which)
                    {
                        sexView.setText("女");
                    }
                }).show();
                break;
            default:
                break;
        }
    }


    /**
     * Takes the first picked image only if it was cropped. A cancelled pick, a non-OK result or an
     * uncropped image leaves headImagePath and the avatar unchanged. A cropped path is both shown
     * and kept for upload on save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // getCutPath() 为裁剪后path，需判断 isCut() 是否裁剪
                    if (selectList.size() > 0 && selectList.get(0).isCut())
                    {
                        headImagePath = selectList.get(0).getCutPath();
                        ImageLoaderManager.getInstance().request(headImagePath).into(headImg);
                    }
                    break;
            }
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (immersionBar != null)
            immersionBar.destroy();
    }
}
