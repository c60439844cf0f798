/*
 * Per-session holder for the twelve dictionary DAOs. The constructor copies each DaoConfig from
 * the master's map, gives the copy an identity scope of the requested type, and builds the DAO on
 * that copy with this session. It then registers each DAO under its entity class so the session's
 * generic operations can find it. The getters hand out those same instances, and every DAO works
 * on the one database passed in.
 */
package com.zenrovel.topden.data.source.local.dao.dict;

import android.database.sqlite.SQLiteDatabase;

import com.zenrovel.topden.data.bean.dict.Academic;
import com.zenrovel.topden.data.bean.dict.Aptitude;
import com.zenrovel.topden.data.bean.dict.Area;
import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.data.bean.dict.Province;
import com.zenrovel.topden.data.bean.dict.City;
import com.zenrovel.topden.data.bean.dict.Graduate;
import com.zenrovel.topden.data.bean.dict.Special;
import com.zenrovel.topden.data.bean.dict.TopicArea;
import com.zenrovel.topden.data.bean.dict.WorkingLife;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.data.bean.dict.DictDataVersion;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * One DAO per dictionary table, all sharing one database and one session.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs, so each session holds its own identity scope.
     */
    private final DaoConfig academicDaoConfig;
    private final DaoConfig aptitudeDaoConfig;
    private final DaoConfig areaDaoConfig;
    private final DaoConfig bookTagDaoConfig;
    private final DaoConfig provinceDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig graduateDaoConfig;
    private final DaoConfig specialDaoConfig;
    private final DaoConfig topicAreaDaoConfig;
    private final DaoConfig workingLifeDaoConfig;
    private final DaoConfig clinicDaoConfig;
    private final DaoConfig dictDataVersionDaoConfig;

    /**
     * Built once in the constructor; the getters return these same objects for the life of the
     * session.
     */
    private final AcademicDao academicDao;
    private final AptitudeDao aptitudeDao;
    private final AreaDao areaDao;
    private final BookTagDao bookTagDao;
    private final ProvinceDao provinceDao;
    private final CityDao cityDao;
    private final GraduateDao graduateDao;
    private final SpecialDao specialDao;
    private final TopicAreaDao topicAreaDao;
    private final WorkingLifeDao workingLifeDao;
    private final ClinicDao clinicDao;
    private final DictDataVersionDao dictDataVersionDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db for the session-level operations.
        super(db);

        // Cloning before initIdentityScope keeps the master's shared config untouched; otherwise
        // every session would share one cache of loaded entities. A DAO class missing from
        // daoConfigMap makes get return null, and this line then throws NullPointerException.
        academicDaoConfig = daoConfigMap.get(AcademicDao.class).clone();
        // Under IdentityScopeType.Session, an Academic loaded twice by key through this session is
        // one object; under None, each load builds a new one.
        academicDaoConfig.initIdentityScope(type);

        aptitudeDaoConfig = daoConfigMap.get(AptitudeDao.class).clone();
        aptitudeDaoConfig.initIdentityScope(type);

        areaDaoConfig = daoConfigMap.get(AreaDao.class).clone();
        areaDaoConfig.initIdentityScope(type);

        bookTagDaoConfig = daoConfigMap.get(BookTagDao.class).clone();
        bookTagDaoConfig.initIdentityScope(type);

        provinceDaoConfig = daoConfigMap.get(ProvinceDao.class).clone();
        provinceDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        graduateDaoConfig = daoConfigMap.get(GraduateDao.class).clone();
        graduateDaoConfig.initIdentityScope(type);

        specialDaoConfig = daoConfigMap.get(SpecialDao.class).clone();
        specialDaoConfig.initIdentityScope(type);

        topicAreaDaoConfig = daoConfigMap.get(TopicAreaDao.class).clone();
        topicAreaDaoConfig.initIdentityScope(type);

        workingLifeDaoConfig = daoConfigMap.get(WorkingLifeDao.class).clone();
        workingLifeDaoConfig.initIdentityScope(type);

        clinicDaoConfig = daoConfigMap.get(ClinicDao.class).clone();
        clinicDaoConfig.initIdentityScope(type);

        dictDataVersionDaoConfig = daoConfigMap.get(DictDataVersionDao.class).clone();
        dictDataVersionDaoConfig.initIdentityScope(type);

        // DAOs are created only after all configs are initialised. Passing this links each DAO
        // back to the session.
        academicDao = new AcademicDao(academicDaoConfig, this);
        aptitudeDao = new AptitudeDao(aptitudeDaoConfig, this);
        areaDao = new AreaDao(areaDaoConfig, this);
        bookTagDao = new BookTagDao(bookTagDaoConfig, this);
        provinceDao = new ProvinceDao(provinceDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        graduateDao = new GraduateDao(graduateDaoConfig, this);
        specialDao = new SpecialDao(specialDaoConfig, this);
        topicAreaDao = new TopicAreaDao(topicAreaDaoConfig, this);
        workingLifeDao = new WorkingLifeDao(workingLifeDaoConfig, this);
        clinicDao = new ClinicDao(clinicDaoConfig, this);
        dictDataVersionDao = new DictDataVersionDao(dictDataVersionDaoConfig, this);

        // Maps entity classes to DAOs, so session-level calls such as insert(entity) choose the
        // DAO by the entity's class; for example, a Clinic goes to clinicDao. Each entity class
        // maps to one DAO.
        registerDao(Academic.class, academicDao);
        registerDao(Aptitude.class, aptitudeDao);
        registerDao(Area.class, areaDao);
        registerDao(BookTag.class, bookTagDao);
        registerDao(Province.class, provinceDao);
        registerDao(City.class, cityDao);
        registerDao(Graduate.class, graduateDao);
        registerDao(Special.class, specialDao);
        registerDao(TopicArea.class, topicAreaDao);
        registerDao(WorkingLife.class, workingLifeDao);
        registerDao(Clinic.class, clinicDao);
        registerDao(DictDataVersion.class, dictDataVersionDao);
    }

    /**
     * Returns this session's DAO. A DAO from another session has a separate identity scope.
     */
    public AcademicDao getAcademicDao() {
        return academicDao;
    }

    public AptitudeDao getAptitudeDao() {
        return aptitudeDao;
    }

    public AreaDao getAreaDao() {
        return areaDao;
    }

    public BookTagDao getBookTagDao() {
        return bookTagDao;
    }

    public ProvinceDao getProvinceDao() {
        return provinceDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public GraduateDao getGraduateDao() {
        return graduateDao;
    }

    public SpecialDao getSpecialDao() {
        return specialDao;
    }

    public TopicAreaDao getTopicAreaDao() {
        return topicAreaDao;
    }

    public WorkingLifeDao getWorkingLifeDao() {
        return workingLifeDao;
    }

    /**
     * Clinics from this DAO and from another session's DAO can be different objects, yet they
     * compare equal when their clinicIds match, through Clinic.equals.
     */
    public ClinicDao getClinicDao() {
        return clinicDao;
    }

    public DictDataVersionDao getDictDataVersionDao() {
        return dictDataVersionDao;
    }

}
