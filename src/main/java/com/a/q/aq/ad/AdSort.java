package com.a.q.aq.ad;

import com.a.q.aq.domain.ACDBean;

import java.util.Comparator;

/**
 * 排序类提供给列表
 **/
public class AdSort implements Comparator<ACDBean> {

    @Override
    public int compare(ACDBean lhs, ACDBean rhs) { // 按优先级升序
        // Sorts by ascending priority. Equal priorities give 0, so they keep their config order.
        return Integer.compare(lhs.getPriority(), rhs.getPriority());
    }
}
