/*
 * Plain data holder of five public string fields for one subject record, with no logic.
 */
package com.syvovex.audiobook.Related;

public class BnSubject {

    public String subject_id;
    public String subject_name;
    public String edition_bn;
    public String subject_name_bn;
    public String subject_code;

}
