/*
 * Manages one inflated view laid over a host Activity's content. A subclass inflates a layout
 * through setContentView, usually from its setViews, and show then attaches that view once with
 * addContentView; later show calls only make it visible again. isShow records whether the view
 * counts as displayed, and hide clears it. removeContentView detaches the view and drops both the
 * view and the activity, so after it show returns early until a subclass sets them again.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class BaseFloatActivity implements View.OnClickListener {
    protected Activity activity;
    protected View contentView;
    protected boolean isShow;
    protected LinearLayout.LayoutParams lp;

    public BaseFloatActivity(Activity activity) {
        this.activity = activity;
    }
    public void setContentView(int layoutId){
        View view = View.inflate(activity,layoutId,null);
        // The params are stored for show, which attaches the view at full width and height over
        // the host's existing content.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        contentView = view;
        Log.e("DOUYOU","setContentView: "+view.hashCode()); ;
    }
    public abstract void setViews(String recId);
    public void show(){
        if (activity==null||contentView==null||isShow){
            Log.i("DOUYOU", "正在显示或者activity为null,activity:"+activity+"，contentView:"+contentView+",isShow:"+isShow);
            return;
        }
        // A null parent means the view was never attached. Once hide has detached nothing and only
        // set it GONE, re-adding it would give the view a second parent, so the existing one is
        // made visible instead.
        if (contentView.getParent()==null){
            activity.addContentView(contentView,lp);
        }else {
            visible();
        }
        isShow = true;
    }
    public boolean isShow(){
        return isShow;
    }
    public View getContentView(){
        if (contentView==null){
            return null;
        }
        return contentView;
    }
    public void hide(){
        if (contentView!=null){
            contentView.setVisibility(View.GONE);
            isShow = false;
        }
    }
    public void visible(){
        if (contentView!=null){
            contentView.setVisibility(View.VISIBLE);

        }
    }
    public void removeContentView() {
        isShow = false;
        if(contentView!=null) {
            activity = null;
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
            contentView = null;

        }
    }

    @Override
    public void onClick(View v) {

    }
}
