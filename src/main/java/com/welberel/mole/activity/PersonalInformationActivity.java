/*
 * Edits the signed-in user's profile. onCreate resolves a disk-cache folder for avatar files, runs
 * initProcedure, then requests an image-upload token (tag 1) and the current profile (tag 2).
 * onCallBackFromThread stores the token, fills the name, sex icons, phone and tags, and keeps Sex,
 * Mobile, Nickname and Tags as the values that are later posted back. A picked photo flows from
 * FetchImageUtils into pickCallback, which starts EnCodeTask to write a JPEG and upload it with
 * Token; a successful upload sets key. Save posts everything under tag 3 and closes the screen on
 * success.
 */
package com.welberel.mole.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.asy.image.ImageCache;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;
import com.welberel.mole.common.Constants;
import com.welberel.mole.procotol.EmptyResponse;
import com.welberel.mole.procotol.ImgtokenResponse;
import com.welberel.mole.procotol.infodetailResponse;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.FetchImageUtils;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.dialog.CustomNoTitleDialog2;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * initListener registers this activity on every tappable view, and onClick dispatches on the view
 * id.
 */
public class PersonalInformationActivity extends BaseActivity {
    private TextView mTitle;
    private TextView pass_tv, phone_tv, biaoqian_tv;// 联系电话
    private ImageView pic_btn, woman_iv, man_iv;// 图片, 男、女的标志
    ImageView mLeft;
    private EditText name_tv;// 名字
    /**
     * Sex, Mobile, Nickname and Tags come from the profile reply and may be edited before setsend
     * posts them. key holds the uploaded avatar name and is set only when an upload succeeds.
     * Token and Bucket come from the token reply.
     */
    private String Sex, Mobile, Nickname, Tags, uid, key, Token, Bucket;// 性别、昵称、手机号码、标签
    private LinearLayout baochun_ll, pass_ll, phone_ll, name_ll, biaoqian_ll;
    String url, filePath;
    /**
     * Tracks which sex icon is highlighted, so a tap on the icon that is already selected does
     * nothing. The profile reply sets it.
     */
    private boolean manSelected;
    Bitmap bitmap;
    /**
     * Created lazily by showPhotoSelector. onActivityResult also uses it to finish a gallery or
     * camera pick, so it is null until the selector is first opened.
     */
    private FetchImageUtils mImageUtil;
    private Bitmap mBitmap;
    private String Tagids, profilePath;
    private boolean flag;

    /**
     * A non-null bitmap is kept in mBitmap and uploaded in the background. A null bitmap or a
     * failed pick shows an error toast.
     */
    private FetchImageUtils.OnPickFinishedCallback pickCallback = new FetchImageUtils.OnPickFinishedCallback() {

        @Override
        public void onPickSuccessed(Bitmap bm) {
            if (bm != null) {
                PersonalInformationActivity.this.mBitmap = bm;
                showToast("请稍等头像上传中......");
                new EnCodeTask().execute(mBitmap);
            } else {
                Toast.makeText(PersonalInformationActivity.this, R.string.errcode_photo, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPickFailed() {
            Toast.makeText(PersonalInformationActivity.this, R.string.errcode_take_photo, Toast.LENGTH_SHORT)
                    .show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        flag = getIntent().getBooleanExtra("flag", false);
        // Avatar JPEGs are written under a thumbs/avater subfolder of the disk cache directory,
        // and EnCodeTask builds its file paths from this.
        profilePath = ImageCache.getDiskCacheDir(this, "thumbs/avater").getAbsolutePath();
        initProcedure();
        // EnCodeTask reads Token when it runs, so an upload relies on the reply to this tag 1
        // request having arrived.
        gettoken();
        getinfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the picked bitmap's pixels when the screen goes away, and nulls the field so the
        // recycled bitmap is not used again.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void init() {
        mTitle = (TextView) findViewById(R.id.title_text);
        mTitle.setText("我的");
        mLeft = (ImageView) findViewById(R.id.title_bar_back);
    }

    @Override
    public void initView() {
        baochun_ll = (LinearLayout) findViewById(R.id.baochun_ll);
        pass_ll = (LinearLayout) findViewById(R.id.pass_ll);
        phone_ll = (LinearLayout) findViewById(R.id.phone_ll);
        pass_tv = (TextView) findViewById(R.id.pass_tv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        biaoqian_tv = (TextView) findViewById(R.id.biaoqian_tv);
        biaoqian_ll = (LinearLayout) findViewById(R.id.biaoqian_ll);
        woman_iv = (ImageView) findViewById(R.id.woman_iv);
        man_iv = (ImageView) findViewById(R.id.man_iv);
        name_tv = (EditText) findViewById(R.id.name_tv);
        name_ll = (LinearLayout) findViewById(R.id.name_ll);
        pic_btn = (ImageView) findViewById(R.id.pic_btn);

    }

    @Override
    public void initListener() {
        // Every field used here is assigned in init or initView, which must run first.
        mLeft.setOnClickListener(this);
        baochun_ll.setOnClickListener(this);
        pass_ll.setOnClickListener(this);
        phone_ll.setOnClickListener(this);
        pic_btn.setOnClickListener(this);
        name_ll.setOnClickListener(this);
        biaoqian_ll.setOnClickListener(this);
        woman_iv.setOnClickListener(this);
        man_iv.setOnClickListener(this);
    }

    @Override
    public void initValue() {

    }

    private void getinfo() {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        // Loads the current profile; case 2 of onCallBackFromThread handles the reply.
        startHttpRequst("GET", "http://api.backend.example:58080/thething/user/my", parameter, true,
                Constants.LOADING_CONTENTS, true, 10000, 10000, 2);
    }

    private void gettoken() {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        // Fetches the upload token and bucket; case 1 handles the reply.
        startHttpRequst("GET", "http://api.backend.example:58080/thething/sys/imgToken", parameter, true,
                Constants.LOADING_CONTENTS, true, 10000, 10000, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_btn:// 图片
                showPhotoSelector();
                break;
            case R.id.biaoqian_ll:// 标签
                // Opens the tag picker in mode 2 with the current tag names. Its answer returns
                // through onActivityResult under request code 1, in the names and ids extras.
                Intent intent = new Intent(PersonalInformationActivity.this, TagSettingActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("tags", Tags);
                startActivityForResult(intent, 1);
                break;
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.man_iv:
                // Acts only when switching from woman to man. For example, with manSelected false
                // a tap sets Sex to "0", sets manSelected to true and swaps the icons; a second
                // tap does nothing.
                if (!manSelected) {
                    Sex = "0";// 男
                    manSelected = true;
                    man_iv.setImageResource(R.drawable.men_pic2);
                    woman_iv.setImageResource(R.drawable.women_pic1);
                }
                break;
            case R.id.woman_iv:
                if (manSelected) {
                    Sex = "1";// 女
                    manSelected = false;
                    man_iv.setImageResource(R.drawable.men_pic1);
                    woman_iv.setImageResource(R.drawable.women_pic2);
                }
                break;
            case R.id.phone_ll:// 修改电话
                launchActivity(FixPhoneActivity.class);
                break;
            case R.id.pass_ll:// 修改密码
                launchActivity(FindLoginPasswordActivity.class);
                break;
            case R.id.baochun_ll:
                Nickname = name_tv.getText().toString();
                // A blank field (length 0) shows a toast and nothing is sent; a name made only of
                // spaces passes this check.
                if (Nickname == null || Nickname.length() <= 0) {
                    showToast("名字不能为空！");
                } else {
                    setsend();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the whole profile back in one request tagged 3. It sends key as avatar (null unless an
     * upload succeeded), Sex, Mobile, Nickname, Tags and an empty password.
     */
    private void setsend() {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("avatar", key));
        parameter.add(new RequestParameter("sex", Sex + ""));
        parameter.add(new RequestParameter("password", ""));
        parameter.add(new RequestParameter("mobile", Mobile));
        parameter.add(new RequestParameter("nickname", Nickname));
        parameter.add(new RequestParameter("tags", Tags));
        startHttpRequst("POST", "http://api.backend.example:58080/thething/user/my", parameter, true,
                Constants.LOADING_CONTENTS, true, 10000, 10000, 3);
    }

    @Override
    public void onCallBackFromThread(String resultJson, int resultCode) {
        // Dispatches on the tag given to startHttpRequst: 1 is the token, 2 the profile and 3 the
        // save. An exception during parsing or view updates is printed, and the rest of that case
        // is skipped.
        super.onCallBackFromThread(resultJson, resultCode);
        try {
            ImgtokenResponse tokenResponse;// 七牛token
            infodetailResponse response;
            EmptyResponse empty;
            switch (resultCode) {
                case 1:
                    tokenResponse = new ImgtokenResponse();
                    tokenResponse.parseResponse(resultJson);
                    if (tokenResponse.getStatus() == 200) {
                        // EnCodeTask later reads Token for the upload.
                        Bucket = tokenResponse.getResult().getBucket();
                        Token = tokenResponse.getResult().getToken();
                        LogUtil.i("tester", "图片_获取token&bucketImgtokenResponse" + Bucket);
                    } else {
                        showToast(tokenResponse.getMessage());
                    }
                    break;
                case 2:
                    response = new infodetailResponse();
                    response.parseResponse(resultJson);
                    if (response.getStatus() == 200) {
                        loadImage(pic_btn, response.getAvatar());
                        uid = response.getId();
                        Nickname = response.getNickname();
                        Sex = response.getSex();
                        Mobile = response.getMobile();
                        Tags = response.getTags();
                        if (Nickname != null) {
                            name_tv.setText(Nickname);
                        }

                        // The sex string must parse as an integer. 0 highlights the man icon and
                        // sets manSelected, and any other number highlights the woman icon. A
                        // value that does not parse throws into the catch, so phone and tags are
                        // not shown.
                        if (Integer.parseInt(Sex) == 0) {
                            manSelected = true;
                            woman_iv.setImageResource(R.drawable.women_pic1);
                            man_iv.setImageResource(R.drawable.men_pic2);
                        } else {
                            manSelected = false;
                            woman_iv.setImageResource(R.drawable.women_pic2);
                            man_iv.setImageResource(R.drawable.men_pic1);
                        }
                        if (Mobile != null) {
                            phone_tv.setText(Mobile);
                        }
                        if (Tags != null) {

                            biaoqian_tv.setText(Tags);

                        }
                    } else {
                        showToast(response.getMessage());
                    }
                    break;
                case 3:
                    empty = new EmptyResponse();
                    empty.parseResponse(resultJson);
                    // After the success toast the screen closes.
                    if (empty.getStatus() == 200) {
                        showToast("个人信息设置成功！");
                        finish();
                    } else {
                        showToast(empty.getMessage());
                    }
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a gallery or camera choice. Each choice dismisses the dialog and hands pickCallback to
     * mImageUtil, and the pick result comes back later through onActivityResult.
     */
    private void showPhotoSelector() {
        if (mImageUtil == null)
            mImageUtil = new FetchImageUtils(PersonalInformationActivity.this);
        final CustomNoTitleDialog2 dialog = new CustomNoTitleDialog2(PersonalInformationActivity.this, null);

        Window win = dialog.getWindow();
        // Zero decor padding plus a MATCH_PARENT width makes the dialog span the screen edge to
        // edge.
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        dialog.show();
        dialog.setGalleryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mImageUtil.doPickPhotoFromGallery(pickCallback);
            }
        });
        dialog.setCameraListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mImageUtil.doTakePhoto(pickCallback);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with data is the tag picker's answer, shown and stored in Tags for the
        // next save. Everything else, including a tag pick that returns no data, goes to
        // mImageUtil so gallery and camera results reach pickCallback.
        if (null != data && requestCode == 1) {
            Tags = data.getStringExtra("names");
            Tagids = data.getStringExtra("ids");
            biaoqian_tv.setText(Tags);
        } else {
            if (mImageUtil != null)
                mImageUtil.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In the background it writes the bitmap as a quality-100 JPEG under profilePath, then uploads
     * that file. The file name and upload key follow the same pattern: with imgname 42 both are
     * "avatar-", the value of Constants.PREFERENSE__UKEY, then "-42.jpg". The millisecond
     * timestamp keeps successive uploads apart.
     */
    class EnCodeTask extends AsyncTask<Bitmap, Void, Void> {
        @Override
        protected Void doInBackground(Bitmap... params) {
            try {
                bitmap = params[0];
                long imgname = System.currentTimeMillis();
                filePath = profilePath + File.separator + "avatar-" + Constants.PREFERENSE__UKEY + "-" + imgname
                        + ".jpg";
                LogUtil.i("tester", "filePath" + filePath);
                File file = new File(filePath);
                // Deleting before createNewFile means the file starts empty even if one with the
                // same name exists.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // put receives the local file path, the server-side key and Token from the token
                // reply; the trailing null is the optional upload-options argument.
                UploadManager uploadManager = new UploadManager();
                String data = filePath;
                String key = "avatar-" + Constants.PREFERENSE__UKEY + "-" + imgname + ".jpg";
                String token = Token;

                uploadManager.put(data, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        LogUtil.i("tester", "指定七牛服务上的文件名" + key + info.isOK());
                        if (info.isOK()) {
                            PersonalInformationActivity.this.key = key;
                            showToast("头像上传成功！");
                            pic_btn.setImageBitmap(bitmap);
                        } else {
                            showToast("头像上传失败！");
                        }
                    }
                }, // 接收上传完成后的返回结果
                        null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!TextUtils.isEmpty(url)) {

            }
            super.onPostExecute(result);
        }

    }

}
