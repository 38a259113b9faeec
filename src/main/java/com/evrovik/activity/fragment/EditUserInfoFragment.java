/*
 * Shows a user's profile and lets them edit it: nickname, real name, birthday, sex, height,
 * weight, disease, city, email, family history and photo, all inside EditUserInfoActivity. Once
 * the view exists, a GET request built by UserInfoRequestProvider loads the profile, and both that
 * reply and the reply to the later SET request arrive at the UserInfoModel EventBus handler.
 * Tapping a row opens a dedicated editor activity, and each editor reports back by posting an
 * event object that the matching onEventMainThread handler copies into a TextView and into the
 * changed flag. Birthday, sex and height feed setFEV1AndPEF, whose predicted values are sent with
 * the submit. The photo moves from pick or capture, to crop, to local preview, to upload, and the
 * uploaded path is held in retUserPhotoFile until the next submit.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveria.widget.cropimage.CropImageActivity;
import com.elveria.widget.cropimage.SelectPicPopupWindow;
import com.elveria.widget.numberprogressbar.NumberProgressBar;
import com.evrovik.R;
import com.evrovik.activity.EditBirthdayActivity;
import com.evrovik.activity.EditEmailActivity;
import com.evrovik.activity.EditHeightActivity;
import com.evrovik.activity.EditNicknameActivity;
import com.evrovik.activity.EditRealnameActivity;
import com.evrovik.activity.EditSexActivity;
import com.evrovik.activity.EditUserInfoActivity;
import com.evrovik.activity.EditWeightActivity;
import com.evrovik.activity.FamilyHistoryActivity;
import com.evrovik.activity.MainActivity;
import com.evrovik.activity.MySelectCityActivity;
import com.evrovik.mode.CityNameModel;
import com.evrovik.mode.EditBirthday;
import com.evrovik.mode.EditDiseaseName;
import com.evrovik.mode.EditEmail;
import com.evrovik.mode.EditHeight;
import com.evrovik.mode.EditNickname;
import com.evrovik.mode.EditRealName;
import com.evrovik.mode.EditSex;
import com.evrovik.mode.EditWeight;
import com.evrovik.mode.HistoryFamilyModel;
import com.evrovik.mode.MainMeModel;
import com.evrovik.mode.UserInfoModel;
import com.evrovik.request.ImagePostRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.request.provider.UserInfoRequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.PEFAndFEV1Util;
import com.evrovik.util.PUtil;
import com.evrovik.util.PreferenceUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.calendar.StringUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The TextViews act as the form's state: checkParams and submitUserInfo read their text rather
 * than the matching String fields. EventBus registration starts in onCreate and ends in onDestroy,
 * so the event handlers only fire between those two calls.
 */
public class EditUserInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared formatter for year-month-day birthdays such as "1990-05-12". It parses the GET reply,
     * formats dialog picks, feeds the age calculation and normalises the birthday before submit.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private PreferenceUtil preferenceUtil;
    private TextView realname_tv;
    private ImageView user_photo_iv;
    private RelativeLayout user_photo_rl;
    private TextView phone_tv;
    private TextView nickname_tv;
    private TextView birthday_tv;
    private TextView sex_tv;
    private RelativeLayout sex_rl;
    private RelativeLayout location_city_rl;
    private TextView location_tv;
    private RelativeLayout email_rl;
    private TextView email_tv;
    private TextView height_tv;
    private TextView weight_tv;
    private TextView diseaseName_tv;
    private Button submitBtn;
    private RelativeLayout weight_rl;
    private RelativeLayout height_rl;
    private RelativeLayout birthday_rl;
    private RelativeLayout nickname_rl;
    private TextView fev1_tv;
    private TextView pef_tv;
    private NumberProgressBar numberProgressBar;
    private RelativeLayout realname_rl;
    private RelativeLayout family_history_rl;

    /**
     * Last predicted values from setFEV1AndPEF. They stay 0.0 until a calculation succeeds, and
     * submit sends whatever is held at that moment.
     */
    private double fev1;
    private double pef;
    private String nickname;
    private String realname;
    private String sex;
    private String sex_return;
    private Date date;
    private String height;
    private String weight;
    private String birthday;
    private String diseaseName;
    private String cityName;
    private String email;
    /**
     * The family-history values below come from the GET reply or from a HistoryFamilyModel event.
     * They are passed to FamilyHistoryActivity as extras and sent unchanged on submit.
     */
    private String parentAllergy;
    private boolean parentIsWritten;
    private String grandpaAllergy;
    private boolean grandpaIsWritten;
    private String parentIsChecked;
    private String grandpaIsChecked;
    /**
     * Set in onAttach, which runs before onCreate, so onCreate can already use it for the
     * preference lookups.
     */
    private Context mContext;
    private int age;
    /**
     * Image-loader options whose placeholder depends on the stored sex. They are rebuilt after a
     * successful save in case the sex changed.
     */
    private DisplayImageOptions options;
    private String sex_get;
    private String systemTime;
    private int isChange;

    /**
     * Request codes that onActivityResult uses to route results. FLAG_CHOOSE_PHONE is the camera
     * capture, FLAG_MODIFY_FINISH is the crop screen and FLAG_GET_CITY is the city picker.
     */
    private final int FLAG_CHOOSE_IMG = 5;
    private final int FLAG_CHOOSE_PHONE = 6;
    private final int FLAG_MODIFY_FINISH = 7;
    private final int FLAG_GET_CITY = 17;
    public final String IMAGE_PATH = "My_head";
    /**
     * The camera writes to the directory My_head/images/screenshots under external storage, and
     * the capture branch of onActivityResult rebuilds the file path from it.
     */
    public final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    public final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");

    private Request userInfoRequest;
    private MainMeModel mainMeModel;

    private SelectPicPopupWindow menuWindow;
    /**
     * Name of the file the camera is told to write. It is saved in the instance state, so the
     * capture result can still find the file if the fragment is recreated while the camera app is
     * open.
     */
    private String localTempImageFileName = "";
    /**
     * Cropped image path returned by CropImageActivity. This path is both previewed and uploaded.
     */
    private String modifyFinishFilePath;
    private ImagePostRequest imagePostRequest;
    /**
     * Server-side photo path taken from the GET reply, or from a successful upload. Submit sends
     * it as "pimageurl".
     */
    private String retUserPhotoFile;
    /**
     * Each editor event overwrites this with its own isChanged value, so the last event wins; a
     * later event reporting false clears an earlier true. The back button reads it to decide
     * whether to ask before leaving.
     */
    private boolean changed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file name stored by onSaveInstanceState, so a capture started before
        // recreation can still be located.
        if (savedInstanceState != null && savedInstanceState.getString("localTempImageFileName") != null) {
            localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
        }
        EventBus.getDefault().register(this);
        // Expects an arguments bundle that carries a serialized MainMeModel under "mainMeModel";
        // without arguments, getArguments returns null and this line throws.
        mainMeModel = (MainMeModel) getArguments().getSerializable("mainMeModel");
        preferenceUtil = PreferenceUtil.getInstance(mContext);
        // Defaults to "男" when nothing is stored, so any value other than "女" gets the male
        // placeholder.
        sex_get = PUtil.getInstance(mContext).getString("sex", "男");
        if (sex_get.equals("女")) {
            // Uses the same drawable for an empty URI and for a failed load, and rounds the
            // corners with a radius of 5.
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.user_photo_default_women)
                    .considerExifParams(true).showImageOnFail(R.drawable.user_photo_default_women)
                    .displayer(new RoundedBitmapDisplayer(5))
                    .build();
        } else {
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.user_photo_default_man)
                    .considerExifParams(true).showImageOnFail(R.drawable.user_photo_default_man)
                    .displayer(new RoundedBitmapDisplayer(5))
                    .build();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putString("localTempImageFileName", localTempImageFileName);
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept before super so that every later lifecycle step can use the context.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_edit_userinfo, container, false);
        realname_tv = (TextView) view.findViewById(R.id.realname_tv);
        user_photo_iv = (ImageView) view.findViewById(R.id.user_photo_iv);
        user_photo_rl = (RelativeLayout) view.findViewById(R.id.user_photo_rl);
        nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
        phone_tv = (TextView) view.findViewById(R.id.phone_tv);
        birthday_tv = (TextView) view.findViewById(R.id.birthday_tv);
        sex_tv = (TextView) view.findViewById(R.id.sex_tv);
        height_tv = (TextView) view.findViewById(R.id.height_tv);
        weight_tv = (TextView) view.findViewById(R.id.weight_tv);
        diseaseName_tv = (TextView) view.findViewById(R.id.diseaseName_tv);
        location_tv = (TextView) view.findViewById(R.id.location_tv);
        email_tv = (TextView) view.findViewById(R.id.email_tv);
        fev1_tv = (TextView) view.findViewById(R.id.fev1_tv);
        pef_tv = (TextView) view.findViewById(R.id.pef_tv);
        numberProgressBar = (NumberProgressBar) view.findViewById(R.id.number_progress_bar);
        // Hidden from the start; uploadImage hides it again rather than showing it.
        numberProgressBar.setVisibility(View.GONE);

        realname_rl = (RelativeLayout) view.findViewById(R.id.realname_rl);
        nickname_rl = (RelativeLayout) view.findViewById(R.id.nickname_rl);
        birthday_rl = (RelativeLayout) view.findViewById(R.id.birthday_rl);
        sex_rl = (RelativeLayout) view.findViewById(R.id.sex_rl);
        height_rl = (RelativeLayout) view.findViewById(R.id.height_rl);
        weight_rl = (RelativeLayout) view.findViewById(R.id.weight_rl);
        family_history_rl = (RelativeLayout) view.findViewById(R.id.family_history_rl);
        location_city_rl = (RelativeLayout) view.findViewById(R.id.location_city_rl);
        email_rl = (RelativeLayout) view.findViewById(R.id.email_rl);

        submitBtn = (Button) view.findViewById(R.id.submit_btn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every row and the submit button route to onClick, which switches on the view id.
        realname_rl.setOnClickListener(this);
        user_photo_rl.setOnClickListener(this);
        birthday_rl.setOnClickListener(this);
        sex_rl.setOnClickListener(this);
        nickname_rl.setOnClickListener(this);
        height_rl.setOnClickListener(this);
        weight_rl.setOnClickListener(this);
        location_city_rl.setOnClickListener(this);
        email_rl.setOnClickListener(this);
        family_history_rl.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        ((EditUserInfoActivity) getActivity()).getHeaderView().setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                // With unsaved changes, asks before leaving. In the login flow ("log"), the stored
                // userId is removed on either path before the activity finishes.
                if (changed) {
                    DialogUtil.showConfirmDialog(mContext, "提示信息", "修改尚未保存，确定退出？", new DialogUtil.OnDialogEvent<Void>() {

                        @Override
                        public void onPositiveButtonClick(Void t) {
                            if ("log".equals(((EditUserInfoActivity) getActivity()).from)) {
                                PUtil.getInstance(mContext).remove("userId");
                            }
                            getActivity().finish();
                        }
                    });
                } else {
                    if ("log".equals(((EditUserInfoActivity) getActivity()).from)) {
                        PUtil.getInstance(mContext).remove("userId");
                    }
                    getActivity().finish();
                }
            }

            @Override
            public void onRightButtonClick(View v) {
                super.onRightButtonClick(v);
                submitUserInfo();
            }
        });
        // Runs after the listeners are attached; the reply fills the views through
        // onEventMainThread(UserInfoModel).
        loadUserInfo();
    }

    /**
     * Opens the date dialog at the Calendar stored in the birthday view's tag, which is set when
     * the GET reply's birthday parses. The picked date goes back into both the tag and the text.
     */
    public void showSelectDateDialog() {
        Calendar cal = (Calendar) birthday_tv.getTag();
        DialogUtil.showDateDialog(mContext, cal, new DialogUtil.OnDialogEvent<Calendar>() {

            @Override
            public void onPositiveButtonClick(Calendar cal) {
                birthday_tv.setTag(cal);
                birthday_tv.setText(sdf.format(cal.getTime()));
            }

        });
    }

    /**
     * Writes only the chosen label. It neither recomputes FEV1/PEF nor touches the changed flag.
     */
    public void showSelectSexDialog() {
        List<DialogUtil.Menu> ms = new ArrayList<DialogUtil.Menu>();
        DialogUtil.Menu m1 = new DialogUtil.Menu(1, "男");
        DialogUtil.Menu m2 = new DialogUtil.Menu(2, "女");
        ms.add(m1);
        ms.add(m2);
        DialogUtil.showSingleChoiceDialog(mContext, "选择性别", ms, new DialogUtil.OnDialogEvent<DialogUtil.Menu>() {

            @Override
            public void onPositiveButtonClick(DialogUtil.Menu t) {
                sex_tv.setText(t.name);
            }

        });

    }

    /**
     * Writes only the chosen disease label into the view.
     */
    private void showSelectDiseasesDialog() {
        List<DialogUtil.Menu> ms = new ArrayList<DialogUtil.Menu>();
        ms.add(new DialogUtil.Menu(1, "哮喘"));
        ms.add(new DialogUtil.Menu(2, "COPD"));
        ms.add(new DialogUtil.Menu(2, "哮喘和COPD"));
        DialogUtil.showSingleChoiceDialog(mContext, "选择病症", ms, new DialogUtil.OnDialogEvent<DialogUtil.Menu>() {

            @Override
            public void onPositiveButtonClick(DialogUtil.Menu t) {
                diseaseName_tv.setText(t.name);
            }

        });
    }

    /**
     * Handles both profile replies: reqType GET fills the form, and any other type is the result
     * of submitUserInfo.
     */
    public void onEventMainThread(UserInfoModel model) {
        if (model.reqType == Request.GET) {
            if (model != null) {
                nickname_tv.setText(model.nickName);
                phone_tv.setText(model.phone);
                realname_tv.setText(model.realname);
                parentAllergy = model.parentAllergy;
                // A non-empty allergy text marks that section as written, and that flag is
                // forwarded to FamilyHistoryActivity.
                if (!StringUtil.isNullOrEmpty(parentAllergy)) {
                    parentIsWritten = true;
                }
                grandpaAllergy = model.grandpaAllergy;
                if (!StringUtil.isNullOrEmpty(grandpaAllergy)) {
                    grandpaIsWritten = true;
                }
                parentIsChecked = model.parentAsthma;
                grandpaIsChecked = model.grandpaAsthma;
                // On a bad date the birthday view stays empty and has no tag. A null birthday
                // makes sdf.parse throw a NullPointerException, which the second catch absorbs.
                try {
                    Date d = sdf.parse(model.birthday);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d);
                    birthday_tv.setTag(cal);
                    birthday_tv.setText(model.birthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sex_tv.setText(model.sex);
                // Also stores the server's sex under "msex", a separate key from the "sex" read in
                // onCreate.
                PreferenceUtil.getInstance(mContext).saveString("msex", model.sex);
                height_tv.setText(model.height != null ? model.height : "");
                weight_tv.setText(model.weight != null ? model.weight : "");
                diseaseName_tv.setText(model.diseaseName != null ? model.diseaseName : "");
                location_tv.setText(model.area != null ? model.area : "");
                email_tv.setText(model.email != null ? model.email : "");
                // Must follow the birthday, sex and height assignments, because setFEV1AndPEF
                // reads those three views.
                setFEV1AndPEF();
                if (!TextUtils.isEmpty(model.pimageurl))
                    retUserPhotoFile = model.pimageurl.substring(model.pimageurl.indexOf("upload"), model.pimageurl.length());

                ImageLoader.getInstance().displayImage(Util.getPicUrl(model.pimageurl), user_photo_iv, options);

            }
        } else {
            // Save reply: only a successful save updates preferences, refreshes the photo and
            // closes the screen.
            if (model.isSuccess) {
                DialogUtil.showToast(mContext, "保存成功");
                PUtil pUtil = PUtil.getInstance(mContext);
                // Truncates pef, so 452.8 is stored as 452.
                pUtil.saveInt("pef", (int) pef);
                pUtil.saveString("nickname", model.nickName);
                // Parses the weight in the reply as a float and the height as an int, so a height
                // such as "170.5" would throw a NumberFormatException here.
                pUtil.saveFloat("weight", Float.parseFloat(model.weight));
                pUtil.saveInt("height", Integer.parseInt(model.height));
                pUtil.saveString("sex", model.sex);
                // Marks the profile as complete once the server accepts the save.
                pUtil.saveBoolean("HASFULLINFO", true);
                // Reads back the sex just saved, so the placeholder options match the new value.
                sex_return = pUtil.getString("sex", "男");
                if (sex_return.equals("女")) {
                    options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .showImageForEmptyUri(R.drawable.user_photo_default_women)
                            .considerExifParams(true).showImageOnFail(R.drawable.user_photo_default_women)
                            .displayer(new RoundedBitmapDisplayer(5))
                            .build();
                } else {
                    options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .showImageForEmptyUri(R.drawable.user_photo_default_man)
                            .considerExifParams(true).showImageOnFail(R.drawable.user_photo_default_man)
                            .displayer(new RoundedBitmapDisplayer(5))
                            .build();
                }
                ImageLoader.getInstance().displayImage(
                        Util.getPicUrl(model.pimageurl), user_photo_iv, options);
                // After 500 ms, posts a MainMeModel with isRefresh set, the saved sex, the photo
                // path and the displayed nickname and disease, then leaves the screen. If the
                // fragment has detached by then, the event is still posted but the navigation is
                // skipped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainMeModel postModel = new MainMeModel();
                        postModel.isRefresh = true;
                        postModel.sex = sex_return;
                        postModel.userPhotoUrl = retUserPhotoFile;
                        postModel.userName = nickname_tv.getText().toString();
                        postModel.diseaseName = diseaseName_tv.getText().toString();
                        EventBus.getDefault().post(postModel);
                        if (getActivity() == null) {
                            return;
                        }
                        // In the login flow, starts MainActivity with NEW_TASK and CLEAR_TOP
                        // before finishing; otherwise it only finishes.
                        if ("log".equals(((EditUserInfoActivity) getActivity()).from)) {
                            Intent i = new Intent(mContext, MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(i);
                            ((Activity) mContext).finish();
                        } else {
                            ((Activity) mContext).finish();
                        }
                    }
                }, 500);

            }
        }
    }

    /**
     * A null nickname leaves the view unchanged, but the changed flag is still overwritten.
     */
    public void onEventMainThread(EditNickname editNickname) {
        nickname = editNickname.getmNickname();
        changed = editNickname.isChanged();
        if (nickname != null) {
            nickname_tv.setText(nickname);
        }
    }

    public void onEventMainThread(EditRealName editRealName) {
        realname = editRealName.getmRealname();
        changed = editRealName.isChanged();
        if (realname != null) {
            realname_tv.setText(realname);
        }
    }

    /**
     * A birthday change alters the age, so the predicted values are recalculated.
     */
    public void onEventMainThread(EditBirthday editBirthday) {
        birthday = editBirthday.getmBirthday();
        isChange = editBirthday.getIsChange();
        changed = editBirthday.isChanged();
        if (birthday != null) {
            birthday_tv.setText(birthday);
            setFEV1AndPEF();
        }
    }

    /**
     * Height is an input to both predictions, so they are recalculated.
     */
    public void onEventMainThread(EditHeight editHeight) {
        height = editHeight.getmHeight();
        isChange = editHeight.getIsChange();
        changed = editHeight.isChanged();
        if (height != null) {
            height_tv.setText(height);
            setFEV1AndPEF();
        }
    }

    /**
     * Weight is not an input to setFEV1AndPEF, so nothing is recalculated here.
     */
    public void onEventMainThread(EditWeight editWeight) {
        weight = editWeight.getmWeight();
        changed = editWeight.isChanged();
        if (weight != null) {
            weight_tv.setText(weight);
        }
    }

    /**
     * Sex is an input to both predictions, so they are recalculated.
     */
    public void onEventMainThread(EditSex editSex) {
        sex = editSex.getmSex();
        isChange = editSex.getIschange();
        changed = editSex.isChanged();
        if (sex != null) {
            sex_tv.setText(sex);
            setFEV1AndPEF();
        }
    }

    public void onEventMainThread(EditDiseaseName editDiseaseName) {
        diseaseName = editDiseaseName.getmDiseaseName();
        changed = editDiseaseName.isChanged();
        if (diseaseName != null) {
            diseaseName_tv.setText(diseaseName);
        }
    }

    /**
     * Unlike the nickname handler, an empty city name is also ignored here, not just null.
     */
    public void onEventMainThread(CityNameModel cityNameModel) {
        cityName = cityNameModel.getCityName();
        changed = cityNameModel.isChanged();
        if (!Util.UString.isEmptyOrNull(cityName)) {
            location_tv.setText(cityName);
        }
    }

    public void onEventMainThread(EditEmail editEmail) {
        email = editEmail.getEmail();
        changed = editEmail.isChanged();
        if (!Util.UString.isEmptyOrNull(email)) {
            email_tv.setText(email);
        }
    }

    /**
     * Overwrites all six family-history values without checks; they go straight into the next
     * submit.
     */
    public void onEventMainThread(HistoryFamilyModel model) {
        parentIsWritten = model.isParentIsWritten();
        parentAllergy = model.getParentAllergy();
        grandpaIsWritten = model.isGrandpaIsWritten();
        grandpaAllergy = model.getGrandpaAllergy();
        parentIsChecked = model.getParentAsthma();
        grandpaIsChecked = model.getGrandpaAsthma();
    }

    /**
     * Reads birthday, height and sex from the views, derives the age, then predicts FEV1 and PEF.
     * Any exception aborts the remaining steps and keeps the earlier results. For example, with
     * height "170.5", parseDouble succeeds and fev1 is updated, but Integer.parseInt throws, so
     * pef and its view keep their old values.
     */
    public void setFEV1AndPEF() {
        try {
            date = sdf.parse(birthday_tv.getText().toString());
            age = PEFAndFEV1Util.getAge(date);
            // The age is stored before the predictions, so a failure later in the method still
            // leaves the new age saved.
            PUtil.getInstance(mContext).saveInt("age", age);
            height = height_tv.getText().toString();
            sex = sex_tv.getText().toString();
            fev1 = PEFAndFEV1Util.getFEV1(age, Double.parseDouble(height), sex);
            fev1_tv.setText(Util.getDouble(fev1) + " L");
            PUtil.getInstance(mContext).saveString("fev1", Util.getDouble(fev1));
            pef = PEFAndFEV1Util.getPEF(age, Integer.parseInt(height), sex);
            // The displayed PEF is truncated to an integer, as in the stored preference.
            pef_tv.setText((int) pef + " L/min");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering first stops handlers from running after teardown. The pending profile
        // request and image upload are then cancelled if they exist.
        EventBus.getDefault().unregister(this);
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
        }
        if (imagePostRequest != null) {
            imagePostRequest.onCancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only branches that set cls launch an activity; the photo row opens a popup and submit
        // sends the form.
        Intent i = new Intent();
        int requestCode = 0;
        Class<? extends Activity> cls = null;
        switch (v.getId()) {
            case R.id.submit_btn:
                submitUserInfo();
                break;
            case R.id.user_photo_rl:
                menuWindow = new SelectPicPopupWindow((Activity) mContext, itemsOnClick);
                //显示窗口
                View root = ((Activity) mContext).getWindow().getDecorView();
                menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.nickname_rl:
                cls = EditNicknameActivity.class;
                i.putExtra("nickname", nickname_tv.getText().toString());
                break;
            case R.id.email_rl:
                cls = EditEmailActivity.class;
                i.putExtra("email", email_tv.getText().toString());
                break;
            case R.id.realname_rl:
                cls = EditRealnameActivity.class;
                i.putExtra("realname", realname_tv.getText().toString());
                break;
            case R.id.location_city_rl:
                cls = MySelectCityActivity.class;
                i.putExtra("location", location_tv.getText().toString());
                // Only the city picker uses a request code that onActivityResult handles. The
                // other editors use 0 and report back through EventBus events.
                requestCode = FLAG_GET_CITY;
                break;
            case R.id.birthday_rl:
                cls = EditBirthdayActivity.class;
                i.putExtra("birthday", birthday_tv.getText().toString());
                break;
            case R.id.sex_rl:
                cls = EditSexActivity.class;
                i.putExtra("sex", sex_tv.getText().toString());
                break;
            case R.id.height_rl:
                cls = EditHeightActivity.class;
                i.putExtra("height", height_tv.getText().toString());
                break;
            case R.id.weight_rl:
                cls = EditWeightActivity.class;
                i.putExtra("weight", weight_tv.getText().toString());
                break;
            case R.id.family_history_rl:
                cls = FamilyHistoryActivity.class;
                // Passes the current family-history values, including the written flags derived
                // from the allergy texts.
                i.putExtra("parentAllergy", parentAllergy);
                i.putExtra("parentIsWritten", parentIsWritten);
                i.putExtra("grandpaIsWritten", grandpaIsWritten);
                i.putExtra("grandpaAllergy", grandpaAllergy);
                i.putExtra("parentAsthma", parentIsChecked);
                i.putExtra("grandpaAsthma", grandpaIsChecked);
                break;
            default:
                break;
        }
        if (cls != null) {
            i.setClass(mContext, cls);
            startActivityForResult(i, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // A Uri with an authority is resolved to a file path through MediaStore's DATA
                // column; otherwise the Uri's own path is used.
                if (!Util.UString.isEmpty(uri.getAuthority())) {
                    Cursor cursor = mContext.getContentResolver().query(uri,
                            new String[]{MediaStore.Images.Media.DATA},
                            null, null, null);
                    if (null == cursor) {
                        DialogUtil.showToast(mContext, "图片没找到");
                        return;
                    }
                    String path = null;
                    try {
                        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // The path stays null when the cursor has no rows or lacks the DATA
                        // column, and the user then sees the "not found" toast.
                        if (cursor.moveToFirst() && index >= 0) {
                            path = cursor.getString(index);
                        }
                    } finally {
                        // Closed in finally, so the cursor is released even if reading a row
                        // throws.
                        cursor.close();
                    }
                    if (path == null) {
                        DialogUtil.showToast(mContext, "图片没找到");
                        return;
                    }
                    Intent intent = new Intent(mContext, CropImageActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);

                } else {
                    Intent intent = new Intent(mContext, CropImageActivity.class);
                    intent.putExtra("path", uri.getPath());
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }
            }
        } else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == Activity.RESULT_OK) {
            // The camera wrote to the file named in localTempImageFileName, so this rebuilds that
            // path instead of reading the result intent.
            File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            Intent intent = new Intent(mContext, CropImageActivity.class);
            intent.putExtra("path", f.getAbsolutePath());
            startActivityForResult(intent, FLAG_MODIFY_FINISH);
        } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    modifyFinishFilePath = data.getStringExtra("path");

                    // Previews first and uploads only when base64 encoding produced text, so an
                    // unreadable file is not uploaded.
                    String photoBase64 = setUserPhoto(modifyFinishFilePath);
                    if (!Util.UString.isEmptyOrNull(photoBase64))
                        uploadImage(modifyFinishFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == FLAG_GET_CITY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The city reaches the form either through this result extra or through a
                // CityNameModel event.
                String cityName = data.getStringExtra("cityName");
                if (!TextUtils.isEmpty(cityName)) {
                    location_tv.setText(cityName);
                }
            }
        }
    }

    /**
     * Base64-encodes the file, then decodes that text into a drawable for the preview. Returns ""
     * for a blank path or when encoding fails.
     */
    private String setUserPhoto(String photoPath) {
        String photo64 = "";
        RequestParams params = new RequestParams();
        if (!Util.UString.isBlank(photoPath)) {
            try {
                photo64 = Util.UFile.encodeBase64File(photoPath);
                params.put("userImageFile", photo64);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!Util.UString.isBlank(photo64)) {
                Drawable d = Util.UImage.decodeBase64(photo64);
                user_photo_iv.setImageDrawable(d);
            }
        }
        return photo64;
    }

    /**
     * Checks real name, birthday, sex, height, weight and city in that order. The first empty one
     * shows a toast and the method returns false. Nickname, disease and email are not required.
     */
    private boolean checkParams() {
        boolean z = false;
        String mNickname = nickname_tv.getText().toString();
        String mRealName = realname_tv.getText().toString();
        String mBirthday = birthday_tv.getText().toString();
        String mSex = sex_tv.getText().toString();
        String mHeight = height_tv.getText().toString();
        String mWeight = weight_tv.getText().toString();
        String mDiseases = diseaseName_tv.getText().toString();
        String mLocation = location_tv.getText().toString();
        if (Util.UString.isEmptyOrNull(mRealName)) {
            DialogUtil.showToast(mContext, "请输入真实姓名");
        } else if (Util.UString.isEmptyOrNull(mBirthday)) {
            DialogUtil.showToast(mContext, "请选择出生年月");
        } else if (Util.UString.isEmptyOrNull(mSex)) {
            DialogUtil.showToast(mContext, "请选择性别");
        } else if (Util.UString.isEmptyOrNull(mHeight)) {
            DialogUtil.showToast(mContext, "请输入身高");
        } else if (Util.UString.isEmptyOrNull(mWeight)) {
            DialogUtil.showToast(mContext, "请输入体重");
        } else if (Util.UString.isEmptyOrNull(mLocation)) {
            DialogUtil.showToast(mContext, "请选择所在城市");
        } else {
            z = true;
        }
        return z;
    }

    /**
     * Sends only the request type GET. The request is kept so onDestroy can cancel it.
     */
    private void loadUserInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(UserInfoRequestProvider.REQ_TYPE, Request.GET);
        RequestProvider provider = new UserInfoRequestProvider(mContext);
        userInfoRequest = provider.getRequest(params);
        userInfoRequest.execute();

    }

    /**
     * Sends the whole form as a SET request once checkParams passes. The reply arrives at
     * onEventMainThread(UserInfoModel) through its non-GET branch.
     */
    private void submitUserInfo() {
        if (checkParams()) {
            String nickName = nickname_tv.getText().toString();
            String birthday = birthday_tv.getText().toString();
            try {
                // Re-parses and re-formats the birthday text. If parsing fails, the text is sent
                // as it stands.
                Date d = sdf.parse(birthday);
                sdf.applyLocalizedPattern("yyyy-MM-dd");
                birthday = sdf.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String sex = sex_tv.getText().toString();
            String height = height_tv.getText().toString();
            String weight = weight_tv.getText().toString();
            String diseaseName = diseaseName_tv.getText().toString();
            String cityName = location_tv.getText().toString();
            String email = email_tv.getText().toString();
            String realname = realname_tv.getText().toString();
            HashMap<String, Object> params = new HashMap<>();
            params.put(UserInfoRequestProvider.REQ_TYPE, Request.SET);
            params.put("nickName", nickName);
            params.put("birthday", birthday);
            params.put("sex", sex);
            // checkParams only rejects empty text, so a height or weight that is not a number
            // throws a NumberFormatException here.
            params.put("height", Double.parseDouble(height));
            params.put("weight", Double.parseDouble(weight));
            params.put("diseaseName", diseaseName);
            // Null when the GET reply had no image URL and no upload has succeeded.
            params.put("pimageurl", retUserPhotoFile);
            params.put("area", cityName);
            params.put("email", email);
            params.put("realname", realname);
            // Sends the last predicted pef and fev1; pefchange is always 0.
            params.put("pefstandard", pef);
            params.put("pefchange", 0);
            params.put("fev1", fev1);
            params.put("parentAsthma", parentIsChecked);
            params.put("grandpaAsthma", grandpaIsChecked);
            params.put("parentAllergy", parentAllergy);
            params.put("grandpaAllergy", grandpaAllergy);
            // Stores the truncated pef locally before the server replies; the success branch
            // stores it again.
            PUtil.getInstance(mContext).saveInt("pef", (int) pef);
            RequestProvider provider = new UserInfoRequestProvider(mContext);
            userInfoRequest = provider.getRequest(params);
            userInfoRequest.execute();

        }
    }

    /**
     * Uploads one cropped file. onSuccess and onFail both remove the temp file from MediaStore and
     * from disk. Only onSuccess updates retUserPhotoFile, and the profile picks up the new path
     * with the next submit.
     */
    private void uploadImage(String photoPath) {
        numberProgressBar.setVisibility(View.GONE);
        ArrayList<String> string = new ArrayList<String>();
        string.add(photoPath);
        imagePostRequest = new ImagePostRequest(mContext, string, ImagePostRequest.TYPE_PHOTO);
        imagePostRequest.setOnUploadFinish(new ImagePostRequest.OnUploadFinish() {

            @Override
            public void onSuccess(ArrayList<String> successList, ArrayList<File> tempfile) {
                if (tempfile != null && tempfile.size() > 0 && tempfile.get(0) != null) {
                    mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{tempfile.get(0 ).getPath()});
                    tempfile.get(0 ).delete();
                }
                // Takes the first returned path, matching the single file in the upload list.
                retUserPhotoFile = successList.get(0);
            }

            @Override
            public void onFail(ArrayList<File> tempfile) {
                if (tempfile != null && tempfile.size() > 0 && tempfile.get(0) != null) {
                    mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{tempfile.get(0 ).getPath()});
                    tempfile.get(0 ).delete();
                }
            }
        });
        imagePostRequest.execute();
    }

    /**
     * Handles the photo popup's buttons; the popup is dismissed before either choice runs.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // Capture only starts when external storage is mounted; otherwise the tap does
                    // nothing.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        try {
                            localTempImageFileName = "";
                            // Names the file with the current time in milliseconds plus ".jpg", so
                            // each capture gets its own file.
                            localTempImageFileName = String.valueOf((new Date()).getTime()) + ".jpg";
                            File filePath = FILE_PIC_SCREENSHOT;
                            // Creates the directory tree first, so the camera has somewhere to
                            // write.
                            if (!filePath.exists()) {
                                filePath.mkdirs();
                            }
                            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(filePath, localTempImageFileName);
                            Uri u = Uri.fromFile(f);
                            i.putExtra("orientation", 0);
                            // EXTRA_OUTPUT makes the camera write the full image to this file. The
                            // FLAG_CHOOSE_PHONE branch reads that file, not the returned intent.
                            i.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            startActivityForResult(i, FLAG_CHOOSE_PHONE);
                        } catch (ActivityNotFoundException ex) {

                        }
                    }
                    break;
                case R.id.btn_pick_photo:
                    // Picks any image; the returned Uri is resolved in the FLAG_CHOOSE_IMG branch.
                    Intent local = new Intent();
                    local.setAction(Intent.ACTION_PICK);
                    local.setType("image/*");
                    startActivityForResult(local, FLAG_CHOOSE_IMG);
                    break;
                default:
                    break;
            }


        }

    };
}
