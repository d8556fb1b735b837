package com.selbelia.core.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限回调函数及当前请求Code
 * action：PermissionAction.GRANTED 每个已允许的权限执行一次
 * action：PermissionAction.DENIED 每个被拒绝的权限执行一次（未设置needDialog时）
 * action:PermissionAction.SHOWDIALOG 每个被拒绝的权限执行一次（设置needDialog时）
 */

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionLabel {
    /**
     * 权限请求id
     */
    int requestCode();

    /**
     * 执行方法类型
     */
    PermissionAction action();
}
