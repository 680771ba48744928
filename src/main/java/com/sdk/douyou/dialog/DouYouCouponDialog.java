/*
 * Shows a pull-to-refresh, load-more list of the user's coupons and passes the tapped one to a
 * getItemValue callback before closing. getData requests one page of ten coupons for the logged-in
 * token, parses the JSON array into CouponBean objects and appends them to the shared list; page 1
 * builds a new adapter over that list, while later pages only notify it. Refresh clears the list
 * and restarts at page 1, and load-more advances the page by one; both wait one second on mHandler
 * first. A row tap goes from CouponListAdapter to the dialog's getItemValue, and then the dialog
 * dismisses itself.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.CouponBean;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.TimeUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.view.ChildClickableLinearLayout;
import com.sdk.douyou.util.view.DouYouListViewSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DouYouCouponDialog extends Dialog {
    private final Context mContext;
    private CouponListAdapter couponListAdapter;
    /**
     * The adapter is an ArrayAdapter built over this same list, so adding to it or clearing it and
     * then calling notifyDataSetChanged changes the rows shown.
     */
    private List<CouponBean> list = new ArrayList<>();
    /**
     * Assigned at the end of onCreate; the refresh and load listeners use it only when they are
     * triggered later.
     */
    private Handler mHandler;
    /**
     * 1-based page index sent with each request, which asks for 10 coupons at a time.
     */
    private int page = 1;

    private ChildClickableLinearLayout dy_ball_coupon_LL;
    private DouYouListViewSwipeRefreshLayout dy_ball_coupon_list_refresh_layout;
    private ListView dy_ball_coupon_lv;
    /**
     * Optional receiver of the chosen coupon; when it is null, a tap only dismisses the dialog.
     */
    private getItemValue getItemValue;

    public DouYouCouponDialog(Context context, int themeResId,getItemValue getItemValue) {
        super(context, themeResId);
        this.mContext = context;
        this.getItemValue=getItemValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(mContext, "douyou_ball_coupon"));

        dy_ball_coupon_LL = findViewById(ResourceUtil.getId(mContext, "dy_ball_coupon_LL"));
        dy_ball_coupon_list_refresh_layout = findViewById(ResourceUtil.getId(mContext, "dy_ball_coupon_list_refresh_layout"));
        dy_ball_coupon_lv = findViewById(ResourceUtil.getId(mContext, "dy_ball_coupon_lv"));
        dy_ball_coupon_list_refresh_layout.setListView(dy_ball_coupon_lv, ResourceUtil.getLayoutId(mContext, "douyou_swipe_load_layout"), ResourceUtil.getId(mContext, "id_root_layout"));

        dy_ball_coupon_list_refresh_layout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);    // Refresh progress bar color
        dy_ball_coupon_list_refresh_layout.setProgressBackgroundColorSchemeColor(Color.argb(0x69, 0x16, 0x37, 0x42));   // Refresh progress bar background color
        dy_ball_coupon_list_refresh_layout.setSize(1);

        // The first page is requested as soon as the views are bound.
        getData(page);

        dy_ball_coupon_list_refresh_layout.setOnRefreshDealListener(new DouYouListViewSwipeRefreshLayout.OnRefreshDealListener() {
            @Override
            public void onLoading() {
                LogUtil.debug("正在加载");
            }

            @Override
            public void onRefresh() {
                // Child clicks stay off until the success or failure callback of the new request
                // turns them back on.
                dy_ball_coupon_LL.setChildClickable(false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared and the adapter notified before the request, so old
                        // rows do not mix with the page 1 rows that getData appends.
                        list.clear();
                        if (couponListAdapter != null) couponListAdapter.notifyDataSetChanged();
                        page = 1;
                        getData(page);
                        // Completion is signalled right after the request starts, not when its
                        // response arrives.
                        dy_ball_coupon_list_refresh_layout.setRefreshingComplete();
                    }
                }, 1000);
            }
        });

        dy_ball_coupon_list_refresh_layout.setOnLoadListener(new DouYouListViewSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onRefreshing() {
                LogUtil.debug("正在刷新");
            }

            @Override
            public void onLoad() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, after pages 1 and 2 have loaded this asks for page 3 and
                        // appends its rows; unlike refresh, it does not turn child clicks off.
                        page = page + 1;
                        getData(page);
                        dy_ball_coupon_list_refresh_layout.setLoadingComplete();
                    }
                }, 1000);
            }
        });
        mHandler = new Handler();


    }

    /**
     * Index is the page to fetch. The request reads the token from DouYou's loginSuccessBean, so a
     * login must have set that bean first.
     */
    private void getData(int Index) {
        IApi.getInstance().couponGetCoupon(mContext, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), Index, 10, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String Data) {
                try {
                    JSONArray array = new JSONArray(Data);
                    // An empty array on page 1 hides the list, while an empty later page leaves
                    // the list as it is.
                    if (array.length() > 0) {
                        dy_ball_coupon_list_refresh_layout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < array.length(); i++) {
                            CouponBean couponBean = new CouponBean();
                            JSONObject object = array.getJSONObject(i);
                            couponBean.setUser_coupon_id(object.optString("user_coupon_id", ""));
                            couponBean.setName(object.optString("name", ""));
                            couponBean.setStart_time(object.optString("start_time", ""));
                            couponBean.setEnd_time(object.optString("end_time", ""));
                            couponBean.setCoupon_type(object.optString("coupon_type", ""));
                            // The discount is parsed only for coupon_type "2" and only when it is
                            // non-empty; any other type stores reduce_price instead.
                            if ("2".equals(object.optString("coupon_type"))) {
                                String discount = object.optString("discount", "");
                                if (!"".equals(discount)) {
                                    couponBean.setDiscount(Float.parseFloat(discount));
                                }
                            } else {
                                couponBean.setReduce_price(object.optString("reduce_price", ""));
                            }
                            couponBean.setCount_type(object.optString("count_type", ""));
                            list.add(couponBean);
                        }
                        // Page 1 creates a new adapter over list and attaches it. Later pages
                        // reuse that adapter and only notify it, since their rows were already
                        // appended to the same list.
                        if (Index == 1) {
                            couponListAdapter = new CouponListAdapter(mContext, ResourceUtil.getLayoutId(mContext, "douyou_ball_coupon_list"), list, new CouponListAdapter.setOnClickItem() {
                                @Override
                                public void item(int p, String user_coupon_id, String value) {
                                    if (getItemValue!=null){
                                        getItemValue.value(user_coupon_id,value);
                                    }
                                    // Dismissed after every row tap, whether or not a callback is
                                    // set.
                                    dismiss();
                                }
                            });
                            dy_ball_coupon_lv.setAdapter(couponListAdapter);
                        } else {
                            couponListAdapter.notifyDataSetChanged();
                        }
                    } else if (Index == 1) {
                        dy_ball_coupon_list_refresh_layout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dy_ball_coupon_list_refresh_layout.setVisibility(View.GONE);
                }
                // Reached after both a parsed response and a parse error, so the click lock set in
                // onRefresh is always lifted here.
                dy_ball_coupon_LL.setChildClickable(true);
            }

            @Override
            public void Fail(String data) {
                // A failed request hides the whole list, even when earlier pages were already
                // shown.
                dy_ball_coupon_list_refresh_layout.setVisibility(View.GONE);
                LogUtil.debug(data);
                dy_ball_coupon_LL.setChildClickable(true);
            }
        });
    }

    /**
     * 优惠券列表适配器
     */
    private static class CouponListAdapter extends ArrayAdapter<CouponBean> {

        /**
         * Layout id inflated for each new row.
         */
        private int resourceId;
        private setOnClickItem setOnClickItem;
        private Context mcontext;

        interface setOnClickItem {
            void item(int p, String user_coupon_id, String value);
        }

        public CouponListAdapter(Context context, int textViewResourceId, List<CouponBean> objects, setOnClickItem stOnClickItem) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
            this.mcontext = context;
            this.setOnClickItem = stOnClickItem;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // position indexes the dialog's shared list, so the bean for a row changes when that
            // list is cleared or appended to.
            final CouponBean bean = getItem(position);// 获取当前项的优惠券
            ViewHolder viewHolder;
            View view;
            // A row is inflated only when no recycled view is offered; recycled views reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(resourceId, null);
                viewHolder.dy_ball_coupon_list_all_ll = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_all_ll"));
                viewHolder.dy_ball_coupon_list_name = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_name"));
                viewHolder.dy_ball_coupon_list_time_title = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_time_title"));
                viewHolder.dy_ball_coupon_list_time = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_time"));
                viewHolder.dy_ball_coupon_list_value = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_value"));
                viewHolder.dy_ball_coupon_list_cishu = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_cishu"));
                // 将vivewHolder存在view中
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.dy_ball_coupon_list_name.setText(bean.getName());
            // Type "1" shows the reduce price as given; any other type shows a rate computed from
            // the discount.
            if ("1".equals(bean.getCoupon_type())) {
                viewHolder.dy_ball_coupon_list_value.setText(bean.getReduce_price());
            } else {
                // Example: a discount of 20 gives (100 - 20) / 10 = 8.0, shown as 8.0折, and a
                // discount of 0 gives 10.0.
                float value = (100 - bean.getDiscount()) / 10;
                viewHolder.dy_ball_coupon_list_value.setText(value + "折");
            }
            // Only count_type "1" is shown as a single use; every other value, including empty, is
            // shown as unlimited.
            if ("1".equals(bean.getCount_type())) {
                viewHolder.dy_ball_coupon_list_cishu.setText("1次");
            } else {
                viewHolder.dy_ball_coupon_list_cishu.setText("无限次");
            }
            // Set on every bind, so a recycled view always shows the time title.
            viewHolder.dy_ball_coupon_list_time_title.setVisibility(View.VISIBLE);
            String start_time = TimeUtil.stampToDateTen(bean.getStart_time());
            String end_time = TimeUtil.stampToDateTen(bean.getEnd_time());
            viewHolder.dy_ball_coupon_list_time.setText(start_time + " - " + end_time);

            // A new listener is attached on each bind and captures this row's bean and position,
            // so a recycled view reports its current item.
            viewHolder.dy_ball_coupon_list_all_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (setOnClickItem != null) {
                        if ("1".equals(bean.getCoupon_type())) {
                            // Type "1" reports the price prefixed with "- ¥"; other types report
                            // the same rate text as the row, for example 8.0折.
                            setOnClickItem.item(position, bean.getUser_coupon_id(), "- ¥" + bean.getReduce_price());
                        } else {
                            float value = (100 - bean.getDiscount()) / 10;
                            setOnClickItem.item(position, bean.getUser_coupon_id(), value + "折");
                        }
                    }
                }
            });
            return view;
        }

        /**
         * Holds a row's child views in the view tag so getView can skip findViewById when it
         * reuses a recycled view.
         */
        class ViewHolder {
            LinearLayout dy_ball_coupon_list_all_ll;
            TextView dy_ball_coupon_list_name, dy_ball_coupon_list_time_title, dy_ball_coupon_list_time, dy_ball_coupon_list_value, dy_ball_coupon_list_cishu;
        }
    }
    /**
     * Receives the tapped coupon's user_coupon_id and its display text, for example "- ¥5" or
     * "8.0折".
     */
    interface getItemValue{
        void value(String user_coupon_id,String value);
    }
}
