package com.selbelia.core.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * description：数据库实体表字段映射方法注解
 * <p/>
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DataFieldLabel
{
    /**
     * description：表字段名称
     */
    String name();
}
