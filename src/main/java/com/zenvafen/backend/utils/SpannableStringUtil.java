/*
 * Finds phone numbers in a text with a regular expression and makes each match a clickable span
 * that opens the dialer with the number filled in. The spanned text and a link movement method are
 * set on the TextView.
 */
package com.zenvafen.backend.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字中的电话号码显示为可点击的链接，点击后打开拨号界面
 */
public class SpannableStringUtil {

    // 手机号或带区号的固定电话
    private static final Pattern PHONE = Pattern.compile("1\\d{10}|0\\d{2,3}-?\\d{7,8}");

    public static void setTelUrl(final Context context, TextView textView, String text) {
        // Null text is shown as an empty string.
        if (text == null) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = PHONE.matcher(text);
        // Matches are found left to right and do not overlap. A digit run such as 12 digits
        // starting with 1 is linked on its first 11 digits only.
        while (matcher.find()) {
            final String number = matcher.group();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                    // Needed because the context may not be an Activity, and starting an activity
                    // from another context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        // Without a link movement method, clickable spans receive no touch events.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
