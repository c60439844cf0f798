/*
 * doOnNext step that writes a fetched list of relation-tag mappings into the owning
 * RelationTagRepository's cache and then stores the relations those mappings carry. Which cache
 * update runs depends on which of oldId and newId are non-null; when both are, the full replace
 * runs first. Relations get the same pinyin treatment as in RelationRepository before
 * insertOrReplaceInTx writes them.
 */
package com.zenrovel.topden.repository;

import androidx.core.app.AppUtils;
import com.zenrovel.common.support.PinyinConverter;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.RelationTagMap;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;

import java.util.HashSet;
import java.util.List;

import rx.functions.Action1;

class TagMapSaver implements Action1<List<RelationTagMap>> {
    final RelationTagRepository owner;
    final Long oldId;
    final Long newId;

    TagMapSaver(RelationTagRepository owner, Long oldId, Long newId) {
        this.owner = owner;
        this.oldId = oldId;
        this.newId = newId;
    }

    @Override
    public void call(List<RelationTagMap> tagMaps) {
        if (oldId != null) {
            owner.cache.replaceAllTagMaps(tagMaps);
        }
        // deleteByTagId receives newId, which fetchTagMaps passes as the relation id, and the
        // fresh mappings are saved after that delete.
        if (newId != null) {
            owner.cache.deleteByTagId(newId);
            owner.cache.saveTagMaps(tagMaps);
        }

        // A Relation object that several mappings refer to enters the set once, so it is written
        // once.
        HashSet<Relation> relations = new HashSet<>();

        for (int index = 0; index < tagMaps.size(); ++index) {
            RelationTagMap map = tagMaps.get(index);
            Relation relation = map.getRelation();
            if (relation != null) {
                String nickname = relation.getNickname();
                // Same pinyin rule as RelationRepository: built from the nickname when missing,
                // otherwise passed through AppUtils.normalizePinyin.
                if (relation.getPinyin() == null) {
                    relation.setPinyin(AppUtils.normalizePinyin(PinyinConverter.getInstance().toPinyin(nickname)));
                } else {
                    relation.setPinyin(AppUtils.normalizePinyin(relation.getPinyin()));
                }

                relations.add(relation);
            }
        }

        // All collected relations are written in a single transaction.
        AccountDBHelper.getInstance().getDaoSession().getRelationDao().insertOrReplaceInTx(relations);
    }
}
