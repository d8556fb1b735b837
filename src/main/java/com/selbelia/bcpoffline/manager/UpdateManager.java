package com.selbelia.bcpoffline.manager;

/**
 * 更新管理
 */

public class UpdateManager {
}
