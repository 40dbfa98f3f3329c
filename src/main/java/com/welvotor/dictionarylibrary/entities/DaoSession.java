/*
 * Builds one session's VocabularyDao from a copy of the master's configuration with its own
 * identity scope, and registers it so the session's generic entity calls reach it.
 */
package com.welvotor.dictionarylibrary.entities;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** Holds the DAOs of one session (greenDAO 3 generated form). */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig vocabularyDaoConfig;
    private final VocabularyDao vocabularyDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so the scope set up next belongs to this session only; other sessions from the
        // same master keep their own.
        vocabularyDaoConfig = daoConfigMap.get(VocabularyDao.class).clone();
        vocabularyDaoConfig.initIdentityScope(type);
        vocabularyDao = new VocabularyDao(vocabularyDaoConfig, this);
        registerDao(Vocabulary.class, vocabularyDao);
    }

    /** Empties the identity scope (cached entities). */
    public void clear() {
        // Only cached objects are dropped; the table rows stay.
        vocabularyDaoConfig.clearIdentityScope();
    }

    public VocabularyDao getVocabularyDao() {
        return vocabularyDao;
    }
}
