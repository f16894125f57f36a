/*
 * Sorts brand entries by their sort letter for an indexed list.
 */
package com.lanbetia.naner.utils;

import com.lanbetia.naner.bean.BrandBean;

import java.util.Comparator;

/**
 * Orders by sort letter: "*" (常用) first, then A-Z, "#" last.
 */
public class PinyinComparator implements Comparator<BrandBean> {

    @Override
    public int compare(BrandBean o1, BrandBean o2) {
        return rank(o1.getSortLetters()) - rank(o2.getSortLetters());
    }

    private int rank(String letter) {
        if ("*".equals(letter)) {
            return 0;
        } else if ("#".equals(letter)) {
            return 1000;
        }
        // Letters rank by char code, 'A' 65 to 'Z' 90, between "*" at 0 and "#" at 1000; an empty
        // string throws here.
        return letter.charAt(0);
    }
}
