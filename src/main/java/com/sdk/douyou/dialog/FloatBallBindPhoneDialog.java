/*
 * Shows a dialog where the logged-in user binds a phone number. The user first asks for a
 * verification code, then sends the phone, the code and the session token. Two flags stop repeated
 * requests. btnIsClick blocks a second bind while one is pending. sendIsClick and the time counter
 * block a new code request until the 60-second countdown ends. The countdown runs on a Timer
 * thread and posts label changes to the send button. The back button and a successful bind both
 * return to the function menu through showFloatFunc.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import java.util.Timer;
import java.util.TimerTask;

public class FloatBallBindPhoneDialog extends Dialog {
    private final Context mContext;
    private final DouYou douYou;
    private Button sendCode;
    private EditText etPhone;
    private EditText etCode;
    /**
     * True from the start of handleBindEvent until a check fails or the request returns. Every
     * exit path must clear it, or the bind button stops responding.
     */
    private boolean btnIsClick = false;
    /**
     * True from the moment a code request starts until it fails or the countdown reaches zero.
     */
    private boolean sendIsClick = false;
    /**
     * Seconds left in the countdown; 60 means idle. It is volatile because the Timer thread
     * decrements it while the UI thread reads it in sendCode.
     */
    private volatile int time = 60;
    // Updates the send button with the remaining countdown seconds
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1000 is handled, and arg1 carries the count. At zero, both posts are
            // queued in order: "0s" is shown first and then the send_btn string replaces it.
            if (msg.what == 1000) {
                final int count = msg.arg1;
                sendCode.post(new Runnable() {
                    @Override
                    public void run() {
                        sendCode.setText(count + "s");
                    }
                });
                if (count == 0) {
                    sendCode.post(new Runnable() {
                        @Override
                        public void run() {
                            sendCode.setText(ResourceUtil.getStringId(mContext, "send_btn"));
                        }
                    });
                }
            }
        }
    };

    public FloatBallBindPhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        douYou = DouYou.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No outside touch and no back key can close this dialog. Only the back button or a
        // successful bind closes it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId(mContext, "float_ball_bind_phone_dialog"));
        // Dismisses first, then reopens the float-ball function menu.
        this.findViewById(ResourceUtil.getId(mContext,"float_ball_bind_phone_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                douYou.showFloatFunc(mContext);
            }
        });
        // IDs are looked up by name at runtime, so the layout must define these exact names.
        sendCode = (Button) this.findViewById(ResourceUtil.getId(mContext, "forget_password_send_btn"));
        etPhone = (EditText) this.findViewById(ResourceUtil.getId(mContext,"bind_phone_number"));
        etCode = (EditText) this.findViewById(ResourceUtil.getId(mContext,"float_ball_bind_view"));
        Button bind_btn = (Button) this.findViewById(ResourceUtil.getId(mContext, "bind_btn"));
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        bind_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a bind request is pending.
                if (!btnIsClick) {
                    handleBindEvent();
                }

            }
        });
    }
    /**
     * Sets the busy flag before validating, so each early return must clear it again. Only lengths
     * are checked: the phone must be exactly 11 characters and the code exactly 4. For example, a
     * 10-character phone is rejected with a toast.
     */
    private void handleBindEvent(){
        btnIsClick=true;
        String phone=etPhone.getText().toString();
        if (phone.length()!=11){
            btnIsClick=false;
            Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            toast.setText("手机号码长度不正确!!!");
            toast.show();
            return;
        }
        String code= etCode.getText().toString();
        if (code.length() != 4) {
            btnIsClick = false;
            Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            toast.setText("验证码长度不正确!!!");
            toast.show();
            return;
        }
        // Both callbacks clear btnIsClick. On failure the dialog stays open and the typed values
        // are kept for a retry.
        IApi.getInstance().ballBindPHone(DouYou.getInstance().loginSuccessBean.getToken(),phone, code, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {

                    Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                    toast.setText("绑定成功");
                    toast.show();
                btnIsClick = false;
                    DouYou.getInstance().showFloatFunc(mContext);
                    dismiss();
            }

            @Override
            public void Fail(String error) {
                Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                toast.setText(error);
                toast.show();
                btnIsClick = false;
            }
        });
    }

    /**
     * A request is refused while time is not 60 (countdown running) or while sendIsClick is set
     * (request in flight). The phone must be 11 characters before any network call is made.
     */
    private void sendCode() {
        if (time != 60 || sendIsClick) {
            Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            toast.setText("信息已发送!!!");
            toast.show();
            return;
        }
            String phone=etPhone.getText().toString();
            if (phone.length() != 11) {
                Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                toast.setText("手机号码长度不正确!!!");
                toast.show();
                return;
            }
            // Set before the request so that taps during the network call are refused.
            sendIsClick = true;
            IApi.getInstance().sendCode(phone, new DouYouPostAsyncTask.HttpGetDataListener() {
                @Override
                public void getData(String data) {
                    Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                    toast.setText("已发送");
                    toast.show();
                    final Timer timer = new Timer();
                    // Delay 0 and period 1000 ms. The first run happens at once and drops time to
                    // 59, so the label reads "59s". The 60th run reaches 0.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            time--;
                            sendCode.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendCode.setText(time+"s");
                                }
                            });
                            // At zero, the label is restored and sendIsClick is cleared on the UI
                            // thread.
                            if (time ==0){
                                sendCode.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendCode.setText(ResourceUtil.getStringId(mContext,"send_btn"));
                                        sendIsClick = false;
                                    }
                                });
                            }
                            // Cancelling the timer and resetting time to 60 lets sendCode accept a
                            // new request once sendIsClick is also cleared.
                            if (time == 0) {
                                timer.cancel();
                                time=60;
                            }
                        }
                    }, 0, 1000);
                }

                @Override
                public void Fail(String error) {
                    Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                    toast.setText(error);
                    toast.show();
                    // Only the flag is cleared. time is still 60, so the user can retry at once.
                    sendIsClick = false;
                }
            });
        }

}
