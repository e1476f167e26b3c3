/*
 * Shows a merchant's comment and teacher tabs for the groupId from the intent, switching them
 * inside one container and reloading the current tab when the screen is reopened. Both fragments
 * are built in onCreate, the comment tab is first shown in onPostCreate, and each tab click goes
 * through showTab. showTab hides every added fragment, then adds or shows the chosen one and
 * records the refresh callback that tab passed to setFragmentControl while it was being added.
 * onRestart calls the callback of whichever tab was shown last.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.lesson.fragment.LessonCommentFragment;
import cn.cyrenia.vertify.activity.lesson.fragment.LessonTeacherFragment;
import cn.welrotra.ckj20000888.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程商家详情：商家（groupId）的评价、老师两个标签页；切到的标签页重新加载，回到本页时当前标签页重新加载
 */
public class DynShopDetail extends AppBaseAct {

    /** 标签页的刷新入口，由标签页注册 */
    public interface FragmentControl {
        /**
         * Called with the page's groupId each time the activity restarts while this tab is the
         * current one.
         */
        void refresh(String groupId);
    }

    public String groupId;
    public FragmentControl fragmentControl;
    public LessonCommentFragment commentFragment;
    public LessonTeacherFragment teacherFragment;
    /** 各标签页注册的刷新入口 */
    public Map<Fragment, FragmentControl> tabControls = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("groupId");
        setContentView(R.layout.dyn_shop_detail);
        commentFragment = LessonCommentFragment.newInstance(this, groupId);
        teacherFragment = LessonTeacherFragment.newInstance(this, groupId);
        findViewById(R.id.dyn_shop_detail_tab_comment).setOnClickListener(v -> showTab(commentFragment));
        findViewById(R.id.dyn_shop_detail_tab_teacher).setOnClickListener(v -> showTab(teacherFragment));
    }

    /** 标签页的视图在 onStart 之后才能随加入一起创建，之后才显示为可见 */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showTab(commentFragment);
    }

    /** 显示一个标签页：第一次显示时加入（此时它注册刷新入口），其余标签页隐藏 */
    public final void showTab(Fragment tab) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment added : manager.getFragments()) {
            transaction.hide(added);
        }
        boolean first = !tab.isAdded();
        if (first) {
            transaction.add(R.id.dyn_shop_detail_fl_content, tab);
        } else {
            transaction.show(tab);
        }
        // commitNow runs the add right away, so a newly added tab has already called
        // setFragmentControl before the next lines read fragmentControl. With a plain commit, the
        // map would store the previous tab's callback instead.
        transaction.commitNow();
        if (first) {
            // The callback is stored only on a tab's first show. Later shows look it up here, so
            // switching back to a tab restores that tab's own callback rather than the one left by
            // the tab shown before.
            tabControls.put(tab, fragmentControl);
        }
        fragmentControl = tabControls.get(tab);
        tab.setUserVisibleHint(true);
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
