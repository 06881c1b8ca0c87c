// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView: one column for
// the first level and, with setPicker(list, list), a second column listing the second-level items
// of the chosen first item. Items show IPickerViewData.getPickerViewText() or toString(). How a
// test picks and confirms: see BasePickerView.
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private int option1;
    private int option2;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        option1 = 0;
        option2 = 0;
        refreshBody();
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            // Always reports 0 as the third index, because this stub has no third column; the real
            // OptionsPickerView also offers a three-level setPicker, which this stub lacks.
            mPickerOptions.optionsSelectListener.onOptionsSelect(option1, option2, 0, clickView);
        }
    }

    @Override
    protected void fillBody(LinearLayout body) {
        addColumn(body, texts(options1Items), option1, i -> {
            option1 = i;
            option2 = 0;
            refreshBody();
        });
        if (options2Items != null && option1 < options2Items.size()) {
            addColumn(body, texts(options2Items.get(option1)), option2, i -> {
                option2 = i;
                refreshBody();
            });
        }
    }

    private static List<String> texts(List<?> items) {
        List<String> out = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                out.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                        : String.valueOf(item));
            }
        }
        return out;
    }
}
