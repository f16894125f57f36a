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
     * The pinyin spelling of the text, e.g. "海信" gives "haixin" (a character with several
     * readings takes the first that pinyin4j gives).
     */
    public String getSelling(String chs) {
        return HanZiZhuanPinYinUtils.getPingYin(chs);
    }
}
