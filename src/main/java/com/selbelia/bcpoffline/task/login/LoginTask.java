/*
 * Calls the named server method through connectBcpServer with the two maps. The response goes to
 * notifySuccess or notifyError according to isSuccess, and the task returns TASK_COMPLETED on
 * either outcome.
 */
package com.selbelia.bcpoffline.task.login;

import com.selbelia.bcpoffline.task.BcpBaseTask;
import com.selbelia.bcpoffline.web.BcpResponse;

import java.util.Map;

public class LoginTask extends BcpBaseTask {
    /**
     * These fields hold the caller's map references rather than copies. Changes made to the maps
     * before onTask runs are therefore sent.
     */
    String methodName;
    Map<String,String> mpNameMap;
    Map<String,String> mpValueMap;
    public LoginTask(int taskCode, String methodName , Map<String,String> mpNameMap , Map<String,String> mpValueMap) {
        super(taskCode);
        this.methodName = methodName;
        this.mpNameMap = mpNameMap;
        this.mpValueMap = mpValueMap;
    }

    @Override
    public int onTask() {
        BcpResponse response = connectBcpServer(methodName , mpNameMap , mpValueMap);
        if(response.isSuccess()){
            notifySuccess(taskCode , response);
        }else{
            notifyError(taskCode , response);
        }
        return TASK_COMPLETED;
    }
}
