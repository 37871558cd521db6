/*
 * Plain data holder of three public string fields for one topic record, with no logic.
 */
package com.syvovex.audiobook.Related;

public class BnTopic {
    public String topic_code;
    public String topic_id;
    public String topic_name;


}
