/*
 * An ArrayAdapter that right-aligns the text of both the spinner's selected view and its drop-down
 * rows; binding and everything else are left to the base class.
 */
package com.selbelia.bcpoffline.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SpinnerRightArrayAdapter extends ArrayAdapter {
    public SpinnerRightArrayAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public SpinnerRightArrayAdapter(Context context, int resource, Object[] objects) {
        super(context, resource, objects);
    }

    public SpinnerRightArrayAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public SpinnerRightArrayAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    public SpinnerRightArrayAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public SpinnerRightArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter creates or reuses the row and binds the item's text; only the gravity
        // is changed afterwards.
        View view = super.getView(position, convertView, parent);
        // Alignment is set on every call, so reused rows also get right-aligned text.
        return setRightAligned(view);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        return setRightAligned(view);
    }

    // 文字靠右显示
    private View setRightAligned(View view) {
        // When the row has no view with the android.R.id.text1 id, as with some custom
        // textViewResourceId layouts, the view is returned without alignment.
        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        if (tv != null) tv.setGravity(Gravity.RIGHT);
        return view;
    }
}
