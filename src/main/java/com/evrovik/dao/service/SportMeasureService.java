/*
 * Reads and writes SportMeasure rows through the greenDAO SportMeasureDao taken from the DBHelper
 * session when the service is built. Each date query matches rows whose Stepdate equals the given
 * date or the day after it. getNextDate derives that next day by parsing, adding one day and
 * formatting back with Util.DATE_ONLY_FORMAT.
 */
package com.evrovik.dao.service;

import com.evrovik.dao.DaoSession;
import com.evrovik.dao.SportMeasure;
import com.evrovik.dao.SportMeasureDao;
import com.evrovik.util.Util;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class SportMeasureService implements DAOService {

	private DBHelper dbHelper = DBHelper.getInstance();
	private DaoSession session = dbHelper.getDaoSession();
	private SportMeasureDao sportMeasureDao = session.getSportMeasureDao();

	/**
	 * Writes the whole list in one transaction, and rows whose key already exists are replaced
	 * rather than added again.
	 */
	public void insertOrReplace(List<SportMeasure> sportMeasures) {
		sportMeasureDao.insertOrReplaceInTx(sportMeasures);
	}

	public void inertOrReplace(SportMeasure sportMeasure) {
		sportMeasureDao.insertOrReplace(sportMeasure);
	}

	/**
	 * Sorting by Datetime descending puts the latest row of the two-day window first; null comes
	 * back when nothing matches.
	 */
	public SportMeasure getMaxTime(String date) {

		String nextDay = getNextDate(date);

		QueryBuilder<SportMeasure> qb = sportMeasureDao.queryBuilder();
		qb.where(qb.or(SportMeasureDao.Properties.Stepdate.eq(nextDay),
				SportMeasureDao.Properties.Stepdate.eq(date)));
		qb.orderDesc(SportMeasureDao.Properties.Datetime);

		Query<SportMeasure> q = qb.build().forCurrentThread();

		List<SportMeasure> list = q.list();

		return list != null && list.size() > 0 ? list.get(0) : null;

	}

	/**
	 * Uses the same filter as getMaxTime but sorts ascending, so the earliest Datetime comes
	 * first.
	 */
	public SportMeasure getMinTime(String date) {

		String nextDay = getNextDate(date);

		QueryBuilder<SportMeasure> qb = sportMeasureDao.queryBuilder();
		qb.where(qb.or(SportMeasureDao.Properties.Stepdate.eq(nextDay),
				SportMeasureDao.Properties.Stepdate.eq(date)));
		qb.orderAsc(SportMeasureDao.Properties.Datetime);

		Query<SportMeasure> q = qb.build().forCurrentThread();

		List<SportMeasure> list = q.list();

		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	public void deleteAll() {
		sportMeasureDao.deleteAll();
	}

	/**
	 * No order is set here, so rows come back in whatever order the database returns them.
	 */
	public List<SportMeasure> getSportMeasures(String date) {

		String nextDay = getNextDate(date);

		QueryBuilder<SportMeasure> qb = sportMeasureDao.queryBuilder();
		qb.where(qb.or(SportMeasureDao.Properties.Stepdate.eq(nextDay),
				SportMeasureDao.Properties.Stepdate.eq(date)));

		Query<SportMeasure> q = qb.build().forCurrentThread();

		return q.list();
	}

	/**
	 * Calendar rolls over month and year ends, so the last day of a month yields the first of the
	 * next. If parsing fails, the stack trace is printed and the calendar still holds the current
	 * time, so today's date is returned instead.
	 */
	private String getNextDate(String date) {
		Calendar cal = Calendar.getInstance();

		try {
			cal.setTime(Util.DATE_ONLY_FORMAT.parse(date));

			cal.add(Calendar.DAY_OF_MONTH, 1);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		String nextDay = Util.DATE_ONLY_FORMAT.format(cal.getTime());
		return nextDay;
	}

}
