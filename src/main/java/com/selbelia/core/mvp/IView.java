package com.selbelia.core.mvp;

/**
 * <b>@Title:</b> IView <br>
 * <b>@Description:MVP架构，View层的接口</b><br>
 * 
 */

public interface IView
{
}
