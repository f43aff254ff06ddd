/*
 * Wires up greenDAO for one entity, XGNotificationBean. The constructor takes the shared config
 * for XGNotificationDao and gives a copy an identity scope of the requested type. It then builds
 * the DAO on that copy and registers it for the bean class. clear() empties that scope's cached
 * entities.
 */
package cc.lorletix.dao;

import android.database.sqlite.SQLiteDatabase;

import cc.lorletix.domain.XGNotificationBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig xgnotificationDaoConfig;

    private final XGNotificationDao xgnotificationDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the scope set on the next line off the config held in the shared map.
        xgnotificationDaoConfig = daoConfigMap.get(XGNotificationDao.class).clone();
        xgnotificationDaoConfig.initIdentityScope(type);

        xgnotificationDao = new XGNotificationDao(xgnotificationDaoConfig, this);

        registerDao(XGNotificationBean.class, xgnotificationDao);
    }
    
    public void clear() {
        xgnotificationDaoConfig.getIdentityScope().clear();
    }

    public XGNotificationDao getXGNotificationDao() {
        return xgnotificationDao;
    }

}
