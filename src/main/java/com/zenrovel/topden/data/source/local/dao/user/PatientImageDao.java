/*
 * Maps PatientImage objects to and from the PATIENT_IMAGE SQLite table for greenDAO's AbstractDao.
 * The base class calls bindValues when writing and readKey or readEntity when turning cursor rows
 * into objects. One column order ties together the Properties ordinals, the CREATE TABLE text, the
 * 1-based bind indexes and the cursor offsets, so all four must change together. findByRelationId
 * adds a lookup by RELATION_ID through a query built once and then reused. attachEntity hands the
 * DaoSession to each entity this DAO attaches.
 */
package com.zenrovel.topden.data.source.local.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.PatientImage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import java.util.List;

/**
 * DAO for table "PATIENT_IMAGE". 患者影像.
*/
public class PatientImageDao extends AbstractDao<PatientImage, Long> {

    public static final String TABLENAME = "PATIENT_IMAGE";

    /**
     * Properties of entity PatientImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal used as the cursor offset, true marks
         * the primary key, and the last string is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property PatientImg = new Property(1, String.class, "patientImg", false, "PATIENT_IMG");
        public final static Property RelationId = new Property(2, Long.class, "relationId", false, "RELATION_ID");
    }

    private DaoSession daoSession;
    /**
     * Shared query template for findByRelationId, built lazily and guarded by synchronizing on
     * this DAO.
     */
    private Query<PatientImage> relation_PatientImagesQuery;

    public PatientImageDao(DaoConfig config) {
        super(config);
    }
    
    public PatientImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, so it aliases the SQLite rowid, and a row inserted with a
        // NULL id gets a fresh rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"PATIENT_IMAGE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PATIENT_IMG\" TEXT," + // 1: patientImg
                "\"RELATION_ID\" INTEGER);"); // 2: relationId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATIENT_IMAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PatientImage entity) {
        // greenDAO reuses this statement, so old values are cleared first. A null field then
        // leaves its parameter unbound, which SQLite stores as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String patientImg = entity.getPatientImg();
        if (patientImg != null) {
            stmt.bindString(2, patientImg);
        }
 
        Long relationId = entity.getRelationId();
        if (relationId != null) {
            stmt.bindLong(3, relationId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PatientImage readEntity(Cursor cursor, int offset) {
        // PatientImage's constructor takes the image string before the id, unlike the column
        // order, so offset 1 is read first here.
        PatientImage entity = new PatientImage( //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // patientImg
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // relationId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PatientImage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPatientImg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRelationId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PatientImage entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity, so later updates and deletes can
        // find it by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PatientImage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void attachEntity(PatientImage entity) {
        super.attachEntity(entity);
        // With the one-argument constructor, daoSession is null, and that null is what the entity
        // receives.
        entity.__setDaoSession(daoSession);
    }

    /** Images of one relation ("patientImages" of Relation). */
    public List<PatientImage> findByRelationId(Long relationId) {
        synchronized (this) {
            // The query is built once with a placeholder value; later calls only swap in the
            // parameter.
            if (relation_PatientImagesQuery == null) {
                QueryBuilder<PatientImage> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.RelationId.eq(null));
                relation_PatientImagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not race
        // with other threads using the shared template.
        Query<PatientImage> query = relation_PatientImagesQuery.forCurrentThread();
        query.setParameter(0, relationId);
        return query.list();
    }
    
}
