/*
 * Shows an order's product, price, discount and amount payable, offers a coupon spinner, and
 * starts payment through either an H5 page in H5PayActivity or an intent URI fetched from the
 * server. setOrderInfo must be called before the dialog starts, because onStart and both payment
 * paths read orderInfo. Starting either payment sets isStartUp, sets the order's check count to 3
 * and hands the order to DouYou. The activity callback registered in onCreateView then reacts to
 * the next resume by checking the order once, unregistering itself and dismissing the dialog.
 */
package com.sdk.douyou.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.activity.H5PayActivity;
import com.sdk.douyou.adapter.DouyouActivityCallbackAdapter;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.listen.ZfbPaymentInterface;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDialog extends DialogFragment{
    /**
     * Must be set through setOrderInfo before the dialog starts; onStart dereferences it without a
     * null check.
     */
    private OrderInfoBean orderInfo;
    private Activity mContext;
    /**
     * Coupon flags passed unchanged to both payment requests; each starts as "0".
     */
    private String is_use_coupon = "0";
    private String coupon_id = "0";
    private Long clickTime;
    /**
     * Becomes true only after a payment screen has been launched, so resumes that happen before
     * that are ignored by the callback.
     */
    private boolean isStartUp=false;
    private ZfbPaymentInterface zfbCallback;
    private TextView tvProduct,tvMoney,douyou_pay_true_money_tv,dy_dialog_youhuijuan_deletion;
    /**
     * Guards the callback so that CheckOrder runs at most once per dialog.
     */
    private int resumeTime = 1;
    /**
     * Kept in a field so the callback can unregister itself from DouYou.
     */
    private DouyouActivityCallbackAdapter douyouActivityCallbackAdapter = null;
    private Spinner douyou_pay_coupon_spinner;
    private LinearLayout dy_dialog_youhuijuan_ll;
    /**
     * Shared by the adapter, which renders it, and the selection listener, which logs the chosen
     * entry by index.
     */
    private String[] items;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The style is set here because setStyle takes effect only if called before the fragment's
        // dialog is created.
        setStyle(STYLE_NO_FRAME, ResourceUtil.getStyleId(activity, "CustomDialog"));
        mContext = activity;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside taps are disabled, so the close view, the resume callback or a
        // payment failure are the ways out.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "payment_dialog"), container);
        View closeTv = view.findViewById(ResourceUtil.getId(mContext, "payment_close"));
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dy_dialog_youhuijuan_ll = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "dy_dialog_youhuijuan_ll"));

        // Index 0 is a placeholder that the adapter draws with its icon and tip visible.
        items = new String[]{"请选择","不使用","10元档位0.1折券", "10元档位0.2折券", "10元档位0.3折券"};
        douyou_pay_coupon_spinner = (Spinner) view.findViewById(ResourceUtil.getId(mContext, "douyou_pay_coupon_spinner"));
        DouYouCouponAdapter adapter = new DouYouCouponAdapter(items,mContext);
        douyou_pay_coupon_spinner.setAdapter(adapter);

        // 优惠券选择监听
        douyou_pay_coupon_spinner.setOnItemSelectedListener( new DouYouSelectedListener());


        dy_dialog_youhuijuan_deletion = (TextView) view.findViewById(ResourceUtil.getId(mContext, "dy_dialog_youhuijuan_deletion"));
        tvProduct = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_productName"));
        tvMoney = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_orderMoney"));
        douyou_pay_true_money_tv = (TextView) view.findViewById(ResourceUtil.getId(mContext, "douyou_pay_true_money_tv"));
        final RelativeLayout rl_wx = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "rl_wx"));
        final RelativeLayout rl_zfb = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "rl_zfb"));
        rl_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rows are disabled on either tap, so one dialog can launch only one payment;
                // nothing in this class enables them again.
                rl_wx.setClickable(false);
                rl_zfb.setClickable(false);
                wechatPayment(is_use_coupon,coupon_id);
            }
        });
        rl_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_wx.setClickable(false);
                rl_zfb.setClickable(false);
                zfbPayment(is_use_coupon,coupon_id);
            }
        });

        //Activity生命周期
        douyouActivityCallbackAdapter = new DouyouActivityCallbackAdapter() {
            @Override
            public void onResume() {
                if (isStartUp){
                    if(resumeTime==1){
                        DouYou.getInstance().CheckOrder(orderInfo);
                        resumeTime=0;
                    }
                    // Unregistering before dismiss keeps the callback from running again after the
                    // dialog has gone.
                    DouYou.getInstance().removeActivityCallback(douyouActivityCallbackAdapter);
                    dismiss();
                }
            }

        };
        DouYou.getInstance().setActivityCallback(douyouActivityCallbackAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each text is set through post, so it is read from orderInfo when the queued runnable
        // runs, not when onStart is called.
        tvProduct.post(new Runnable() {
            @Override
            public void run() {
                tvProduct.setText(orderInfo.getProductName());
            }
        });

        tvMoney.post(new Runnable() {
            @Override
            public void run() {
                // The amount gets the ¥ sign and a space as a prefix: a value of "6.00" is shown
                // as "¥ 6.00".
                tvMoney.setText("\u00A5 " + orderInfo.getCpOrderMoney());
            }
        });

        dy_dialog_youhuijuan_deletion.post(new Runnable() {
            @Override
            public void run() {
                // The discount value is shown as returned, with no currency prefix.
                dy_dialog_youhuijuan_deletion.setText(orderInfo.getDiscount_money());
            }
        });

        douyou_pay_true_money_tv.post(new Runnable() {
            @Override
            public void run() {
                douyou_pay_true_money_tv.setText("\u00A5 " + orderInfo.getTrue_money());
            }
        });
    }

    /*支付宝H5支付*/
    private void zfbPayment(String is_use_coupon,String coupon_id) {
        // For order id 123 with default coupon flags this gives GAME_URL +
        // "aPay/index?order_id=123&is_use_coupon=0&coupon_id=0"; the values are concatenated
        // without URL encoding.
        String orderstring = Constant.GAME_URL + "aPay/index?order_id=" + orderInfo.getXxx() + "&is_use_coupon=" + is_use_coupon+"&coupon_id="+coupon_id;
        LogUtil.debug(orderstring);
        Intent intent = new Intent(mContext, H5PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", orderstring);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        // Set right after launching, so returning from H5PayActivity triggers the order check in
        // onResume.
        isStartUp=true;
        //修改验证时间为3次
        orderInfo.setCheckTimes(3);
        // Registers the order with DouYou, which CheckOrder later works from.
        DouYou.getInstance().setOrders(orderInfo);
    }

    /*微信支付*/
    private void wechatPayment(String is_use_coupon,String coupon_id) {
        // Asynchronous request whose success body is expected to be a JSON object carrying a "url"
        // field.
        IApi.getInstance().wPayIndex(mContext,orderInfo.getXxx(), is_use_coupon,coupon_id, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
                try {

                    JSONObject orderData = new JSONObject(data);
                    // optString returns an empty string when "url" is missing, so the check below
                    // covers both a missing key and an empty value.
                    String orderString = orderData.optString("url");
                    LogUtil.debug(orderString);
                    // With an empty URL nothing is launched and isStartUp stays false, so the
                    // dialog stays open with both payment rows disabled.
                    if (!orderString.equals("")) {
                        // The parsed intent is limited to browsable activities, and any explicit
                        // component or selector in the URI is cleared, so the URI's own action and
                        // data choose the target.
                        Intent tIntent = Intent.parseUri(orderString, Intent.URI_INTENT_SCHEME);
                        tIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        tIntent.setComponent(null);
                        tIntent.setSelector(null);
                        mContext.startActivity(tIntent);
                        isStartUp=true;
                        //修改验证时间为3次
                        orderInfo.setCheckTimes(3);
                        DouYou.getInstance().setOrders(orderInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "请先安装微信", Toast.LENGTH_SHORT).show();
                    dismiss();
                }

            }

            @Override
            public void Fail(String msg) {
                dismiss();
            }
        });
    }

    // spinner适配器
    class  DouYouCouponAdapter extends BaseAdapter {
        private Context _context;
        private String[] _myDataList;
        public DouYouCouponAdapter( String[] data, Context context)
        {
            _myDataList = data;
            _context = context;
        }
        //count就是填充的条目数量
        @Override
        public int getCount() {
            return this._myDataList.length;
        }

        @Override
        public Object getItem(int position) {
            return _myDataList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Row views are reused through the holder stored as the view's tag, so inflation and
            // lookups run only for new rows.
            if(convertView == null){
                convertView = LayoutInflater.from(_context).inflate(ResourceUtil.getLayoutId(_context, "douyou_custom_spinner_layout"),parent,false);
                vh = new ViewHolder();
                vh.douyou_couponlist_icon = (ImageView) convertView.findViewById(ResourceUtil.getId(_context, "douyou_couponlist_icon"));

                vh.douyou_couponlist_txt = (TextView) convertView.findViewById(ResourceUtil.getId(_context, "douyou_couponlist_txt"));
                vh.douyou_couponlist_tip = (TextView) convertView.findViewById(ResourceUtil.getId(_context, "douyou_couponlist_tip"));
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            // Only the placeholder row keeps its icon and tip visible; every other row hides both
            // and shows just its text.
            if(position==0) {
                vh.douyou_couponlist_icon.setVisibility(View.VISIBLE);
                vh.douyou_couponlist_txt.setText(_myDataList[position]);
                vh.douyou_couponlist_tip.setVisibility(View.VISIBLE);
            }else{
                vh.douyou_couponlist_icon.setVisibility(View.GONE);
                vh.douyou_couponlist_txt.setText(_myDataList[position]);
                vh.douyou_couponlist_tip.setVisibility(View.GONE);
                // The icon was hidden just above, so this branch always runs and gives every
                // non-first row the account_up background while the icon stays hidden.
                if(vh.douyou_couponlist_icon.getVisibility()==View.GONE){
                    vh.douyou_couponlist_icon.setBackground(mContext.getDrawable(ResourceUtil.getDrawableId(PaymentDialog.this.mContext, "account_up")));
                }
            }
            return convertView;
        }

        class ViewHolder{
            ImageView douyou_couponlist_icon;
            TextView douyou_couponlist_txt;
            TextView douyou_couponlist_tip;
        }
    }

    // 优惠选择监听器
    class DouYouSelectedListener implements AdapterView.OnItemSelectedListener {


        /**
         * view is the spinner's selected row view; showing its tip and icon and switching the icon
         * to account_down marks it as the current choice.
         */
        public  void onItemSelected(AdapterView<?> parent,
                                    View view, int position, long id) {
            View douyou_couponlist_tip = view.findViewById(ResourceUtil.getId(PaymentDialog.this.mContext, "douyou_couponlist_tip"));
            douyou_couponlist_tip.setVisibility(View.VISIBLE);

            View douyou_couponlist_icon = view.findViewById(ResourceUtil.getId(PaymentDialog.this.mContext, "douyou_couponlist_icon"));
            douyou_couponlist_icon.setVisibility(View.VISIBLE);
            view.findViewById(ResourceUtil.getId(PaymentDialog.this.mContext, "douyou_couponlist_icon")).setBackground(mContext.getDrawable(ResourceUtil.getDrawableId(PaymentDialog.this.mContext, "account_down")));

            LogUtil.debug("onItemSelected："+items[position]);
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Logs only the adapter's item count; the selection state is left unchanged.
            LogUtil.debug("onNothingSelected："+parent.getCount());
        }
    }

    public void setZfbCallback(ZfbPaymentInterface zfbCallback) {
        this.zfbCallback = zfbCallback;
    }
}
