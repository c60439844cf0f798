/*
 * Reads every relation-to-tag link from the account database, with no filter or order, through the
 * tag-map DAO that AccountDBHelper supplies when the model is built.
 */
package com.zenrovel.topden.model;

import com.zenrovel.topden.data.bean.RelationTagMap;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.RelationTagMapDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class RelationTagMapModel extends ModelImp {
    private final RelationTagMapDao tagMapDao;

    public RelationTagMapModel() {
        tagMapDao = AccountDBHelper.getInstance()
                .getDaoSession().getRelationTagMapDao();
    }

    public List<RelationTagMap> getAllTagMaps() {
        QueryBuilder<RelationTagMap> builder = tagMapDao.queryBuilder();
        return builder.build().forCurrentThread().list();
    }
}
