/*
 * Drives a tab bar of four views, where tab 3 is hidden, and reports the selected tab as a
 * one-based position (1 to 4) to every registered OnTabSelectedListener. Real clicks and calls to
 * select() both go through onClick, which marks exactly one tab as selected and then notifies. If
 * the tab is already selected, no notice is sent. switchListener lets a FragmentSwitcher push its
 * zero-based index back into this bar.
 */
package com.quariro.myplan.fragment.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quariro.myplan.R;
import com.quariro.myplan.fragment.BaseFrag;
import com.quariro.myplan.utils.AppState;

import java.util.ArrayList;
import java.util.List;

public class TabSelector extends BaseFrag implements View.OnClickListener {
    private ViewGroup tab1;
    private ViewGroup tab2;
    private ViewGroup tab3;
    private ViewGroup tab4;
    private int selectedIndex;
    private Context context;
    private List<OnTabSelectedListener> listeners;

    public TabSelector(){
    }

    @SuppressLint("ValidFragment")
    public TabSelector(ViewGroup containerView, Context context) {
        this.context = context;
        initTabs(containerView);
        // One-based, so the bar starts with tab 1 as its reference.
        selectedIndex = 1;
    }

    private void initTabs(ViewGroup tabBar) {
        tab1 = tabBar.findViewById(R.id.tab1);
        tab1.setOnClickListener(this);
        tab2 = tabBar.findViewById(R.id.tab2);
        tab2.setOnClickListener(this);
        tab3 = tabBar.findViewById(R.id.tab3);
        tab3.setOnClickListener(this);
        // Tab 3 is hidden but can still be chosen through select(3) or switchListener.
        tab3.setVisibility(View.GONE);
        tab4 = tabBar.findViewById(R.id.tab4);
        tab4.setOnClickListener(this);
    }

    //根據tab id決定變成selected的tab，並將其他tab變成不是selected
    private void setSelectedState(boolean isTab1Selected, boolean isTab2Selected, boolean isTab3Selected, boolean isTab4Selected) {
        tab1.setSelected(isTab1Selected);
        tab2.setSelected(isTab2Selected);
        tab3.setSelected(isTab3Selected);
        tab4.setSelected(isTab4Selected);
    }

    private void notifyListeners(int position) {
        if (listeners != null) {
            for (OnTabSelectedListener listener : listeners)
                listener.onTabSelected(position);
        }
    }

    private boolean isSelected(int position) {
        View view = getTabView(position);
        // Reading the view's selected flag keeps a tab that is already current from being
        // announced again.
        return view != null && view.isSelected();
    }

    private View getTabView(int position) {
        // Positions outside 1 to 4 fall back to tab1.
        View view = tab1;
        switch (position) {
            case 1: view = tab1; break;
            case 2: view = tab2; break;
            case 3: view = tab3; break;
            case 4: view = tab4; break;
            default: break;
        }
        return view;
    }

    int tabWidth = AppState.screenWidth / 3;

    public FragmentSwitcher.OnSwitchListener switchListener = new FragmentSwitcher.OnSwitchListener() {
        @Override
        public void onSwitch(int index) {
            // FragmentSwitcher reports zero-based indexes, and adding 1 turns index 0 back into
            // tab 1.
            int position = index + 1;
            if (position != selectedIndex) {
                select(position);
            }
        }
    };

    public void select(int position) {
        // A bare View whose id equals the position lets onClick reuse its numeric case labels 1 to
        // 4 when a tab is selected from code.
        View view = new View(context);
        view.setId(position);
        onClick(view);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listeners == null)
            listeners = new ArrayList<>();
        listeners.add(listener);
    }

    @Override
    public void onClick(View view) {
        // Each tab matches either its layout id (a real click) or its number (from select); the
        // compiler rejects duplicate case labels, so these ids can never equal 1 to 4.
        switch (view.getId()) {
            case R.id.tab1:
            case 1:
                if (!isSelected(1)) {
                    // The selected state is set before listeners run, so when FragmentSwitcher
                    // calls back through switchListener and select() lands here again, isSelected
                    // is already true and nothing is sent twice.
                    setSelectedState(true, false, false, false);
                    notifyListeners(1);
                }
                break;
            case R.id.tab2:
            case 2:
                if (!isSelected(2)) {
                    setSelectedState(false, true, false, false);
                    notifyListeners(2);
                }
                break;
            case R.id.tab3:
            case 3:
                if (!isSelected(3)) {
                    setSelectedState(false, false, true, false);
                    notifyListeners(3);
                }
                break;
            case R.id.tab4:
            case 4:
                if (!isSelected(4)) {
                    setSelectedState(false, false, false, true);
                    notifyListeners(4);
                }
                break;
            default:
                break;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
