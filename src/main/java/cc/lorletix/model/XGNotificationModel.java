/*
 * Keeps push notifications in a local SQLite database through a greenDAO session and offers list,
 * lookup, mark-as-read and delete operations on them. The constructor opens the database with the
 * application context and keeps the writable handle and the notification DAO in fields. Every
 * later call goes through those two fields. Write methods wrap their DAO calls in a transaction on
 * the shared handle, and list queries return rows newest-first by creation time.
 */
package cc.lorletix.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cc.lorletix.dao.DaoMaster;
import cc.lorletix.dao.DaoSession;
import cc.lorletix.dao.XGNotificationDao;
import cc.lorletix.domain.XGNotificationBean;
import cc.lorletix.global.SeekingBeautyApplication;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

//信鸽消息处理类
public class XGNotificationModel {

	/**
	 * DAO bound to the session built in the constructor; all queries and writes go through it.
	 */
	XGNotificationDao xgNotificationDao;
	public SQLiteDatabase db;
	/**
	 * Lazily created shared instance handed out by getInstance.
	 */
	private static XGNotificationModel instance = null;
	public XGNotificationModel() {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
				SeekingBeautyApplication.getContext(), "seekingbeauty.db", null);
		db = helper.getWritableDatabase();
		DaoMaster master = new DaoMaster(db);
		DaoSession session = master.newSession();
		xgNotificationDao = session.getXGNotificationDao();
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance. The context argument
	 * is not used, because the constructor takes the application context itself.
	 */
	public synchronized static XGNotificationModel getInstance(Context context) {
		
		if (instance == null) {
			
			instance = new XGNotificationModel();
		}
		
		return instance;
	}

	/** 保存 */
	public void saveData(XGNotificationBean notification) {
		db.beginTransaction();
		// 插入
		insertXGNotification(notification);
		// Without this mark, endTransaction would roll the insert back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	private void insertXGNotification(XGNotificationBean notification) {
		xgNotificationDao.insert(notification);
	}

	/** 列表数据 */
	public List<XGNotificationBean> getListData() {
		// Every stored notification, newest first by Cre_time.
		QueryBuilder<XGNotificationBean> query = xgNotificationDao.queryBuilder().orderDesc(XGNotificationDao.Properties.Cre_time);
		return query.list();
	}
	
	/** 得到互动提醒列表数据 */
	public List<XGNotificationBean> getInteractionList() {
		// Only types 2 and 3 count as interaction reminders; rows of type 1 or any other type are
		// left out.
		QueryBuilder<XGNotificationBean> query = xgNotificationDao.queryBuilder().whereOr(XGNotificationDao.Properties.Type.eq(2),XGNotificationDao.Properties.Type.eq(3)).orderDesc(XGNotificationDao.Properties.Cre_time);
		return query.list();
	}

	/** 更新数据为已读 */
	public void updateDataIsRead(XGNotificationBean notification){
		// A null argument does nothing and no transaction is opened.
		if (notification != null) {
			db.beginTransaction();
//		更新数据为已读
			List<XGNotificationBean> notificationlist = new ArrayList<XGNotificationBean>();
			// Matches on msg_id, not on the primary key, so the argument only needs its msg_id
			// set. If several rows share a msg_id, only the first one returned is changed.
			notificationlist = xgNotificationDao.queryBuilder().where(XGNotificationDao.Properties.Msg_id.eq(notification.getMsg_id())).list();
			if (notificationlist != null && notificationlist.size() > 0) {
				XGNotificationBean temp = notificationlist.get(0);
				// Type 1 rows are deleted outright instead of being flagged, so a system notice
				// disappears once read rather than staying with isRead 1.
				if (temp.getType()== 1) {//如果是系统通知直接删除
					xgNotificationDao.deleteByKey(temp.getId());
				}else{//否则更新
					// Any other type is kept and flagged 1, which is the value deleteIsReadData
					// later looks for.
					temp.setIsRead(1L);
					xgNotificationDao.update(temp);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	} 
	
	/** 删除已读数据 */
	public void deleteIsReadData(){
		db.beginTransaction();
		List<XGNotificationBean> notificationlist = new ArrayList<XGNotificationBean>();
		// Rows with Isread equal to 1, as set by updateDataIsRead.
		notificationlist = xgNotificationDao.queryBuilder().where(XGNotificationDao.Properties.Isread.eq(1L)).list();
		// An empty result skips the delete; otherwise deleteInTx runs inside the transaction begun
		// above.
		if (notificationlist != null && notificationlist.size() > 0) {
			xgNotificationDao.deleteInTx(notificationlist);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/** 根据id删除一条数据 */
	public void deleteData(Long id){
		db.beginTransaction();
		// Deletes by primary key id, not by msg_id.
		xgNotificationDao.deleteByKey(id);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/** 通过id查数据库，获得内容 */
	public XGNotificationBean getXGNotificationById(Long id){
		// Loads by primary key; greenDAO returns null when no row has that id.
		return xgNotificationDao.load(id);
	}
	
	/** 通过msg_id查询数据库，获得内容 */
	public XGNotificationBean getXGNotificationByMsgId(Long msg_id){
		// A null msg_id returns null without querying.
		if (msg_id != null) {
			XGNotificationBean notification = null;
			List<XGNotificationBean> notificationlist = new ArrayList<XGNotificationBean>();
			notificationlist = xgNotificationDao.queryBuilder().where(XGNotificationDao.Properties.Msg_id.eq(msg_id)).list();
			if (notificationlist != null && notificationlist.size() > 0) {
				// When several rows share the msg_id, only the first match is returned; when none
				// match, the result is null.
				notification = notificationlist.get(0);
			}
			return notification;
		}
		return null;
	}
	
	/** 查询总数量 */
	private Long getDbCount(){
		QueryBuilder<XGNotificationBean> query = xgNotificationDao.queryBuilder();
		// Counts all rows, whatever their type or read flag.
		return query.count();
	}
	
}
