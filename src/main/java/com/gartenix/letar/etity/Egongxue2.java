/*
 * Holds one page of Egongxue3 items together with page numbers, item counts and URL strings. Every
 * field has a plain getter and setter, and the class does no validation or arithmetic of its own.
 */
package com.gartenix.letar.etity;

import java.util.List;

public class Egongxue2 {

    /**
     * Int fields default to 0 when never set, which callers cannot tell apart from a real 0.
     */
    private int current_page;
    /**
     * The item list is null until set, and the setter keeps the caller's list reference as given.
     */
    private List<Egongxue3> data;
    private String first_page_url;
    private int from;
    private int last_page;
    private String last_page_url;
    /**
     * URL fields are Strings that stay null until set; nothing here checks them against the page
     * numbers.
     */
    private String next_page_url;
    private String path;
    /**
     * per_page, from, to and total are stored as given; nothing enforces to >= from or total >=
     * to.
     */
    private int per_page;
    private String prev_page_url;
    private int to;
    private int total;

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }
    public int getCurrent_page() {
        return current_page;
    }

    public void setData(List<Egongxue3> data) {
        this.data = data;
    }
    public List<Egongxue3> getData() {
        return data;
    }

    public void setFirst_page_url(String first_page_url) {
        this.first_page_url = first_page_url;
    }
    public String getFirst_page_url() {
        return first_page_url;
    }

    public void setFrom(int from) {
        this.from = from;
    }
    public int getFrom() {
        return from;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }
    public int getLast_page() {
        return last_page;
    }

    public void setLast_page_url(String last_page_url) {
        this.last_page_url = last_page_url;
    }
    public String getLast_page_url() {
        return last_page_url;
    }

    public void setNext_page_url(String next_page_url) {
        this.next_page_url = next_page_url;
    }
    public String getNext_page_url() {
        return next_page_url;
    }

    public void setPath(String path) {
        this.path = path;
    }
    public String getPath() {
        return path;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }
    public int getPer_page() {
        return per_page;
    }

    public void setPrev_page_url(String prev_page_url) {
        this.prev_page_url = prev_page_url;
    }
    public String getPrev_page_url() {
        return prev_page_url;
    }

    public void setTo(int to) {
        this.to = to;
    }
    public int getTo() {
        return to;
    }

    public void setTotal(int total) {
        this.total = total;
    }
    public int getTotal() {
        return total;
    }

}
