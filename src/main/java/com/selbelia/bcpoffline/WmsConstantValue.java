/*
 * Collects shared constants: integer network result codes, string result codes for outcomes and
 * errors, order and video status values for the database, and integer codes for request types.
 */
package com.selbelia.bcpoffline;

public class WmsConstantValue {

	/** 网络请求成功，业务成功  */	
	public static final int NET_BUSSINESS_SUCCESS = 997;

    /** 服务器返回的错误码 */
    public static final int NET_BUSSINESS_ERROR = 997;

    public static final int NET_BCP_BUSSINESS_ERROR = 981;

    public static final int NET_BCP_ERROR = 980;


    /**  会话超时错误码 */
	public static int  CODE_SESSION_TIMEOUT = 10000;



	//Base
	public static String COMMON_SUCCESS = "01";
	/**
	 * These codes are strings kept with leading zeros, so a match by equals needs the exact text:
	 * "01" does not equal "1".
	 */
	public static String COMMON_SUCCESS_TOAST = "04";
	public static String ERROR_COMMON_FALIED = "02";
	public static String ERROR_COMMON_FAILED_DIALOG = "03";

	//Option
	public static String ERROR_BARCODE_CHECK_ERROR = "101";//条码校验错误
	public static String ERROR_ORDER_ALREADY_STOREIN= "102";//单据已入库
	public static String ERROR_ORDER_ALREADY_USE  = "103";//单据已使用
	

	//db
	public static final int DB_ORDER_STATUS_DEFAULT=0;
	/**
	 * Order statuses rise through 0, 1 and 2 to the finished value 3.
	 */
	public static final int DB_ORDER_STATUS_SAVED=1;
	public static final int DB_ORDER_STATUS_COMMIT=2;
	public static final int DB_ORDER_STATUS_UPLOADED=2;
	/**流程结束*/
	public static final int DB_ORDER_STATUS_FINISH= 3;
	
	public static final int DB_VIDEO_STATUS_DEFAULT= 0;

	/** 已拍摄 */
	public static final int DB_VIDEOSTATUS_SAVED= 1;
	
	
	
	//请求接口类型
	
	/** 检查版本升级*/
	public static final int CHECK_VERSION_GRADE= 103;
	
	/**检查公告提示信息 */
	public static final int CHECK_VERSION_FETCH_NOTICE= 104;

	/**登录*/
	public static final int WMS_REQUEST_LOGIN= 1001;
	
	/** 通过单据查询入库单据数据*/
	public static final int WMS_STOCKIN_QUERY = 1002;
	
	/** 通过单据查询入库详情*/
	public static final int WMS_STOCKIN_DETAIL = 1003;
	
	
	/** 提交入库*/
	public static final int WSM_STOCKIN_COMMIT= 1004;
	
	

	/**
	 * These three take 100 to 102, just below the version check codes 103 and 104; the WMS request
	 * codes start at 1001.
	 */
	public static final int WMS_REQUEST_INIT_OPERATE_ARE_LIST = 100;
	/**
	 *请求初始化OperateArea列表（自动启动时）
	 */
	public static final int WMS_REQUEST_INIT_OPERATE_ARE_LIST_AUTO_START= 101;
	
	/**请求定位OperateArea信息*/
	public static final int WMS_REQUEST_LOCATION_OPERATE_AREA = 102;
}
