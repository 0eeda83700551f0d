// Stand-in for CityPicker's CustomCityPicker (library not served): a dialog with a title bar
// (取消 / title / 确定) over two or three lists (province, city, district); 确定 hands the chosen
// places to the OnCustomCityPickerItemClickListener.
package com.lljjcoder.style.citycustome;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.citywheel.CustomConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows tap-to-choose ListViews in a Dialog here, where picking a row refreshes the next column,
 * unlike CityPicker, whose picker is a popup of scrolling wheels that update the next wheel as
 * they turn.
 */
public class CustomCityPicker {
    private final Context context;
    private CustomConfig config;
    private OnCustomCityPickerItemClickListener listener;

    public CustomCityPicker(Context context) {
        this.context = context;
    }

    public void setCustomConfig(CustomConfig config) {
        this.config = config;
    }

    public void setOnCustomCityPickerItemClickListener(OnCustomCityPickerItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        if (config == null) {
            return;
        }
        final boolean withDistrict = config.getWheelType() == CustomConfig.WheelType.PRO_CITY_DIS;
        final Dialog dialog = new Dialog(context);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.parseColor(config.getTitleBackgroundColorStr()));
        TextView cancel = barText("取消", config.getCancelTextColorStr(), density);
        TextView title = barText(config.getTitle(), "#000000", density);
        TextView confirm = barText("确定", config.getConfirmTextColorStr(), density);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        final Column provinces = new Column();
        final Column cities = new Column();
        final Column districts = new Column();
        int height = (int) (config.getVisibleItems() * 44 * density);
        columns.addView(provinces.list, new LinearLayout.LayoutParams(0, height, 1f));
        columns.addView(cities.list, new LinearLayout.LayoutParams(0, height, 1f));
        if (withDistrict) {
            columns.addView(districts.list, new LinearLayout.LayoutParams(0, height, 1f));
        }
        root.addView(columns);

        provinces.onChange = new Runnable() {
            @Override
            public void run() {
                CustomCityData p = provinces.selected();
                cities.show(p == null ? null : p.getList(), config.getDefaultCityName());
            }
        };
        cities.onChange = new Runnable() {
            @Override
            public void run() {
                CustomCityData c = cities.selected();
                districts.show(c == null ? null : c.getList(), null);
            }
        };
        provinces.show(config.getCityDataList(), config.getDefaultProvinceName());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomCityData p = provinces.selected();
                CustomCityData c = cities.selected();
                CustomCityData d = withDistrict ? districts.selected() : null;
                if (p == null || c == null || (withDistrict && d == null)) {
                    return;
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onSelected(p, c, d);
                }
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }

    private TextView barText(String text, String color, float density) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** One list of places; choosing one refreshes the next column. */
    private class Column {
        final ListView list = new ListView(context);
        List<CustomCityData> data = Collections.emptyList();
        Runnable onChange;

        Column() {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (onChange != null) {
                        onChange.run();
                    }
                }
            });
        }

        CustomCityData selected() {
            int position = list.getCheckedItemPosition();
            return position >= 0 && position < data.size() ? data.get(position) : null;
        }

        void show(List<CustomCityData> places, String defaultName) {
            data = places == null ? Collections.<CustomCityData>emptyList() : places;
            List<String> names = new ArrayList<>();
            int checked = data.isEmpty() ? -1 : 0;
            for (int i = 0; i < data.size(); i++) {
                names.add(data.get(i).getName());
                if (data.get(i).getName() != null && data.get(i).getName().equals(defaultName)) {
                    checked = i;
                }
            }
            ArrayAdapter<String> adapter = config.getCustomItemLayout() != 0
                    ? new ArrayAdapter<>(context, config.getCustomItemLayout(), config.getCustomItemTextViewId(), names)
                    : new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names);
            list.setAdapter(adapter);
            list.clearChoices();
            if (checked >= 0) {
                list.setItemChecked(checked, true);
                list.setSelection(checked);
            }
            if (onChange != null) {
                onChange.run();
            }
        }
    }
}
