/*
 * Builds a login request whose four parameters are all set in the constructor, with an empty
 * whname, unlike the other WMS requests, which send the plant code.
 */
package com.selbelia.bcpoffline.request;

import com.selbelia.bcpoffline.response.LoginResponse;
import com.selbelia.bcpoffline.web.WmsRequest;

public class LoginRequest extends WmsRequest {
    public LoginRequest(String userId, String password) {
        addParams("function", "NSPRFOT08");
        addParams("whname", "");
        addParams("userid", userId);
        addParams("password", password);
    }

    @Override
    protected LoginResponse getResponse() {
        return new LoginResponse();
    }

    /**
     * Adds nothing; all parameters come from the constructor.
     */
    @Override
    public void buildRequest() {
    }

    @Override
    public int getRequestId() {
        return 1001;
    }
}
