package com.gartenix.letar.etity;

import java.util.List;

/**
 * Reply of the chapter list of a course: the course header (data), one page of chapters (list) and
 * the number of pages (total).
 */
public class Kechengmulu {
    private MuluData data;
    private List<MuluChapter> list;
    private int total;

    public MuluData getData() {
        return data;
    }

    public List<MuluChapter> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
