/*
 * Maps expression codes to drawables and turns codes inside text into image spans. A static block
 * pairs smileArray with smileRes by index in an ordered map and builds one regex that alternates
 * the quoted codes. buildSimile scans text with that regex, and addSmile attaches a scaled
 * ImageSpan over each match; getSmile does the same for one whole code.
 */
package com.zenrovel.topden.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.zenrovel.topden.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expressions travel in message text as codes starting with "/:" (for example "/::)"), and are
 * shown as image spans over those codes. smileArray is the picker order.
 */
public class SmileUtils {

    /**
     * Entry i must line up with entry i of smileRes, since the static block reads both arrays with
     * the same index; a shorter smileRes would throw during class initialization.
     */
    public static final String[] smileArray = {
            "/::)", "/::~", "/::B", "/::|", "/:8-)", "/::<", "/::$", "/::X",
            "/::Z", "/::'(", "/::-|", "/::@", "/::P", "/::D", "/::O", "/::(",
            "/::+", "/:--b", "/::Q", "/::T", "/:,@P", "/:,@-D", "/::d", "/:,@o"
    };

    private static final int[] smileRes = {
            R.drawable.smiley_1, R.drawable.smiley_2, R.drawable.smiley_3, R.drawable.smiley_4,
            R.drawable.smiley_5, R.drawable.smiley_6, R.drawable.smiley_7, R.drawable.smiley_8,
            R.drawable.smiley_9, R.drawable.smiley_10, R.drawable.smiley_11, R.drawable.smiley_12,
            R.drawable.smiley_13, R.drawable.smiley_14, R.drawable.smiley_15, R.drawable.smiley_16,
            R.drawable.smiley_17, R.drawable.smiley_18, R.drawable.smiley_19, R.drawable.smiley_20,
            R.drawable.smiley_21, R.drawable.smiley_22, R.drawable.smiley_23, R.drawable.smiley_24
    };

    /**
     * LinkedHashMap keeps the entries in smileArray order.
     */
    private static final Map<String, Integer> smiles = new LinkedHashMap<>();

    private static final Pattern smilePattern;

    static {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < smileArray.length; i++) {
            smiles.put(smileArray[i], smileRes[i]);
            if (i > 0) {
                regex.append('|');
            }
            // Quoting is needed because the codes contain regex metacharacters such as ')', '|',
            // '$' and '+'. Alternatives are tried left to right, so when two codes could match at
            // one position the earlier one in smileArray wins.
            regex.append(Pattern.quote(smileArray[i]));
        }
        smilePattern = Pattern.compile(regex.toString());
    }

    /** Emoji size in text, in dp. */
    private static final int SMILE_SIZE_DP = 20;

    public static boolean containsKey(String key) {
        return smiles.containsKey(key);
    }

    /**
     * The drawable for a code, or 0 for an unknown one.
     */
    public static int getResId(String key) {
        Integer resId = smiles.get(key);
        return resId == null ? 0 : resId;
    }

    /**
     * The code as text, shown as its image.
     */
    public static Spannable getSmile(Context context, String key) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(key);
        addSmile(context, spannable, key, 0, key.length());
        return spannable;
    }

    /**
     * The text with every known code shown as its image; the text itself stays the same.
     */
    public static Spannable buildSimile(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        Matcher matcher = smilePattern.matcher(text);
        while (matcher.find()) {
            addSmile(context, spannable, matcher.group(), matcher.start(), matcher.end());
        }
        return spannable;
    }

    private static void addSmile(Context context, Spannable spannable, String key, int start,
            int end) {
        int resId = getResId(key);
        // A code with no drawable leaves that range as plain text.
        if (resId == 0) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // Converts dp to px with rounding: at density 3.0, 20 * 3 + 0.5 = 60.5, which truncates to
        // a 60 px square.
        int size = (int) (SMILE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        drawable.setBounds(0, 0, size, size);
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text typed right before or after
        // the code.
        spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
