/*
 * Specialises the generic SpinerPopWindow to grade items. The list and click listener pass
 * straight to the base constructor, and the row text comes from getItemText.
 */
package com.gartenix.letar.k12;

import android.content.Context;
import android.widget.AdapterView;

import com.gartenix.hgapp.tools.SpinerPopWindow;

import java.util.List;

/**
 * Drop-down list of grades (SpinerPopWindow over CategotyGrade grades), showing each grade's name.
 */
public class SpinerPopWindowletar extends SpinerPopWindow<CategotyGrade.DataBean.GradeBean> {

    public SpinerPopWindowletar(Context context, List<CategotyGrade.DataBean.GradeBean> list,
                                AdapterView.OnItemClickListener clickListener) {
        super(context, list, clickListener);
    }

    /**
     * Each row shows the grade's name; a null item in the list would throw here.
     */
    @Override
    protected String getItemText(CategotyGrade.DataBean.GradeBean item) {
        return item.getName();
    }
}
