/*
 * Holds a list of strings and a single char, each assigned by its setter with no checks or
 * copying.
 */
package com.zenvafen.backend.entity;

import java.util.List;

/**
 * Filled and read by SimpleExpAdapter.
 */
public class DataEntity {

    private List<String> datas;
    private char char_First;

    /**
     * Returns the stored list itself, so changes made through it are visible to every holder of
     * this entity.
     */
    public List<String> getDatas() {
        return datas;
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
    }

    /**
     * Returns the char default of zero when setChar_First was never called.
     */
    public char getChar_First() {
        return char_First;
    }

    public void setChar_First(char char_First) {
        this.char_First = char_First;
    }
}
