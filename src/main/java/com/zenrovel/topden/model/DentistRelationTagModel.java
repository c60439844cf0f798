/*
 * Reads dentist relation tags from the account database and turns tag beans into maps keyed by
 * DentistRelationTagTypeField. RelationModel.toFieldMap uses toTagMaps to nest a relation's tags
 * inside its request fields. findTagsByName queries through the DAO taken from AccountDBHelper
 * when the model is built.
 */
package com.zenrovel.topden.model;

import com.zenrovel.thor.api.dentistRelationTag.dto.DentistRelationTagTypeField;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.DaoSession;
import com.zenrovel.topden.data.source.local.dao.user.DentistRelationTagDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DentistRelationTagModel extends ModelImp{
    private DaoSession session;

    private DentistRelationTagDao tagDao;
    public DentistRelationTagModel(){
        session = AccountDBHelper.getInstance().getDaoSession();
        tagDao = session.getDentistRelationTagDao();
    }



    /**
     * Returns null for a null array, otherwise one map per tag in the same order. A null tag gives
     * a null entry, because toTagMap returns null for it. Each map holds only id, dentistId and
     * tagName.
     */
    public static Map[] toTagMaps(DentistRelationTag[] tags){
        if (tags==null)
            return null;
        LinkedList<Map> maps = new LinkedList<>();
        for (DentistRelationTag tag : tags) {
            HashMap<DentistRelationTagTypeField, Object> map = toTagMap(tag);
            maps.add(map);
        }
        return maps.toArray(new HashMap[maps.size()]);
    }

    public static HashMap<DentistRelationTagTypeField, Object> toTagMap(DentistRelationTag tag) {
        HashMap<DentistRelationTagTypeField,Object> map = null;
        if (tag != null) {
            map = new HashMap<DentistRelationTagTypeField, Object>();
            map.put(DentistRelationTagTypeField.id, tag.getId());
            map.put(DentistRelationTagTypeField.dentistId, tag.getDentistId());
            map.put(DentistRelationTagTypeField.tagName, tag.getTagName());
        }
        return map;
    }

    public List<DentistRelationTag> findTagsByName(String keyword) {
        QueryBuilder<DentistRelationTag> builder = tagDao.queryBuilder();
        // Matches the keyword anywhere in the tag name. An empty keyword gives the pattern %%,
        // which matches every non-null name.
        builder.where(DentistRelationTagDao.Properties.TagName.like("%" + keyword + "%"));
        return builder.build().forCurrentThread().list();
    }
}
