/*
 * EditText limited to decimal input. Its extra filter refuses any edit that would leave more
 * fraction digits than decimalDigits() allows, and subclasses change the limit by overriding that
 * method.
 */
package com.zenvafen.backend.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 金额输入框：只能输入数字和小数点，小数点后最多两位
 */
public class LimitDecimalEditText extends EditText {

    public LimitDecimalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * decimalDigits is called from the filter at edit time, not during init, so a subclass
     * override takes effect even though init runs inside the superclass constructor.
     */
    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 保留布局中已有的过滤器（如maxLength），再加上小数位数的限制
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 拼出输入后的完整文字，小数位数超出时拒绝这次输入
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int dot = result.indexOf('.');
                // Example with limit 2: "3.14" plus a typed "1" gives "3.141", three digits after
                // the dot, so the edit is refused, while "3.1" plus "4" passes.
                if (dot >= 0 && result.length() - dot - 1 > decimalDigits()) {
                    // Returning the replaced span rather than an empty string also undoes
                    // replacements and deletions, leaving the text unchanged.
                    return dest.subSequence(dstart, dend);
                }
                return null;
            }
        };
        setFilters(filters);
    }

    /**
     * 小数点后允许的位数
     */
    protected int decimalDigits() {
        return 2;
    }
}
