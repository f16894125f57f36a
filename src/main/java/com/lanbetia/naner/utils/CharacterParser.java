package com.lanbetia.naner.utils;

/**
 * Chinese to pinyin for sorting and filtering brand and region names.
 */
public class CharacterParser {
    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * The pinyin spelling of the text, e.g. "长虹" gives "changhong".
     */
    public String getSelling(String chs) {
        return HanZiZhuanPinYinUtils.getPingYin(chs);
    }
}
