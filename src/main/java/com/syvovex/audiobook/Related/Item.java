/*
 * Pairs a private name with a public select flag, which starts false.
 */
package com.syvovex.audiobook.Related;

public class Item {
    private String name;

    public boolean select;
}
