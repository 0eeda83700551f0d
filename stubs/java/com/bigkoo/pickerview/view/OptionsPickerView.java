// Stand-in for Android-PickerView's OptionsPickerView (library not served): a dialog listing the
// options (one level); 确定 hands the chosen index to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final boolean outSideCancelable;
    private int selected;
    private List<T> options = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int selectOption,
                             boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        this.selected = selectOption;
        this.outSideCancelable = outSideCancelable;
    }

    public void setPicker(List<T> options1Items) {
        options = options1Items == null ? new ArrayList<T>() : options1Items;
    }

    public void show() {
        CharSequence[] items = new CharSequence[options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(options.get(i));
        }
        // Like a wheel, the first selection is kept inside the list.
        selected = Math.max(0, Math.min(selected, items.length - 1));
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, items.length == 0 ? -1 : selected,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                selected = which;
                            }
                        })
                .setNegativeButton("取消", null)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null && !options.isEmpty()) {
                    listener.onOptionsSelect(selected, 0, 0, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
                }
            }
        });
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
    }
}
