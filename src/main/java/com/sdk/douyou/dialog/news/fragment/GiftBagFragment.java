/*
 * Shows a pull-to-refresh list of gift packs for the logged-in user and lets the user claim one.
 * Pages of ten are requested through IApi with the session token and ad id. Each page is filtered
 * on is_show, parsed into GifBagBean objects and appended to the shared list that also backs
 * GifBagAdapter, so each change to list is followed by notifyDataSetChanged. Loading only starts
 * from a pull gesture or from onHiddenChanged(false), and while a pull-started request is pending
 * the wrapping ChildClickableLinearLayout blocks taps on the rows. A claim tapped in a row goes
 * through the adapter listener to giftReceive, which marks that row as claimed and copies the
 * returned code.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.GifBagBean;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.view.ChildClickableLinearLayout;
import com.sdk.douyou.util.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftBagFragment extends Fragment {
    private XListView dy_ball_gif_bag_list;
    private GifBagAdapter gifBagAdapter;
    private Activity activity;
    private FrameLayout dy_ball_git_no_data_image_F;
    /**
     * Wraps the list; child clicks are turned off when a refresh or load-more starts and turned
     * back on in both callbacks of giftGetGiftCode, so rows can't be tapped mid-load.
     */
    private ChildClickableLinearLayout dy_ball_gif_bag_ban_TouchEvent;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = getActivity();
        View mRootView = LayoutInflater.from(getActivity()).inflate(
                ResourceUtil.getLayoutId(getActivity(), "douyou_ball_gif_bag"), null);
        dy_ball_git_no_data_image_F=mRootView.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_git_no_data_image_F"));
        dy_ball_gif_bag_ban_TouchEvent=mRootView.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_gif_bag_ban_TouchEvent"));
        dy_ball_gif_bag_list = mRootView.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_gif_bag_list"));
        dy_ball_gif_bag_list.setPullRefreshEnable(true);  // 是否可以下拉刷新
        // Load-more starts off and is switched on only by giftGetGiftCode when a page of ten raw
        // items arrives.
        dy_ball_gif_bag_list.setPullLoadEnable(false);   // 是否可以上拉加载
        dy_ball_gif_bag_list.setAutoLoadEnable(false);
        // The adapter gets the same list object, and ArrayAdapter uses a list passed this way as
        // its backing data, so adding to or clearing list changes what the ListView shows once
        // notifyDataSetChanged runs.
        gifBagAdapter = new GifBagAdapter(activity,
                ResourceUtil.getLayoutId(activity, "douyou_ball_git_bag_list"), list, new GifBagAdapter.GifBagAdapterListener() {
            @Override
            public void onItemClick(int position,String setting_id,TextView lq,TextView lqGone) {
                giftReceive(position,setting_id,lq,lqGone);
            }
        });
        dy_ball_gif_bag_list.setAdapter(gifBagAdapter);
        dy_ball_gif_bag_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Row clicks stay off until the success or failure callback of giftGetGiftCode
                // turns them back on.
                dy_ball_gif_bag_ban_TouchEvent.setChildClickable(false);
                mHandlerGiftBag.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh restarts from page 1 and empties the list first, so the new
                        // page replaces the old rows instead of being appended to them.
                        page = 1;
                        list.clear();
                        gifBagAdapter.notifyDataSetChanged();
                        // Load-more stays off until the new first page proves full.
                        dy_ball_gif_bag_list.setPullLoadEnable(false);
                        giftGetGiftCode(page);
                        // The refresh indicator is stopped in the same runnable that issues the
                        // request, not in the request's callback.
                        dy_ball_gif_bag_list.stopRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                dy_ball_gif_bag_ban_TouchEvent.setChildClickable(false);
                mHandlerGiftBag.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request and is not rolled back in the
                        // Fail callback, so the next load-more asks for the page after this one.
                        page++;
                        giftGetGiftCode(page);
                        dy_ball_gif_bag_list.stopLoadMore();
                    }
                }, 1000);
            }
        });
        // The refresh and load-more callbacks read this field only when they fire, so it must be
        // assigned before the first pull; both post their work one second later through it.
        mHandlerGiftBag = new Handler();
        return mRootView;
    }
    private Handler mHandlerGiftBag;
    /**
     * Claims the gift pack identified by setting_id for the current token and ad id; position
     * indexes list, the same list the adapter rendered.
     */
    private void giftReceive(final int position, String setting_id, final TextView lq, final TextView lqGone){
        IApi.getInstance().giftReceive(activity, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), setting_id, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String result) {
                try {
                    // On a successful response the row is marked claimed locally before the body
                    // is parsed: the receive count goes up by one (10 of 50 becomes 11, so the
                    // remaining text drops from 80% to 78%) and is_get becomes 1, which swaps the
                    // claim button for the claimed view.
                    list.get(position).setGift_code_receive_count(list.get(position).getGift_code_receive_count()+1);
                    list.get(position).setIs_get(1);
                    gifBagAdapter.notifyDataSetChanged();
                    JSONObject object=new JSONObject(result);
                    // A missing gift_code yields an empty string, which is still passed on to
                    // copy.
                    String gift_code=object.optString("gift_code","");
                    LogUtil.debug(gift_code);
                    DouYouSDKTools.copy(activity,gift_code,"你的礼包码是");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String msg) {
                // The API's failure text is shown as a toast, and the row keeps its unclaimed
                // state.
                Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 1-based page number sent to giftGetGiftCode; reset to 1 on refresh and whenever the fragment
     * is shown again.
     */
    private int page = 1;
    private List<GifBagBean> list = new ArrayList<>();
    /**
     * Requests one page of up to ten gift packs and appends the visible ones to list.
     */
    private void giftGetGiftCode(int GiftPage) {
        IApi.getInstance().giftGetGiftCode(getActivity(), DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(),
                GiftPage, 10, new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String result) {
                        try {
                            JSONArray array = new JSONArray(result);
                            // An empty array leaves list, the load-more setting and the adapter
                            // untouched, so a refresh that returns nothing just leaves the
                            // already-cleared list on screen.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    GifBagBean gifBagBean = new GifBagBean();
                                    JSONObject objectGifBag = array.getJSONObject(i);
                                    // Entries whose is_show is not 1, or is missing, are dropped,
                                    // but they still count toward the page-size check below.
                                    if (objectGifBag.optInt("is_show", 0) == 1) {
                                        gifBagBean.setSetting_id(objectGifBag.optString("setting_id", ""));
                                        gifBagBean.setGift_title(objectGifBag.optString("gift_title", ""));
                                        gifBagBean.setGift_content(objectGifBag.optString("gift_content", ""));
                                        // Counts are read as doubles; the adapter truncates them
                                        // to int for the progress bar.
                                        gifBagBean.setGift_code_receive_count(objectGifBag.optDouble("gift_code_receive_count", 0));
                                        gifBagBean.setGift_code_total_count(objectGifBag.optDouble("gift_code_total_count", 0));
                                        // A missing is_get defaults to 1, so that entry shows as
                                        // already claimed; a missing gift_code_type defaults to 1,
                                        // which hides the remaining-stock row.
                                        gifBagBean.setIs_get(objectGifBag.optInt("is_get", 1));
                                        gifBagBean.setIs_show(objectGifBag.optInt("is_show", 0));
                                        gifBagBean.setGift_code_type(objectGifBag.optInt("gift_code_type", 1));
                                        list.add(gifBagBean);
                                    }
                                }
                                // Load-more is offered only when the server returned a full page.
                                // For example, 10 raw items with 3 hidden add 7 rows yet still
                                // enable load-more, while 9 raw items disable it.
                                dy_ball_gif_bag_list.setPullLoadEnable(array.length() >= 10);
                                gifBagAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.debug("数据解析失败");
                        }
                        // Runs after both a parse success and a parse failure, so a bad body does
                        // not leave the rows unclickable.
                        dy_ball_gif_bag_ban_TouchEvent.setChildClickable(true);
                    }

                    @Override
                    public void Fail(String msg) {
                        LogUtil.debug(msg);
                        // A network failure is only logged; the list keeps its current rows and
                        // clicks are re-enabled.
                        dy_ball_gif_bag_ban_TouchEvent.setChildClickable(true);
                    }
                });
    }
    /**
     * ArrayAdapter over GifBagBean rows that binds each row through a cached ViewHolder and
     * reports claim taps to the fragment.
     */
    private static class GifBagAdapter extends ArrayAdapter<GifBagBean> {
        private int resourceId;
        private Context context;
        private GifBagAdapterListener listener;
        public GifBagAdapter(Context context, int resourceId, List<GifBagBean> list, GifBagAdapterListener listener) {
            super(context, resourceId, list);
            this.context = context;
            this.resourceId = resourceId;
            this.listener = listener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GifBagBean gifBagBean = getItem(position);
            View view;
            final ViewHolder viewHolder;
            // Only a freshly inflated row looks up its views by resource name; a recycled row
            // reuses the ViewHolder stored in its tag.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.dy_ball_gif_bag_list_jf = view.findViewById(ResourceUtil.getId(context, "dy_ball_gif_bag_list_jf"));
                viewHolder.dy_ball_gif_bag_list_name = view.findViewById(ResourceUtil.getId(context, "dy_ball_gif_bag_list_name"));
                viewHolder.dy_ball_gif_bag_list_content = view.findViewById(ResourceUtil.getId(context, "dy_ball_gif_bag_list_content"));
                viewHolder.dy_ball_gif_bag_list_progress =  view.findViewById(ResourceUtil.getId(context, "dy_ball_gif_bag_list_progress"));
                viewHolder.dy_ball_gif_bag_list_num = view.findViewById(ResourceUtil.getId(context, "dy_ball_gif_bag_list_num"));
                viewHolder.dy_ball_gif_bag_list_lq = view.findViewById(ResourceUtil.getId(context, "dy_ball_gif_bag_list_lq"));
                viewHolder.dy_ball_gif_bag_list_progress_tv = view.findViewById(ResourceUtil.getId(context, "dy_ball_gif_bag_list_progress_tv"));
                viewHolder.dy_ball_gif_bag_list_progress_LL = view.findViewById(ResourceUtil.getId(context, "dy_ball_gif_bag_list_progress_LL"));
                viewHolder.dy_ball_gif_bag_list_lq_gone = view.findViewById(ResourceUtil.getId(context, "dy_ball_gif_bag_list_lq_gone"));
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.dy_ball_gif_bag_list_name.setText(gifBagBean.getGift_title());
            viewHolder.dy_ball_gif_bag_list_content.setText(gifBagBean.getGift_content());
            // The bar's max is the total stock and its progress is the claimed count, both
            // truncated from double to int.
            viewHolder.dy_ball_gif_bag_list_progress.setMax((int)gifBagBean.getGift_code_total_count());
            viewHolder.dy_ball_gif_bag_list_progress.setProgress((int)gifBagBean.getGift_code_receive_count());  // 设置进度条
            // Remaining percentage shown as text. It stays 100 when the claimed count is zero or
            // negative; otherwise it is (total - claimed) / total * 100, truncated. For example,
            // total 50 and claimed 10 give 80.
            int progress=100;
            if(gifBagBean.getGift_code_receive_count()!=0){
                if(gifBagBean.getGift_code_receive_count()>0){
                    progress = (int)((gifBagBean.getGift_code_total_count()-gifBagBean.getGift_code_receive_count()) / gifBagBean.getGift_code_total_count() * 100);  // 剩余百分比
                }
            }
            viewHolder.dy_ball_gif_bag_list_progress_tv.setText("剩余 "+progress+"%");
            // is_get == 1 means the user already holds this pack, so the claimed view is shown and
            // the claim button is hidden and disabled.
            if(gifBagBean.getIs_get()==1){
                viewHolder.dy_ball_gif_bag_list_lq_gone.setVisibility(View.VISIBLE);
                viewHolder.dy_ball_gif_bag_list_lq.setVisibility(View.GONE);
                viewHolder.dy_ball_gif_bag_list_lq.setClickable(false);
            }else {
                viewHolder.dy_ball_gif_bag_list_lq_gone.setVisibility(View.GONE);
                viewHolder.dy_ball_gif_bag_list_lq.setVisibility(View.VISIBLE);
                viewHolder.dy_ball_gif_bag_list_lq.setClickable(true);
            }
            // Code type 1 hides the stock row with INVISIBLE, which keeps its space in the layout;
            // any other type shows it.
            if(gifBagBean.getGift_code_type()==1){
                viewHolder.dy_ball_gif_bag_list_progress_LL.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.dy_ball_gif_bag_list_progress_LL.setVisibility(View.VISIBLE);
            }
            // The listener is set on every bind, so a recycled row reports the current position
            // and bean rather than the ones it was first built for.
            viewHolder.dy_ball_gif_bag_list_lq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position,gifBagBean.getSetting_id(),viewHolder.dy_ball_gif_bag_list_lq,viewHolder.dy_ball_gif_bag_list_lq_gone);
                }
            });
            return view;
        }

        /**
         * Callback from a row's claim button to the fragment, carrying the row position, the
         * pack's setting id and the row's two claim views.
         */
        interface GifBagAdapterListener{
                void onItemClick(int position, String settingId, TextView lqView, TextView lqGoneView);
        }


        /**
         * Caches a row's child views so that findViewById runs once per inflated row.
         */
        class ViewHolder {
            TextView dy_ball_gif_bag_list_lq_gone;
            TextView dy_ball_gif_bag_list_jf;
            TextView dy_ball_gif_bag_list_name;
            TextView dy_ball_gif_bag_list_content;
            ProgressBar dy_ball_gif_bag_list_progress;
            TextView dy_ball_gif_bag_list_progress_tv;
            TextView dy_ball_gif_bag_list_num;
            TextView dy_ball_gif_bag_list_lq;
            LinearLayout dy_ball_gif_bag_list_progress_LL;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again it reloads from page 1 and drops the old rows.
        // Unlike a pull refresh, this runs with no delay and does not block row clicks first.
        if(!hidden){
            page = 1;
            list.clear();
            gifBagAdapter.notifyDataSetChanged();
            giftGetGiftCode(page);
        }
    }
}
