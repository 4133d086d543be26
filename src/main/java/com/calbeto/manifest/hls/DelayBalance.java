/*
 * Mutable BigDecimal accumulator; add and subtract replace the held value, keeping decimal seconds
 * exact.
 */
package com.calbeto.manifest.hls;

import java.math.BigDecimal;

/**
 * A running balance of seconds: time inlaid minus time of the avail segments it replaced,
 * starting from a given value.
 */
public class DelayBalance {

    private BigDecimal value;

    public DelayBalance(BigDecimal initialValue) {
        this.value = initialValue;
    }

    public void add(BigDecimal amount) {
        // BigDecimal is immutable, so the sum must be stored back; a null initial value makes this
        // throw.
        value = value.add(amount);
    }

    public void subtract(BigDecimal amount) {
        value = value.subtract(amount);
    }

    public BigDecimal value() {
        return value;
    }
}
