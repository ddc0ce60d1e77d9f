/*
 * Wraps an array as a list without copying, so writes to the array show through until the first
 * where. The first where builds its own ArrayList, and later filters build new ones again. toList
 * always returns a fresh copy. forEach visits the items in array order.
 */
package com.tellavo.mediaplayer.pay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数组的简单查询：Linq.of(array).where(...).toList()。每次 where 得到新的 Linq，原来的不变。
 */
public class Linq<T> {

    public interface Predicate<T> {
        boolean test(T t);
    }

    public interface Consumer<T> {
        void accept(T t);
    }

    private final List<T> items;

    private Linq(List<T> items) {
        this.items = items;
    }

    public static <T> Linq<T> of(T[] array) {
        return new Linq<>(Arrays.asList(array));
    }

    public Linq<T> where(Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (T t : items) {
            if (predicate.test(t)) {
                result.add(t);
            }
        }
        return new Linq<>(result);
    }

    public List<T> toList() {
        return new ArrayList<>(items);
    }

    public void forEach(Consumer<T> consumer) {
        for (T t : items) {
            consumer.accept(t);
        }
    }
}
