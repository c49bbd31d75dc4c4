/*
 * Orders brands by their sort-letter strings and puts "#" after every other letter, while equal
 * letters compare as 0 so a stable sort keeps their existing order.
 */
package com.belvelio.control.household.addOther.sortlistview;

import com.belvelio.control.household.bean.Brand;

import java.util.Comparator;

/**
 * Orders brands by their sort letter, "#" last.
 */
public class PinyinComparator implements Comparator<Brand> {

    @Override
    public int compare(Brand o1, Brand o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("#")) {
            return 1;
        } else if (o2.getSortLetters().equals("#")) {
            return -1;
        }
        // This is plain string order, for example "A" against "C" gives a negative result.
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
