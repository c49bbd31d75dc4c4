package com.belvelio.control.household.addOther.sortlistview;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into its pinyin (lower case, no tones, no spaces), e.g. "格力" -> "geli".
 */
public class CharacterParser {

    private static CharacterParser instance;
    private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String getSelling(String chs) {
        return toLatin.transliterate(chs).replace(" ", "");
    }
}
