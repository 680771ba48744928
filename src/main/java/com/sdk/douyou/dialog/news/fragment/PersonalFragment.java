/*
 * Shows a personal-center panel with an avatar, the user ID and entry rows, and keeps four
 * sub-panels (password change, phone binding, real-name form, order history) stacked as
 * FrameLayouts so that one is shown at a time. Navigation follows one order: set the title text,
 * call hideAllFrameLayout (which reads that title to pick the header style and hides every panel),
 * then show the chosen panel. The back button, onHiddenChanged and each success callback reverse
 * that order. Server calls go through IApi with HttpGetDataListener callbacks, which update views,
 * the static Constant fields and the DouYou singleton's loginSuccessBean. Changing the avatar runs
 * through a permission check, then the camera or gallery, then a crop activity, then a multipart
 * upload on a background thread, with onActivityResult dispatching on request codes.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.activity.DouYouClipImageActivity;
import com.sdk.douyou.bean.OrdersListBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.DouYouSimulatorCheck;
import com.sdk.douyou.util.FileUtil;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.TimeUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.view.ChildClickableLinearLayout;
import com.sdk.douyou.util.view.clip.CircleImageView;
import com.sdk.douyou.util.view.xlist.XListView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jxp.android.support.v4.app.ActivityCompat;
import jxp.android.support.v4.content.ContextCompat;
import jxp.android.support.v4.content.FileProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the entry rows, the avatar and the back button. Every view
 * field is bound in onCreateView, so that method must run before any click, callback or
 * onHiddenChanged touches them.
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {

    /**
     * Cached in onCreateView and used by the async callbacks for toasts and resource lookups; it
     * is null until onCreateView runs.
     */
    private Activity activity;

    private TextView dy_ball_personal_title;
    private ImageView dy_ball_personal_back;

    private TextView banNum;

    private CircleImageView roundImageView;
    private TextView dyBallUid;
    private RelativeLayout douyou_ball_head_person_h;
    /**
     * The header's LinearLayout params are read once and then changed in place by
     * hideAllFrameLayout. setLayoutParams is called again after each change so the new height
     * takes effect.
     */
    private LinearLayout.LayoutParams person_h_Params;
    private LinearLayout dy_ball_personal_lly;

    private ImageView bindPhoneRed;
    private ImageView dy_ball_bind_phone_im;
    private TextView douyou_ball_phone_tv;
    private ImageView douyou_ball_idcard_im;
    private TextView douyou_ball_idcard_tv;
    private ImageView realNameRed;
    private TextView bindPhoneText;

    private FrameLayout indexFrameLayout;
    private FrameLayout pwFrameLayout;
    private FrameLayout bpFrameLayout;
    private FrameLayout rmFrameLayout;
    private FrameLayout olFramelayout;

    private RelativeLayout changePasswordRelativeLayout;
    private RelativeLayout bindPhoneRelativeLayout;
    private RelativeLayout realNameRelativeLayout;
    private RelativeLayout moneyNoteRelativeLayout;
    private RelativeLayout outUserRelativeLayout;

    private EditText etPassword;
    private EditText etConfirm;

    private EditText etPhone;
    private EditText etCode;
    private TextView sendCode;
    private TextView submit;
    /**
     * Guards the bind-phone submit against a second request while one is in flight. It is cleared
     * on a validation failure, on success and on failure.
     */
    private boolean btnIsClick = false;
    /**
     * True from the moment a verification-code request is sent until the countdown finishes or the
     * request fails. Together with time, it blocks repeat sends.
     */
    private boolean sendIsClick = false;
    /**
     * Countdown seconds for the send-code button, where 60 means idle. It is volatile because the
     * Timer thread decrements it while the UI thread reads it in sendCode.
     */
    private volatile int time = 60;

    /**
     * CRLF, boundary and dashes used to assemble the multipart body in upLoadFile. The boundary
     * must equal the one named in that request's Content-Type header.
     */
    private static final String nextLine = "\r\n";
    private static final String boundary = "android";
    private static final String twoHyphens = "--";

    private LinearLayout dy_ball_personal_rm_no;
    private EditText etRmName;
    private EditText etRmCard;
    private TextView btRmSubmit;
    private LinearLayout dy_ball_personal_rm_yes;
    private TextView dy_ball_personal_rm_value;

    private ChildClickableLinearLayout dy_ball_personal_ol_LL;
    private XListView dy_ball_orders_list;
    /**
     * Backing list shared with ordersListAdapter. After clear() or add() on it,
     * notifyDataSetChanged must be called so the XListView redraws.
     */
    private List<OrdersListBean> list = new ArrayList<>();
    private OrdersListAdapter ordersListAdapter;
    private Handler mHandlerOl;
    /**
     * One-based page index for the order request. It is reset to 1 when the panel opens and on
     * pull-to-refresh, and incremented on load-more.
     */
    private int page = 1;

    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult tell the camera,
     * gallery, crop and permission flows apart.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CROP_PHOTO = 102;
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;
    /**
     * Set by gotoCamera before the camera starts. The camera writes its photo here, and the
     * REQUEST_CAPTURE result reads it back, because that result carries no Uri of its own.
     */
    private File tempFile;

    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_ERROR = -1;

    /**
     * Bound to the looper of the thread that builds the fragment. LOAD_SUCCESS decodes pic.jpg
     * from the external storage root into the avatar, LOAD_ERROR shows a toast, and any other what
     * value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SUCCESS:
                    File file = new File(Environment.getExternalStorageDirectory(), "pic.jpg");
                    try {
                        // If the file is missing, the exception is only logged and the avatar
                        // stays as it was. If the file can't be decoded, decodeStream returns
                        // null, and passing null to setImageBitmap clears the image.
                        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                        roundImageView.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case LOAD_ERROR:
                    Toast.makeText(activity, "头像加载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Inflated without a parent. The fragment container attaches the returned view itself.
        View view =
                LayoutInflater.from(getActivity()).inflate(
                        ResourceUtil.getLayoutId(getActivity(), "douyou_ball_personal_center"), null);
        dy_ball_personal_title = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_title"));
        dy_ball_personal_back = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_back"));
        dy_ball_personal_back.setOnClickListener(this);
        roundImageView = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_image"));
        roundImageView.setOnClickListener(this);
        // The URL is loaded only when the head string is non-empty. getDy_user_head must not
        // return null here, because isEmpty is called on it directly.
        if(!DouYou.getInstance().loginSuccessBean.getDy_user_head().isEmpty()){
            roundImageView.setImageURL(DouYou.getInstance().loginSuccessBean.getDy_user_head());
        }
        dyBallUid = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_uids"));
        dyBallUid.setText("ID:" + DouYou.getInstance().loginSuccessBean.getUid());
        changePasswordRelativeLayout = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_change_password"));
        changePasswordRelativeLayout.setOnClickListener(this);
        bindPhoneRelativeLayout = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_bind_phone"));
        bindPhoneRelativeLayout.setOnClickListener(this);
        realNameRelativeLayout = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_real_name"));
        realNameRelativeLayout.setOnClickListener(this);
        moneyNoteRelativeLayout = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_money_note"));
        moneyNoteRelativeLayout.setOnClickListener(this);
        outUserRelativeLayout = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_out_user"));
        outUserRelativeLayout.setOnClickListener(this);

        douyou_ball_head_person_h = view.findViewById(ResourceUtil.getId(getActivity(), "douyou_ball_head_person_h"));
        // The cast requires the header's parent to be a LinearLayout. The params object is kept so
        // hideAllFrameLayout can resize the header later.
        person_h_Params = (LinearLayout.LayoutParams) douyou_ball_head_person_h.getLayoutParams();
        dy_ball_personal_lly = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_lly"));

        bindPhoneRed = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_bind_phone_red"));
        dy_ball_bind_phone_im = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_bind_phone_im"));
        douyou_ball_phone_tv = view.findViewById(ResourceUtil.getId(getActivity(), "douyou_ball_phone_tv"));
        // Constant.user_info_phone is filled by getBallIsReal. The request that rmFrameLayoutView
        // starts below replies later and does not update these views, so only values from an
        // earlier reply show here. A non-empty phone hides the red dot and the arrow icon.
        if(!TextUtils.isEmpty(Constant.user_info_phone)){
            douyou_ball_phone_tv.setVisibility(View.VISIBLE);
            douyou_ball_phone_tv.setText(Constant.user_info_phone);
            bindPhoneRed.setVisibility(View.GONE);
            dy_ball_bind_phone_im.setVisibility(View.GONE);
        }
        douyou_ball_idcard_im = view.findViewById(ResourceUtil.getId(getActivity(), "douyou_ball_idcard_im"));
        douyou_ball_idcard_tv = view.findViewById(ResourceUtil.getId(getActivity(), "douyou_ball_idcard_tv"));
        // Same pattern for the ID card: once a card value is known, the icon gives way to the text
        // view.
        if (!TextUtils.isEmpty(Constant.user_info_idcard)){
            douyou_ball_idcard_im.setVisibility(View.GONE);
            douyou_ball_idcard_tv.setVisibility(View.VISIBLE);
        }
        realNameRed = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_real_name_red"));
        // The red dot stays visible for every real value other than 1. A successful real-name
        // submit sets this to 1.
        if(DouYou.getInstance().loginSuccessBean.getReal() == 1){
            realNameRed.setVisibility(View.GONE);
        }
        bindPhoneText = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_bind_phone_text"));

        banNum = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_ban_num"));
        banNum.setText(Constant.sdkBan);

        indexFrameLayout = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_index"));
        pwFrameLayout = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_pw"));
        // The panel helpers run after activity is set and after the layouts they fill are found.
        // rmFrameLayoutView immediately calls getBallIsReal, which writes into the real-name
        // inputs, and olFramelayoutView creates the ordersListAdapter that onClick later depends
        // on.
        pwFrameLayoutView(view);

        bpFrameLayout = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_bp"));
        bpFrameLayoutView(view);

        rmFrameLayout = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_rm"));
        rmFrameLayoutView(view);

        olFramelayout = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_ol"));
        olFramelayoutView(view);

        return view;
    }

    /**
     * Picks the header style from the current title text, so callers must set the title first.
     * With "个人中心" the title is hidden and the header gets the margin_070 height and the
     * white_ellipse background. Any other title shows the title, the margin_030 height and the
     * douyou_ball_head background. It then hides all five panels and shows back, so callers
     * returning home hide back again themselves.
     */
    private void hideAllFrameLayout() {
        if (dy_ball_personal_title.getText().equals("个人中心")) {
            Log.e("DouYou", "hideAllFrameLayout1:"+dy_ball_personal_title.getText().toString());
            dy_ball_personal_title.setVisibility(View.GONE);
            // getDimension returns pixels as a float, and the cast drops the fraction.
            person_h_Params.height = (int) getResources().getDimension(ResourceUtil.getDimens(activity, "margin_070"));
            douyou_ball_head_person_h.setLayoutParams(person_h_Params);
            douyou_ball_head_person_h.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(activity, "white_ellipse")));
        } else {
            Log.e("DouYou", "hideAllFrameLayout2:"+dy_ball_personal_title.getText().toString());

            dy_ball_personal_title.setVisibility(View.VISIBLE);
            person_h_Params.height = (int) getResources().getDimension(ResourceUtil.getDimens(getActivity(), "margin_030"));
            douyou_ball_head_person_h.setLayoutParams(person_h_Params);
            douyou_ball_head_person_h.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(),"douyou_ball_head")));
        }
        Log.e("DouYou", "hideAllFrameLayout3:"+dy_ball_personal_title.getText().toString());
        // All five panels are hidden, including the home one. The caller decides which single
        // panel becomes visible next.
        indexFrameLayout.setVisibility(View.GONE);
        pwFrameLayout.setVisibility(View.GONE);
        bpFrameLayout.setVisibility(View.GONE);
        rmFrameLayout.setVisibility(View.GONE);
        olFramelayout.setVisibility(View.GONE);
        dy_ball_personal_back.setVisibility(View.VISIBLE);
    }

    /**
     * Each branch compares the clicked view's ID with an ID resolved by name at click time.
     * Sub-panel branches set the title, call hideAllFrameLayout, show their panel and hide the
     * home row layout.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_change_password")) {
            dy_ball_personal_title.setText("修改密码");
            hideAllFrameLayout();
            pwFrameLayout.setVisibility(View.VISIBLE);
            dy_ball_personal_lly.setVisibility(View.GONE);
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_bind_phone")) {
            dy_ball_personal_title.setText("绑定手机");
            hideAllFrameLayout();
            bpFrameLayout.setVisibility(View.VISIBLE);
            dy_ball_personal_lly.setVisibility(View.GONE);
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_real_name")) {
            dy_ball_personal_title.setText("实名认证");
            hideAllFrameLayout();
            rmFrameLayout.setVisibility(View.VISIBLE);
            dy_ball_personal_lly.setVisibility(View.GONE);
            // Real-name data is fetched again every time this panel opens, so the form shows the
            // server's current values.
            getBallIsReal();
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_money_note")) {
            dy_ball_personal_title.setText("充值记录");
            hideAllFrameLayout();
            dy_ball_personal_lly.setVisibility(View.GONE);
            // The list is reset and redrawn before the request, so rows from the last visit vanish
            // at once. getOrderList only appends.
            page = 1;
            list.clear();
            ordersListAdapter.notifyDataSetChanged();
            getOrderList(page);
            olFramelayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_out_user")) {
            // Requires the function layout to be present in DouYou's context activity. It is
            // detached from its parent before the fromQieUser flag is set and the logout view is
            // shown.
            View personalParent = DouYou.getInstance().context.findViewById(
                    ResourceUtil.getId(activity, "douyou_ball_func_ll"));
            ((ViewGroup) personalParent.getParent()).removeView(personalParent);
            Constant.fromQieUser = true;
            DouYou.getInstance().showLogout(DouYou.getInstance().context);
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_personal_image")) {
            changeIcon();
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_personal_back")) {
            // The title is reset before hideAllFrameLayout so the home header style is chosen.
            // Unlike the success paths, this branch also clears every input in all panels.
            dy_ball_personal_title.setText("个人中心");
            hideAllFrameLayout();
            dy_ball_personal_lly.setVisibility(View.VISIBLE);
            indexFrameLayout.setVisibility(View.VISIBLE);
            dy_ball_personal_back.setVisibility(View.GONE);
            etPassword.setText("");
            etConfirm.setText("");
            etPhone.setText("");
            etCode.setText("");
            etRmName.setText("");
            etRmCard.setText("");
        }
    }

    /**
     * The password panel is wired entirely by noShanyan.
     */
    private void pwFrameLayoutView(View view) {
        noShanyan(view);
    }

    /**
     * Binds the two password inputs and the modify button. Both inputs need at least 6 characters,
     * so a 5-character entry is rejected, and they must match exactly before ballRePassword is
     * sent with the session token.
     */
    private void noShanyan(View view) {
        etPassword = view.findViewById(ResourceUtil.getId(activity, "ball_edit_password"));
        etPassword.clearFocus();
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etPassword.setTextIsSelectable(true);
                }
            }
        });
        etConfirm = view.findViewById(ResourceUtil.getId(activity,
                "ball_edit_password_confirm"));
        etConfirm.clearFocus();

        view.findViewById(ResourceUtil.getId(activity, "float_ball_modify_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password = etPassword.getText().toString();
                final String confirm = etConfirm.getText().toString();
                if (password.length() < 6) {
                    Toast.makeText(activity, "密码长度大于6!!!", Toast.LENGTH_SHORT).show();
                } else if (confirm.length() < 6) {
                    Toast.makeText(activity, "密码长度大于6!!!", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(confirm)) {
                    Toast.makeText(activity, "两次输入不一致", Toast.LENGTH_SHORT).show();
                } else {
                    IApi.getInstance().ballRePassword(DouYou.getInstance().
                            loginSuccessBean.getToken(), password, new DouYouPostAsyncTask.HttpGetDataListener() {
                        @Override
                        public void getData(String result) {
                            // The saved entry for the account is removed before a new UserInfoBean
                            // with the same account and the new password is stored.
                            // loginSuccessBean also receives the new password, so later logins use
                            // it.
                            String userNameTemp = DouYou.getInstance().loginSuccessBean.getAccount();
                            DouYou.getInstance().loginSuccessBean.setPassword(password);
                            DouYou.getInstance().removeUserByAccount(userNameTemp);
                            UserInfoBean userInfoBean = new UserInfoBean();
                            userInfoBean.setAccount(userNameTemp);
                            userInfoBean.setPassword(password);
                            DouYou.getInstance().setUser(userInfoBean);
                            Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                            // Returns to the home panel the same way the back button does, but
                            // clears only the two password fields.
                            dy_ball_personal_title.setText("个人中心");
                            hideAllFrameLayout();
                            dy_ball_personal_lly.setVisibility(View.VISIBLE);
                            indexFrameLayout.setVisibility(View.VISIBLE);
                            dy_ball_personal_back.setVisibility(View.GONE);
                            etPassword.setText("");
                            etConfirm.setText("");
                        }

                        @Override
                        public void Fail(String error) {
                            // The listener's error string is shown as is.
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds the phone-binding inputs with 13sp hints. Sending the code goes through sendCode, and
     * submitting is ignored while btnIsClick shows a bind request is pending.
     */
    private void bpFrameLayoutView(View view) {
        etPhone = view.findViewById(ResourceUtil.getId(activity, "dy_ball_find_password_phone"));
        setEditTextHintSize(etPhone, "11位手机号", 13);
        etCode = view.findViewById(ResourceUtil.getId(activity, "dy_ball_find_password_message"));
        setEditTextHintSize(etCode, "4位手机验证码", 13);
        sendCode = view.findViewById(ResourceUtil.getId(activity, "dy_ball_find_password_get_message"));
        submit = view.findViewById(ResourceUtil.getId(activity, "dy_ball_bind_password_btn"));

        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!btnIsClick) {
                    handleBindEvent();
                }
            }
        });
    }

    /**
     * The span covers the whole hint and its size is in dip (the true argument). That makes the
     * hint size independent of the EditText's own text size; for example, "11位手机号" with 13 is
     * drawn at 13dp. It touches no fragment state, so it can be used from anywhere.
     */
    public static void setEditTextHintSize(EditText editText, String tip, int fontSizeSp) {
        SpannableString spannableString = new SpannableString(tip);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(fontSizeSp, true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString spannedString = new SpannedString(spannableString);
        editText.setHint(spannedString);
    }

    /**
     * The flag is raised before validation, and every rejecting branch lowers it again. Only
     * lengths are checked: the phone must be exactly 11 characters and the code exactly 4, so a
     * 10-digit number or a 5-digit code returns at once with a toast.
     */
    private void handleBindEvent() {
        btnIsClick = true;
        String phone = etPhone.getText().toString();
        if (phone.length() != 11) {
            btnIsClick = false;
            Toast.makeText(activity, "手机号码长度不正确!!!", Toast.LENGTH_SHORT).show();
        } else {
            String code = etCode.getText().toString();
            if (code.length() != 4) {
                btnIsClick = false;
                Toast.makeText(activity, "验证码长度不正确!!!", Toast.LENGTH_SHORT).show();
            } else {
                // btnIsClick stays true until one of the two callbacks runs.
                IApi.getInstance().ballBindPHone(DouYou.getInstance().loginSuccessBean.getToken()
                        , phone, code,
                        new DouYouPostAsyncTask.HttpGetDataListener() {
                            @Override
                            public void getData(String result) {
                                Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
                                // On success only the red dot is hidden. The panel then returns
                                // home and clears the phone and code inputs.
                                bindPhoneRed.setVisibility(View.GONE);
                                btnIsClick = false;
                                dy_ball_personal_title.setText("个人中心");
                                hideAllFrameLayout();
                                dy_ball_personal_lly.setVisibility(View.VISIBLE);
                                indexFrameLayout.setVisibility(View.VISIBLE);
                                dy_ball_personal_back.setVisibility(View.GONE);
                                etPhone.setText("");
                                etCode.setText("");
                            }

                            @Override
                            public void Fail(String error) {
                                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                                btnIsClick = false;
                            }
                        });
            }
        }
    }

    /**
     * Refuses while a countdown runs (time is not 60) or a request is pending (sendIsClick), and
     * requires exactly 11 characters in the phone input. The button background is swapped before
     * the request, and a failure clears only the flag.
     */
    private void sendCode() {
        if (time != 60 || sendIsClick) {
            Toast.makeText(activity, "信息已发送!!!", Toast.LENGTH_SHORT).show();
        } else {
            String phone = etPhone.getText().toString();
            if (phone.length() != 11) {
                Toast.makeText(activity, "手机号码长度不正确!!!", Toast.LENGTH_SHORT).show();
            } else {
                sendCode.setBackground(activity.getDrawable(ResourceUtil.getDrawableId(activity,
                        "douyou_btn_bg_modoul")));
                sendIsClick = true;
                IApi.getInstance().sendCode(phone, new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String result) {
                        Toast.makeText(activity, "已发送", Toast.LENGTH_SHORT).show();
                        // Counts down once per second, then restores the button
                        final Timer timer = new Timer();
                        // TimerTask.run executes on the Timer's own thread, so every view change
                        // is posted to sendCode to run on the UI thread.
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // The posted runnable reads time when it runs, not when it is
                                // posted, so the label shows whatever value time holds at that
                                // moment.
                                time--;
                                sendCode.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendCode.setText(time + "s");
                                    }
                                });
                                // On the 60th tick time reaches 0. Both posted runnables run in
                                // order on the UI thread, so the clearing one lands last: it
                                // empties the label, restores the original drawable and lowers
                                // sendIsClick.
                                if (time == 0) {
                                    sendCode.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendCode.setText("");
                                            sendCode.setBackground(activity.getDrawable(ResourceUtil.
                                                    getDrawableId(activity, "douyou_get_message_phone_btn")));
                                            sendIsClick = false;
                                        }
                                    });
                                }
                                // The timer is cancelled before time goes back to 60, so sendCode
                                // keeps refusing until this line runs.
                                if (time == 0) {
                                    timer.cancel();
                                    time = 60;
                                }
                            }
                        };
                        // The first tick runs immediately and then once every 1000 ms. For
                        // example, 60 becomes 59 and shows "59s" right away, and 0 is reached
                        // about 59 seconds later.
                        timer.schedule(timerTask, 0, 1000);

                    }

                    @Override
                    public void Fail(String error) {
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                        sendIsClick = false;
                    }
                });
            }
        }
    }

    /**
     * Binds the real-name views. A submit needs a name of at least 2 characters and a card number
     * of 15 to 18 characters inclusive: 17 passes, while 14 or 19 are rejected with a toast.
     */
    private void rmFrameLayoutView(View view) {
        dy_ball_personal_rm_no = view.findViewById(ResourceUtil.getId(activity, "dy_ball_personal_rm_no"));
        etRmName = view.findViewById(ResourceUtil.getId(activity, "dy_ball_auth_name"));
        etRmCard = view.findViewById(ResourceUtil.getId(activity, "dy_ball_auth_card"));
        btRmSubmit = view.findViewById(ResourceUtil.getId(activity, "dy_ball_auth_btn"));
        dy_ball_personal_rm_yes = view.findViewById(ResourceUtil.getId(activity, "dy_ball_personal_rm_yes"));
        dy_ball_personal_rm_value = view.findViewById(ResourceUtil.getId(activity, "dy_ball_personal_rm_value"));

        btRmSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = etRmName.getText().toString();
                String card = etRmCard.getText().toString();
                if (name.length() < 2) {
                    Toast.makeText(activity, "姓名输入不正确!!!", Toast.LENGTH_SHORT).show();
                } else if (card.length() < 15 || card.length() > 18) {
                    Toast.makeText(activity, "身份证号输入不正确!!!", Toast.LENGTH_SHORT).show();
                } else {
                    // The numeric uid is turned into a String by concatenating it with an empty
                    // string.
                    IApi.getInstance().authCard(DouYou.getInstance().loginSuccessBean.getToken(),
                            "" + DouYou.getInstance().loginSuccessBean.getUid(),
                            name, card, new DouYouPostAsyncTask.HttpGetDataListener() {
                                @Override
                                public void getData(String result) {
                                    Toast.makeText(activity, "实名成功", Toast.LENGTH_SHORT).show();
                                    // Marking real as 1 on loginSuccessBean keeps the red dot
                                    // hidden when onCreateView runs again.
                                    DouYou.getInstance().loginSuccessBean.setReal(1);
                                    realNameRed.setVisibility(View.GONE);
                                    dy_ball_personal_title.setText("个人中心");
                                    hideAllFrameLayout();
                                    dy_ball_personal_lly.setVisibility(View.VISIBLE);
                                    indexFrameLayout.setVisibility(View.VISIBLE);
                                    dy_ball_personal_back.setVisibility(View.GONE);
                                    etRmName.setText("");
                                    etRmCard.setText("");
                                    // After success the form container is shown again and the
                                    // confirmed container is hidden.
                                    dy_ball_personal_rm_no.setVisibility(View.VISIBLE);
                                    dy_ball_personal_rm_yes.setVisibility(View.GONE);
                                }

                                @Override
                                public void Fail(String error) {
                                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
        // Starts the first user-info fetch while the view is being created. activity and the
        // real-name views are already bound when it is called.
        getBallIsReal();
    }

    /**
     * Fetches user info and reads the reply as a JSON object. en_phone, en_id_name and en_id_card
     * go into the static Constant fields, with an empty string when absent, and the name and card
     * are copied into the form. A non-empty card relabels the button "已实名" and makes it
     * unclickable. A parse failure is only logged and changes nothing.
     */
    private void getBallIsReal() {
        IApi.getInstance().ballGetUserInfo(activity, DouYou.getInstance().loginSuccessBean.getToken(),
                new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Constant.user_info_phone = jsonObject.optString("en_phone","");
                            Constant.user_info_idname = jsonObject.optString("en_id_name","");
                            Constant.user_info_idcard = jsonObject.optString("en_id_card","");
                            etRmName.setText(Constant.user_info_idname);
                            etRmName.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity,"dy_edittext")));
                            etRmCard.setText(Constant.user_info_idcard);
                            etRmCard.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity,"dy_edittext")));
                            if(!TextUtils.isEmpty(Constant.user_info_idcard)){
                                btRmSubmit.setText("已实名");
                                // setOnClickListener had made the button clickable; setting this
                                // to false afterwards stops it from taking clicks.
                                btRmSubmit.setClickable(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void Fail(String error) {
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Pull-to-refresh starts enabled and load-more disabled; getOrderList turns load-more on after
     * the first non-empty page. The list callbacks use mHandlerOl, which is only created at the
     * end of this method, but they fire from later user gestures, by which time it exists.
     */
    private void olFramelayoutView(View view) {
        dy_ball_personal_ol_LL = view.findViewById(ResourceUtil.getId(activity, "dy_ball_personal_ol_LL"));
        dy_ball_orders_list = (XListView) view.findViewById(ResourceUtil.getId(activity, "dy_ball_orders_list"));
        dy_ball_orders_list.setPullRefreshEnable(true);
        dy_ball_orders_list.setPullLoadEnable(false);
        dy_ball_orders_list.setAutoLoadEnable(false);

        ordersListAdapter = new OrdersListAdapter(activity, ResourceUtil.getLayoutId(activity, "douyou_ball_orders_list"), list);
        dy_ball_orders_list.setAdapter(ordersListAdapter);

        dy_ball_orders_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Row children stop taking clicks during a refresh. Every getOrderList callback
                // turns them back on.
                dy_ball_personal_ol_LL.setChildClickable(false);
                mHandlerOl.postDelayed(new Runnable() {
                    @Override public void run() {
                        // After a 1000 ms delay the list is reset to page 1, load-more is switched
                        // off and the request is sent. stopRefresh runs as soon as the request
                        // starts, not when the reply arrives.
                        page = 1;
                        list.clear();
                        ordersListAdapter.notifyDataSetChanged();
                        dy_ball_orders_list.setPullLoadEnable(false);
                        getOrderList(page);
                        dy_ball_orders_list.stopRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                mHandlerOl.postDelayed(new Runnable() {
                    @Override public void run() {
                        // page moves on before the request. The reply's rows are appended to the
                        // existing list.
                        page++;
                        getOrderList(page);
                        dy_ball_orders_list.stopLoadMore();
                    }
                }, 1000);
            }
        });
        mHandlerOl = new Handler();
    }

    /**
     * Requests one page of 10 orders for the session token and ad ID; the page parameter hides the
     * field of the same name. The reply must be a JSON array whose objects give order_id,
     * order_money and payment_time, each defaulting to an empty string. Rows are appended to the
     * shared list. For example, page 1 returning 10 rows gives a list size of 10 and enables
     * load-more.
     */
    private void getOrderList(final int page) {
        IApi.getInstance().ballRecharge(activity,
                DouYou.getInstance().loginSuccessBean.getToken(),
                DouYou.getInstance().getAdId(), page, 10,
                new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String result) {
                        try {
                            JSONArray array = new JSONArray(result);
                            // An empty array adds nothing and leaves load-more as it was.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    OrdersListBean ordersListBean = new OrdersListBean();
                                    JSONObject object = array.getJSONObject(i);
                                    ordersListBean.setOrder_id(object.optString("order_id", ""));
                                    ordersListBean.setOrder_money(object.optString("order_money", ""));
                                    ordersListBean.setPayment_time(object.optString("payment_time", ""));
                                    list.add(ordersListBean);
                                }
                                ordersListAdapter.notifyDataSetChanged();
                                // This is true whenever the array was non-empty, because rows were
                                // just added.
                                if (list.size() > 0) dy_ball_orders_list.setPullLoadEnable(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.debug("数据解析失败");
                        }
                        // Clicks are turned back on after both a parsed reply and a parse error.
                        // Fail does the same below.
                        dy_ball_personal_ol_LL.setChildClickable(true);
                    }

                    @Override
                    public void Fail(String error) {
                        LogUtil.debug(error);
                        dy_ball_personal_ol_LL.setChildClickable(true);
                    }
                });
    }

    /**
     * Static, so it keeps no reference to the fragment. Each row layout is inflated once per
     * recycled view, and its TextViews are cached in a ViewHolder kept in the view's tag.
     */
    private static class OrdersListAdapter extends ArrayAdapter<OrdersListBean> {
        private int resourceId;
        private Context mcontext;

        public OrdersListAdapter(Context context, int textViewResourceId,
                                 List<OrdersListBean> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
            mcontext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getItem reads from the list passed to the constructor, which is the fragment's
            // shared list.
            OrdersListBean ordersListBean = getItem(position);
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflated against the parent for layout params but not attached; the list view
                // adds the row itself.
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.dy_ball_order_list_id = view.findViewById(
                        ResourceUtil.getId(mcontext, "dy_ball_order_list_id"));
                viewHolder.dy_ball_order_list_time = view.findViewById(
                        ResourceUtil.getId(mcontext, "dy_ball_order_list_time"));
                viewHolder.dy_ball_order_list_money = view.findViewById(
                        ResourceUtil.getId(mcontext, "dy_ball_order_list_money"));
                viewHolder.dy_ball_order_list_result = view.findViewById(
                        ResourceUtil.getId(mcontext, "dy_ball_order_list_result"));
                view.setTag(viewHolder);
            } else {
                view = convertView;
                // A recycled view already carries its ViewHolder from the branch above.
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.dy_ball_order_list_money.setText(ordersListBean.getOrder_money());
            // payment_time is converted to display text by TimeUtil.stampToDateTen before it is
            // shown.
            String time = TimeUtil.stampToDateTen(ordersListBean.getPayment_time());
            viewHolder.dy_ball_order_list_time.setText(time);
            viewHolder.dy_ball_order_list_id.setText(ordersListBean.getOrder_id());
            return view;
        }

        class ViewHolder {
            TextView dy_ball_order_list_id;
            TextView dy_ball_order_list_time;
            TextView dy_ball_order_list_money;
            TextView dy_ball_order_list_result;
        }
    }

    /**
     * Shows a bottom popup with camera and gallery choices. The camera needs
     * WRITE_EXTERNAL_STORAGE and the gallery READ_EXTERNAL_STORAGE. When the permission is missing
     * it is requested and the flow continues in onRequestPermissionsResult, and the popup is
     * dismissed on either path.
     */
    private void changeIcon() {
        View popMenuView = View.inflate(getActivity(),
                ResourceUtil.getLayoutId(activity, "douyou_dialog_select_photo"), null);
        final PopupWindow popupWindow = new PopupWindow(popMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);


        popMenuView.findViewById(ResourceUtil.getId(activity, "dy_ball_tv_select_camera")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoCamera();
                }
                popupWindow.dismiss();
            }
        });

        popMenuView.findViewById(ResourceUtil.getId(activity, "dy_ball_tv_select_gallery")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            READ_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoPhoto();
                }
                popupWindow.dismiss();
            }
        });

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Placed at the bottom, centred horizontally, with zero offsets.
        popupWindow.showAtLocation(popMenuView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Picks from external images through a chooser. The chosen Uri comes back as the data of the
     * REQUEST_PICK result.
     */
    private void gotoPhoto() {
        Log.d("devlog", "*****************打开图库********************");
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
    }

    /**
     * When the emulator check returns true, only a toast is shown. Otherwise a file named with the
     * current milliseconds plus ".jpg" is created under an image folder on external storage, and
     * the camera is asked to write into it.
     */
    private void gotoCamera() {
        if (DouYouSimulatorCheck.getInstance().readSysProperty(activity)) {
            Toast.makeText(activity, "该模拟器无照相机功能", Toast.LENGTH_SHORT).show();
        } else {
            Log.d("devlog", "*****************打开相机********************");
            String saveDir = FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/");
            tempFile = new File(saveDir, System.currentTimeMillis() + ".jpg");
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intentCamera.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri imageUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileProvider", tempFile);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            }
            startActivityForResult(intentCamera, REQUEST_CAPTURE);
        }
    }

    /**
     * A null Uri is ignored. Otherwise the crop activity starts with type 1 and the image Uri as
     * its data, and answers with REQUEST_CROP_PHOTO.
     */
    public void gotoClipActivity(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, DouYouClipImageActivity.class);
        intent.putExtra("type", 1);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * Runs on a new thread and builds the multipart POST by hand: "--android" and CRLF, a
     * Content-Disposition line for field image with the file's name, a blank line, the file bytes
     * in 1024-byte chunks, CRLF, then CRLF, "--android--" and CRLF. The session token goes in the
     * Authorization header. Exceptions are only logged, and no view is touched here.
     */
    private void upLoadFile(final String actionUrl, final String uploadFile) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                File file = new File(uploadFile);
                try {
                    URL url = new URL(actionUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // Enabling output makes HttpURLConnection send a POST with the body written
                    // below.
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=android");
                    urlConnection.setRequestProperty("Authorization",DouYou.getInstance().loginSuccessBean.getToken());
                    OutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
                    outputStream.write((twoHyphens + boundary + nextLine).getBytes());
                    outputStream.write(("Content-Disposition: form-data;name=\"image\";filename=\"" + file.getName() + "\"" + nextLine + nextLine).getBytes());
                    FileInputStream fileInputStream = new FileInputStream(file);
                    int bytesRead, bufferSize;
                    byte[] buffer;
                    bufferSize = 1024;
                    buffer = new byte[bufferSize];
                    while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    fileInputStream.close();
                    outputStream.write(nextLine.getBytes());
                    outputStream.write((nextLine + twoHyphens + boundary + twoHyphens + nextLine).getBytes());
                    outputStream.flush();
                    outputStream.close();
                    // getResponseCode completes the request and blocks until the status arrives.
                    // Any status other than 200 leaves the body unread and stores nothing.
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = urlConnection.getInputStream();
                        ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
                        byte[] responseBuffer = new byte[1024];
                        int len = 0;
                        while ((len = inputStream.read(responseBuffer)) != -1) {
                            responseStream.write(responseBuffer, 0, len);
                        }
                        responseStream.close();
                        inputStream.close();
                        String jsonInput = new String(responseStream.toByteArray());
                        LogUtil.debug("头像上传成功 ： " + jsonInput);
                        JSONObject jsonObject = new JSONObject(jsonInput);
                        String msg = jsonObject.optString("msg", "");
                        // The new head URL is stored only when msg equals "success" and data is
                        // non-empty. optString returns a nested object as JSON text, which is why
                        // data is parsed again.
                        if ("success".equals(msg)) {
                            String data = jsonObject.optString("data", "");
                            if (!data.isEmpty()) {
                                JSONObject dataObject = new JSONObject(data);
                                String headUrl = dataObject.optString("url", "");
                                DouYou.getInstance().loginSuccessBean.setDy_user_head(headUrl);
                            }
                        }
                    }
                    urlConnection.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Camera results use tempFile, because the camera writes there and its result carries no Uri.
     * Gallery results use the Uri in data. Both lead into the crop activity, whose result is
     * uploaded and shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    gotoClipActivity(Uri.fromFile(tempFile));
                }
                break;
            case REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    gotoClipActivity(data.getData());
                }
                break;
            case REQUEST_CROP_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    final Uri uri = data.getData();
                    // A null crop Uri returns before super.onActivityResult is reached.
                    if (uri == null) {
                        return;
                    }
                    String cropImagePath = FileUtil.getRealFilePathFromUri(activity, uri);
                    // The upload runs on its own thread, so decoding and showing the local bitmap
                    // go ahead without waiting for the server.
                    upLoadFile(Constant.GAME_URL + "ball/uploadImg", cropImagePath);
                    final Bitmap bitMap = BitmapFactory.decodeFile(cropImagePath);
                    // Setting the bitmap is posted to the avatar view instead of being done
                    // inline.
                    roundImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            roundImageView.setImageBitmap(bitMap);
                        }
                    });

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A grant resumes the action that asked for it: camera for write, gallery for read. An empty
     * result array or a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gotoCamera();
                }
                break;
            }
            case READ_EXTERNAL_STORAGE_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gotoPhoto();
                }
                break;
            }
        }
    }

    /**
     * Hiding resets the panel to home, so the next showing starts there. Unlike the back button,
     * this path leaves the inputs' text in place.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == true) {
            dy_ball_personal_title.setText("个人中心");
            hideAllFrameLayout();
            dy_ball_personal_lly.setVisibility(View.VISIBLE);
            indexFrameLayout.setVisibility(View.VISIBLE);
            dy_ball_personal_back.setVisibility(View.GONE);
        }
    }

}
