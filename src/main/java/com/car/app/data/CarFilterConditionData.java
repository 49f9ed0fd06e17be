/*
 * Describes one filter choice through key, value, tag, note, anothernote and type. Several
 * constructors fill different subsets of these fields. getTag rewrites a stored tag that holds "<"
 * or ">" into a Chinese suffix form, and the class is Serializable.
 */
package com.car.app.data;

import android.text.TextUtils;

import java.io.Serializable;

public class CarFilterConditionData implements Serializable {

    /**
     * A fixed id keeps instances serialized by one build readable by another, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 6739834548477001004L;
    private String key;
    /**
     * Starts as a single comma unless one of the constructors that take a value sets it.
     */
    private String value = ",";
    private String tag;
    private String note;
    private String anothernote;
    /**
     * Stays 0 when a constructor without a type argument is used.
     */
    private int type;

    public CarFilterConditionData() {
        super();
    }

    public CarFilterConditionData(String key, String tag, String note) {
        super();
        this.key = key;
        this.tag = tag;
        this.note = note;
    }

    /**
     * Has the same parameter types as the four-string constructor minus one string, so check the
     * argument order at call sites: here the second argument is tag, not value.
     */
    public CarFilterConditionData(String key, String tag, String note, int type) {
        super();
        this.key = key;
        this.tag = tag;
        this.note = note;
        this.type = type;
    }

    public CarFilterConditionData(String key, String value, String tag, String note) {
        super();
        this.key = key;
        this.value = value;
        this.tag = tag;
        this.note = note;
    }

    public CarFilterConditionData(String key, String value, String tag, String note, int type) {
        super();
        this.key = key;
        this.value = value;
        this.tag = tag;
        this.note = note;
        this.type = type;
    }

    /**
     * The only constructor that sets anothernote, and it leaves type at 0.
     */
    public CarFilterConditionData(String key, String value, String tag, String note, String anothernote) {
        super();
        this.key = key;
        this.value = value;
        this.tag = tag;
        this.note = note;
        this.anothernote = anothernote;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Changes the field itself, not a copy: "10>" becomes "10以上" and "5<" becomes "5以下", and that
     * result is kept for later calls. ">" is checked first. A null or empty tag is returned
     * unchanged.
     */
    public String getTag() {
        if (!TextUtils.isEmpty(tag)) {
            if (tag.contains(">")) {
                String tempTag = tag.replace(">", "");
                tag = tempTag + "以上";
            } else if (tag.contains("<")) {
                String tempTag = tag.replace("<", "");
                tag = tempTag + "以下";
            }
        }
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAnothernote() {
        return anothernote;
    }

    public void setAnothernote(String anothernote) {
        this.anothernote = anothernote;
    }

    @Override
    public String toString() {
        // Uses the raw tag field, so before getTag is called it still shows the original "<" or
        // ">" form.
        return "CarFilterConditionData [key=" + key + ", value=" + value
                + ", tag=" + tag + ", note=" + note + ", anothernote="
                + anothernote + ", type=" + type + "]";
    }
}
