/*
 * Keeps found child views per list row so repeated lookups by the same id skip findViewById.
 */
package com.system.report.jujireportsystem.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的控件缓存：每个 convertView 的 tag 中保存一个 SparseArray，按 id 缓存查找过的子控件
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // Assumes the row's tag is unset or a SparseArray put there by this method; any other tag
        // object makes the cast throw.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            // A null result is stored too, but the null check above means that id is searched
            // again on the next call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
