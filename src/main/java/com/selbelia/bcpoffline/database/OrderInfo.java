package com.selbelia.bcpoffline.database;

import com.selbelia.bcpoffline.database.dao.OrderImageDao;
import com.selbelia.bcpoffline.database.dao.OrderVideoDao;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * greenDAO entity of table "ORDER_INFO": one order of the video screens. Its videos and images
 * are the to-many relations joined on orderNo; they are loaded on first access and then kept.
 */
public class OrderInfo {

    private Long _id;
    private String orderNo;

    private List<OrderVideo> videoList;
    private List<OrderImage> imageList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<OrderVideo> getVideoList() {
        if (videoList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrderVideoDao targetDao = daoSession.getOrderVideoDao();
            List<OrderVideo> videoListNew = targetDao._queryOrderInfo_VideoList(orderNo);
            synchronized (this) {
                if (videoList == null) {
                    videoList = videoListNew;
                }
            }
        }
        return videoList;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<OrderImage> getImageList() {
        if (imageList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrderImageDao targetDao = daoSession.getOrderImageDao();
            List<OrderImage> imageListNew = targetDao._queryOrderInfo_ImageList(orderNo);
            synchronized (this) {
                if (imageList == null) {
                    imageList = imageListNew;
                }
            }
        }
        return imageList;
    }

}
