package com.a.q.aq.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the observers of the host check and tells each of them its result.
 */
public class AQHostOvservalble<T> {

    private final List<AQHostObserver<T>> observers = new ArrayList<>();

    public void register(AQHostObserver<T> observer) {
        observers.add(observer);
    }

    void notifyObservers(T obj) {
        for (AQHostObserver<T> observer : new ArrayList<>(observers)) {
            observer.onUpdateCheckFinish(this, obj);
        }
    }
}
