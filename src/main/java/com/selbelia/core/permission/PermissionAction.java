package com.selbelia.core.permission;

/**
 * Paired with requestCode on PermissionLabel methods to pick which callbacks run.
 */
public enum PermissionAction {
    GRANTED,//允许权限执行方法
    SHOWDIALOG,//执行提示框方法
    DENIED,//不执行默认提示框
    ALLALLOW,//全部都允许root方法
    ALLDENIED//全部都拒绝root方法
}
