/*
 * Runs one SOAP web-service call from a task and reports the outcome through the inherited success
 * and error callbacks. onTask passes the stored method name and parameter maps to
 * connectBcpServer, which gets the raw reply text from doConnect, parses it into a BcpResponse,
 * then lets a subclass adjust it in afterBuildBcpResponse before onTask checks isSuccess.
 * doConnect does not throw: a missing network or any exception becomes a text result that is
 * parsed like a real reply.
 */
package com.selbelia.bcpoffline.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selbelia.bcpoffline.BcpOfflineApplication;
import com.selbelia.bcpoffline.web.BcpResponse;
import com.selbelia.core.log.LogService;

import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BcpBaseTask extends WmsBaseTask {

    /**
     * Used as the namespace of the request object and prefixed to the method name to form the SOAP
     * action.
     */
    protected String nameSpace = "http://tempuri.org/";
    protected String url = "http://203.0.113.10:8098/bcp_web/WebService.asmx";

    protected BcpBaseTask() {
    }

    protected BcpBaseTask(int taskCode) {
        super(taskCode);
    }

    /**
     * Set only by the four-argument constructor, which is the one the subclasses here call and the
     * one onTask depends on.
     */
    String methodName;
    Map<String, String> mpNameMap;
    Map<String, String> mpValueMap;

    public BcpBaseTask(int taskCode, String methodName, Map<String, String> mpNameMap, Map<String, String> mpValueMap) {
        super(taskCode);
        this.methodName = methodName;
        this.mpNameMap = mpNameMap;
        this.mpValueMap = mpValueMap;
    }

    @Override
    public int onTask() {
        // isSuccess is read only after afterBuildBcpResponse has run, so a subclass that rewrites
        // the response code decides which callback fires.
        BcpResponse bcpResponse = connectBcpServer(methodName, mpNameMap, mpValueMap);
        if (bcpResponse.isSuccess()) {
            notifySuccess(taskCode, bcpResponse);
        } else {
            notifyError(taskCode, bcpResponse);
        }
        // The SOAP call is blocking, so the task is finished once one callback has been sent.
        return TASK_COMPLETED;
    }

    // 子任务，可以自行处理具体业务
    protected void afterBuildBcpResponse(BcpResponse bcpResponse, String content) {

    }

    /**
     * Final so subclasses can change the result only through afterBuildBcpResponse; the content
     * handed to that hook is the raw text, which may be a network or exception message rather than
     * a server reply.
     */
    protected final BcpResponse connectBcpServer(String methodName, Map<String, String> mpNameMap,
                                           Map<String, String> mpValueMap) {

        String response = doConnect(methodName, mpNameMap, mpValueMap);
        BcpResponse bcpResponse = new BcpResponse();
        bcpResponse.buildResponse(response);
        afterBuildBcpResponse(bcpResponse, response);
        return bcpResponse;
    }

    private String doConnect(String methodName, Map<String, String> mpNameMap,
                             Map<String, String> mpValueMap) {
        String result = "";

        // For example, a method named GetOrder gives the action nameSpace + "GetOrder".
        String soapAction = nameSpace + methodName;
        SoapObject rpc = null;
        try {
            // 子线程中调用，判断是否有网络
            ConnectivityManager connMgr = (ConnectivityManager) BcpOfflineApplication.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // With no active or available network this text is returned in place of a reply and
            // goes through buildResponse like any other result.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return "网络不通,请检查网络";
            }
            rpc = new SoapObject(nameSpace, methodName);

            LogService.d(TAG, "Url:" + url + ",NameSpace:" + nameSpace + ",MethodName:" + methodName + ",soapAction:" +
                    soapAction);

            if (mpNameMap != null) {
                // 参数的键从 "1" 开始按序编号
                int count = mpNameMap.size();
                // Parameter keys are the strings "1" to "N", where N is the size of the name map;
                // a map of size 2 makes the loop read keys "1" and "2" from both maps, so the
                // value map must use the same keys, and properties are added in that numeric
                // order.
                for (int i = 0; i < count; i++) {
                    rpc.addProperty(mpNameMap.get(i + 1 + ""), mpValueMap.get(i + 1 + ""));
                    LogService.d(TAG, "Property:" + mpNameMap.get(i + 1 + "") + "=" + mpValueMap.get
                            (i + 1 + ""));
                }
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = rpc;
            // Makes ksoap2 encode the request in the form an ASP.NET .asmx service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);

            // The timeout is 360000 ms, which is six minutes.
            HttpTransportSE transport = new HttpTransportSE(url, 360000);
            transport.debug = true;

            // This is a process-wide system property, so keep-alive is turned off for all HTTP
            // connections in the app, not only this call.
            System.setProperty("http.keepAlive", "false");
            transport.call(soapAction, envelope);

            // The cast expects a single primitive value in the reply; any other reply shape throws
            // and is handled by the catch below.
            SoapPrimitive soapResponse = (SoapPrimitive) envelope.getResponse();

            LogService.d(TAG, "methodName: " + methodName + " Response:" + soapResponse.toString());

            result = soapResponse.toString();
        } catch (Exception e) {
            // The exception message becomes the result text, and it can be null.
            result = e.getMessage();
            LogService.e(TAG, "methodName: " + methodName);
            LogService.e(TAG, e);
        }

        return result;

    }

}
