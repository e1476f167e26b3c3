package cn.cyrenia.vertify.activity.free.dyn;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.lesson.fragment.LessonCommentFragment;

/**
 * 课程商家详情：显示商家（groupId）的评价标签页；回到本页时标签页重新加载
 */
public class DynShopDetail extends AppBaseAct {

    /** 标签页的刷新入口，由标签页注册 */
    public interface FragmentControl {
        void refresh(String groupId);
    }

    public String groupId;
    public FragmentControl fragmentControl;
    public LessonCommentFragment commentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("groupId");
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        commentFragment = LessonCommentFragment.newInstance(this, groupId);
        getSupportFragmentManager().beginTransaction().add(container.getId(), commentFragment).commitNow();
    }

    /** 标签页的视图在 onStart 中创建，之后才显示为可见 */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        commentFragment.setUserVisibleHint(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (fragmentControl != null) {
            fragmentControl.refresh(groupId);
        }
    }

    public Context getContext() {
        return this;
    }

    public void setFragmentControl(FragmentControl fragmentControl) {
        this.fragmentControl = fragmentControl;
    }

    @Override
    public void setTopMenuViewColor() {
    }
}
