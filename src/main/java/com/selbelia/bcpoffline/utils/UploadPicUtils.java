/*
 * Uploads one photo file to the image service as a multipart form and reports whether the server
 * accepted it. upLoadFile checks that the file is still on disk and hands it to postFile. postFile
 * builds the form, wraps it in a ProgressRequestBody and sends it with a blocking OkHttp call, so
 * callers must run it off the Android main thread.
 */
package com.selbelia.bcpoffline.utils;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.service.ProgressRequestBody;
import com.selbelia.core.log.LogService;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadPicUtils
{
	static int index = 0;
	private static String TAG = "UploadPicUtils";

	/**
	 * Returns true when the file at finalPath is gone, so a missing file is treated like a
	 * finished upload; source is only written to the log.
	 */
	public static boolean upLoadFile(String source, String finalPath)
	{

		LogService.i(TAG, "准备上传照片:" + finalPath);
		File file = new File(finalPath);
		if (!file.exists())
		{
			LogService.i(TAG, "文件已不存在,执行删除操作:" + source);
			return true;
		}
		return postFile("http://gsp.example/sanyimage/api/uploadImage", file);
	}

	private static boolean postFile(String url, File file)
	{
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);//表单类型
		String path = file.getAbsolutePath();
		LogService.i(TAG, "上传照片到服务器:" + path);

		MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
		builder.addFormDataPart("fileName", file.getName()); //图片名字
		if (BcpOfflineApplication.getInstance().isVersion5())
			builder.addFormDataPart("source", "bcpofflinev5");
		else
			builder.addFormDataPart("source", "bcpoffline");
		builder.addFormDataPart("operName", BcpOfflineApplication.getInstance().getSavedUserId());
		builder.addFormDataPart("uploadFile", file.getName(), RequestBody.create(mediaType, file));

		MultipartBody body = builder.build();
		Request request = new Request.Builder().url(url).post(new ProgressRequestBody(body, null)).build();

		String rspStr = null;
		OkHttpClient client = new OkHttpClient();
		try
		{
			Call call = client.newCall(request);
			Response rsp = call.execute();
			// Success needs both an HTTP 2xx status and a body that is exactly the string 1. A
			// body such as 1 with a trailing newline, a non-2xx status or any exception gives
			// false.
			if (rsp != null && rsp.isSuccessful())
			{
				rspStr = rsp.body().string();
				LogService.i(TAG, "pic upload rspStr: " + rspStr);//1表示成功
				if ("1".equals(rspStr))
				{
					LogService.i(TAG, "照片上传成功:" + path);
					return true;
				}
				else
				{
					LogService.i(TAG, "pic upload failed:" + path);
				}
			}
			else if (rsp != null)
			{
				rsp.close();
			}
		}
		catch (Exception e)
		{
			LogService.e(TAG, "照片上传失败:" + e.getMessage());
		}
		return false;
	}


}
