/*
 * Holds relative paths of server endpoints for image upload, server address and version lookup,
 * the region list, the upgrade check and notices; UPLOAD_IMAGE matches the path UploadPicUtils
 * posts to.
 */
package com.selbelia.bcpoffline.web;

public class WebMethodValues {
    //上传照片
    public static final String UPLOAD_IMAGE="sanyimage/api/uploadImage";
    //获取最新服务器地址和版本
    public static final String IMAGE_GET_FASTDFS_URL_ANDAppVersion =  "image/updateAndGetByAPPVersion";
    //获取不同国家不同请求地址
    public static final String IMAGE_GET_REGION =  "image/getAllRegionName";
    //检查跟新数据
    public static final String CHECK_UPGRADE="sanyimage/mweb/getVersion";
    //获取公告通知内容
    public static final String FETCH_NOTICE="sanyimage/mweb/getNotice";
}
