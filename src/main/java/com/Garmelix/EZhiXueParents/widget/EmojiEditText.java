/*
 * EditText that always puts one emoji-stripping InputFilter ahead of any filters set on it. Typed
 * or pasted text loses the code points that isEmoji matches and keeps everything else, and later
 * filters such as length limits see only the stripped text.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能输入表情符号的EditText：输入或粘贴的文字里的表情被去掉，其余文字保留。
 * 调用方另设的过滤器（如长度限制）照常生效。
 */
public class EmojiEditText extends EditText {

    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // kept stays null until the first emoji is met. It is then seeded with the text before
            // that emoji and collects each later non-emoji code point, so a, an emoji from
            // 0x1F000–0x1FAFF, then b becomes ab, while plain abc returns null.
            StringBuilder kept = null;
            int i = start;
            while (i < end) {
                // Reading by code point keeps both halves of a surrogate pair together, and i
                // advances by one or two chars to match.
                int codePoint = Character.codePointAt(source, i);
                int count = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.appendCodePoint(codePoint);
                }
                i += count;
            }
            // null 表示原样接受
            return kept;
        }
    };

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // 表情过滤器总排在最前，长度等限制按去掉表情后的文字计算；TextView 的构造方法也会走到这里
        for (InputFilter filter : filters) {
            // The identity check stops the filter from being added twice when the array from
            // getFilters is passed back in.
            if (filter == EMOJI_FILTER) {
                super.setFilters(filters);
                return;
            }
        }
        InputFilter[] all = new InputFilter[filters.length + 1];
        all[0] = EMOJI_FILTER;
        System.arraycopy(filters, 0, all, 1, filters.length);
        super.setFilters(all);
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // 表情、符号与图形文字
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号、装饰符号
                || (codePoint >= 0x2300 && codePoint <= 0x23FF) // 杂项技术符号（⌚ ⏰ 等）
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // 箭头与星形（⭐ 等）
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F) // 旗帜标签
                || codePoint == 0x200D || codePoint == 0x20E3   // 连接符、键帽
                || codePoint == 0xFE0F;                         // 表情样式选择符
    }
}
