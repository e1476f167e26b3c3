/*
 * Shows one scrolling wheel of strings from a DataProvider inside the WheelPicker dialog, with an
 * optional text label beside it. The provider, label, default index and listeners must be set
 * before makeCenterView runs, because it reads them while building. Each scroll updates
 * selectedFirstIndex and selectedFirstItem and forwards the change to the wheel listener; onSubmit
 * reports the final index to the pick listener.
 */
package cn.cyrenia.mcd.widget.picker.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.cyrenia.mcd.widget.picker.adapter.ArrayWheelAdapter;
import cn.cyrenia.mcd.widget.picker.listener.OnItemPickListener;
import cn.cyrenia.mcd.widget.picker.listener.OnMoreItemPickListener;
import cn.cyrenia.mcd.widget.picker.listener.OnMoreWheelListener;
import cn.cyrenia.mcd.widget.picker.util.LineConfig;

import java.util.List;

/**
 * Provide only one wheel
 */
public class SinglePicker extends WheelPicker {
    /**
     * Set through the constructor or setProvider; makeCenterView and setSelectedItem throw
     * IllegalArgumentException while it is still null.
     */
    public DataProvider provider;
    public OnMoreWheelListener moreWheelListener;
    public OnMoreItemPickListener moreItemPickListener;
    public String selectedFirstItem = "";
    /**
     * Index into provideFirstData; read when the wheel is built and updated as the user scrolls.
     */
    public int selectedFirstIndex = 0;
    public String firstLabel = "";

    public SinglePicker(Activity activity) {
        super(activity);
    }

    public SinglePicker(Activity activity, DataProvider provider) {
        super(activity);
        this.provider = provider;
    }

    /**
     * The wheel callbacks fetch the listener through this at the moment of each scroll, so a
     * listener set after the view is built is still used.
     */
    public static OnMoreWheelListener getMoreWheelListener(SinglePicker singlePicker) {
        return singlePicker.moreWheelListener;
    }

    public int getSelectedFirstIndex() {
        return selectedFirstIndex;
    }

    /**
     * 获取选中的数据
     */
    public String getSelectedFirstItem() {
        // Re-reads the item from the provider rather than trusting the cached field, so it matches
        // the index even if nothing was scrolled; the index must lie inside the provider's list.
        selectedFirstItem = provider.provideFirstData().get(selectedFirstIndex);
        return selectedFirstItem;
    }

    @NonNull
    @Override
    public View makeCenterView() {
        if (provider == null) {
            throw new IllegalArgumentException("please set data provider before make view");
        }

        // Horizontal row centered in the dialog that holds the wheel and, when a label is set, a
        // TextView label.
        LinearLayout wv = new LinearLayout(activity);
        wv.setOrientation(LinearLayout.HORIZONTAL);
        wv.setGravity(Gravity.CENTER);
        wv.setWeightSum(3);
        LinearLayout.LayoutParams v1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // wheelModeEnable picks WheelView; otherwise WheelListView is used, which also takes the
        // inherited offset and orders its children differently.
        if (wheelModeEnable) {
            WheelView firstWheel = new WheelView(activity);
            firstWheel.setCanLoop(canLoop);
            firstWheel.setTextSize(textSize);
            firstWheel.setSelectedTextColor(textColorFocus);
            firstWheel.setUnSelectedTextColor(textColorNormal);
            firstWheel.setLineConfig(lineConfig);
            firstWheel.setDividerType(LineConfig.DividerType.WRAP);
            firstWheel.setAdapter(new ArrayWheelAdapter<>(provider.provideFirstData()));
            // Starts on the stored index, so setSelectedIndex or setSelectedItem take effect only
            // if called before this view is built.
            firstWheel.setCurrentItem(selectedFirstIndex);
            // Without a label the wheel fills the row width; with one, wheel and label both wrap
            // their content.
            if (TextUtils.isEmpty(firstLabel)) {
                firstWheel.setLayoutParams(v1Params);
            } else {
                LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                firstWheel.setLayoutParams(wheelParams);
                TextView labelView = new TextView(activity);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                labelView.setLayoutParams(labelParams);
                labelView.setTextSize(textSize);
                labelView.setTextColor(textColorFocus);
                labelView.setText(firstLabel);
                // In this branch the label is added before the wheel, so it sits to the wheel's
                // left.
                wv.addView(labelView);
            }
            wv.addView(firstWheel);
            // Keeps the cached index and item in step with the wheel and notifies the wheel
            // listener, if any, on every pick.
            firstWheel.setOnItemPickListener(new OnItemPickListener<String>() {
                @Override
                public void onItemPicked(int index, String item) {
                    selectedFirstIndex = index;
                    selectedFirstItem = item;
                    if (getMoreWheelListener(SinglePicker.this) != null) {
                        getMoreWheelListener(SinglePicker.this).onFirstWheeled(selectedFirstIndex, selectedFirstItem);
                    }
                }
            });

        } else {
            WheelListView firstWheel = new WheelListView(activity);
            firstWheel.setTextSize(textSize);
            firstWheel.setSelectedTextColor(textColorFocus);
            firstWheel.setUnSelectedTextColor(textColorNormal);
            firstWheel.setLineConfig(lineConfig);
            firstWheel.setOffset(offset);
            firstWheel.setCanLoop(canLoop);
            // Here the wheel is added first and the label after it, so the label sits on the
            // wheel's right.
            wv.addView(firstWheel);
            if (TextUtils.isEmpty(firstLabel)) {
                firstWheel.setLayoutParams(v1Params);
            } else {
                LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                firstWheel.setLayoutParams(wheelParams);
                TextView labelView = new TextView(activity);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                labelView.setLayoutParams(labelParams);
                labelView.setTextSize(textSize);
                labelView.setTextColor(textColorFocus);
                labelView.setText(firstLabel);
                wv.addView(labelView);
            }
            // setItems takes the list and the starting index together.
            firstWheel.setItems(provider.provideFirstData(), selectedFirstIndex);
            firstWheel.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
                @Override
                public void onItemSelected(int index, String item) {
                    selectedFirstItem = item;
                    selectedFirstIndex = index;
                    if (getMoreWheelListener(SinglePicker.this) != null) {
                        getMoreWheelListener(SinglePicker.this).onFirstWheeled(selectedFirstIndex, selectedFirstItem);
                    }
                }
            });
        }
        return wv;
    }

    @Override
    public void onSubmit() {
        // Without a pick listener nothing is refreshed or reported.
        if (moreItemPickListener == null) {
            return;
        }
        selectedFirstItem = provider.provideFirstData().get(selectedFirstIndex);
        // Only the index is reported; the other two arguments are null.
        moreItemPickListener.onItemPicked(selectedFirstIndex, null, null);
    }

    public void setLabel(String firstLabel) {
        this.firstLabel = firstLabel;
    }

    public void setOnMoreItemPickListener(OnMoreItemPickListener listener) {
        this.moreItemPickListener = listener;
    }

    public void setOnMoreWheelListener(OnMoreWheelListener listener) {
        this.moreWheelListener = listener;
    }

    public void setProvider(DataProvider provider) {
        this.provider = provider;
    }

    /**
     * set index selected by default
     *
     * @param firstIndex first index
     */
    public void setSelectedIndex(int firstIndex) {
        // Only stored; an already built wheel does not move until makeCenterView runs again.
        this.selectedFirstIndex = firstIndex;
    }

    /**
     * set item selected by default
     *
     * @param firstItem   the first item
     * @param secondItem  the second item
     */
    public void setSelectedItem(String firstItem, String secondItem) {
        // Delegates with an empty third item.
        setSelectedItem(firstItem, secondItem, "");
    }

    /**
     * set item selected by default
     *
     * @param firstItem   the first item
     * @param secondItem  the second item
     * @param thirdItem   the third item
     */
    public void setSelectedItem(String firstItem, String secondItem, String thirdItem) {
        if (provider == null) {
            throw new IllegalArgumentException("please set data provider at first");
        }
        // Only firstItem is searched, by substring, and the first entry containing it wins:
        // searching "ab" in ["cab", "ab"] selects index 0. If nothing matches, the previous index
        // stays.
        List<String> firstList = provider.provideFirstData();
        for (int i = 0; i < firstList.size(); i++) {
            if (firstList.get(i).contains(firstItem)) {
                selectedFirstIndex = i;
                break;
            }
        }
    }

    /**
     * Provide an interface as a data source
     */
    public interface DataProvider {
        /**
         * 提供所有数据
         */
        List<String> provideFirstData();

    }
}
