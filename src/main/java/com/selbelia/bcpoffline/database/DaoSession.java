/*
 * Builds one DAO per table for a session. Each DAO's config is cloned from the map DaoMaster
 * registered and given this session's identity scope, then the DAO is created and registered
 * against its entity class.
 */
package com.selbelia.bcpoffline.database;

import com.selbelia.bcpoffline.database.dao.OrderImageDao;
import com.selbelia.bcpoffline.database.dao.OrderInfoDao;
import com.selbelia.bcpoffline.database.dao.OrderVideoDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of the schema (written in the form greenDAO's generator gives).
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig orderInfoDaoConfig;
    private final DaoConfig orderVideoDaoConfig;
    private final DaoConfig orderImageDaoConfig;

    private final OrderInfoDao orderInfoDao;
    private final OrderVideoDao orderVideoDao;
    private final OrderImageDao orderImageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, separate from the shared config in
        // the map; a class DaoMaster did not register yields null here and the clone throws.
        orderInfoDaoConfig = daoConfigMap.get(OrderInfoDao.class).clone();
        orderInfoDaoConfig.initIdentityScope(type);

        orderVideoDaoConfig = daoConfigMap.get(OrderVideoDao.class).clone();
        orderVideoDaoConfig.initIdentityScope(type);

        orderImageDaoConfig = daoConfigMap.get(OrderImageDao.class).clone();
        orderImageDaoConfig.initIdentityScope(type);

        // Passing this session lets OrderInfoDao attach it to OrderInfo rows, which need it to
        // query their videos and images.
        orderInfoDao = new OrderInfoDao(orderInfoDaoConfig, this);
        orderVideoDao = new OrderVideoDao(orderVideoDaoConfig, this);
        orderImageDao = new OrderImageDao(orderImageDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic load, insert and delete
        // calls reach the right table.
        registerDao(OrderInfo.class, orderInfoDao);
        registerDao(OrderVideo.class, orderVideoDao);
        registerDao(OrderImage.class, orderImageDao);
    }

    public OrderInfoDao getOrderInfoDao() {
        return orderInfoDao;
    }

    public OrderVideoDao getOrderVideoDao() {
        return orderVideoDao;
    }

    public OrderImageDao getOrderImageDao() {
        return orderImageDao;
    }

}
