/*
 * Holds billing settings as a BaseData object: a base64 key string and a list of BillingSku
 * entries, each pairing a key with a sku string and an enable flag. The list getters walk skus in
 * list order and build a new list each time. One copies every sku string, while the two valid
 * getters keep only entries whose enable flag is true. getSkus returns the stored list itself.
 */
package com.bratelio.sticker.billing;

import com.calrolin.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class BillingConfig extends BaseData {

    public static final String PRO_NO = "no";
    public static final String PRO_MONTH = "month";
    public static final String PRO_QUARTER = "quarter";
    public static final String PRO_YEAR = "year";
    public static final String PRO_HALFYEAR = "half_year";
    public static final String PRO_WEEK = "week";

    /**
     * Holds the plan keys in the order week, month, quarter, half year, year; PRO_NO is not in it.
     */
    public static final String[] KEYS_PRO = {PRO_WEEK, PRO_MONTH, PRO_QUARTER, PRO_HALFYEAR, PRO_YEAR};

    private String base64key;
    /**
     * Starts as an empty list, so the getters return empty lists before setSkus is called; setSkus
     * replaces the reference, and a null list would make the three list getters fail when they
     * iterate.
     */
    private List<BillingSku> skus = new ArrayList<>();

    public String getBase64key() {
        return base64key;
    }

    /**
     * Includes disabled entries as well; getValidBillingSkus returns the same strings but skips
     * entries whose enable flag is false.
     */
    public List<String> getBillingSkus() {
        List<String> list = new ArrayList<>();
        for (BillingSku sku : skus) {
            list.add(sku.sku);
        }
        return list;
    }

    public List<BillingSku> getSkus() {
        return skus;
    }

    /**
     * Example: entries (month, enabled) and (year, disabled) yield just [month].
     */
    public List<String> getValidBillingSkuKeys() {
        List<String> list = new ArrayList<>();
        for (BillingSku sku : skus) {
            if (!sku.enable) continue;
            list.add(sku.key);
        }
        return list;
    }

    public List<String> getValidBillingSkus() {
        List<String> list = new ArrayList<>();
        for (BillingSku sku : skus) {
            if (!sku.enable) continue;
            list.add(sku.sku);
        }
        return list;
    }

    public void setBase64key(String base64key) {
        this.base64key = base64key;
    }

    public void setSkus(List<BillingSku> skus) {
        this.skus = skus;
    }

    @Override
    public String toString() {
        return "BillingConfig{" +
                "base64key='" + base64key + '\'' +
                ", skus=" + skus +
                '}';
    }

    /**
     * Each entry pairs a key with a sku string; only entries with enable true appear in the
     * getValid lists.
     */
    class BillingSku extends BaseData {
        String key;
        String sku;
        boolean enable;

        public String getKey() {
            return key;
        }
        public String getSku() {
            return sku;
        }
        public boolean isEnable() {
            return enable;
        }
        public void setEnable(boolean enable) {
            this.enable = enable;
        }
        public void setKey(String key) {
            this.key = key;
        }
        public void setSku(String sku) {
            this.sku = sku;
        }

        @Override
        public String toString() {
            return "BillingSku{" +
                    "key='" + key + '\'' +
                    ", sku='" + sku + '\'' +
                    ", enable=" + enable +
                    '}';
        }
    }
}
