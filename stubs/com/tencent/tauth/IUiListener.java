// Stands in for the QQ SDK's IUiListener (com.tencent.tauth): the outcome of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
    void onError(UiError error);
}
