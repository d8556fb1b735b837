/*
 * Deletes from storage the image files recorded for completed orders and logs how long the run
 * took. It reads the image records through OrderImageManager and removes each listed file that
 * still exists. The records themselves are left in place, no callback is sent, and the task always
 * returns TASK_COMPLETED.
 */
package com.selbelia.bcpoffline.task;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.db.model.OrderImageModel;
import com.selbelia.bcpoffline.manager.OrderImageManager;
import com.selbelia.bcpoffline.utils.ListUtils;
import com.selbelia.core.log.LogService;

import java.io.File;
import java.util.List;

public class ClearCommitedImageTask extends  WmsBaseTask {

    private static final String KEY_ALREADY_CLEAR_IMAGE = "key_already_clear_image";
    /**
     * Declared here as a static field, so this class logs with this fixed name instead of the
     * per-instance TAG from WmsBaseTask.
     */
    private static final String TAG = "ClearCommitedImageTask";

    @Override
    public int onTask() {
        LogService.d(TAG, "ClearCommitedImageTask start...");
        long start = System.currentTimeMillis();
        //  查询到所有已完成订单的图片
        List<OrderImageModel> orderImageModels = OrderImageManager.queryAllOrderCompleteImage(BcpOfflineApplication
                .getInstance());
        // The empty case only logs; execution still goes on to the loop.
        if(ListUtils.isEmpty(orderImageModels)) {
            LogService.d(TAG, "ClearCommitedImageTask but find no complete image");
        }
        for (OrderImageModel imageModel : orderImageModels) {
            File file = new File(imageModel.getImagePath());
            // Paths whose file is already gone are skipped without a log line.
            if(file.exists()) {
                LogService.d(TAG, "ClearCommitedImageTask 删除文件: " + imageModel.getImagePath());
                file.delete();
            }
        }
        long end = System.currentTimeMillis();
        long cost = end - start;

        LogService.d(TAG, "ClearCommitedImageTask cost: " + cost + " ms");
        return TASK_COMPLETED;
    }

}
