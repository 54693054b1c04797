package com.gartenix.letar.ui.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gartenix.letar.model.MultiLevelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for a tree of MultiLevelModel nodes. Only the nodes whose ancestors are all
 * expanded are shown, each with its depth as level. A tap on a node with children expands or
 * collapses it; every tap is then reported to the OnMultiLevelListener with the node and its
 * parent. Subclasses draw the rows in onCreateView.
 */
public abstract class MultiLevelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public interface OnMultiLevelListener {
        /**
         * @param tiers  the tapped node
         * @param tiers1 its parent, or null for a top node
         */
        void onItemClick(AdapterView<?> parent, View view, int position, long id,
                         MultiLevelModel tiers, MultiLevelModel tiers1);
    }

    protected Context mContext;
    protected LayoutInflater mInflater;

    /** Whether the top nodes are shown as rows; when false their children are the top rows. */
    private final boolean haveRoot;
    /** Whether every node starts expanded. */
    private final boolean autoExpand;
    /** Nodes above this depth start expanded (0: none). */
    private final int openLevel;

    private final List<MultiLevelModel> roots = new ArrayList<>();
    private final List<MultiLevelModel> shown = new ArrayList<>();
    private final List<MultiLevelModel> shownParents = new ArrayList<>();
    private OnMultiLevelListener onMultiLevelListener;

    public MultiLevelAdapter(Context context, boolean haveRoot, boolean autoExpand, int openLevel) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.haveRoot = haveRoot;
        this.autoExpand = autoExpand;
        this.openLevel = openLevel;
    }

    public abstract View onCreateView(int position, View convertView, ViewGroup parent);

    public void setOnMultiLevelListener(OnMultiLevelListener onMultiLevelListener) {
        this.onMultiLevelListener = onMultiLevelListener;
    }

    /** Shows the given top nodes; the expanded state of each node starts from the settings. */
    public void setList(List<? extends MultiLevelModel> list) {
        roots.clear();
        if (list != null) {
            roots.addAll(list);
        }
        for (MultiLevelModel root : roots) {
            initExpand(root, 0);
        }
        refresh();
    }

    private void initExpand(MultiLevelModel node, int depth) {
        node.setExpand(autoExpand || depth < openLevel || (!haveRoot && depth == 0));
        if (node.getChildren() != null) {
            for (MultiLevelModel child : node.getChildren()) {
                initExpand(child, depth + 1);
            }
        }
    }

    private void refresh() {
        shown.clear();
        shownParents.clear();
        for (MultiLevelModel root : roots) {
            if (haveRoot) {
                addShown(root, null, 0);
            } else if (root.getChildren() != null) {
                for (MultiLevelModel child : root.getChildren()) {
                    addShown(child, root, 0);
                }
            }
        }
        notifyDataSetChanged();
    }

    private void addShown(MultiLevelModel node, MultiLevelModel parent, int level) {
        node.setLevel(level);
        shown.add(node);
        shownParents.add(parent);
        if (node.isExpand() && node.getChildren() != null) {
            for (MultiLevelModel child : node.getChildren()) {
                addShown(child, node, level + 1);
            }
        }
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public MultiLevelModel getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return onCreateView(position, convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows of a ListView come before the adapter's rows.
        int index = parent instanceof ListView ? position - ((ListView) parent).getHeaderViewsCount() : position;
        if (index < 0 || index >= shown.size()) {
            return;
        }
        MultiLevelModel node = shown.get(index);
        MultiLevelModel nodeParent = shownParents.get(index);
        if (node.getChildren() != null && !node.getChildren().isEmpty()) {
            node.setExpand(!node.isExpand());
            refresh();
        }
        if (onMultiLevelListener != null) {
            onMultiLevelListener.onItemClick(parent, view, index, id, node, nodeParent);
        }
    }
}
