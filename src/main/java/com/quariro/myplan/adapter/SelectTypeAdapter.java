/*
 * Shows a single-choice list of repeat options, each a checkable row, backed by an ordered map
 * from name to checked flag. Tapping a row clears every other checked entry, sets the tapped one
 * and redraws. The row whose text equals the cusm_repeat string, while checked, also shows a
 * numeric field; a value from 1 to 365 typed there is kept in dayCount for the caller to read.
 * Because each redraw rebinds every row, focusPosition remembers which row's field was last
 * touched so the rebind can give it focus back.
 */
package com.quariro.myplan.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.quariro.myplan.R;
import com.quariro.myplan.utils.KeyboardUtils;
import com.quariro.myplan.view.CustomEditView;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.LinkedHashMap;

public class SelectTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Positions are indexes into this map's key order, which a LinkedHashMap keeps as insertion
     * order.
     */
    private LinkedHashMap<String, Boolean> items;// 每个选择条目的名称及其是否被选中

    /**
     * Holds the last valid day count as text, or empty. setDayCount lets the caller seed it before
     * the custom row is bound.
     */
    private String dayCount = "";
    private Activity activity;

    /**
     * Position of the row whose day-count field was last touched; it stays -1 until a touch
     * happens.
     */
    int focusPosition = -1;

    public SelectTypeAdapter(Activity context) {
        this.activity = context;
        this.inflater = LayoutInflater.from(activity);
    }

    public String getDayCount() {
        return dayCount;
    }

    public void setDayCount(String dayCount) {
        this.dayCount = dayCount;
    }

    public void setItems(LinkedHashMap<String, Boolean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the index of the first checked entry in key order, or -1 when none is checked or no
     * items are set.
     */
    public int getCheckedPosition() {
        if (items != null) {
            Object[] keys = items.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                if (items.get(keys[i])) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.keySet().toArray()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectTypeViewHolder holder;
        if (convertView == null) {
            holder = new SelectTypeViewHolder();
            convertView = this.inflater.inflate(R.layout.select_type_item_layout, null);
            holder.checkBox = convertView.findViewById(R.id.ckt_title);
            holder.container = convertView.findViewById(R.id.ll_et_daycount);
            holder.dayCountEdit = convertView.findViewById(R.id.et_dayCount);
            convertView.setTag(holder);
        } else {
            holder = (SelectTypeViewHolder) convertView.getTag();
        }
        // items must be set before any row is bound, since the entry's flag is read from the map
        // here.
        final String item = (String) getItem(position);
        holder.checkBox.setChecked(items.get(item));
        // A fresh listener is set on every bind, and it reads the row's current text rather than
        // the bound position, so it acts on the right entry in a recycled row.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckedTextView checkedTextView = (CheckedTextView) v;
                checkedTextView.setChecked(true);
                Object[] keys = items.keySet().toArray();
                for (int i = 0; i < keys.length; i++) {
                    if (items.get(keys[i]) && !checkedTextView.getText().toString().equals
                                                                                           (keys[i])) {
                        // For example, with A=true and B=false, tapping B sets A to false here and
                        // B to true below, leaving exactly one entry checked.
                        items.put(keys[i].toString(), false);
                    }
                }
                items.put(checkedTextView.getText().toString(), true);
                // The redraw rebinds all rows so the checkmarks and the custom field follow the
                // new map.
                SelectTypeAdapter.this.notifyDataSetChanged();
            }
        });
        holder.checkBox.setText(item);
        // The day-count field appears only when this row's text matches the cusm_repeat string and
        // its entry is checked.
        if (activity.getResources().getString(R.string.cusm_repeat).equals(holder.checkBox
                                                                                   .getText
                                                                                            ()) &&
                    items.get(item)) {
            holder.container.setVisibility(View.VISIBLE);
            holder.dayCountEdit.setFocus();
            holder.dayCountEdit.setEditViewHint("限小于365");
            holder.dayCountEdit.setNumberInput();
            holder.dayCountEdit.getEditView().clearFocus();
            holder.dayCountEdit.setDeleteBtnVisibility(true);
            // Three characters bound the field to at most 999 before the range check in the
            // watcher narrows it further.
            holder.dayCountEdit.getEditView().setLimitedLen(3);
            KeyboardUtils.showSoftInput(activity, holder.dayCountEdit.getEditView());
            final SelectTypeViewHolder finalHolder = holder;
            holder.dayCountEdit.getEditView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    KeyboardUtils.showSoftInput(activity, finalHolder.dayCountEdit.getEditView());
                    // Relies on the tag set just below, which is always an Integer position by the
                    // time a touch arrives.
                    focusPosition = (int) v.getTag();
                    return false;
                }
            });
            // The tag stores this row's position so the touch listener above can copy it into
            // focusPosition.
            holder.dayCountEdit.getEditView().setTag(position);
            // After a redraw only the row last touched regains focus, with the cursor placed after
            // its existing text.
            if (focusPosition == position) {
                holder.dayCountEdit.getEditView().requestFocus();
                holder.dayCountEdit.getEditView().setSelection(holder.dayCountEdit.getEditView()
                                                                               .getText()
                                                                               .length());
            } else {
                holder.dayCountEdit.getEditView().clearFocus();
            }
            holder.dayCountEdit.setCustomEditViewLister(new CustomEditView
                                                                .CustomEditViewListner() {
                @Override
                public void onFuzzyMatch(Editable nickNameStr, boolean matched) {

                }

                @Override
                public void onDownBtnClick() {
                    KeyboardUtils.hideSoftInput(activity);
                }

                @Override
                public void onOtherBtnClick() {

                }
            });
            // The watcher of an earlier bind is taken off first, so a recycled field keeps one.
            holder.dayCountEdit.getEditView().removeTextChangedListener(holder.dayCountWatcher);
            holder.dayCountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        int dayCount = Integer.valueOf(s.toString());
                        // Out-of-range numbers such as 400 or 0 only warn and leave the earlier
                        // dayCount in place, while 30 is stored as "30".
                        if (dayCount > 365 || dayCount < 1) {
                            TastyToast.makeText(activity, "范围1-365", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        } else {
                            SelectTypeAdapter.this.dayCount = dayCount + "";
                        }
                    } catch (Exception e) {
                        // An emptied field holds no count.
                        SelectTypeAdapter.this.dayCount = "";
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.dayCountEdit.getEditView().addTextChangedListener(holder.dayCountWatcher);
            // A stored count is written back into a fresh or recycled field, skipping empty and
            // "0". Because the watcher is already attached, this setText runs it again and stores
            // the same value.
            if (!TextUtils.isEmpty(dayCount) && !"0".equals(dayCount)) {
                holder.dayCountEdit.getEditView().setText(dayCount);
                holder.dayCountEdit.getEditView().setSelection(dayCount.length());
            }
        } else {
            // Any row that is not the checked custom option collapses the field and drops its
            // focus.
            holder.container.setVisibility(View.GONE);
            holder.dayCountEdit.getEditView().clearFocus();
            // The other rows close the soft input only while the custom row is not checked, so they
            // do not hide the keyboard shown for its day-count field.
            if (!Boolean.TRUE.equals(items.get(activity.getResources().getString(R.string.cusm_repeat)))) {
                KeyboardUtils.hideSoftInput(activity);
            }
        }
        return convertView;
    }

    public class SelectTypeViewHolder {
        public CheckedTextView checkBox;
        public LinearLayout container;
        public CustomEditView dayCountEdit;
        public TextWatcher dayCountWatcher;
    }

}
