/*
 * Checks the per-account SQLite database through its repositories after the helper has opened it
 * under DB_NAME: the patient cache with its tag maps, the IM conversation list, and an upgrade
 * from a hand-built version 4 file. Every test calls initDatabase before it creates any
 * repository, and each repository is used directly, with blocking subscriptions where it returns
 * an Observable. The tests assert on the order and contents the screens would show, such as VIP
 * patients by pinyin, conversations newest first and the unread total.
 */
package com.zenrovel.topden.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenrovel.topden.data.bean.IMConversation;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.RelationTagMap;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.repository.local.ImConversationRepository;
import com.zenrovel.topden.repository.local.RelationRepository;
import com.zenrovel.topden.repository.local.RelationTagMapRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The per-account database on Robolectric's SQLite, opened the way AccountDBHelper opens it
 * after login ("<uid>_topdenAccount.db").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountDatabaseTest {

    /**
     * The 42 here matches the dentist id that patient() sets and the id passed to
     * listConversations, so all three tests use the same account file.
     */
    private static final String DB_NAME = "42_topdenAccount.db";

    /**
     * Builds a cached patient of dentist 42 whose addTime is id seconds after the epoch, for
     * example id 3 gives Date(3000).
     */
    private static Relation patient(long id, String nickname, String pinyin, boolean vip, String esname) {
        Relation relation = new Relation();
        relation.setId(id);
        relation.setDentistId(42L);
        relation.setNickname(nickname);
        relation.setPinyin(pinyin);
        relation.setIsvip(vip);
        relation.setEsname(esname);
        relation.setAddTime(new Date(1000L * id));
        return relation;
    }

    @Test
    public void relationsWithTheirTagsAreStoredAndListedLikeThePatientList() {
        // The helper has to open the file before the repositories are constructed and used, so
        // this line comes first in every test.
        AccountDBHelper.getInstance().initDatabase(RuntimeEnvironment.getApplication(), DB_NAME);
        RelationRepository relations = new RelationRepository();
        RelationTagMapRepository tagMaps = new RelationTagMapRepository();

        // a full cache as RelationRepository.cacheRelations writes it: tag maps, then relations
        tagMaps.replaceAllTagMaps(Arrays.asList(
                new RelationTagMap(null, 7L, 1L),
                new RelationTagMap(null, 8L, 1L),
                new RelationTagMap(null, 7L, 3L)));
        // Of the three patients, only 1 (张三, zhangsan) and 3 (王五, wangwu) are VIPs.
        relations.replaceAllRelations(
                patient(1L, "张三", "zhangsan", true, "p1"),
                patient(2L, "李四", "lisi", false, "p2"),
                patient(3L, "王五", "wangwu", true, "p3"));

        // Two VIPs are expected, with wangwu ahead of zhangsan and zhangsan carrying the header
        // "Z", which is the first letter of his pinyin in upper case.
        List<Relation> vips = (List<Relation>) relations.getVipRelations().toBlocking().single();
        assertEquals(2, vips.size());
        assertEquals("王五", vips.get(0).getNickname());
        assertEquals("Z", vips.get(1).getHeader());

        // In RelationTagMap the second argument is the tag id and the third the relation id, as
        // the checks below show, so relation 1 has tags 7 and 8.
        List<RelationTagMap> tagsOfZhang = tagMaps.getTagMapsByRelation(vips.get(1).getId()).toBlocking().single();
        assertEquals(2, tagsOfZhang.size());

        // Deleting tag 7 leaves tag 8 on relation 1 and removes relation 3's only map, so relation
        // 3 ends with an empty list.
        tagMaps.deleteByTagId(7L);
        assertEquals(Long.valueOf(8L), tagMaps.getTagMapsByRelation(1L).toBlocking().single().get(0).getTagId());
        assertEquals(0, tagMaps.getTagMapsByRelation(3L).toBlocking().single().size());
    }

    @Test
    public void aConversationUpdatedByANewMessageIsListedFirstWithItsUnreadCount() {
        AccountDBHelper.getInstance().initDatabase(RuntimeEnvironment.getApplication(), DB_NAME);
        ImConversationRepository conversations = new ImConversationRepository();
        conversations.saveConversations(Arrays.asList(
                new IMConversation("p1", 1L, "张三", false, null, null, "你好", new Date(1000L), null, 1),
                new IMConversation("p2", 2L, "李四", false, null, null, "复诊", new Date(2000L), null, 1)));

        // p2's last message is at 2000 ms and p1's at 1000 ms, so the newest-first list holds p1
        // (张三) at index 1.
        IMConversation zhang = conversations.listConversations(42L).toBlocking().single().get(1);
        zhang.setLastMsg("牙还疼");
        zhang.setLastMsgTime(new Date(3000L));
        zhang.setUnreadCount(3);
        // Saving the read-back object with a lastMsgTime of 3000 ms should move p1 ahead of p2,
        // which is still at 2000 ms.
        conversations.saveConversation(zhang);

        List<IMConversation> listed = conversations.listConversations(42L).toBlocking().single();
        assertEquals("p1", listed.get(0).getUsername());
        assertEquals("牙还疼", listed.get(0).getLastMsg());
        // After p1 is set to 3 unread messages, the expected total across conversations is 3.
        assertEquals(Integer.valueOf(3), conversations.countUnread().toBlocking().single());

        // Clearing p1 is expected to bring the total unread count back to 0.
        conversations.clearConversation("p1");
        assertEquals(Integer.valueOf(0), conversations.countUnread().toBlocking().single());
    }

    @Test
    public void aVersion4DatabaseIsUpgradedAndKeepsItsPatients() {
        Context context = RuntimeEnvironment.getApplication();
        // openOrCreateDatabase does not create missing parent directories, so the databases folder
        // is made first.
        context.getDatabasePath(DB_NAME).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DB_NAME), null);
        // This is the old RELATION layout, which has no FIX_PHONE or AGE column; the upgrade has
        // to add those two columns.
        old.execSQL("CREATE TABLE \"RELATION\" (\"ID\" INTEGER PRIMARY KEY ,\"DENTIST_ID\" INTEGER,\"PATIENT_ID\" INTEGER,\"CLINIC_ID\" INTEGER,\"PAI_ID\" INTEGER,\"ISVIP\" INTEGER,\"NICKNAME\" TEXT,\"PATIENT_TEL\" TEXT,\"AVATAR\" TEXT,\"PINYIN\" TEXT,\"OPENID\" TEXT,\"ESNAME\" TEXT,\"RELATION_DESC\" TEXT,\"ADD_TIME\" INTEGER,\"UPDATE_TIME\" INTEGER);");
        ContentValues row = new ContentValues();
        row.put("ID", 1L);
        row.put("NICKNAME", "张三");
        row.put("PATIENT_TEL", "13800000000");
        // Only ID, NICKNAME and PATIENT_TEL are filled in, and the rest of the row stays NULL.
        old.insert("RELATION", null, row);
        // Stamping user_version 4 and closing the file makes the helper's open below find an older
        // version and run its upgrade on this existing file.
        old.setVersion(4);
        old.close();

        AccountDBHelper.getInstance().initDatabase(context, DB_NAME);
        RelationRepository relations = new RelationRepository();
        // getRelationsByTel returns a list directly instead of an Observable, and it finds the row
        // written before the upgrade by its phone number.
        Relation kept = relations.getRelationsByTel("13800000000").get(0);
        assertEquals("张三", kept.getNickname());
        // The upgrade added the column, but the old row has no value in it.
        assertNull(kept.getFixPhone());

        kept.setFixPhone("0571-8888");
        kept.setAge(30);
        // Writing the two new fields and reading them back by id shows that the upgraded table
        // stores them.
        relations.putRelations(kept);
        Relation updated = relations.getRelationById(1L).toBlocking().single();
        assertEquals("0571-8888", updated.getFixPhone());
        assertEquals(Integer.valueOf(30), updated.getAge());
    }
}
