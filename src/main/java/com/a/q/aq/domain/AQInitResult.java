/*
 * Has no fields, so it carries no data and prints as an empty record.
 */
package com.a.q.aq.domain;

/**
 * SDK 初始化结果
 */
public class AQInitResult {

    @Override
    public String toString() {
        return "AQInitResult{}";
    }
}
