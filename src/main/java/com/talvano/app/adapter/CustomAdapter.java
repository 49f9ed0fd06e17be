/*
 * Base list adapter that keeps its own copy of the rows and hands each row to a subclass's
 * bindView. getView inflates the layout resource for new rows or reuses recycled ones, then
 * bindView fills them. getCount and getItem read the copy, not the list given to ArrayAdapter. The
 * data-changing methods edit the copy and call notifyDataSetChanged so the list redraws.
 */
package com.talvano.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomAdapter<T> extends ArrayAdapter<T>
{
    /**
     * Protected so that subclasses can index into it in bindView; getCount and addDatas check it
     * for null, and the other methods use it directly.
     */
    protected List<T> data;
    protected Context mContext;
    protected int mResourceId;
    /**
     * Set only by the multi-layout constructor, whose first resource also becomes mResourceId.
     */
    protected int[] mResourceIds;

    protected int mViewTypeCount = 1;
    protected onViewClickListener mViewClickListener;

    public CustomAdapter(Context context, int resource, List<T> objects)
    {
        super(context, resource, objects);
        mContext = context;
        mResourceId = resource;
        // Because of the copy, later changes to the caller's list do not show here.
        data = new ArrayList<T>(objects);
    }

    public CustomAdapter(Context context, int[] resources, List<T> objects,
            int viewTypeCount)
    {
        super(context, resources[0], objects);
        mContext = context;
        mResourceIds = resources;
        mResourceId = mResourceIds[0];
        mViewTypeCount = viewTypeCount;
        data = new ArrayList<T>(objects);
    }

    @Override
    public int getCount()
    {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // without adding the row to the parent.
        return bindView(
                position,
                convertView == null ? LayoutInflater.from(mContext).inflate(
                        mResourceId, parent, false) : convertView);
    }

    public void setViewClickListener(onViewClickListener vc)
    {
        mViewClickListener = vc;
    }

    public List<T> getData()
    {
        return data;
    }

    public int setData(List<T> data)
    {
        // A null list clears all rows. Returns the new row count, e.g. a list of 3 items gives 3.
        List<T> tmpList = data == null ? new ArrayList<T>() : data;
        this.data.clear();
        this.data.addAll(tmpList);
        notifyDataSetChanged();
        return this.data.size();
    }
    
    public void addDatas(List<T> data)
    {
    	if(this.data == null)
    	{
    		this.data = new ArrayList<T>();
    	}
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first element equal to the added one, so if a duplicate is already
     * present it reports the earlier index. A null item is ignored and -1 is returned.
     */
    public int addData(T data)
    {
        int postion = -1;
        if (data != null)
        {
            this.data.add(data);
            notifyDataSetChanged();
            postion = this.data.indexOf(data);
        }
        return postion;
    }

    public int addData(int pos, T data)
    {
        int postion = -1;
        if (data != null)
        {
            this.data.add(pos, data);
            notifyDataSetChanged();
            postion = this.data.indexOf(data);
        }
        return postion;
    }

    public void clearData()
    {
        data.clear();
        notifyDataSetChanged();
    }

    public void removeData(T data)
    {
        this.data.remove(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the remaining row count; pos must be within range.
     */
    public int removeData(int pos)
    {
        data.remove(pos);
        notifyDataSetChanged();
        return data.size();
    }

    protected abstract View bindView(int position, View convertView);

    public interface onViewClickListener
    {
        public void onViewClick(int tag, int type);
    }
    
    /**
     * Blanks the view for null, for empty text and for any text containing "null", e.g. "nullable"
     * also shows as blank, so a reused row keeps no old value.
     */
    protected <T extends TextView> void setText(T view, String resource)
    {
        if (!TextUtils.isEmpty(resource) && !resource.contains("null"))
        {
            view.setText(resource);
        }
        else
        {
            view.setText("");
        }
    }

}
