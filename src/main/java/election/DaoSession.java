/*
 * Holds one greenDAO session over an open SQLite database and builds the candidate, vice president
 * and news DAOs from the configs passed in. Each config is cloned and given its own identity scope
 * of the requested type, then each DAO is registered under its entity class for the session's
 * generic operations, and clear() empties those scopes.
 */
package election;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig candidateModelDbDaoConfig;
    private final DaoConfig veepModelDbDaoConfig;
    private final DaoConfig newsModelDbDaoConfig;

    private final CandidateModelDbDao candidateModelDbDao;
    private final VeepModelDbDao veepModelDbDao;
    private final NewsModelDbDao newsModelDbDao;

    /**
     * daoConfigMap must hold configs for all three DAO classes, or the clone call fails with a
     * NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope created here private to this session instead of setting
        // it on the shared config.
        candidateModelDbDaoConfig = daoConfigMap.get(CandidateModelDbDao.class).clone();
        candidateModelDbDaoConfig.initIdentityScope(type);

        veepModelDbDaoConfig = daoConfigMap.get(VeepModelDbDao.class).clone();
        veepModelDbDaoConfig.initIdentityScope(type);

        newsModelDbDaoConfig = daoConfigMap.get(NewsModelDbDao.class).clone();
        newsModelDbDaoConfig.initIdentityScope(type);

        candidateModelDbDao = new CandidateModelDbDao(candidateModelDbDaoConfig, this);
        veepModelDbDao = new VeepModelDbDao(veepModelDbDaoConfig, this);
        newsModelDbDao = new NewsModelDbDao(newsModelDbDaoConfig, this);

        registerDao(CandidateModelDb.class, candidateModelDbDao);
        registerDao(VeepModelDb.class, veepModelDbDao);
        registerDao(NewsModelDb.class, newsModelDbDao);
    }
    
    /**
     * Drops cached entities so later loads read rows from the database again instead of returning
     * earlier instances.
     */
    public void clear() {
        candidateModelDbDaoConfig.getIdentityScope().clear();
        veepModelDbDaoConfig.getIdentityScope().clear();
        newsModelDbDaoConfig.getIdentityScope().clear();
    }

    public CandidateModelDbDao getCandidateModelDbDao() {
        return candidateModelDbDao;
    }

    public VeepModelDbDao getVeepModelDbDao() {
        return veepModelDbDao;
    }

    public NewsModelDbDao getNewsModelDbDao() {
        return newsModelDbDao;
    }

}
