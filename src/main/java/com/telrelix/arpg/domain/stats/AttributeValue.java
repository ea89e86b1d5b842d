/*
 * Holds one attribute as a base value plus a percentage bonus and gives back the combined whole
 * number.
 */
package com.telrelix.arpg.domain.stats;

import com.telrelix.arpg.domain.attribute.AttributeType;

/**
 * 代表一个属性值项，包含了基础值和百分比加成。
 */
public class AttributeValue {
    private AttributeType type;
    private double base;
    private double percent;

    public AttributeValue(AttributeType type) {
        this(type, 0);
    }

    public AttributeValue(AttributeType type, int value) {
        this.type = type;
        this.base = value;
        this.percent = 0d;
    }

    public AttributeType getType() {
        return type;
    }

    public void addPercent(double p) {
        this.percent += p;
    }

    public void setBase(int b) {
        this.base = b;
    }


    public int getValue() {
        // Scales the base by (100 + percent) / 100 and cuts off the fraction: base 200 and percent
        // 15 give 230, while base 7 and percent 10 give 7.7, which becomes 7.
        return (int) (base * (this.percent + 100) /100);
    }

    public void addBase(double b) {
        this.base += b;
    }

    /**
     * Unlike setBase, this also sets the percentage back to zero.
     */
    public void resetBase(double b) {
        this.base = b;
        this.percent = 0d;
    }

    @Override
    public String toString() {
        return type + ":" + base + "+" + percent;
    }
}
