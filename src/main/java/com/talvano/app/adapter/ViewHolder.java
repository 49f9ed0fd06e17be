/*
 * Caches a row's child views in a SparseArray kept as the row's tag, keyed by view id, so
 * findViewById runs once per child per row. The five-argument form also marks the holder and each
 * child with a view type, which isViewTypeSame reads back.
 */
package com.talvano.app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

public class ViewHolder
{
    public static <T extends View> T get(View convertView, int id,
            Class<?> clazz)
    {
        // The row's tag must be null or a SparseArray from this class, or the cast fails.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null)
        {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        // A child that was cached as null is looked up again, because SparseArray.get returns null
        // both for a missing key and for a stored null.
        T childView = (T) viewHolder.get(id);
        if (childView == null)
        {
            childView = (T) convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return childView;
    }

    public static <T extends View> T get(View convertView, int id,
            Class<?> clazz, int viewType, Context context)
    {
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null)
        {
            viewHolder = new SparseArray<View>();
            // A placeholder view under key 0 (index 0, as view ids are positive) carries viewType
            // as its tag, and isViewTypeSame reads it back.
            View tagView = new View(context);
            tagView.setTag(viewType);
            viewHolder.put(0, tagView);
            convertView.setTag(viewHolder);
        }
        T childView = (T) viewHolder.get(id);
        if (childView == null)
        {
            childView = (T) convertView.findViewById(id);
            childView.setTag(viewType);
            viewHolder.put(id, childView);
        }
        return childView;
    }

    public static boolean isViewTypeSame(View convertView, int target)
    {
        // Meaningful only for holders built by the five-argument get; a row with no holder counts
        // as a different type.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null)
        {
            return false;
        }
        int childViewType = (Integer) viewHolder.valueAt(0).getTag();
        return childViewType == target ? true : false;
    }
}
