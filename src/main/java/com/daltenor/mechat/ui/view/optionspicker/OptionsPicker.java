/*
 * Drives up to three WheelView columns, found in rootView by the ids options1 to options3, to pick
 * one index per level. setItems fills each column from its own list, hides a column whose list is
 * null and wires selection callbacks to the stored listener. setCurrentItems either rebuilds
 * columns 2 and 3 from nested lists when linkage is on, or just moves the indices. The styling
 * setters store a value and push it to all three wheels at once. getCurrentItems reads the indices
 * back and resets any index that lies past the end of its nested list to 0.
 */
package com.daltenor.mechat.ui.view.optionspicker;

import android.graphics.Typeface;
import android.view.View;

import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.view.picker.adapter.ArrayWheelAdapter;
import com.daltenor.mechat.ui.view.picker.listener.OnOptionsSelectListener;
import com.daltenor.mechat.ui.view.wheelview.listener.OnItemSelectedListener;
import com.daltenor.mechat.ui.view.wheelview.view.WheelView;

import java.util.List;

public class OptionsPicker<T> {

    private View rootView;
    private WheelView wheelView1;
    private WheelView wheelView2;
    private WheelView wheelView3;

    /**
     * This must be set before setItems, because the wheel callbacks are attached there only when
     * it is non-null.
     */
    private OnOptionsSelectListener listener;

    /**
     * Defaults to true and is changed only through setLinkage.
     */
    private boolean linkage = true;
    private boolean isOptions;

    /**
     * The lists are nested per level: secondLevelItems.get(i) holds the choices of wheel 2 under
     * item i of wheel 1, and thirdLevelItems.get(i).get(j) holds those of wheel 3 under items i
     * and j.
     */
    private List<T> firstLevelItems;
    private List<List<T>> secondLevelItems;
    private List<List<List<T>>> thirdLevelItems;

    private int textColorOut;

    private int textColorCenter;

    private int dividerColor;
    private WheelView.DividerType dividerType;

    private float lineSpacingMultiplier;

    public OptionsPicker(View rootView, boolean isOptions) {
        this.isOptions = isOptions;
        this.rootView = rootView;
        wheelView1 = rootView.findViewById(R.id.options1);
        wheelView2 = rootView.findViewById(R.id.options2);
        wheelView3 = rootView.findViewById(R.id.options3);

    }

    /**
     * Only the first wheel is reset to index 0. Wheels 2 and 3 keep their current index, which is
     * reapplied after any new adapter. A null second or third list leaves that wheel's adapter
     * unchanged and hides the wheel below.
     */
    public void setItems(List<T> options1Items, List<T> options2Items, List<T> options3Items) {

        wheelView1.setAdapter(new ArrayWheelAdapter<>(options1Items));// 设置显示数据
        wheelView1.setCurrentItem(0);// 初始化时显示的数据
        if (options2Items != null) {
            wheelView2.setAdapter(new ArrayWheelAdapter<>(options2Items));
        }
        wheelView2.setCurrentItem(wheelView2.getCurrentItem());
        if (options3Items != null) {
            wheelView3.setAdapter(new ArrayWheelAdapter<>(options3Items));
        }
        wheelView3.setCurrentItem(wheelView3.getCurrentItem());

        wheelView1.setIsOptions(true);
        wheelView2.setIsOptions(true);
        wheelView3.setIsOptions(true);

        //联动监听器
        if (listener != null) {
            // Each callback reports the full triple: the index of the wheel that moved plus the
            // current indices of the other two.
            wheelView1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    listener.onOptionsSelect(index,
                            wheelView2.getCurrentItem(), wheelView3.getCurrentItem());
                }
            });
        }
        // 选项2
        if (options2Items == null) {
            // GONE removes the wheel from the layout, so it takes no space.
            wheelView2.setVisibility(View.GONE);
        } else {
            wheelView2.setVisibility(View.VISIBLE);
            if (listener != null) {
                wheelView2.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        listener.onOptionsSelect(wheelView1.getCurrentItem(), index, wheelView3.getCurrentItem());
                    }
                });
            }
        }

        // 选项3
        if (options3Items == null) {
            wheelView3.setVisibility(View.GONE);
        } else {
            wheelView3.setVisibility(View.VISIBLE);
            if (listener != null) {
                wheelView3.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        listener.onOptionsSelect(wheelView1.getCurrentItem(), wheelView2.getCurrentItem(), index);
                    }
                });
            }
        }

    }

    /**
     * @Description
     * 设置文字大小
     */
    public void setTextSize(int size) {
        // The same size goes to all three wheels, including hidden ones.
        wheelView1.setTextSize(size);
        wheelView2.setTextSize(size);
        wheelView3.setTextSize(size);
    }
    /**
     * @Description
     * 支持自定义颜色
     */
    private void applyTextColorOut() {
        wheelView1.setTextColorOut(textColorOut);
        wheelView2.setTextColorOut(textColorOut);
        wheelView3.setTextColorOut(textColorOut);
    }

    /**
     * @Description
     * 支持自定义颜色
     */
    private void applyTextColorCenter() {
        wheelView1.setTextColorCenter(textColorCenter);
        wheelView2.setTextColorCenter(textColorCenter);
        wheelView3.setTextColorCenter(textColorCenter);
    }

    private void applyDividerColor() {
        wheelView1.setDividerColor(dividerColor);
        wheelView2.setDividerColor(dividerColor);
        wheelView3.setDividerColor(dividerColor);
    }

    private void applyDividerType() {
        wheelView1.setDividerType(dividerType);
        wheelView2.setDividerType(dividerType);
        wheelView3.setDividerType(dividerType);
    }

    private void applyLineSpacing() {
        wheelView1.setLineSpacingMultiplier(lineSpacingMultiplier);
        wheelView2.setLineSpacingMultiplier(lineSpacingMultiplier);
        wheelView3.setLineSpacingMultiplier(lineSpacingMultiplier);
    }

    /**
     * @Description
     * 设置选项的单位
     */
    public void setLabels(String label1, String label2, String label3) {
        // A null label leaves that wheel's current label as it is.
        if (label1 != null)
            wheelView1.setLabel(label1);
        if (label2 != null)
            wheelView2.setLabel(label2);
        if (label3 != null)
            wheelView3.setLabel(label3);
    }

    /**
     * @Description
     * 设置文字的水平偏移
     */
    public void setTextXOffsets(int left1, int left2, int left3) {
        wheelView1.setTextXOffset(left1);
        wheelView2.setTextXOffset(left2);
        wheelView3.setTextXOffset(left3);
    }

    public void setTypeface(Typeface name) {
        wheelView1.setTypeface(name);
        wheelView2.setTypeface(name);
        wheelView3.setTypeface(name);
    }
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheelView1.setCyclic(cyclic1);
        wheelView2.setCyclic(cyclic2);
        wheelView3.setCyclic(cyclic3);
    }
    
    /**
     * Example: with wheel 1 at 1, secondLevelItems.get(1) holding 3 entries and wheel 2 at 5, the
     * test 5 > 2 holds, so index 0 is reported for wheel 2. Wheel 3 is checked the same way
     * against the list chosen by the first two reported indices. Without nested lists, the raw
     * indices are returned.
     */
    public int[] getCurrentItems() {
        int[] optionsCurrentItems = new int[3];
        optionsCurrentItems[0] = wheelView1.getCurrentItem();
        if (secondLevelItems != null && secondLevelItems.size() > 0) {
            optionsCurrentItems[1] = wheelView2.getCurrentItem() > (secondLevelItems.get(optionsCurrentItems[0]).size() - 1) ? 0 : wheelView2.getCurrentItem();
        } else {
            optionsCurrentItems[1] = wheelView2.getCurrentItem();
        }
        if (thirdLevelItems != null && thirdLevelItems.size() > 0) {
            optionsCurrentItems[2] = wheelView3.getCurrentItem() > (thirdLevelItems.get(optionsCurrentItems[0]).get(optionsCurrentItems[1]).size() - 1) ? 0 : wheelView3.getCurrentItem();
        } else {
            optionsCurrentItems[2] = wheelView3.getCurrentItem();
        }
        return optionsCurrentItems;
    }

    /**
     * With linkage on (the default), the adapters of wheels 2 and 3 are rebuilt from the nested
     * lists when those lists are set. With linkage off, only the indices are set.
     */
    public void setCurrentItems(int option1, int option2, int option3) {
        if (linkage) {
            updateAdapters(option1, option2, option3);
        } else {
            wheelView1.setCurrentItem(option1);
            wheelView2.setCurrentItem(option2);
            wheelView3.setCurrentItem(option3);
        }
    }

    /**
     * option1 must be a valid index into secondLevelItems, and option1 and option2 into
     * thirdLevelItems, or get throws IndexOutOfBoundsException. Wheel 1 moves first so the other
     * wheels are rebuilt for the new parent. Each index is set after its new adapter so that it
     * refers to the rebuilt list.
     */
    private void updateAdapters(int option1, int option2, int option3) {
        wheelView1.setCurrentItem(option1);
        if (secondLevelItems != null) {
            wheelView2.setAdapter(new ArrayWheelAdapter<>(secondLevelItems.get(option1)));
            wheelView2.setCurrentItem(option2);
        } else {
            wheelView2.setCurrentItem(option2);
        }
        if (thirdLevelItems != null) {
            wheelView3.setAdapter(new ArrayWheelAdapter<>(thirdLevelItems.get(option1).get(option2)));
            wheelView3.setCurrentItem(option3);
        } else {
            wheelView3.setCurrentItem(option3);
        }
    }

    /**
     * Each style setter stores the value in a field and applies it to all three wheels
     * immediately.
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        applyLineSpacing();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        applyDividerColor();
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        this.dividerType = dividerType;
        applyDividerType();
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        applyTextColorCenter();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        applyTextColorOut();
    }

    /**
     * This passes the flag to setCyclic on every wheel. Per-wheel cycling is set through
     * setCyclic(boolean, boolean, boolean).
     */
    public void setCyclicAll(boolean cyclic) {
        wheelView1.setCyclic(cyclic);
        wheelView2.setCyclic(cyclic);
        wheelView3.setCyclic(cyclic);
    }

    /**
     * The listener takes effect only for wheels wired in a later setItems call.
     */
    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    // 设置是否联动
    public void setLinkage(boolean linkage) {
        this.linkage = linkage;
    }


}
