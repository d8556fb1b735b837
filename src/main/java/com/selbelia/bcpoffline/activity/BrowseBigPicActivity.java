/*
 * Shows order images full screen in a swipeable pager, opening at the "show_index" extra, and lets
 * the user delete the shown image. The images come from the static photoList, which must be filled
 * before this activity starts, because the adapter reads it each time it builds a page. A delete
 * first asks for confirmation. Then remove deletes the file, the database record and the list
 * entry, and makes the adapter rebuild its pages. Pressing back sets RESULT_OK with an empty
 * intent before the default back handling runs.
 */
package com.selbelia.bcpoffline.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.WmsActivity;
import com.selbelia.bcpoffline.db.model.OrderImageModel;
import com.selbelia.bcpoffline.manager.OrderImageManager;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.bcpoffline.widget.photoview.PhotoView;
import com.selbelia.core.log.LogService;

import java.io.File;
import java.util.List;

/**
 * 图片预览控件
 */
public class BrowseBigPicActivity extends WmsActivity {
    private ViewPager mPager;
    private PagerAdapter mPageAdapter;
    /**
     * Page to open first; 0 when the intent has no "show_index" extra.
     */
    private int mShowIndex = 0;
    /**
     * Static list shared with whoever filled it; remove() changes it in place, so any later reader
     * of this field sees the deletions.
     */
    public static List<OrderImageModel> photoList;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_browse_bigpic);
    }

    @Override
    public void afterInitView() {
        initData();
    }

    private void initData() {
        mShowIndex = getIntent().getIntExtra("show_index",0);
        mPager = (ViewPager) findViewById(R.id.browse_pager);
        // Gap of 15 dp between pages, converted to pixels by screen density; for example, density
        // 3.0 gives 45 px.
        mPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        mPageAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list gives an empty pager instead of a crash.
                return photoList == null ? 0 : photoList.size();
            }

            // Builds one page per position, and its delete button keeps the position the page was
            // built for, so that index must still match photoList when the button is pressed.
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View view = LayoutInflater.from(BrowseBigPicActivity.this).inflate(R.layout.layout_browse_bigpic, null);
                final PhotoView imgPicture = view.findViewById(R.id.vf_full_photo);
                final ImageView deletePicture = view.findViewById(R.id.img_delete);
                deletePicture.setVisibility(View.VISIBLE);
                deletePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteFileDialog(position);
                    }
                });
                imgPicture.enable();
                Glide.with(BrowseBigPicActivity.this).load(photoList.get(position).getImagePath()).into(imgPicture);
                // The pager shows only views that the adapter adds to the container itself;
                // destroyItem removes them again.
                container.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // A tap on the page's root view closes the viewer.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so after a
            // removal the remaining pages and their delete buttons get their new, shifted
            // positions.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the view itself, because instantiateItem returns the inflated
                // view.
                return view == object;
            }
        };
        mPager.setAdapter(mPageAdapter);
        mPager.setCurrentItem(mShowIndex);
    }

    public void deleteFileDialog(final int position) {
        // Name and path are read before the dialog opens, so the confirm handler uses the image
        // that was tapped.
        final String name = photoList.get(position).getImageName();
        final String path = photoList.get(position).getImagePath();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.dialog_title_delete));
        builder.setMessage(this.getString(R.string.dialog_text_delete));
        builder.setCancelable(true);
        builder.setPositiveButton(this.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Any failure in remove is only logged, and the dialog still closes.
                try {
                    remove(position,name,path);
                } catch (Exception ex) {
                    Log.e("", "exception", ex);
                }
                dialog.cancel();
            }
        });
        builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * The database delete reads the entry at position, so it must run before photoList.remove; the
     * result of file.delete is ignored, so the record is removed even if the file stays.
     */
    public void remove(final int position, String name, String path) {
        File file=new File(path);
        file.delete();
        ToastUtil.show(getString(R.string.toast_file_delete));
        OrderImageManager.deleteImageByImageName(this,photoList.get(position).getOrderNo(),photoList.get(position).getImageName());
        photoList.remove(position);
        Log.i("移除文件",position+"_"+name+"\n"+path);
        LogService.d(TAG, "currentIndex; " + mPager.getCurrentItem());
        // Rebuilds all pages, as getItemPosition returns POSITION_NONE.
        mPageAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.setResult(RESULT_OK,new Intent());
                break;

        }
        return super.onKeyDown(keyCode, event);
    }
}
