/*
 * Shows one fragment at a time in the tabcontent_frame container, driven by the one-based tab
 * positions a TabSelector reports. On each selection the previous fragment is detached, and the
 * new one is either re-attached or, the first time it appears, placed with replace. The zero-based
 * index then goes to the OnSwitchListener and is kept as currentIndex.
 */
package com.quariro.myplan.fragment.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.quariro.myplan.R;
import com.quariro.myplan.activity.BaseActivity;
import com.quariro.myplan.fragment.BaseFrag;

import java.util.ArrayList;

public class FragmentSwitcher extends BaseFrag implements TabSelector.OnTabSelectedListener {
    private OnSwitchListener listener;
    /**
     * Zero-based index of the shown fragment, and -1 until the first selection, so the first
     * selection detaches nothing.
     */
    private int currentIndex = -1;
    private FragmentManager fragmentManager = null;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Context context;
    FragmentTransaction transaction;

    public FragmentSwitcher(){
    }

    @SuppressLint("ValidFragment")
    public FragmentSwitcher(ViewGroup containerView, Context context) {
        this.context = context;
        initManager(containerView);
    }

    private void initManager(ViewGroup frameLayout) {
        fragmentManager = ((BaseActivity) this.context).getSupportFragmentManager();
    }

    @Override
    public void onTabSelected(final int position) {
        // 點擊同一個Tab，不理會
        if (position - 1 == currentIndex)
            return;

        // Tab positions are one-based and the list is zero-based, so tab 2 maps to
        // fragments.get(1).
        Fragment to = fragments.get(position - 1);

        Fragment from = null;
        if (currentIndex >= 0 && currentIndex <= fragments.size())
            from = fragments.get(currentIndex);

        if (to == null || (from != null && from == to)) {
            return;
        }

        if (from != null && !from.isDetached()) {
            transaction = fragmentManager.beginTransaction();
            // Detach only removes the view; the fragment stays in the manager, so a later visit
            // takes the attach branch below and not replace.
            transaction.detach(from).commitAllowingStateLoss();
        }

        if (to.isDetached()) { // 如果Fragment已经被detach 那么就做attach操作
            transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(0, 0); // 切換tab不顯示切換效果

            transaction.attach(to).commitAllowingStateLoss();
        } else if (!to.isAdded()) { // 否则如果Fragment 沒有被添加进Activity 那么就做replace操作
            transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(0, 0); // 切換tab不顯示切換效果
            // The tag joins the container id and the zero-based index, so each tab's fragment has
            // its own tag.
            transaction.replace(R.id.tabcontent_frame, to, "android:switcher:" + R.id.tabcontent_frame + ":" + (position - 1));
            transaction.commitAllowingStateLoss();
        }
        if (listener != null)
            listener.onSwitch(position - 1);
        currentIndex = position - 1;
    }

    public void addFragment(int index, Fragment frag) {
        // The fragment is appended, so the n-th fragment added belongs to tab n.
        fragments.add(frag);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    public interface OnSwitchListener {
        void onSwitch(int index);
    }
}
