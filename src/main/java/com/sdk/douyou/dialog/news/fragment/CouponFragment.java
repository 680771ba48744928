/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, fetched ten per page from
 * IApi.couponGetCoupon with the login token and ad id. Each fetch appends parsed CouponBean rows
 * to the shared list that backs CouponListAdapter, so every full reload first resets page to 1,
 * clears the list and notifies the adapter before calling getData. Data is requested when the
 * fragment is shown again through onHiddenChanged, on pull refresh and on load more; onCreateView
 * itself fetches nothing. While a request is in flight the container layout's children are made
 * unclickable, and the success and failure callbacks make them clickable again.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.CouponBean;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.TimeUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.view.ChildClickableLinearLayout;
import com.sdk.douyou.util.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代金卷
 */

public class CouponFragment extends Fragment {
    //优惠卷
    private ChildClickableLinearLayout dy_ball_coupon_LL;
    private XListView dy_ball_coupon_lv;
    /**
     * Backing store shared with couponListAdapter: getData appends to it and the reload paths
     * clear it, and each change is followed by notifyDataSetChanged so the list view matches it.
     */
    private List<CouponBean> list = new ArrayList<>();
    /**
     * Page index sent to the server, starting at 1; reset to 1 on every full reload and
     * incremented by load more.
     */
    private int page = 1;
    private Activity activity;
    private CouponListAdapter couponListAdapter;
    /**
     * Runs the refresh and load-more work one second later; it is assigned at the end of
     * onCreateView, before any listener callback can run.
     */
    private Handler mHandlerCoupon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Layouts and view ids are looked up by resource name through ResourceUtil instead of
        // generated R constants.
        View inflate = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_ball_coupon"), null);
        dy_ball_coupon_LL = (ChildClickableLinearLayout) inflate.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_coupon_LL"));
        dy_ball_coupon_lv = (XListView) inflate.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_coupon_lv"));
        // The surrounding refresh layout is disabled, so only the XListView's own pull refresh
        // stays enabled.
        inflate.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_coupon_list_refresh_layout")).setEnabled(false);
        dy_ball_coupon_lv.setPullRefreshEnable(true);
        // Load more starts off, and a refresh turns it off again; no code in this class turns it
        // on.
        dy_ball_coupon_lv.setPullLoadEnable(false);
        dy_ball_coupon_lv.setAutoLoadEnable(false);
        couponListAdapter = new CouponListAdapter(activity, ResourceUtil.getLayoutId(activity, "douyou_ball_coupon_list"), list);
        dy_ball_coupon_lv.setAdapter(couponListAdapter);
        dy_ball_coupon_lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Children stay unclickable until a getData callback restores them.
                dy_ball_coupon_LL.setChildClickable(false);
                mHandlerCoupon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Full reload: reset paging and empty the list before fetching page 1,
                        // otherwise the new rows would be appended after the old ones.
                        page = 1;
                        list.clear();
                        couponListAdapter.notifyDataSetChanged();
                        dy_ball_coupon_lv.setPullLoadEnable(false);
                        getData(page);
                        // stopRefresh runs right after the request is issued, not when its result
                        // arrives.
                        dy_ball_coupon_lv.stopRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                dy_ball_coupon_LL.setChildClickable(false);
                mHandlerCoupon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances to the next page; the rows that come back are appended after
                        // those already in the list.
                        page++;
                        getData(page);
                        dy_ball_coupon_lv.stopLoadMore();
                    }
                }, 1000);
            }
        });
        mHandlerCoupon = new Handler();
        return inflate;
    }

    /**
     * Requests one page of ten coupons and appends each element of the returned JSON array to
     * list. A body that cannot be parsed raises JSONException, which is only logged; elements
     * parsed before the failure stay in the list.
     */
    private void getData(int page) {
        IApi.getInstance().couponGetCoupon(getActivity(), DouYou.getInstance().loginSuccessBean.getToken(),
                DouYou.getInstance().getAdId(), page, 10,new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String result) {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            if (jsonArray.length()>0){
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CouponBean couponBean = new CouponBean();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    couponBean.setUser_coupon_id(object.optString("user_coupon_id",""));
                                    couponBean.setName(object.optString("name",""));
                                    couponBean.setStart_time(object.optString("start_time",""));
                                    couponBean.setEnd_time(object.optString("end_time",""));
                                    couponBean.setCoupon_type(object.optString("coupon_type",""));
                                    // Type "2" is a discount coupon: only its discount field is
                                    // read and parsed as a float, and an empty string leaves it
                                    // unset. Every other type stores reduce_price instead.
                                    if ("2".equals(object.optString("coupon_type"))){
                                        String discount = object.optString("discount", "");
                                        if (!"".equals(discount)){
                                            couponBean.setDiscount(Float.parseFloat(discount));
                                        }
                                    }else {
                                        couponBean.setReduce_price(object.optString("reduce_price",""));
                                    }
                                    couponBean.setCount_type(object.optString("count_type",""));
                                    list.add(couponBean);
                                }
                            }
                            // Also runs for an empty array, so the view is redrawn after a clear
                            // even when no rows arrive.
                            couponListAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.debug("数据解析异常");
                        }
                        // Reached after both a parsed response and a JSONException, so the layout
                        // becomes clickable again in either case.
                        dy_ball_coupon_LL.setChildClickable(true);
                    }

                    @Override
                    public void Fail(String message) {
                        LogUtil.debug(message);
                        dy_ball_coupon_LL.setChildClickable(true);
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the fragment is shown again it reloads from page 1, the same reset that
            // pull refresh performs.
            page = 1;
            list.clear();
            couponListAdapter.notifyDataSetChanged();
            getData(page);
        }
    }
    /**
     * Renders one CouponBean per row from the given layout id; being static, it holds no reference
     * to the fragment.
     */
    private static class CouponListAdapter extends ArrayAdapter<CouponBean> {
        private int resourceId;
        private Context mcontext;

        public CouponListAdapter(Context context, int resource, List<CouponBean> list) {
            super(context, resource,list);
            resourceId = resource;
            mcontext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponBean item = getItem(position);
            View view;
            ViewHolder viewHolder;
            // View holder pattern: a new row caches its five TextViews in its tag, so recycled
            // rows skip the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(resourceId, null);
                viewHolder.dy_ball_coupon_list_name = (TextView) view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_name"));
                viewHolder.dy_ball_coupon_list_time_title = (TextView) view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_time_title"));
                viewHolder.dy_ball_coupon_list_time = (TextView) view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_time"));
                viewHolder.dy_ball_coupon_list_value = (TextView) view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_value"));
                viewHolder.dy_ball_coupon_list_cishu = (TextView) view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_cishu"));
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.dy_ball_coupon_list_name.setText(item.getName());
            // Type "1" shows the raw reduce_price string; any other type shows the discount as a 折
            // value. For example, discount 20 gives (100 - 20) / 10 = 8.0, displayed as "8.0折".
            if ("1".equals(item.getCoupon_type())){
                viewHolder.dy_ball_coupon_list_value.setText(item.getReduce_price());
            }else{
                float discount = (100 - item.getDiscount());
                String zhekou = String.valueOf(discount/10);
                viewHolder.dy_ball_coupon_list_value.setText(zhekou+"折");
            }

            // count_type "1" means single use; every other value, including an empty string, is
            // shown as unlimited.
            if ("1".equals(item.getCount_type())){
                viewHolder.dy_ball_coupon_list_cishu.setText("1次");
            }else{
                viewHolder.dy_ball_coupon_list_cishu.setText("无限次");
            }
            // Set on every bind, so a recycled row always shows the time title.
            viewHolder.dy_ball_coupon_list_time_title.setVisibility(View.VISIBLE);
            // Start and end strings are formatted by TimeUtil.stampToDateTen and joined as "start
            // - end".
            String startTime = TimeUtil.stampToDateTen(item.getStart_time());
            String endTime = TimeUtil.stampToDateTen(item.getEnd_time());
            viewHolder.dy_ball_coupon_list_time.setText(startTime+" - "+endTime);
            return view;
        }
        class ViewHolder {
            TextView dy_ball_coupon_list_name;
            TextView dy_ball_coupon_list_time_title;
            TextView dy_ball_coupon_list_time;
            TextView dy_ball_coupon_list_value;
            TextView dy_ball_coupon_list_cishu;
        }
    }
}
