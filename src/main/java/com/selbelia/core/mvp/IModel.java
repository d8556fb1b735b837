package com.selbelia.core.mvp;

/**
 * <b>@Title:</b> IModel <br>
 * <b>@Description:MVP架构中，Model的接口</b><br>
 * 
 */

public interface IModel
{
}
