/*
 * Plain data holder of four public string fields for one class record, with no logic.
 */
package com.syvovex.audiobook.Related;

public class BnClass {

    public String class_id;
    public String class_nameBn;
    public String DeviceID;
    public String class_nameEn;

}
