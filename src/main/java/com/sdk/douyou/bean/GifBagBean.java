/*
 * Plain data holder for one gift-bag entry, with a getter and a setter per field and no validation
 * or derived values.
 */
package com.sdk.douyou.bean;

public class GifBagBean {

    /**
     * Kept as a string, so identifiers are compared as text rather than numbers.
     */
    private String setting_id;
    private String gift_title;
    private String gift_content;
    /**
     * Integer type code; nothing in this class gives its values a meaning.
     */
    private int gift_code_type;
    /**
     * The received and total counts are doubles, so a caller converting either one to int drops
     * any fractional part.
     */
    private double gift_code_receive_count;
    private double gift_code_total_count;
    /**
     * The three is_ fields are int flags stored as given; nothing here limits them to 0 or 1.
     */
    private int is_get;
    private int is_show;
    private int is_finish;

    /**
     * Setters store whatever they are passed, so null strings are kept as null.
     */
    public String getSetting_id() {
        return setting_id;
    }

    public void setSetting_id(String setting_id) {
        this.setting_id = setting_id;
    }

    public String getGift_title() {
        return gift_title;
    }

    public void setGift_title(String gift_title) {
        this.gift_title = gift_title;
    }

    public String getGift_content() {
        return gift_content;
    }

    public void setGift_content(String gift_content) {
        this.gift_content = gift_content;
    }

    public double getGift_code_receive_count() {
        return gift_code_receive_count;
    }

    public void setGift_code_receive_count(double gift_code_receive_count) {
        this.gift_code_receive_count = gift_code_receive_count;
    }

    public double getGift_code_total_count() {
        return gift_code_total_count;
    }

    public void setGift_code_total_count(double gift_code_total_count) {
        this.gift_code_total_count = gift_code_total_count;
    }

    public int getIs_get() {
        return is_get;
    }

    public void setIs_get(int is_get) {
        this.is_get = is_get;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    public int getGift_code_type() {
        return gift_code_type;
    }

    public void setGift_code_type(int gift_code_type) {
        this.gift_code_type = gift_code_type;
    }
}
