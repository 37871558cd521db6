/*
 * Plain data holder of five public string fields for one chapter record, with no logic.
 */
package com.syvovex.audiobook.Related;

public class BnChapter {

    public String chp_id;
    public String chapter_edition;
    public String chapter_code;
    public String chapter_name;
    public String chapter_id;

}
