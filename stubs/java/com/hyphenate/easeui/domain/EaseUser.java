// Stand-in for EaseUI's EaseUser: a chat user with nick, avatar and the initial letter lists are sorted by.
package com.hyphenate.easeui.domain;

import java.text.Collator;
import java.util.Locale;

public class EaseUser {

    /** The first syllable of each initial in pinyin order; a Chinese character sorts after its letter's. */
    private static final String FIRSTS = "阿八擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /** The nick, or the username when none is set. */
    public String getNick() {
        return nick == null ? username : nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** A-Z from the nick's first letter or the pinyin of its first character; "#" otherwise. */
    public String getInitialLetter() {
        String name = getNick();
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char first = Character.toUpperCase(name.charAt(0));
        if (first >= 'A' && first <= 'Z') {
            return String.valueOf(first);
        }
        if (Character.UnicodeScript.of(first) != Character.UnicodeScript.HAN) {
            return "#";
        }
        Collator collator = Collator.getInstance(Locale.CHINA);
        for (int i = FIRSTS.length() - 1; i >= 0; i--) {
            if (collator.compare(String.valueOf(first), String.valueOf(FIRSTS.charAt(i))) >= 0) {
                return String.valueOf(LETTERS.charAt(i));
            }
        }
        return "#";
    }
}
