/*
 * Single shared registry of DAO services: the first getInstance call maps each listed service's
 * class name to one instance made by reflection, and getDAOService looks instances up by class.
 */
package com.evrovik.dao.service;

import com.evrovik.EvroVikApplication;
import com.evrovik.dao.DaoMaster;
import com.evrovik.dao.DaoSession;
import com.evrovik.weather.WeatherService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DBHelper {

	private static final DBHelper dbHelper = new DBHelper();
	private static Map<String, DAOService> daoServiceMap;

	private DBHelper() {
	}

	public static synchronized DBHelper getInstance() {
		// The map is assigned before initDAOServices runs, so the nested getInstance calls made by
		// each service's field initializers see it non-null and return at once instead of starting
		// registration again; the lock is reentrant, so the same thread is not blocked.
		if (daoServiceMap == null) {
			daoServiceMap = new ConcurrentHashMap<String, DAOService>();
			initDAOServices();
		}

		return dbHelper;
	}

	/**
	 * 注册daoservice
	 */
	private static void registerDaoService(Class<? extends DAOService> daoService) {
		try {
			// If construction fails, the exception is printed and the class is left out of the
			// map, so getDAOService returns null for it.
			daoServiceMap.put(daoService.getName(),daoService.newInstance());
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将所有用到到DAOService放在这里进行注册
	 */
	private static void initDAOServices() {
		registerDaoService(MainArticleService.class);
		registerDaoService(MyMessageService.class);
		registerDaoService(MyCollectService.class);
		registerDaoService(MyPublishedService.class);
		registerDaoService(MyAskService.class);
		registerDaoService(MyTakeMedicineService.class);
		registerDaoService(WeatherService.class);
		registerDaoService(ConsuMedicineService.class);
		registerDaoService(CircleFoundService.class);
		registerDaoService(CircleAskAnswerService.class);
		registerDaoService(DoctorService.class);
		registerDaoService(RecordService.class);
		registerDaoService(SportMeasureService.class);
		registerDaoService(ControlMedicineService.class);
		registerDaoService(AcuteMedicineService.class);
	}

	@SuppressWarnings("unchecked")
	public <T extends DAOService> T getDAOService(Class<T> daoService) {
		return (T) daoServiceMap.get(daoService.getName());
	}

	public DaoMaster getDaoMaster() {
		return EvroVikApplication.getDaoMaster();
	}

	public DaoSession getDaoSession() {
		return EvroVikApplication.getDaoSession();
	}
}
