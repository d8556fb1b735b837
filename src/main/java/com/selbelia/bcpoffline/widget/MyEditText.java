/*
 * Text input that reads and writes its contents as a plain String, with every other attribute
 * taken from the layout.
 */
package com.selbelia.bcpoffline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框：以字符串读写输入内容(登录密码、订单号搜索)，其余属性(hint、inputType 等)照布局设置。
 */
public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 输入的内容，没有输入时为 ""
     */
    public String getContent() {
        // getText() gives the editable text, so an empty field yields "".
        return getText().toString();
    }

    public void setContent(String content) {
        setText(content);
    }
}
