/*
 * Provides synchronous local access to stored conversations through the greenDAO conversation DAO
 * of the account database: listing, name search, insert-or-replace and delete by key.
 */
package com.zenrovel.topden.model;

import com.zenrovel.topden.data.bean.DentistConversation;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.DentistConversationDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DentistConversationModel extends ModelImp {
    private DentistConversationDao conversationDao;

    public DentistConversationModel() {
        // The DAO is fetched once here, so this instance keeps using whatever session
        // AccountDBHelper returned at construction.
        conversationDao = AccountDBHelper.getInstance().getDaoSession().getDentistConversationDao();
    }

    /**
     * The argument is used directly as the primary key, so conversations are keyed by their Esname
     * string.
     */
    public void deleteConversation(String Esname) {
        conversationDao.deleteByKey(Esname);
    }

    public List<DentistConversation> getConversations() {
        return conversationDao.queryBuilder().build()
                .forCurrentThread().list();
    }

    public List<DentistConversation> searchConversations(String name) {
        QueryBuilder<DentistConversation> queryBuilder = conversationDao.queryBuilder();
        // The text is wrapped in SQL LIKE wildcards, so "an" matches "Jane"; any '%' or '_' inside
        // name also act as wildcards.
        return queryBuilder.where(DentistConversationDao.Properties.Name.like("%" + name + "%")).build().forCurrentThread().list();
    }

    public void saveConversation(DentistConversation dentistConversation) {
        conversationDao.insertOrReplace(dentistConversation);
    }

    public void saveConversations(List<DentistConversation> dentistConversations) {
        conversationDao.insertOrReplaceInTx(dentistConversations);
    }
}
