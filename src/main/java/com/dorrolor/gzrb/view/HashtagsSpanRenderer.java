/*
 * Builds a standalone TextView for a hashtag, for the span library to draw in place of the matched
 * text. The view shows the text without its first character at 18 dip converted to pixels, with
 * the mipmap background, fixed pixel padding and the yellow colour resource.
 */
package com.dorrolor.gzrb.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.utils.Utils;
import com.jmpergar.awesometext.AwesomeTextHandler;

public class HashtagsSpanRenderer implements AwesomeTextHandler.ViewSpanRenderer
{
    private final static int textSizeInDips = 15;
    private final static int textColorResource = R.color.yellow;
    private final static int backgroundResource = R.mipmap.jiaobiao2;

    public HashtagsSpanRenderer() {}

    /**
     * The text must have at least one character, since substring(1) throws on an empty string.
     */
    @Override
    public View getView(String text, Context context)
    {

        TextView textView = new TextView(context);
        // Drop the leading hashtag character
        textView.setText(text.substring(1));
        // dip2px already returns pixels, so the unit must be COMPLEX_UNIT_PX, or the size would be
        // scaled twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dip2px(context,18));
        textView.setBackgroundResource(backgroundResource);
        textView.setPadding(20,0,30,5);
        int textColor = context.getResources().getColor(textColorResource);
        textView.setTextColor(textColor);

        return textView;
    }
}
