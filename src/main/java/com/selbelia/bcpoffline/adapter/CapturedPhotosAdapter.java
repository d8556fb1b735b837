/*
 * Backs a list of captured order photos. addImage appends an OrderImage and refreshes the list.
 * getView shows each photo's 1-based number and loads its image path with Glide. The delete icon
 * removes that entry, tells the optional OnDeleteListener, and refreshes. getAllPhotos hands out
 * the live list the adapter draws from.
 */
package com.selbelia.bcpoffline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.database.OrderImage;

import java.util.ArrayList;
import java.util.List;

public class CapturedPhotosAdapter extends BaseAdapter {
    /**
     * Starts empty and is the only store of the displayed photos; getAllPhotos returns this same
     * list, so a caller's changes to it show up after the next refresh.
     */
    private List<OrderImage> mPhotos = new ArrayList<>();

    private Context mContext;

    private OnDeleteListener onDeleteListener;

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public List<OrderImage> getAllPhotos() {
        return mPhotos;
    }

    public CapturedPhotosAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_captured_photo, null);
        }
        TextView tv_index = (TextView) view.findViewById(R.id.tv_item_captured_photo_index);
        ImageView iv_camera = view.findViewById(R.id.iv_item_captured_photo);
        ImageView iv_delete = view.findViewById(R.id.iv_item_delete_captured_photo);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is read before removal so the listener receives the deleted object;
                // e.g. deleting the second of three photos leaves two rows, numbered 1 and 2 after
                // the refresh.
                OrderImage orderImage = mPhotos.get(position);
                mPhotos.remove(position);
                if (onDeleteListener != null) {
                    onDeleteListener.onDeleted(orderImage);
                }
                notifyDataSetChanged();
            }
        });
        tv_index.setText(String.valueOf(position + 1));
        Glide.with(mContext).load(mPhotos.get(position).getImagePath()).into(iv_camera);
        return view;
    }

    public void addImage(OrderImage orderImage) {
        mPhotos.add(orderImage);
        notifyDataSetChanged();
    }

    public interface OnDeleteListener {
        void onDeleted(OrderImage orderImage);
    }

}
