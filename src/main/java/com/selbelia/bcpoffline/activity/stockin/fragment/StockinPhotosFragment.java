/*
 * Shows and edits the photos attached to one stock-in order in two grids: delivery-note photos
 * stored with image type "1" and material photos with type "2". afterInitView creates both
 * adapters and click handlers, so it must run before onQueryOrderInfoSuccess, which sets mOrderNo,
 * loads both lists from OrderImageManager and enables or disables editing. The "+" cell launches
 * ContinuesCameraActivity, and each returned path is saved by processImage and appended to the
 * matching grid. Deleting works from a confirm dialog in long-press edit mode, or by returning
 * from BrowseBigPicActivity, which triggers a reload from the database.
 */
package com.selbelia.bcpoffline.activity.stockin.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.selbelia.bcpoffline.BaseWmsFragment;
import com.selbelia.bcpoffline.R;
import com.selbelia.bcpoffline.activity.BrowseBigPicActivity;
import com.selbelia.bcpoffline.activity.ContinuesCameraActivity;
import com.selbelia.bcpoffline.activity.stockin.StockinActivity;
import com.selbelia.bcpoffline.db.model.OrderImageModel;
import com.selbelia.bcpoffline.listener.IStockinActivityListener;
import com.selbelia.bcpoffline.listener.IStockinFragmentListener;
import com.selbelia.bcpoffline.manager.OrderImageManager;
import com.selbelia.bcpoffline.manager.OrderInfoDaoManager;
import com.selbelia.bcpoffline.response.GetBcpOrderInfoResponse;
import com.selbelia.bcpoffline.utils.FileUtils;
import com.selbelia.bcpoffline.utils.ListUtils;
import com.selbelia.bcpoffline.utils.TimeUtil;
import com.selbelia.bcpoffline.utils.ToastUtil;
import com.selbelia.core.log.LogService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StockinPhotosFragment extends BaseWmsFragment implements IStockinFragmentListener {

    /**
     * Request codes 100 and 101 mark camera results for order and material photos, and
     * processImage uses the code to pick the image type and grid. Codes 102 and 103 mark returns
     * from the large-picture browser, which only cause a reload.
     */
    private static final int REQUEST_CODE_ORDER_IMAGE = 100;
    private static final int REQUEST_CODE_MATERIAL_IMAGE = 101;
    private static final int REQUEST_CODE_DELETE_ORDER_IMAGE = 102;
    private static final int REQUEST_CODE_DELETE_MATERIAL_IMAGE = 103;

    /**
     * May be null, so every jumpTab call below is guarded.
     */
    private IStockinActivityListener mListener;
    /**
     * Set by takePhoto to a FileProvider URI on API 24 and above, or a file URI below that.
     */
    private Uri imageFilePath = null;

    private TextView mTvOrderPhotoCount;
    private Button mBtnSave;
    private GridView mGdOrderPhotos;
    private TextView mTvMaterialPhotoCount;
    private GridView mGdMaterialPhotos;
    /**
     * Each adapter shows its images plus one trailing "+" cell, so its count is always the image
     * count plus one.
     */
    private PhotoAdapter mOrderImageAdapter;
    private PhotoAdapter mMaterImageAdapter;
    /**
     * Stays null until onQueryOrderInfoSuccess finds a record, and while null the adapters still
     * show the "+" cell.
     */
    private GetBcpOrderInfoResponse mOrderInfo;
    /**
     * Empty until onQueryOrderInfoSuccess, and takePhoto refuses to start while it is empty.
     */
    private String mOrderNo;

    public StockinPhotosFragment(IStockinActivityListener listener) {
        mListener = listener;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_stockin_photos, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void afterInitView() {
        mTvOrderPhotoCount = view.findViewById(R.id.tv_order_photo);
        mTvMaterialPhotoCount = view.findViewById(R.id.tv_material_photo);

        mGdOrderPhotos = view.findViewById(R.id.gd_order_photos);
        mGdMaterialPhotos = view.findViewById(R.id.gd_material_photos);
        mOrderImageAdapter = new PhotoAdapter(this.getActivity());
        mGdOrderPhotos.setAdapter(mOrderImageAdapter);
        mGdOrderPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Any position at or past the image list is the trailing "+" cell, so leaving edit
                // mode and opening the camera takes priority over delete or browse.
                if (mOrderImageAdapter.isAddButtonClick(position)) {
                    //点击了 + 号按钮
                    mOrderImageAdapter.setEditModel(false);
                    takePhoto("1");
                    return;
                }

                // Edit mode is entered only by a long press, which onQueryOrderInfoSuccess
                // disables for orders that cannot be edited.
                if (mOrderImageAdapter.editModel) {
                    //点击删除按钮
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("确定要删除这张送货单照片吗?");
                    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The item is fetched before the database row, the file and the
                            // adapter entry are removed, because removeByPostion shifts later
                            // items down one index.
                            OrderImageModel imageModel = mOrderImageAdapter.getItem(position);
                            OrderImageManager.deleteImage(getActivity(), imageModel.getOrderNo(), imageModel.getImagePath());
                            FileUtils.deleteFile(imageModel.getImagePath());
                            mOrderImageAdapter.removeByPostion(position);
                            updateTvOrderPhotoCount(mOrderImageAdapter.getDataSource());
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                } else {
                    // Hands over the adapter's own list rather than a copy; the result under code
                    // 102 then reloads the list from the database.
                    BrowseBigPicActivity.photoList = mOrderImageAdapter.getDataSource();
                    Intent intent = new Intent(getActivity(), BrowseBigPicActivity.class);
                    intent.putExtra("show_index", position);
                    startActivityForResult(intent, REQUEST_CODE_DELETE_ORDER_IMAGE);
                }
            }
        });
        // Returning true consumes the long press, so the item click handler does not also fire.
        mGdOrderPhotos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mOrderImageAdapter.setEditModel(true);
                return true;
            }
        });

        mMaterImageAdapter = new PhotoAdapter(this.getActivity());
        mGdMaterialPhotos.setAdapter(mMaterImageAdapter);
        mGdMaterialPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Same flow as the order grid, with image type "2", material wording and request
                // code 103 for the browser.
                if (mMaterImageAdapter.isAddButtonClick(position)) {
                    //点击了 + 号按钮
                    mMaterImageAdapter.setEditModel(false);
                    takePhoto("2");
                    return;
                }

                if (mMaterImageAdapter.editModel) {
                    //点击删除按钮
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("确定要删除这张物料照片吗?");
                    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OrderImageModel imageModel = mMaterImageAdapter.getItem(position);
                            OrderImageManager.deleteImage(getActivity(), imageModel.getOrderNo(), imageModel.getImagePath());
                            FileUtils.deleteFile(imageModel.getImagePath());
                            mMaterImageAdapter.removeByPostion(position);
                            updateTvMaterialPhotoCount(mMaterImageAdapter.getDataSource());
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                } else {
                    BrowseBigPicActivity.photoList = mMaterImageAdapter.getDataSource();
                    Intent intent = new Intent(getActivity(), BrowseBigPicActivity.class);
                    intent.putExtra("show_index", position);
                    startActivityForResult(intent, REQUEST_CODE_DELETE_MATERIAL_IMAGE);
                }
            }
        });
        mGdMaterialPhotos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mMaterImageAdapter.setEditModel(true);
                return true;
            }
        });

        mBtnSave = view.findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果没有拍照，那么跳转到拍照页面
                if (mOrderImageAdapter.getCount() <= 1) {
                    LogService.i(TAG, "至少拍摄一张送货单照片");
                    ToastUtil.show("至少拍摄一张送货单照片");
                    if (mListener != null) {
                        mListener.jumpTab(StockinActivity.TAB_PHOTO);
                    }
                    return;
                }

                //如果没有拍照，那么跳转到拍照页面
                if (mMaterImageAdapter.getCount() <= 1) {
                    LogService.i(TAG, "至少拍摄一张物料照片");
                    ToastUtil.show("至少拍摄一张物料照片");
                    if (mListener != null) {
                        mListener.jumpTab(StockinActivity.TAB_PHOTO);
                    }
                    return;
                }

                // Marks the order with status "2" only once both photo kinds exist, then moves the
                // user to the material tab.
                OrderInfoDaoManager.updateOrderStatus(getActivity(), mOrderNo, "2");

                ToastUtil.show("保存成功");
                if (mListener != null) {
                    mListener.jumpTab(StockinActivity.TAB_MATERIAL);
                }
            }
        });

    }

    /**
     * Called with the found order number. Both image queries run before the adapters are updated,
     * so the counter texts and grids reflect the database as it is now.
     */
    @Override
    public void onQueryOrderInfoSuccess(String orderNo) {
        this.mOrderNo = orderNo;
        //加载送货单照片
        List<OrderImageModel> lstOrderImages = OrderImageManager.queryOrderImage(this.getActivity(), orderNo, "1");
        //加载物料照片
        List<OrderImageModel> lstMaterImages = OrderImageManager.queryOrderImage(this.getActivity(), orderNo, "2");
        updateTvOrderPhotoCount(lstOrderImages);
        updateTvMaterialPhotoCount(lstMaterImages);

        // Only the first matching record is used; if none is found, mOrderInfo keeps its earlier
        // value and the editable state is left unchanged.
        List<GetBcpOrderInfoResponse> infos = OrderInfoDaoManager.queryOrderInfo(this.getActivity(), this.mOrderNo);
        if (!ListUtils.isEmpty(infos)) {
            mOrderInfo = infos.get(0);
            // A non-editable order hides Save and blocks long presses, so edit mode and deletion
            // cannot be reached; getView also hides the "+" cell in that case.
            if (mOrderInfo.canEdit()) {
                if (mBtnSave != null) {
                    mBtnSave.setVisibility(View.VISIBLE);
                    mGdOrderPhotos.setLongClickable(true);
                    mGdMaterialPhotos.setLongClickable(true);
                }
            } else {
                if (mBtnSave != null) {
                    mBtnSave.setVisibility(View.GONE);
                    mGdOrderPhotos.setLongClickable(false);
                    mGdMaterialPhotos.setLongClickable(false);
                }
            }
        }

        // Heights are recomputed after the data changes because updateGdView sizes each grid from
        // its current cell count.
        mOrderImageAdapter.updateImages(lstOrderImages);
        mMaterImageAdapter.updateImages(lstMaterImages);
        updateGdView(mGdOrderPhotos);
        updateGdView(mGdMaterialPhotos);
    }

    /**
     * Returns true when it consumed the key. The first press only leaves the order grid's edit
     * mode if it has photos, a later press does the same for the material grid, and false lets the
     * back action proceed.
     */
    @Override
    public boolean onBackKeyPress() {
        // A count above 1 means at least one real photo; with none, edit mode is still cleared but
        // the key is not consumed.
        if (mOrderImageAdapter.editModel && mOrderImageAdapter.getCount() > 1) {
            //有图有编辑模式
            mOrderImageAdapter.setEditModel(false);
            return true;
        }
        mOrderImageAdapter.setEditModel(false);

        if (mMaterImageAdapter.editModel && mMaterImageAdapter.getCount() > 1) {
            //有图有编辑模式
            mMaterImageAdapter.setEditModel(false);
            return true;
        }

        mMaterImageAdapter.setEditModel(false);
        return false;
    }

    /**
     * Keeps editModel per grid, so a long press on one grid does not show delete icons on the
     * other.
     */
    private class PhotoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Replaced, not copied, by updateImages, so it may be the same list instance the caller
         * passed in.
         */
        private List<OrderImageModel> images = new ArrayList<>();
        private boolean editModel = false;

        public PhotoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public List<OrderImageModel> getDataSource() {
            return images;
        }

        /**
         * For example, with 3 images positions 0 to 2 are photos and position 3 is the "+" cell.
         */
        public boolean isAddButtonClick(int position) {
            if (position >= images.size()) {
                return true;
            }

            return false;
        }

        /**
         * Redraws only on a real change, so repeated calls with the same value cost nothing.
         */
        public void setEditModel(boolean editModel) {
            if (this.editModel != editModel) {
                this.editModel = editModel;
                notifyDataSetChanged();
            }
        }

        /**
         * A null list clears the current one instead of being stored, so getDataSource and
         * getCount never see null from this path.
         */
        public void updateImages(List<OrderImageModel> images) {
            if (images == null) {
                this.images.clear();
            } else {
                this.images = images;
            }
            notifyDataSetChanged();
        }

        /**
         * Uses List.remove(int), which shifts the following items down one index.
         */
        public void removeByPostion(int position) {
            images.remove(position);
            notifyDataSetChanged();
        }

        public void addImage(OrderImageModel imageModel) {
            this.images.add(imageModel);
            notifyDataSetChanged();
        }

        /**
         * Returns 1 for an empty list and size plus one otherwise, so the "+" cell is always
         * counted.
         */
        @Override
        public int getCount() {
            if (ListUtils.isEmpty(images)) {
                return 1;
            } else {
                return images.size() + 1;//因为要加一个摄像机的图片
            }
        }

        @Override
        public OrderImageModel getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows keep their earlier visibility, so every branch sets both the delete icon
         * and the row visibility again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_photo_item, null);
            }

            ImageView photo = convertView.findViewById(R.id.img_photo);
            ImageView deleteImg = convertView.findViewById(R.id.iv_item_delete_captured_photo);
            // Shows the delete icon on every photo cell in edit mode; the "+" branch below hides
            // it again.
            deleteImg.setVisibility(editModel ? View.VISIBLE : View.GONE);

            // Photo cells load their stored file path through Glide; the last position falls
            // through to the capture drawable.
            if (position < images.size()) {
                //加载本地图片
                Glide.with(StockinPhotosFragment.this.getActivity()).load(images.get(position).getImagePath()).into(photo);
                convertView.setVisibility(View.VISIBLE);
            } else {
                // The "+" cell never shows a delete icon, even in edit mode.
                deleteImg.setVisibility(View.GONE);
                //加载drawable文件夹下 capture.png图片
                Glide.with(StockinPhotosFragment.this.getActivity()).load(R.drawable.capture).into(photo);
                // A null mOrderInfo counts as editable here, so the "+" cell stays visible before
                // order info is loaded.
                if (mOrderInfo != null && !mOrderInfo.canEdit()) {
                    //不能编辑，则不显示拍照按钮
                    convertView.setVisibility(View.GONE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }

    //获取照片保存路径
    protected File getPhotoFolder() {
        // Below API 24 with external storage mounted, photos go to a public external folder;
        // otherwise, and on every API 24+ device, they go to a "photo" folder under the app's
        // private files directory, which is created when missing.
        File dir;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED) && Build.VERSION.SDK_INT < 24) {
            dir = FileUtils.getExternalPublicStorageDir(getActivity(), "/com/selbelia/photo/");
            if (!dir.exists())
                dir.mkdirs();
        } else {
            dir = new File(getActivity().getFilesDir(), "photo");
            if (!dir.exists())
                dir.mkdirs();
        }
        return dir;

    }

    /**
     * 调用相机拍摄照片
     */
    public void takePhoto(String imageType) {
        // Takes the type string "1" for order photos and "2" for material photos. An order must be
        // loaded first, since the number is part of the file name and of the camera request.
        if (TextUtils.isEmpty(mOrderNo)) {
            LogService.d(TAG, "请输入查询送货单信息", mOrderNo);
            ToastUtil.show("请输入查询送货单信息");
            return;
        }

        // Counts include each grid's "+" cell; for example 3 order photos and none for materials
        // give 4 + 1 = 5.
        int photoIndex = mOrderImageAdapter.getCount() + mMaterImageAdapter.getCount();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Turns dashes into underscores, drops colons and turns spaces into underscores, so a
        // value shaped like "yyyy-MM-dd HH:mm:ss" becomes "yyyy_MM_dd_HHmmss".
        String curTime = TimeUtil.getTime(System.currentTimeMillis()).replaceAll("-", "_").replaceAll(":", "").replaceAll(" ", "_");
        // Kept as "0000" when plant code or name is missing, or when their joined text is four
        // characters or shorter.
        String companyNameCode = "0000";//0000表示获取失败
        if (mOrderInfo != null && !TextUtils.isEmpty(mOrderInfo.getPLANTCODE()) && !TextUtils.isEmpty(mOrderInfo.getPLANTNAME())) {
            String companyName = mOrderInfo.getPLANTCODE() + mOrderInfo.getPLANTNAME();
            if (!TextUtils.isEmpty(companyName)) {
                companyName = companyName.trim();
            }
            // For example, plant code "P01" and name "Plant" join as "P01Plant", giving the code
            // "P01P".
            if (companyName.length() > 4) {
                companyNameCode = companyName.substring(0, 4);
            }
        }
        //命名规则：送货单号_时间_公司名称（前四位）_照片序号
        String photoNameStr = mOrderNo + "_" + curTime + "_" + companyNameCode + "_" + photoIndex + ".jpg";

        File photoFile = new File(getPhotoFolder(), photoNameStr);
        // From API 24 on, a file URI cannot be handed to another app, so a FileProvider URI with
        // the authority "<package>.provider" is used instead.
        if (Build.VERSION.SDK_INT >= 24) {//7.0以上版本
            imageFilePath = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider",
                    photoFile);
        } else {
            imageFilePath = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);

        // The camera screen gets the order number, and the request code chosen below decides which
        // grid receives the returned photos.
        Intent cameraIntent = new Intent(this.getActivity(), ContinuesCameraActivity.class);
        cameraIntent.putExtra("orderNo", mOrderNo);
        try {
            if (imageType.equals("1")) {
                startActivityForResult(cameraIntent, REQUEST_CODE_ORDER_IMAGE);
            } else {
                startActivityForResult(cameraIntent, REQUEST_CODE_MATERIAL_IMAGE);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        // The permission check runs after the camera screen has started and only shows a toast; it
        // does not stop the launch.
        if (getActivity().getPackageManager().checkPermission(Manifest.permission.CAMERA,
                getActivity().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.show("相机权限打开失败");
        }
    }

    /**
     * Both camera codes share one path, where each returned path in the "pics" list is saved in
     * the order given. Browser returns reload from the database whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ORDER_IMAGE:
            case REQUEST_CODE_MATERIAL_IMAGE:
                // A cancelled camera screen adds nothing.
                if (resultCode == Activity.RESULT_OK) {
                    List<String> picPaths = data.getStringArrayListExtra("pics");
                    if (!ListUtils.isEmpty(picPaths)) {
                        for (String picPath : picPaths) {
                            LogService.d(TAG, "开始处理照片" + picPath);
                            processImage(requestCode, picPath);
                        }
                    }
                }


                break;
            // Reloads from the database instead of editing the list in memory, so deletions made
            // in the browser are reflected.
            case REQUEST_CODE_DELETE_ORDER_IMAGE:
                //加载送货单照片
                List<OrderImageModel> lstOrderImages = OrderImageManager.queryOrderImage(this.getActivity(), mOrderNo, "1");
                updateTvOrderPhotoCount(lstOrderImages);
                mOrderImageAdapter.updateImages(lstOrderImages);
                updateGdView(mGdOrderPhotos);
                break;
            case REQUEST_CODE_DELETE_MATERIAL_IMAGE:
                //加载物料照片
                List<OrderImageModel> lstMaterImages = OrderImageManager.queryOrderImage(this.getActivity(), mOrderNo, "2");
                updateTvMaterialPhotoCount(lstMaterImages);
                mMaterImageAdapter.updateImages(lstMaterImages);
                updateGdView(mGdMaterialPhotos);
                break;
            default:
                break;
        }
    }

    //图片处理：保存到本地数据库并刷新照片列表
    private void processImage(int requestCode, String picPath) {

        // Builds one unsent record (status "0") with empty barcode, video and material fields, and
        // derives the image type from the request code.
        OrderImageModel imageModel = new OrderImageModel();
        imageModel.setOrderNo(mOrderNo);

        // Uses the file's name when it exists on disk, otherwise stores the whole path as the
        // name.
        File imgFile = new File(picPath);
        if (imgFile.exists()) {
            imageModel.setImageName(imgFile.getName());
        } else {
            imageModel.setImageName(picPath);
        }
        imageModel.setImagePath(picPath);
        imageModel.setBarCode("");
        imageModel.setBarIndex("");
        imageModel.setVideoIndex("");
        imageModel.setMaterialName("");
        imageModel.setStatus("0");
        if (requestCode == REQUEST_CODE_ORDER_IMAGE) {
            imageModel.setImageType("1");
        } else {
            imageModel.setImageType("2");
        }
        // Saved to the database before the adapter is updated, so a later reload from the database
        // still includes this photo.
        OrderImageManager.addImage(this.getActivity(), imageModel);

        // updateGdView runs after addImage so the new cell is counted in the grid height.
        if (requestCode == REQUEST_CODE_ORDER_IMAGE) {
            mOrderImageAdapter.addImage(imageModel);
            updateGdView(mGdOrderPhotos);
            updateTvOrderPhotoCount(mOrderImageAdapter.getDataSource());
        } else {
            mMaterImageAdapter.addImage(imageModel);
            updateGdView(mGdMaterialPhotos);
            updateTvMaterialPhotoCount(mMaterImageAdapter.getDataSource());
        }
    }

    /**
     * Splits the list by uploadComplete(); a null or empty list shows 0 uploaded and 0 pending.
     */
    private void updateTvOrderPhotoCount(List<OrderImageModel> lstOrderImages) {
        int uploadComplete = 0;
        int uploadNotComplete = 0;

        if (!ListUtils.isEmpty(lstOrderImages)) {
            for (OrderImageModel imageModel : lstOrderImages) {
                if (imageModel.uploadComplete()) {
                    uploadComplete++;
                } else {
                    uploadNotComplete++;
                }
            }
        }

        // Skips the text update when the view has not been bound yet.
        if (mTvOrderPhotoCount != null) {
            mTvOrderPhotoCount.setText("送货单照片" + "(已上传" + uploadComplete + "张，未上传" + uploadNotComplete + "张)");
        }
    }

    /**
     * Same counting as for order photos, applied to the material list and its own label.
     */
    private void updateTvMaterialPhotoCount(List<OrderImageModel> lstMaterialImages) {
        int uploadComplete = 0;
        int uploadNotComplete = 0;

        if (!ListUtils.isEmpty(lstMaterialImages)) {
            for (OrderImageModel imageModel : lstMaterialImages) {
                if (imageModel.uploadComplete()) {
                    uploadComplete++;
                } else {
                    uploadNotComplete++;
                }
            }
        }

        if (mTvMaterialPhotoCount != null) {
            mTvMaterialPhotoCount.setText("物料照片" + "(已上传" + uploadComplete + "张，未上传" + uploadNotComplete + "张)");
        }
    }

    /**
     * Sizes the grid to show every cell without scrolling, assuming rows of four cells that are
     * 120dp tall with 1dp spacing.
     */
    private void updateGdView(GridView gvView) {
        //列宽
        int columnWidth = dip2px(120);
        //列间距
        int verticalSpacing = dip2px(1);
        // Includes the "+" cell, because this is the adapter's getCount.
        int totalCount = gvView.getCount();
        int lineCount = 0;
        // Rounds the row count up; for example 5 cells give 5 / 4 + 1 = 2 rows.
        if (totalCount % 4 == 0) {
            lineCount = totalCount / 4;
        } else {
            lineCount = totalCount / 4 + 1;
        }
        // For example, at density 2.0, 2 rows give 2 × (240 + 2) = 484 px.
        int totalHeight = lineCount * (columnWidth + verticalSpacing);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        gvView.setLayoutParams(params);
    }

    /**
     * 根据手机分辨率从dp转成px
     *
     * @param dpValue dp
     * @return px
     */
    int dip2px(int dpValue) {
        // Multiplies by the screen density and rounds; for example 120dp at density 1.5 gives 180
        // px.
        float scale = getResources().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }
}
