/*
 * Generic page of list results that Gson fills; only list, pages and total can be read.
 */
package tv.garvoza.base.bean;

import java.util.List;

/**
 * A page of a list answer: {"pages":..,"page":..,"limit":..,"total":..,"list":[...]}.
 */
public class ResponseDataBean<T> {
    private int pages;
    private int page;
    private int limit;
    private int total;
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    /**
     * Returns the pages key under the getter name getTotalPage().
     */
    public int getTotalPage() {
        return pages;
    }

    public int getTotal() {
        return total;
    }
}
