/*
 * Floating function panel laid over the host Activity. A ListView of entry buttons (personal and
 * customer service, plus more games when Constant.openMoreGame is set) selects which of six
 * fragments is visible in a FrameLayout. All six are added once to the host's FragmentManager when
 * the panel is built and afterwards only shown or hidden. Tapping the outer layout or the
 * right_back area tears the panel down on the UI thread: it removes the fragments, clears every
 * view and fragment reference, and asks DouYou to show the float ball again.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.Ballbtn;
import com.sdk.douyou.dialog.news.fragment.CouponFragment;
import com.sdk.douyou.dialog.news.fragment.CustomerFragment;
import com.sdk.douyou.dialog.news.fragment.GiftBagFragment;
import com.sdk.douyou.dialog.news.fragment.MoreGameFragment;
import com.sdk.douyou.dialog.news.fragment.NoticeFragment;
import com.sdk.douyou.dialog.news.fragment.PersonalFragment;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import jxp.android.support.v4.app.Fragment;

public class DouYouBallFuncActivity extends BaseFloatActivity {

    private ListView dy_ball_func_list;
    private FrameLayout pager;
    private ImageView dy_ball_func_back;
    private ArrayList<Fragment> listFragment;
    private FragmentManager manager;
    private PersonalFragment fragment01;
    private CustomerFragment fragment02;
    private GiftBagFragment fragment03;
    private NoticeFragment fragment04;
    private CouponFragment fragment05;
    private MoreGameFragment fragment06;
    private RelativeLayout right_back;
    private LinearLayout douyou_ball_func_ll;

    public DouYouBallFuncActivity(Activity activity) {
        super(activity);

    }

    @Override
    public void setViews(String recId) {
        // Only one panel view may exist per instance. removeContentView nulls contentView, so a
        // later setViews call builds a fresh panel.
        if (contentView!=null){
            //activity上只允许添加一个对于recId的contentView
            return;
        }
        setContentView(ResourceUtil.getLayoutId(activity, "douyou_ball_func"));
        intView();
    }
    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
    }

    private void intView() {
        // This inflates the layout a second time and replaces contentView. All views looked up
        // below belong to this newer inflation.
        setContentView(ResourceUtil.getLayoutId(activity, "douyou_ball_func"));
        // The list order sets the positions passed to fragmentSwitch: 0 is personal, 1 is customer
        // service, 2 is more games when present. The list has at most three entries, so only
        // positions 0 to 2 come from it.
        List<Ballbtn> ballLists = new ArrayList<Ballbtn>();
        ballLists.add(new Ballbtn("我的", ResourceUtil.getDrawableId(activity, "douyou_personal")));
        ballLists.add(new Ballbtn("客服", ResourceUtil.getDrawableId(activity, "douyou_customer")));
        if (Constant.openMoreGame) {
            ballLists.add(new Ballbtn("更多游戏", ResourceUtil.getDrawableId(activity, "douyou_more_games")));
        }
        // ListView Adapter
        dy_ball_func_list = contentView.findViewById(ResourceUtil.getId(activity, "dy_ball_func_list"));
        BallAdapter adapter = new BallAdapter(activity,
                ResourceUtil.getLayoutId(activity, "douyou_ball_func_list"), ballLists, new BallAdapter.BallAdapterListener() {
            @Override
            public void onItemClick(int position) {
                fragmentSwitch(position);
            }
        });
        dy_ball_func_list.setAdapter(adapter);
        // Fragment Manager
        pager = contentView.findViewById(ResourceUtil.getId(activity, "dy_ball_func_frame"));

        // A click listener makes the frame clickable, so taps inside it are consumed and never
        // reach douyou_ball_func_ll, whose click closes the panel. onClick takes no action for
        // this id.
        pager.setOnClickListener(this);
        dy_ball_func_back = contentView.findViewById(ResourceUtil.getId(activity, "dy_ball_func_back"));
        dy_ball_func_back.setOnClickListener(this);
        right_back = contentView.findViewById(ResourceUtil.getId(activity, "right_back"));
        right_back.setOnClickListener(this);
        douyou_ball_func_ll = contentView.findViewById(ResourceUtil.getId(activity, "douyou_ball_func_ll"));
        douyou_ball_func_ll.setOnClickListener(this);
        // This is the host Activity's platform FragmentManager. The fragments go into the frame by
        // id, and commit runs later, when the id is resolved in the host's views. The panel
        // therefore needs to be attached through show before that happens.
        manager = activity.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        fragment01 = new PersonalFragment();
        fragment02 = new CustomerFragment();
        fragment03 = new GiftBagFragment();
        fragment04 = new NoticeFragment();
        fragment05 = new CouponFragment();
        fragment06 = new MoreGameFragment();
        transaction.add(pager.getId(), fragment01);
        transaction.add(pager.getId(), fragment02);
        transaction.add(pager.getId(), fragment03);
        transaction.add(pager.getId(), fragment04);
        transaction.add(pager.getId(), fragment05);
        transaction.add(pager.getId(), fragment06);
        // The personal fragment starts visible and the other five start hidden.
        transaction.show(fragment01).hide(fragment02).hide(fragment03).hide(fragment04).hide(fragment05).hide(fragment06);
        transaction.commit();
    }



    /**
     * Each case shows exactly one fragment and hides the other five in a single transaction, so
     * switching keeps each fragment's state. Position 2 maps to the more-games fragment. An
     * unknown position commits an empty transaction and changes nothing.
     */
    private void fragmentSwitch(int position) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();

        switch (position) {
            case 0:
                // 个人中心
                fragmentTransaction.show(fragment01).hide(fragment02).hide(fragment03).hide(fragment04).hide(fragment05).hide(fragment06);
                break;
            case 1:
                // 客服
                LogUtil.debug("kf_type:" + Constant.kf_type);
                fragmentTransaction.show(fragment02).hide(fragment01).hide(fragment03).hide(fragment04).hide(fragment05).hide(fragment06);
                break;
            case 2:
                // 更多游戏
                fragmentTransaction.show(fragment06).hide(fragment01).hide(fragment02).hide(fragment03).hide(fragment04).hide(fragment05);
                break;
            case 3:
                // 公告
                fragmentTransaction.show(fragment04).hide(fragment01).hide(fragment02).hide(fragment03).hide(fragment05).hide(fragment06);
                break;
            case 4:
                // 代金券
                fragmentTransaction.show(fragment05).hide(fragment01).hide(fragment02).hide(fragment03).hide(fragment04).hide(fragment06);
                break;
            case 5:
                // 礼包
                fragmentTransaction.show(fragment03).hide(fragment01).hide(fragment02).hide(fragment04).hide(fragment05).hide(fragment06);
                break;
            default:
                break;
        }
        fragmentTransaction.commit();

    }

    /**
     * Opens Constant.kf_link through a browser chooser. When resolveActivity finds no app that can
     * handle the link, it shows a toast instead.
     */
    private void reportGetInfo() {
        try {
            LogUtil.debug("跳转客服地址-----------------------");
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.setData(Uri.parse(Constant.kf_link));
            if (it.resolveActivity(activity.getPackageManager()) != null) {
                it.resolveActivity(activity.getPackageManager());
                activity.startActivity(Intent.createChooser(it, "请选择浏览器"));
            } else {
                // The toast is created with no text and given its message through setText before
                // it is shown.
                Toast toast = Toast.makeText(activity, null, Toast.LENGTH_LONG);
                toast.setText("链接错误或无浏览器");
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeContentView() {
        if (contentView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("DouYou", "removeContentView: threadName"+Thread.currentThread().getName());
                    ViewGroup parent = (ViewGroup) contentView.getParent();
                    ViewGroup mContentView = (ViewGroup) contentView;
                    int childCount = mContentView.getChildCount();
                    // The panel's children are removed first, then the panel is detached from its
                    // parent.
                    mContentView.removeAllViews();
                    Log.d("DouYou", "removeContentView: childCount="+childCount);
                    parent.removeView(contentView);
                    // All six fragments leave the FragmentManager in one transaction, so the next
                    // build can add fresh instances without leaving the old ones behind.
                    manager.beginTransaction().remove(fragment01).remove(fragment02).remove(fragment03).remove(fragment04).remove(fragment05).remove(fragment06).commit();
                    // The fields are cleared so the guard in setViews lets the panel be built
                    // again next time.
                    pager = null;
                    listFragment = null;
                    manager = null;
                    fragment01 = null;
                    fragment02 = null;
                    fragment03 = null;
                    fragment04 = null;
                    fragment05 = null;
                    fragment06 = null;
                    dy_ball_func_back = null;
                    dy_ball_func_list = null;
                    contentView = null;
                    right_back = null;
                    isShow = false;
                    // The float ball is shown again through DouYou's stored context once the panel
                    // is gone.
                    DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
                }
            });

        }
    }

    /**
     * 处理各种点击事件
     */
    @Override
    public void onClick(View v) {
        // A tap on the right_back area or on the outer layout closes the panel. Clicks on any
        // other registered view are ignored.
        if (v.getId() == ResourceUtil.getId(activity, "right_back")) {
            removeContentView();
        } else {
            if (v.getId() == ResourceUtil.getId(activity, "douyou_ball_func_ll")) {
                removeContentView();
            }
        }
    }

    /**
     * Adapter for the entry list. views collects every row view getView returns, and item clicks
     * use it to reset the scale of the other entries. The listener receives the row position.
     */
    private static class BallAdapter extends ArrayAdapter<Ballbtn> {
        private int resourceId;
        private List<View> views = new ArrayList<>();
        public interface BallAdapterListener {
            void onItemClick(int position);
        }

        public BallAdapter(Context context, int textViewResourceId, List<Ballbtn> objects, BallAdapterListener listener) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
            mcontext = context;
            this.listener = listener;
        }

        private Context mcontext;
        private BallAdapter.BallAdapterListener listener;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Ballbtn ballbtn = getItem(position);
            View view;
            BallAdapter.ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view, and its child lookups are
            // cached in a ViewHolder stored as the view's tag. Recycled rows reuse that holder.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new BallAdapter.ViewHolder();
                viewHolder.ballbtnImage = (ImageView) view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_item_image"));
                viewHolder.ballbtnName = (TextView) view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_item_text"));
                viewHolder.ballLL = (LinearLayout) view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_item_ll"));
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (BallAdapter.ViewHolder) view.getTag();
            }
            //初始化
            views.add(view);
            viewHolder.ballbtnImage.setImageResource(ballbtn.getImageId());
            viewHolder.ballbtnName.setText(ballbtn.getName());
            // The click handler's view is the tapped item layout. It is scaled to 1.2 on both
            // axes, and every recorded row view other than it is set back to 1.0.
            viewHolder.ballLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //控制选中的item
                    view.setScaleX(1.2f);
                    view.setScaleY(1.2f);
                    //控制其他的item
                    for (View currentView : views) {
                        if (currentView != view) {
                            currentView.setScaleX(1.0f);
                            currentView.setScaleY(1.0f);
                        }
                    }
                    // notifyDataSetChanged causes the list to call getView again, which adds more
                    // entries to views. The final position captured from this getView call is then
                    // reported.
                    BallAdapter.this.notifyDataSetChanged();
                    listener.onItemClick(position);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView ballbtnImage;
            TextView ballbtnName;
            LinearLayout ballLL;
        }
    }


}
