/*
 * Same decimal-only field with the fraction limit lowered to one digit, so "9.5" is accepted and
 * typing a further "5" to make "9.55" is refused.
 */
package com.zenvafen.backend.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 价格输入框：只能输入数字和小数点，小数点后最多一位
 */
public class LimitDecimalEditText1 extends LimitDecimalEditText {

    public LimitDecimalEditText1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int decimalDigits() {
        return 1;
    }
}
