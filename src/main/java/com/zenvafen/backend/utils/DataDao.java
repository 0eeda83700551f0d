/*
 * Groups display names by an index letter for an alphabetical list. Each add computes the letter,
 * appends to an existing group or inserts a new group in sorted position, so the list stays
 * ordered without a separate sort; there are at most 27 groups.
 */
package com.zenvafen.backend.utils;

import android.icu.text.Transliterator;

import com.zenvafen.backend.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母分组的名称列表：英文按首字母（不分大小写），中文按首字的拼音首字母，
 * 其余归入 "#" 组。分组按字母顺序排列，"#" 在最后；组内保持加入的顺序。
 */
public class DataDao {

    private List<DataEntity> mDataEntities = new ArrayList<>();
    /**
     * Created on first need and reused for every later non-Latin first character.
     */
    private Transliterator mTransliterator;

    public List<DataEntity> getDataEntities() {
        return mDataEntities;
    }

    public void add(String data) {
        // Only the first char decides the group; a match is searched linearly over the at most 27
        // groups.
        char first = getFirstChar(data);
        for (DataEntity entity : mDataEntities) {
            if (entity.getChar_First() == first) {
                entity.getDatas().add(data);
                return;
            }
        }
        DataEntity entity = new DataEntity();
        entity.setChar_First(first);
        List<String> datas = new ArrayList<>();
        datas.add(data);
        entity.setDatas(datas);
        // 插入到第一个比它大的分组之前，"#" 排在所有字母之后
        int index = 0;
        // Walks past groups that sort before the new letter. With groups [A, C, #], adding B: A
        // (65) < B (66) moves on, C (67) does not, so B goes in at index 1.
        while (index < mDataEntities.size() && order(mDataEntities.get(index).getChar_First()) < order(first)) {
            index++;
        }
        mDataEntities.add(index, entity);
    }

    private int order(char c) {
        // Mapping '#' to the largest char value puts it after every letter.
        return c == '#' ? Character.MAX_VALUE : c;
    }

    /**
     * 取分组字母：首字为英文字母时取其大写；为汉字时取拼音的首字母；否则为 '#'
     */
    private char getFirstChar(String data) {
        if (data == null || data.isEmpty()) {
            return '#';
        }
        // Takes one UTF-16 unit, so a character outside the basic plane is split and falls into
        // '#'.
        String first = data.substring(0, 1);
        char c = first.charAt(0);
        if (!(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z')) {
            if (mTransliterator == null) {
                // Converts Han characters to pinyin, then strips accents to plain ASCII;
                // android.icu needs API level 24 or later.
                mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            String latin = mTransliterator.transliterate(first);
            // An empty transliteration leaves nothing to take a letter from, so the name goes to
            // '#'.
            c = latin.isEmpty() ? '#' : latin.charAt(0);
        }
        c = Character.toUpperCase(c);
        // Digits, punctuation and anything that did not become an ASCII letter end up in '#'.
        return c >= 'A' && c <= 'Z' ? c : '#';
    }
}
