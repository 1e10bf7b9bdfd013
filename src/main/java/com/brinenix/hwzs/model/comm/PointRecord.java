/*
 * Mutable data holder for one points-history entry: amount, type code, name, time string and the
 * deduction flag, read and written through accessors only.
 */
package com.brinenix.hwzs.model.comm;

/**
 * One line of the points history. redu marks a deduction, whose amount comes signed.
 */
public class PointRecord {
    /**
     * A deduction's amount is already signed, so negating it again when redu is true would flip
     * the sign back.
     */
    private int amount;
    private int type;
    private String name;
    private String time;
    private boolean redu;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRedu() {
        return redu;
    }

    public void setRedu(boolean redu) {
        this.redu = redu;
    }
}
