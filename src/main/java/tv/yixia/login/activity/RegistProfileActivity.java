/*
 * Collects a member's profile (avatar, nickname, sex, birthday, a constellation derived from the
 * birthday, and signature) and submits it to the account service. The rows are prefilled from the
 * MemberBean singleton and, for some intents, from third-party avatar and nickname extras; a row's
 * "selected" state marks its value as really set. saveProfile refuses to submit until nickname,
 * sex and birthday are selected and some avatar exists. A new avatar goes through picker, crop, a
 * raw upload and then a compressed re-upload, while the text editors return through
 * onActivityResult. After a successful update the cached member is rewritten, and sourceType plus
 * a stored bind switch choose between phone binding and a deep link.
 */
package tv.yixia.login.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.account.bean.YXAccountInfoBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.member.MemberManager;
import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.base.toast.ToastUtil;
import com.yixia.base.network.BaseApiRequest;
import com.yixia.zprogresshud.ProgressHud;
import com.valvivio.im.ImChatManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.soundcloud.android.crop.Crop;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.DateUtil;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.base.view.ActionSheet;
import tv.yixia.login.R;
import tv.yixia.login.helper.LoginSdkInitializer;
import tv.yixia.login.upload.UploadCallback;

public class RegistProfileActivity extends AppBaseActivity {
    private ImageView backButton;
    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private TextView sexView;
    private TextView birthdayView;
    private TextView constellationView;
    private TextView signatureView;
    private MemberBean member;
    /**
     * Read from the "m" extra; 0 skips the registration prefill, and 1 and 3 select the two routes
     * taken after a successful save.
     */
    private int sourceType = 0;
    /**
     * Taken from the "sex" extra; when it is 0, fillProfileFromRegistration forces the member's
     * sex to 1.
     */
    private int initialSex;
    private String thirdPartyAvatar;
    private String thirdPartyNickname;
    /**
     * Month is kept 1-based. These are set only together with a selected birthday row, so once
     * saveProfile sees that row selected, submitAccountInfo can build a date from them.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * Shown across the two-step avatar upload; separate from progressHud, which covers only the
     * profile submission.
     */
    private ProgressHud progressDialog;
    /**
     * URL of the first, uncompressed upload; saveProfile's avatar check accepts it even when the
     * compressed upload failed.
     */
    private String uploadedRawAvatarUrl;
    private String uploadedAvatarUrl;
    /**
     * Timestamped file in the external cache; it is what a request-100 result uploads.
     */
    private String uploadPath;
    private ProgressHud progressHud;

    @Override
    protected int getContentView() {
        return R.layout.activity_regist_modify;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        avatarView = (SimpleDraweeView) findViewById(R.id.header_iv);
        nicknameView = (TextView) findViewById(R.id.nickname_tv);
        sexView = (TextView) findViewById(R.id.sex_tv);
        birthdayView = (TextView) findViewById(R.id.birthday_tv);
        constellationView = (TextView) findViewById(R.id.constellation_tv);
        signatureView = (TextView) findViewById(R.id.signature_tv);
        backButton = (ImageView) findViewById(R.id.iv_register_back);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected boolean initData() {
        // Only a sourceType of exactly 1 passes true to the SDK initializer.
        sourceType = getIntent().getIntExtra("m", 0);
        LoginSdkInitializer.setEnabled(sourceType == 1);
        initialSex = getIntent().getIntExtra("sex", 0);
        thirdPartyAvatar = getIntent().getStringExtra("thridAvatar");
        thirdPartyNickname = getIntent().getStringExtra("thridnNickname");

        // Types 0 to 2 prefill from the third-party extras; 3 and any other value leave the rows
        // to fillProfileFromMember.
        if (sourceType != 0) {
            int type = getIntent().getIntExtra("type", -1);
            switch (type) {
                case 0:
                case 1:
                case 2:
                    // 设置默认头像和昵称
                    fillProfileFromRegistration(MemberBean.getInstance());
                    break;
                case 3:
                    break;
            }
        }
        uploadPath = getExternalCacheDir() + "/upload/" + System.currentTimeMillis() + ".png";
        // Runs after the registration prefill, so a non-empty member avatar or nickname replaces
        // the third-party one, and the sex row is rewritten from the member.
        fillProfileFromMember(MemberBean.getInstance());
        // The picker is opened through a Handler message 100 ms later instead of directly inside
        // initData.
        if (getIntent().getBooleanExtra("isShowActionSheet", false)) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pickAvatar();
                }
            }.sendEmptyMessageDelayed(0, 100);
        }
        return true;
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Row clicks are dispatched by view id; the constellation row does nothing because its value
     * is always derived from the birthday.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.modify_avatar_layout) {
            pickAvatar();
        } else if (i == R.id.nickname_layout) {
            openNicknameEditor();
        } else if (i == R.id.sex_layout) {
            showSexDialog();
        } else if (i == R.id.birthday_layout) {
            showBirthdayPicker();
        } else if (i == R.id.constellation_layout) {
        } else if (i == R.id.signature_layout) {
            openSignatureEditor();
        } else if (i == R.id.save_data) {
            saveProfile();
        }
    }

    private void pickAvatar() {
        openImagePicker();
    }

    private void openImagePicker() {
        // From API 23 on, both permissions are requested together with code 7 if either is
        // missing; onRequestPermissionsResult reopens the picker once both are granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
                return;
            }
        }
        // Allows one JPEG or PNG, with camera capture; the selection comes back under request code
        // 8.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(false)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(false, "com.yixia.fungame"))
                .restrictOrientation(1).thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .forResult(8);
    }

    private void openNicknameEditor() {
        Intent nickNameIntent = new Intent(context, EditInfoActivity.class);
        nickNameIntent.putExtra("title", ResUtil.getString(R.string.YXLOCALIZABLESTRING_1754));
        nickNameIntent.putExtra("maxLength", 18);
        nickNameIntent.putExtra("hint", ResUtil.getString(R.string.YXLOCALIZABLESTRING_1703));
        // The current text is passed as the value only if the row is selected, so unset
        // placeholder text is not offered for editing. The result returns under code 4.
        nickNameIntent.putExtra("value", nicknameView.isSelected() ? nicknameView.getText().toString() : "");
        startActivityForResult(nickNameIntent, 4);
    }

    private void showSexDialog() {
        ActionSheet.Builder builder = new ActionSheet.Builder(context);
        builder.addItems(ResUtil.getString(R.string.YXLOCALIZABLESTRING_1), ResUtil.getString(R.string.YXLOCALIZABLESTRING_2));
        builder.setListener(new ActionSheet.OnItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View view, int position) {
                dialog.dismiss();
                // Position 0 shows the first option and any other position the second; submission
                // maps the first option's text to 1 and anything else to 2.
                if (position == 0) {
                    sexView.setText(ResUtil.getString(R.string.YXLOCALIZABLESTRING_1));
                } else {
                    sexView.setText(ResUtil.getString(R.string.YXLOCALIZABLESTRING_2));
                }
                sexView.setSelected(true);
            }
        });
        Dialog sheet = builder.create();
        sheet.setCancelable(true);
        sheet.show();
    }

    /**
     * The dialog opens on today's date; month values here are 0-based, as DatePicker and Calendar
     * give them.
     */
    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        final int currentYear = calendar.get(Calendar.YEAR);
        final int currentMonth = calendar.get(Calendar.MONTH);
        final int currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Future dates are rejected by comparing year, then month, then day; for example,
                // a later month in the current year is refused even if its day is earlier.
                if (year > currentYear) {
                    ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2696));
                    return;
                } else if (year == currentYear && monthOfYear > currentMonth) {
                    ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2696));
                    return;
                } else if (year == currentYear && monthOfYear == currentMonth && dayOfMonth > currentDayOfMonth) {
                    ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2696));
                    return;
                } else {
                    birthYear = year;
                    // Converts to a 1-based month and pads to two digits: monthOfYear 2 and day 5
                    // give birthMonth 3 and the text "year-03-05".
                    birthMonth = monthOfYear + 1;
                    birthDay = dayOfMonth;
                    String m = String.valueOf(birthMonth);
                    String d = String.valueOf(birthDay);
                    if (birthMonth < 10) {
                        m = "0" + birthMonth;
                    }
                    if (birthDay < 10) {
                        d = "0" + birthDay;
                    }
                    birthdayView.setText(String.format(Locale.CHINA, "%d-%s-%s", year, m, d));
                    birthdayView.setSelected(true);
                    birthdayView.setTextColor(getResources().getColor(R.color.custom_text_color_one));
                    showConstellation(monthOfYear + 1, dayOfMonth);
                }
            }
        }, currentYear, currentMonth, currentDayOfMonth);
        dialog.show();
    }

    /**
     * Marks the row as selected too, so a birthday set through either path also counts as a
     * constellation.
     */
    private void showConstellation(int month, int day) {
        constellationView.setText(getConstellation(month, day));
        constellationView.setSelected(true);
    }

    /**
     * Same pattern as the nickname editor, with a 30-character limit; the result returns under
     * code 5.
     */
    private void openSignatureEditor() {
        Intent signatureIntent = new Intent(context, EditInfoActivity.class);
        signatureIntent.putExtra("title", ResUtil.getString(R.string.YXLOCALIZABLESTRING_2682));
        signatureIntent.putExtra("maxLength", 30);
        signatureIntent.putExtra("hint", ResUtil.getString(R.string.YXLOCALIZABLESTRING_2896));
        signatureIntent.putExtra("value", signatureView.isSelected() ? signatureView.getText().toString() : "");
        startActivityForResult(signatureIntent, 5);
    }

    /**
     * Picker permission result: both entries must be granted; a denial or an unexpected result
     * length only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7) {
            if (grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2109));
                }
            } else {
                ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2109));
            }
        }
    }

    /**
     * Results are routed by request code: 100 uploads uploadPath, 19 is the phone-binding screen,
     * 4 and 5 are the text editors, 8 is the picker and Crop.REQUEST_CROP is the cropper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                uploadRawAvatar(uploadPath);
            }
        } else if (requestCode == 19) {
            // On success the deep link opens; in every case this screen then closes, because
            // submitAccountInfo kept it open only to receive this result.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("scheme_prepare://com.yixia.fun"));
                startActivity(intent);
            }
            finish();
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                // Selecting the row is what lets saveProfile accept the nickname.
                nicknameView.setText(data.getStringExtra("value"));
                nicknameView.setSelected(true);
                nicknameView.setTextColor(getResources().getColor(R.color.custom_text_color_one));
            }
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                signatureView.setText(data.getStringExtra("value"));
                signatureView.setSelected(true);
            }
        } else {
            if (requestCode == 8 && resultCode == RESULT_OK) {
                List<Uri> uris = Matisse.obtainResult(data);
                if (uris != null && uris.size() > 0) {
                    // Crops the first picked image to a square into a fixed cache file, so every
                    // crop overwrites the previous one.
                    Crop.of(uris.get(0), Uri.fromFile(new File(getCacheDir(), "haha.jpg"))).asSquare().start(this);
                }
            }
            // Checked separately from code 8, so the cropper's own result code flows straight into
            // the upload chain.
            if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
                Uri output = Crop.getOutput(data);
                uploadRawAvatar(output.getPath());
            }
        }
    }

    /**
     * Stores the member reference that saveProfile requires to be non-null.
     */
    private void fillProfileFromMember(MemberBean member) {
        if (member != null) {
            this.member = member;
            if (!TextUtils.isEmpty(member.getAvatar())) {
                avatarView.setImageURI(Uri.parse(member.getAvatar()));
            }
            if (!TextUtils.isEmpty(member.getNickname())) {
                nicknameView.setText(member.getNickname());
                nicknameView.setSelected(true);
            }
            // A sex of 0 is replaced with 1 on the member object itself, not only in the view.
            if (member.getSex() == 0) {
                member.setSex(1);
            }
            sexView.setText(member.getSex() == 1 ? ResUtil.getString(R.string.YXLOCALIZABLESTRING_1) : ResUtil.getString(R.string.YXLOCALIZABLESTRING_2));
            sexView.setSelected(true);
            // Birthday is held in seconds and converted to milliseconds; the month is turned
            // 1-based before the constellation lookup and when stored.
            if (member.getBirthday() > 0) {
                String birthdayString = DateUtil.format(member.getBirthday() * 1000);
                birthdayView.setText(birthdayString);
                birthdayView.setSelected(true);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(member.getBirthday() * 1000);
                int currentMonth = calendar.get(Calendar.MONTH);
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                showConstellation(currentMonth + 1, currentDay);
                Date date = new Date(member.getBirthday() * 1000);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                birthYear = cal.get(Calendar.YEAR);
                birthMonth = cal.get(Calendar.MONTH) + 1;
                birthDay = cal.get(Calendar.DAY_OF_MONTH);

            }
            if (!TextUtils.isEmpty(member.getDesc())) {
                signatureView.setText(member.getDesc());
                signatureView.setSelected(true);
            }
        }
    }

    private void fillProfileFromRegistration(MemberBean member) {
        // Records the registration time in seconds before filling the rows.
        PreferenceHelper.getInstance().putLong("registTime", System.currentTimeMillis() / 1000);
        Log.d("MMMM", "registLoginime" + System.currentTimeMillis() / 1000);
        if (!TextUtils.isEmpty(thirdPartyAvatar)) {
            avatarView.setImageURI(Uri.parse(thirdPartyAvatar));
        }
        if (!TextUtils.isEmpty(thirdPartyNickname)) {
            nicknameView.setText(thirdPartyNickname);
            nicknameView.setSelected(true);
        }
        // Checks the intent's sex extra, but the row then shows the member's sex, which is 1 after
        // this step or whatever the member already held.
        if (initialSex == 0) {
            member.setSex(1);
        }
        sexView.setText(member.getSex() == 1 ? ResUtil.getString(R.string.YXLOCALIZABLESTRING_1) : ResUtil.getString(R.string.YXLOCALIZABLESTRING_2));
        sexView.setSelected(true);
    }

    private void dismissProgress() {
        dismissDialog(progressDialog);
    }

    /**
     * Creates the dialog once and reuses it; show is skipped while it is already visible, so
     * nested calls stay safe.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressHud(context);
            progressDialog.setMessage(ResUtil.getString(R.string.YXLOCALIZABLESTRING_2406));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The avatar goes up twice. First the file as picked, then, after its URL arrives, a
     * compressed copy. The progress dialog opened here is closed when the first upload fails, or
     * otherwise in the second upload's callback.
     */
    private void uploadRawAvatar(final String path) {
        showProgress();
        UploadCallback uploadCallback = new UploadCallback() {
            @Override
            public void onFinish(boolean success, String message, Object data) {
                handleResult(success, message, (String) data);
            }

            @Override
            public void onProgress(int percentage) {

            }

            public void handleResult(boolean success, String error, String url) {
                if (success) {
                    // Stored before compression starts, so the new avatar counts even if the
                    // second upload fails.
                    uploadedRawAvatarUrl = url;
                    avatarView.setImageURI(Uri.parse(url));
                    compressAvatar(path);
                } else {
                    dismissProgress();
                    ToastUtil.show(context, error);
                }
            }
        };
        uploadCallback.upload(path);
    }

    /**
     * Decodes the uploaded file, downsamples it with a sample size of 3 and writes it back over
     * the same path as JPEG, then uploads that file.
     */
    private void compressAvatar(String path) {
        File file = new File(path);
        Bitmap bmp = ImageUtils.getBitmap(file);
        bmp = ImageUtils.compressBySampleSize(bmp, 3);
        ImageUtils.save(bmp, path, Bitmap.CompressFormat.JPEG, true);
        uploadCompressedAvatar(path);
    }

    /**
     * Closes the progress dialog in both outcomes; on failure uploadedAvatarUrl keeps its earlier
     * value, so resolveAvatarUrl falls back to the raw URL.
     */
    private void uploadCompressedAvatar(String path) {
        UploadCallback uploadCallback = new UploadCallback() {
            @Override
            public void onFinish(boolean success, String message, Object data) {
                handleResult(success, message, (String) data);
            }

            @Override
            public void onProgress(int percentage) {

            }

            public void handleResult(boolean success, String error, String url) {
                dismissProgress();
                if (success) {
                    uploadedAvatarUrl = url;
                } else {
                    ToastUtil.show(context, error);
                }
            }
        };
        uploadCallback.upload(path);
    }


    /**
     * Validation order: member present, nickname not blank, some avatar available, then nickname,
     * sex and birthday rows selected; the first failed check shows its toast and stops.
     */
    private void saveProfile() {
        if (member == null) {
            return;
        }
        String nickname = nicknameView.getText().toString();
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(nickname.trim())) {
            ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2835));
            return;
        }
        nickname = nickname.trim();
        // Any of four sources counts as an avatar: the member's avatar or icon, or either upload
        // URL.
        if (TextUtils.isEmpty(member.getAvatar()) && TextUtils.isEmpty(member.getIcon())
                && TextUtils.isEmpty(uploadedRawAvatarUrl) && TextUtils.isEmpty(uploadedAvatarUrl)) {
            ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2042));
            return;
        }
        if (!nicknameView.isSelected()) {
            ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2835));
            return;
        }
        if (!sexView.isSelected()) {
            ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2460));
            return;
        }
        if (!birthdayView.isSelected()) {
            ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2518));
            return;
        }
        if (ResUtil.getString(R.string.YXLOCALIZABLESTRING_1).equals(sexView.getText().toString())) {
        }
        String constellation = constellationView.getText().toString();
        // The signature is optional: an unselected row is sent as an empty string, not its
        // placeholder.
        String signature = signatureView.isSelected() ? signatureView.getText().toString() : "";
        submitAccountInfo(nickname, constellation, signature);
    }

    /**
     * True only while neither upload has produced a URL.
     */
    private boolean isAvatarUnset() {
        return TextUtils.isEmpty(uploadedRawAvatarUrl) && TextUtils.isEmpty(uploadedAvatarUrl);
    }

    /**
     * Uses the member's existing avatar only while neither upload has produced a URL. After that
     * it returns the compressed upload's URL, or the raw upload's URL while that one is missing.
     */
    private String resolveAvatarUrl() {
        return isAvatarUnset() ? member.getAvatar()
                : (TextUtils.isEmpty(uploadedAvatarUrl) ? uploadedRawAvatarUrl : uploadedAvatarUrl);
    }

    /**
     * Month must be 1 to 12. A day before that month's boundary gives the entry at month-1,
     * otherwise the entry at month; for example, month 3 and day 25 give entry 3 because 25 is not
     * below 21.
     */
    public String getConstellation(int month, int day) {
        return day < constellationBoundaryDays[month - 1] ? constellationNames[month - 1] : constellationNames[month];
    }

    /**
     * Entry i is the first day of month i+1 that belongs to the next constellation; a day equal to
     * the boundary already counts as the later one.
     */
    private static final int[] constellationBoundaryDays = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * Thirteen entries with the first repeated at the end, so December days from 22 map to index
     * 12, which is the same name as index 0.
     */
    private static final String[] constellationNames =
            new String[]{
                    ResUtil.getString(R.string.YXLOCALIZABLESTRING_1763),
                    ResUtil.getString(R.string.YXLOCALIZABLESTRING_1764),
                    ResUtil.getString(R.string.YXLOCALIZABLESTRING_1765),
                    ResUtil.getString(R.string.YXLOCALIZABLESTRING_1766),
                    ResUtil.getString(R.string.YXLOCALIZABLESTRING_1767),
                    ResUtil.getString(R.string.YXLOCALIZABLESTRING_1768),
                    ResUtil.getString(R.string.YXLOCALIZABLESTRING_1769),
                    ResUtil.getString(R.string.YXLOCALIZABLESTRING_1770),
                    ResUtil.getString(R.string.YXLOCALIZABLESTRING_1771),
                    ResUtil.getString(R.string.YXLOCALIZABLESTRING_1772),
                    ResUtil.getString(R.string.YXLOCALIZABLESTRING_1773),
                    ResUtil.getString(R.string.YXLOCALIZABLESTRING_1774),
                    ResUtil.getString(R.string.YXLOCALIZABLESTRING_1763)};

    /**
     * Closes only the submission HUD; the upload dialog has its own dismiss.
     */
    private void dismissHud() {
        dismissDialog(progressHud);
    }

    /**
     * Stores the returned instance so later calls and onComplete reuse the same HUD.
     */
    private synchronized void showHud() {
        progressHud = obtainHud(progressHud, ResUtil.getString(R.string.YXLOCALIZABLESTRING_659));
    }

    private void submitAccountInfo(final String nickname, final String constellation, final String signature) {
        showHud();
        // GregorianCalendar takes a 0-based month, hence birthMonth - 1; the result is local
        // midnight of that day, sent in seconds.
        Date date = new GregorianCalendar(birthYear, birthMonth - 1, birthDay).getTime();
        String avatarUrl = resolveAvatarUrl();
        // The account's sex is 1 when the row shows the first option, otherwise 2.
        final YXAccountInfoBean account = new YXAccountInfoBean(nickname,
                sexView.getText().toString().equals(ResUtil.getString(R.string.YXLOCALIZABLESTRING_1)) ? 1 : 2, avatarUrl, date.getTime() / 1000,
                constellation, signature);
        MemberManager.getInstance().updateMemberInfo(account, new BaseApiRequest.Callback2<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean result) {

                // After the server accepts the update, the same values are written into the cached
                // member before routing.
                int sex = sexView.getText().toString().equals(ResUtil.getString(R.string.YXLOCALIZABLESTRING_1)) ? 1 : 2;
                cacheMemberInfo(nickname, sex, resolveAvatarUrl(), account.getBirthday(), constellation, signature);
                // Tracks whether the phone-binding screen was opened; if so the activity must stay
                // alive to receive request 19.
                boolean bindingStarted = false;

                // For source 3, binding is required only when the stored switch is 1 and the
                // member's mobile is not checked; otherwise the member is logged in and the deep
                // link opens.
                if (sourceType == 3) {

                    SharedPreferences sharedPreferences = context.getSharedPreferences("SHAREPREFERENCE_BIND_SWICH", Activity.MODE_PRIVATE);
                    int thirdbindSwitch = sharedPreferences.getInt("thirdBindSwitch", 0);
                    if (thirdbindSwitch == 1) {
                        // A value of 1 marks the mobile as checked and skips binding.
                        if (member.getCheckmobile() != 1) {
                            Intent intent = new Intent(RegistProfileActivity.this, RegisterByPhoneActivity.class);
                            intent.putExtra("type", 3);
                            startActivityForResult(intent, 19);
                            bindingStarted = true;
                        } else {
                            MemberBean.login(member);
                            Intent intent = new Intent();
                            intent.setData(Uri.parse("scheme_prepare://com.yixia.fun"));
                            startActivity(intent);
                        }
                    } else {
                        MemberBean.login(member);
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("scheme_prepare://com.yixia.fun"));
                        startActivity(intent);
                    }
                } else if (sourceType == 1) {

                    // For source 1 the switch alone decides: 1 opens phone binding, anything else
                    // opens the deep link directly.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("SHAREPREFERENCE_BIND_SWICH", Activity.MODE_PRIVATE);
                    int thirdbindSwitch = sharedPreferences.getInt("thirdBindSwitch", 0);
                    if (thirdbindSwitch == 1) {
                        Intent intent = new Intent(RegistProfileActivity.this, RegisterByPhoneActivity.class);
                        intent.putExtra("type", 3);
                        startActivityForResult(intent, 19);
                        bindingStarted = true;
                    } else {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("scheme_prepare://com.yixia.fun"));
                        startActivity(intent);
                    }
                } else {
                    // Any other source just confirms the save with a toast.
                    ToastUtil.show(RegistProfileActivity.this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_1762));
                }
                ImChatManager imChatManager = ImChatManager.getInstance();
                imChatManager.isConnected();
                setResult(Activity.RESULT_OK, getIntent());
                // Without binding the screen closes now; with binding it closes when the
                // request-19 result arrives.
                if (!bindingStarted) {
                    finish();
                }
                // Other screens are told by default; the caller can suppress this by passing false
                // in "isUpdateNotifyALL".
                if (getIntent().getBooleanExtra("isUpdateNotifyALL", true)) {
                    EventBus.getDefault().post("notice_member_modify");
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.show(context, msg);
            }

            // The submission HUD is closed here rather than in onSuccess or onError.
            @Override
            public void onComplete() {
                if (progressHud != null) {
                    progressHud.dismiss();
                }
            }
        });
    }

    /**
     * Each value is written into the MemberBean singleton, which is then passed to
     * MemberBean.login.
     */
    private void cacheMemberInfo(String nickname, int sex, String avatar, long birthday, String constellation, String signature) {
        MemberBean.getInstance().setNickname(nickname);
        MemberBean.getInstance().setSex(sex);
        MemberBean.getInstance().setAvatar(avatar);
        MemberBean.getInstance().setBirthday(birthday);
        MemberBean.getInstance().setConstellation(constellation);
        MemberBean.getInstance().setDesc(signature);
        MemberBean.login(MemberBean.getInstance());
    }

    /**
     * Both dialogs are closed so neither stays showing after the activity's window is gone.
     */
    @Override
    protected void onDestroy() {
        dismissHud();
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Accepts null and dialogs that are already hidden.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Creates a HUD only when none exists, so the message is applied only at creation; the
     * instance is returned so the caller can keep it.
     */
    private ProgressHud obtainHud(ProgressHud hud, String message) {
        if (hud == null) {
            hud = new ProgressHud(context);
            if (!TextUtils.isEmpty(message)) {
                hud.setMessage(message);
            }
        }
        if (!hud.isShowing()) {
            hud.show();
        }
        return hud;
    }
}
