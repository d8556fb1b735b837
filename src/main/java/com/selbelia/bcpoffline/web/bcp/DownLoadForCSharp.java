/*
 * Performs one SOAP 1.1 call with ksoap2 and returns the primitive response as text. It stops
 * early with a fixed message when no active network is available. Any exception turns into its
 * message, so callers get either data or error text in the same String.
 */
package com.selbelia.bcpoffline.web.bcp;

import android.content.Context;
import android.net.ConnectivityManager;

import com.selbelia.core.log.LogService;

import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DownLoadForCSharp {

    private static final String TAG = "DownLoadForCSharp";
    private static final boolean DBG = true ;

    public static String opp = "";

    public String DownLoadList(String pUrl,String pNameSpace,String pMethodName,String psoapAction
            ,Map<String,String> pNameMap,Map<String,String> pValueMap
    ,Context context){
        SoapSerializationEnvelope envelope =null;
        String result ="";

        try{
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(manager.getActiveNetworkInfo()==null || !manager.getActiveNetworkInfo().isAvailable())
            {
                return "网络不通,请检查网络";
            }

            SoapObject request = new SoapObject(pNameSpace,pMethodName);
            LogService.d(TAG, "Url:" + pUrl
                    + ",NameSpace:" + pNameSpace
                    + ",MethodName:" + pMethodName
                    + ",soapAction:" + psoapAction);

            // Properties are read by the string keys "1" up to the map size, so both maps must use
            // those keys in call order; e.g. {"1":"user","2":"pwd"} adds user, then pwd.
            if(pNameMap !=null ){
                int count= pNameMap.size();
                for(int i=0;i<count;i++){
                    String key = String.valueOf(i+1);
                    request.addProperty(pNameMap.get(key),pValueMap.get(key));

                    LogService.d(TAG, "Property:" + pNameMap.get(key)
                    + "=" + pValueMap.get(key));
                }
            }

            envelope  = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.bodyOut = request;
            // Uses the .NET style of serialization that ksoap2 provides for such services.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // The timeout is 360000 ms, six minutes.
            HttpTransportSE httpSE = new HttpTransportSE(pUrl,360000);
            if(DBG) {
                httpSE.debug = true;
            }

            // Turns off HTTP keep-alive for the whole process, not just this call.
            System.setProperty("http.keepAlive","false");

            httpSE.call(psoapAction,envelope);

            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            LogService.d(TAG, "Response:"
                    + response.toString());

            result = response.toString();
        }
        catch (Exception ex){
            // getMessage may be null, which MyGetAPPDataTask maps to a network hint.
            result = ex.getMessage();

            LogService.e(TAG, "Response:"
                    + result);
        }

        return result;
    }


}
