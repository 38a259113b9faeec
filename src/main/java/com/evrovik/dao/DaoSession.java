/*
 * Builds and holds one greenDAO session over a single SQLiteDatabase. The constructor takes a
 * shared map of per-DAO configs and works on a clone of each. It sets up each clone's identity
 * scope with the given scope type, then creates one DAO per config, bound to this session. The
 * DAOs are then registered by entity class with the base session so its generic entity methods can
 * route to them. The configs and DAOs are final and are created only in the constructor, so each
 * getter returns the same instance for the session's life, and clear() empties the identity scopes
 * those DAOs share.
 */
package com.evrovik.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-DAO configs, one for each of the 26 DAOs below. Each is this session's clone of the map
     * entry and holds the identity scope its DAO caches entities in, which clear() later empties.
     */
    private final DaoConfig mainArticleDaoConfig;
    private final DaoConfig myMessageDaoConfig;
    private final DaoConfig myCollectDaoConfig;
    private final DaoConfig myPublishedDaoConfig;
    private final DaoConfig myPublishedCommentDaoConfig;
    private final DaoConfig myPublishedPraiseDaoConfig;
    private final DaoConfig myAskAnswerDaoConfig;
    private final DaoConfig myAnswerDoctoryDaoConfig;
    private final DaoConfig myAskReplyDaoConfig;
    private final DaoConfig myTakeMedicineDaoConfig;
    private final DaoConfig consultaionSetDaoConfig;
    private final DaoConfig useMedicineSetDaoConfig;
    private final DaoConfig useMedicineStateDaoConfig;
    private final DaoConfig circleFoundDaoConfig;
    private final DaoConfig circleCommentDaoConfig;
    private final DaoConfig circlePraiseDaoConfig;
    private final DaoConfig askAnswerDaoConfig;
    private final DaoConfig answerDoctoryDaoConfig;
    private final DaoConfig askReplyDaoConfig;
    private final DaoConfig doctorDaoConfig;
    private final DaoConfig recordAttackDaoConfig;
    private final DaoConfig recordDetectionDaoConfig;
    private final DaoConfig sixDetectionDaoConfig;
    private final DaoConfig sportMeasureDaoConfig;
    private final DaoConfig controlMedicineDaoConfig;
    private final DaoConfig acuteMedicineDaoConfig;

    /**
     * The 26 DAOs, each built once in the constructor from the matching config field and this
     * session. Nothing reassigns them, so all callers share these instances.
     */
    private final MainArticleDao mainArticleDao;
    private final MyMessageDao myMessageDao;
    private final MyCollectDao myCollectDao;
    private final MyPublishedDao myPublishedDao;
    private final MyPublishedCommentDao myPublishedCommentDao;
    private final MyPublishedPraiseDao myPublishedPraiseDao;
    private final MyAskAnswerDao myAskAnswerDao;
    private final MyAnswerDoctoryDao myAnswerDoctoryDao;
    private final MyAskReplyDao myAskReplyDao;
    private final MyTakeMedicineDao myTakeMedicineDao;
    private final ConsultaionSetDao consultaionSetDao;
    private final UseMedicineSetDao useMedicineSetDao;
    private final UseMedicineStateDao useMedicineStateDao;
    private final CircleFoundDao circleFoundDao;
    private final CircleCommentDao circleCommentDao;
    private final CirclePraiseDao circlePraiseDao;
    private final AskAnswerDao askAnswerDao;
    private final AnswerDoctoryDao answerDoctoryDao;
    private final AskReplyDao askReplyDao;
    private final DoctorDao doctorDao;
    private final RecordAttackDao recordAttackDao;
    private final RecordDetectionDao recordDetectionDao;
    private final SixDetectionDao sixDetectionDao;
    private final SportMeasureDao sportMeasureDao;
    private final ControlMedicineDao controlMedicineDao;
    private final AcuteMedicineDao acuteMedicineDao;


    /**
     * Precondition: daoConfigMap must hold an entry for each of the 26 DAO classes looked up
     * below. A missing key makes get return null, and the chained clone() then throws
     * NullPointerException. The same IdentityScopeType is applied to every config, so one choice
     * governs caching for all tables in the session.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database first, because every DAO created below is bound to
        // this session.
        super(db);

        // This pattern repeats for every config: clone the map's entry, then call
        // initIdentityScope on the clone. The scope is therefore set on this session's copy rather
        // than on the object stored in the shared map.
        mainArticleDaoConfig = daoConfigMap.get(MainArticleDao.class).clone();
        mainArticleDaoConfig.initIdentityScope(type);

        myMessageDaoConfig = daoConfigMap.get(MyMessageDao.class).clone();
        myMessageDaoConfig.initIdentityScope(type);

        myCollectDaoConfig = daoConfigMap.get(MyCollectDao.class).clone();
        myCollectDaoConfig.initIdentityScope(type);

        myPublishedDaoConfig = daoConfigMap.get(MyPublishedDao.class).clone();
        myPublishedDaoConfig.initIdentityScope(type);

        myPublishedCommentDaoConfig = daoConfigMap.get(MyPublishedCommentDao.class).clone();
        myPublishedCommentDaoConfig.initIdentityScope(type);

        myPublishedPraiseDaoConfig = daoConfigMap.get(MyPublishedPraiseDao.class).clone();
        myPublishedPraiseDaoConfig.initIdentityScope(type);

        myAskAnswerDaoConfig = daoConfigMap.get(MyAskAnswerDao.class).clone();
        myAskAnswerDaoConfig.initIdentityScope(type);

        myAnswerDoctoryDaoConfig = daoConfigMap.get(MyAnswerDoctoryDao.class).clone();
        myAnswerDoctoryDaoConfig.initIdentityScope(type);

        myAskReplyDaoConfig = daoConfigMap.get(MyAskReplyDao.class).clone();
        myAskReplyDaoConfig.initIdentityScope(type);

        myTakeMedicineDaoConfig = daoConfigMap.get(MyTakeMedicineDao.class).clone();
        myTakeMedicineDaoConfig.initIdentityScope(type);

        consultaionSetDaoConfig = daoConfigMap.get(ConsultaionSetDao.class).clone();
        consultaionSetDaoConfig.initIdentityScope(type);

        useMedicineSetDaoConfig = daoConfigMap.get(UseMedicineSetDao.class).clone();
        useMedicineSetDaoConfig.initIdentityScope(type);

        useMedicineStateDaoConfig = daoConfigMap.get(UseMedicineStateDao.class).clone();
        useMedicineStateDaoConfig.initIdentityScope(type);

        circleFoundDaoConfig = daoConfigMap.get(CircleFoundDao.class).clone();
        circleFoundDaoConfig.initIdentityScope(type);

        circleCommentDaoConfig = daoConfigMap.get(CircleCommentDao.class).clone();
        circleCommentDaoConfig.initIdentityScope(type);

        circlePraiseDaoConfig = daoConfigMap.get(CirclePraiseDao.class).clone();
        circlePraiseDaoConfig.initIdentityScope(type);

        askAnswerDaoConfig = daoConfigMap.get(AskAnswerDao.class).clone();
        askAnswerDaoConfig.initIdentityScope(type);

        answerDoctoryDaoConfig = daoConfigMap.get(AnswerDoctoryDao.class).clone();
        answerDoctoryDaoConfig.initIdentityScope(type);

        askReplyDaoConfig = daoConfigMap.get(AskReplyDao.class).clone();
        askReplyDaoConfig.initIdentityScope(type);

        doctorDaoConfig = daoConfigMap.get(DoctorDao.class).clone();
        doctorDaoConfig.initIdentityScope(type);

        recordAttackDaoConfig = daoConfigMap.get(RecordAttackDao.class).clone();
        recordAttackDaoConfig.initIdentityScope(type);

        recordDetectionDaoConfig = daoConfigMap.get(RecordDetectionDao.class).clone();
        recordDetectionDaoConfig.initIdentityScope(type);

        sixDetectionDaoConfig = daoConfigMap.get(SixDetectionDao.class).clone();
        sixDetectionDaoConfig.initIdentityScope(type);

        sportMeasureDaoConfig = daoConfigMap.get(SportMeasureDao.class).clone();
        sportMeasureDaoConfig.initIdentityScope(type);

        controlMedicineDaoConfig = daoConfigMap.get(ControlMedicineDao.class).clone();
        controlMedicineDaoConfig.initIdentityScope(type);

        acuteMedicineDaoConfig = daoConfigMap.get(AcuteMedicineDao.class).clone();
        acuteMedicineDaoConfig.initIdentityScope(type);

        // DAOs are built only after all 26 configs have had initIdentityScope called. Each DAO
        // receives its config object here, so every DAO gets a config whose scope is already set
        // up.
        mainArticleDao = new MainArticleDao(mainArticleDaoConfig, this);
        myMessageDao = new MyMessageDao(myMessageDaoConfig, this);
        myCollectDao = new MyCollectDao(myCollectDaoConfig, this);
        myPublishedDao = new MyPublishedDao(myPublishedDaoConfig, this);
        myPublishedCommentDao = new MyPublishedCommentDao(myPublishedCommentDaoConfig, this);
        myPublishedPraiseDao = new MyPublishedPraiseDao(myPublishedPraiseDaoConfig, this);
        myAskAnswerDao = new MyAskAnswerDao(myAskAnswerDaoConfig, this);
        myAnswerDoctoryDao = new MyAnswerDoctoryDao(myAnswerDoctoryDaoConfig, this);
        myAskReplyDao = new MyAskReplyDao(myAskReplyDaoConfig, this);
        myTakeMedicineDao = new MyTakeMedicineDao(myTakeMedicineDaoConfig, this);
        consultaionSetDao = new ConsultaionSetDao(consultaionSetDaoConfig, this);
        useMedicineSetDao = new UseMedicineSetDao(useMedicineSetDaoConfig, this);
        useMedicineStateDao = new UseMedicineStateDao(useMedicineStateDaoConfig, this);
        circleFoundDao = new CircleFoundDao(circleFoundDaoConfig, this);
        circleCommentDao = new CircleCommentDao(circleCommentDaoConfig, this);
        circlePraiseDao = new CirclePraiseDao(circlePraiseDaoConfig, this);
        askAnswerDao = new AskAnswerDao(askAnswerDaoConfig, this);
        answerDoctoryDao = new AnswerDoctoryDao(answerDoctoryDaoConfig, this);
        askReplyDao = new AskReplyDao(askReplyDaoConfig, this);
        doctorDao = new DoctorDao(doctorDaoConfig, this);
        recordAttackDao = new RecordAttackDao(recordAttackDaoConfig, this);
        recordDetectionDao = new RecordDetectionDao(recordDetectionDaoConfig, this);
        sixDetectionDao = new SixDetectionDao(sixDetectionDaoConfig, this);
        sportMeasureDao = new SportMeasureDao(sportMeasureDaoConfig, this);
        controlMedicineDao = new ControlMedicineDao(controlMedicineDaoConfig, this);
        acuteMedicineDao = new AcuteMedicineDao(acuteMedicineDaoConfig, this);

        // Registration links an entity class to a DAO in the base session. This is how generic
        // calls that take an entity or an entity class find the DAO to use.
        registerDao(MainArticle.class, mainArticleDao);
        registerDao(MyMessage.class, myMessageDao);
        registerDao(MyCollect.class, myCollectDao);
        registerDao(MyPublished.class, myPublishedDao);
        registerDao(MyPublishedComment.class, myPublishedCommentDao);
        registerDao(MyPublishedPraise.class, myPublishedPraiseDao);
        registerDao(MyAskAnswer.class, myAskAnswerDao);
        registerDao(MyAnswerDoctory.class, myAnswerDoctoryDao);
        registerDao(MyAskReply.class, myAskReplyDao);
        registerDao(MyTakeMedicine.class, myTakeMedicineDao);
        registerDao(ConsultaionSet.class, consultaionSetDao);
        registerDao(UseMedicineSet.class, useMedicineSetDao);
        registerDao(UseMedicineState.class, useMedicineStateDao);
        registerDao(CircleFound.class, circleFoundDao);
        registerDao(CircleComment.class, circleCommentDao);
        registerDao(CirclePraise.class, circlePraiseDao);
        registerDao(AskAnswer.class, askAnswerDao);
        registerDao(AnswerDoctory.class, answerDoctoryDao);
        registerDao(AskReply.class, askReplyDao);
        registerDao(Doctor.class, doctorDao);
        registerDao(RecordAttack.class, recordAttackDao);
        registerDao(RecordDetection.class, recordDetectionDao);
        registerDao(SixDetection.class, sixDetectionDao);
        registerDao(SportMeasure.class, sportMeasureDao);
        registerDao(Medicine.class, controlMedicineDao);
        registerDao(Medicine.class, acuteMedicineDao);
    }
    
    /**
     * Empties the identity scope of every config in the session, so later loads build fresh entity
     * objects from the database instead of returning instances cached earlier. Rows in the
     * database are untouched. It calls clear() directly on each getIdentityScope() result, so it
     * relies on the constructor's initIdentityScope having left a scope on every config.
     */
    public void clear() {
        mainArticleDaoConfig.getIdentityScope().clear();
        myMessageDaoConfig.getIdentityScope().clear();
        myCollectDaoConfig.getIdentityScope().clear();
        myPublishedDaoConfig.getIdentityScope().clear();
        myPublishedCommentDaoConfig.getIdentityScope().clear();
        myPublishedPraiseDaoConfig.getIdentityScope().clear();
        myAskAnswerDaoConfig.getIdentityScope().clear();
        myAnswerDoctoryDaoConfig.getIdentityScope().clear();
        myAskReplyDaoConfig.getIdentityScope().clear();
        myTakeMedicineDaoConfig.getIdentityScope().clear();
        consultaionSetDaoConfig.getIdentityScope().clear();
        useMedicineSetDaoConfig.getIdentityScope().clear();
        useMedicineStateDaoConfig.getIdentityScope().clear();
        circleFoundDaoConfig.getIdentityScope().clear();
        circleCommentDaoConfig.getIdentityScope().clear();
        circlePraiseDaoConfig.getIdentityScope().clear();
        askAnswerDaoConfig.getIdentityScope().clear();
        answerDoctoryDaoConfig.getIdentityScope().clear();
        askReplyDaoConfig.getIdentityScope().clear();
        doctorDaoConfig.getIdentityScope().clear();
        recordAttackDaoConfig.getIdentityScope().clear();
        recordDetectionDaoConfig.getIdentityScope().clear();
        sixDetectionDaoConfig.getIdentityScope().clear();
        sportMeasureDaoConfig.getIdentityScope().clear();
        controlMedicineDaoConfig.getIdentityScope().clear();
        acuteMedicineDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters below return the single DAO instance created in the constructor. Repeated calls
     * return the same object, which shares this session's identity scope for its table.
     */
    public MainArticleDao getMainArticleDao() {
        return mainArticleDao;
    }

    public MyMessageDao getMyMessageDao() {
        return myMessageDao;
    }

    public MyCollectDao getMyCollectDao() {
        return myCollectDao;
    }

    public MyPublishedDao getMyPublishedDao() {
        return myPublishedDao;
    }

    public MyPublishedCommentDao getMyPublishedCommentDao() {
        return myPublishedCommentDao;
    }

    public MyPublishedPraiseDao getMyPublishedPraiseDao() {
        return myPublishedPraiseDao;
    }

    public MyAskAnswerDao getMyAskAnswerDao() {
        return myAskAnswerDao;
    }

    public MyAnswerDoctoryDao getMyAnswerDoctoryDao() {
        return myAnswerDoctoryDao;
    }

    public MyAskReplyDao getMyAskReplyDao() {
        return myAskReplyDao;
    }

    public MyTakeMedicineDao getMyTakeMedicineDao() {
        return myTakeMedicineDao;
    }

    public ConsultaionSetDao getConsultaionSetDao() {
        return consultaionSetDao;
    }

    public UseMedicineSetDao getUseMedicineSetDao() {
        return useMedicineSetDao;
    }

    public UseMedicineStateDao getUseMedicineStateDao() {
        return useMedicineStateDao;
    }

    public CircleFoundDao getCircleFoundDao() {
        return circleFoundDao;
    }

    public CircleCommentDao getCircleCommentDao() {
        return circleCommentDao;
    }

    public CirclePraiseDao getCirclePraiseDao() {
        return circlePraiseDao;
    }

    public AskAnswerDao getAskAnswerDao() {
        return askAnswerDao;
    }

    public AnswerDoctoryDao getAnswerDoctoryDao() {
        return answerDoctoryDao;
    }

    public AskReplyDao getAskReplyDao() {
        return askReplyDao;
    }

    public DoctorDao getDoctorDao() {
        return doctorDao;
    }

    public RecordAttackDao getRecordAttackDao() {
        return recordAttackDao;
    }

    public RecordDetectionDao getRecordDetectionDao() {
        return recordDetectionDao;
    }

    public SixDetectionDao getSixDetectionDao() {
        return sixDetectionDao;
    }

    public SportMeasureDao getSportMeasureDao() {
        return sportMeasureDao;
    }

    /**
     * ControlMedicineDao and AcuteMedicineDao are separate instances with separate configs, and
     * clear() empties each scope on its own.
     */
    public ControlMedicineDao getControlMedicineDao() {
        return controlMedicineDao;
    }

    /**
     * Adding a DAO to this session takes six pieces: a config field, a clone-and-init block,
     * construction, registration, a line in clear() and a getter like this one. Leaving out the
     * clear() line would keep that DAO's cached entities across clear().
     */
    public AcuteMedicineDao getAcuteMedicineDao() {
        return acuteMedicineDao;
    }

}
