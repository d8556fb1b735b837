package com.selbelia.bcpoffline.activity;

/**
 * 选择仓库
 */
public class StoreSelectActivity {}
