/*
 * Builds the current user's reminder schedule from stored medication and consultation settings.
 * Each medication setting yields one daily Remind per filled dose time, and each consultation
 * setting yields one Remind repeating every configured number of days. Entries whose end or visit
 * date is before today are dropped, and trigger times already past move to the same clock time
 * today, or tomorrow if that has also passed. The single instance is built when the class loads
 * and fetches its DAO from DBHelper at that moment, so DBHelper must be usable before
 * RemindFactory is first referenced.
 */
package com.evrovik.remind;

import com.evrovik.auth.User;
import com.evrovik.dao.ConsultaionSet;
import com.evrovik.dao.UseMedicineSet;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RemindFactory {
	private ConsuMedicineService consuMedicineService;
    /**
     * Decremented from Integer.MAX_VALUE on each build and never reset while the process lives, so
     * ids keep changing across calls; a first getReminds gives medication reminds MAX_VALUE and
     * two consultations MAX_VALUE-1 and MAX_VALUE-2.
     */
    private int uniqRemindId = Integer.MAX_VALUE;
    public static final RemindFactory factory = new RemindFactory();
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
			Locale.CHINA);
	/**
	 * dsdf reads yyyy-MM-dd date strings and sdfh reads HH:mm clock times, both in the device's
	 * default time zone.
	 */
	private SimpleDateFormat dsdf = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);

	private SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private RemindFactory(){
    	consuMedicineService = DBHelper.getInstance().getDAOService(ConsuMedicineService.class);
    }
    public static RemindFactory getInstance(){ 
    	return factory;
    }

    /**
     * Medication reminds come first, sorted latest start first, followed by consultation reminds
     * in the order the service returns them; each call uses up new ids.
     */
    public List<Remind> getReminds(){  
        List<Remind> rs = buildUseMedicineRemind();
        List<Remind> rs2=  buildConsultationRemind();
        rs.addAll(rs2);
        return rs;
    }
 	public List<Remind> getUseMedicineReminds() { 
		return buildUseMedicineRemind();
	}
	public List<Remind> getConsultaionReminds() { 
		return buildConsultationRemind();
	}
	/**
	 * Orders by startDate descending: for start times 200 and 100 compare returns -1, so 200 sorts
	 * ahead.
	 */
	class TimeComparator implements Comparator<Remind>{


		@Override
		public int compare(Remind lhs, Remind rhs) { 
			long l1 = lhs.startDate;
			long l2 = rhs.startDate;
			return (l1 > l2) ? -1 : ((l1 == l2) ? 0 : 1); 
		} 

	}
    /**
     * 创建用药定时提醒
     * @return
     */
    private List<Remind> buildUseMedicineRemind(){
    	// A null user id yields an empty list without touching the database.
    	String userId = User.getUid();
        List<Remind> rs = new ArrayList<Remind>();
        if(userId!=null){
	        List<UseMedicineSet> useMedicines = consuMedicineService.getUseMedicineSets(userId);
	        if(useMedicines!=null){ 
                // One day in milliseconds, 86,400,000, used as the daily repeat step.
                final int interval = 1000*60*60*24;
                // One id is taken per call and shared, so every medication Remind built in this
                // call, across all sets and dose slots, carries the same id.
                int id = uniqRemindId--;
	        	for(UseMedicineSet s :useMedicines){
	        		// The five dose slots are handled alike: each filled slot becomes its own
	        		// daily Remind, first firing on the set's start date at that slot's time.
	        		if(!Util.UString.isEmptyOrNull(s.getFirstUse())){
	        			Remind r = new Remind();
	        			r.id = id;
	        			r.useMedicineSet = s;
	        			r.type = Remind.TYPE_USE_MEDICINE;
	        			r.startDate = getTriggerMillis(s.getStartRemindTime(),s.getFirstUse());
	        			r.endDate = s.getEndRemindTime();
	        			r.remindTime = s.getFirstUse();
	        			r.interval = interval;  
	        			// The end-date check depends only on the set, so either all of its slots
	        			// are kept or none are.
	        			if(!isRemindFinish(s.getEndRemindTime()))
	        			       rs.add(r);
	        		} 
                    if(!Util.UString.isEmptyOrNull(s.getTwoUse())){
	        			Remind r = new Remind();
	        			r.id = id;
	        			r.useMedicineSet = s;
	        			r.type = Remind.TYPE_USE_MEDICINE;
	        			r.startDate = getTriggerMillis(s.getStartRemindTime(),s.getTwoUse());
	        			r.endDate = s.getEndRemindTime();
	        			r.remindTime = s.getTwoUse();
	        			r.interval = interval;  
	        			if(!isRemindFinish(s.getEndRemindTime()))
	        			      rs.add(r);
	        		}
                    if(!Util.UString.isEmptyOrNull(s.getThirdUse())){
	        			Remind r = new Remind();
	        			r.id = id;
	        			r.useMedicineSet = s;
	        			r.type = Remind.TYPE_USE_MEDICINE;
	        			r.startDate = getTriggerMillis(s.getStartRemindTime(), s.getThirdUse());
	        			r.endDate = s.getEndRemindTime();
	        			r.remindTime = s.getThirdUse();
	        			r.interval = interval;  
	        			if(!isRemindFinish(s.getEndRemindTime()))
	        			     rs.add(r);
	        		}
                    if(!Util.UString.isEmptyOrNull(s.getFourUse())){
	        			Remind r = new Remind();
	        			r.id = id;
	        			r.useMedicineSet = s;
	        			r.type = Remind.TYPE_USE_MEDICINE;
	        			r.startDate = getTriggerMillis(s.getStartRemindTime(), s.getFourUse());
	        			r.endDate = s.getEndRemindTime();
	        			r.remindTime = s.getFourUse();
	        			r.interval = interval;  
	        			if(!isRemindFinish(s.getEndRemindTime()))
	        			     rs.add(r);
	        		}
                    if(!Util.UString.isEmptyOrNull(s.getFirveUse())){
	        			Remind r = new Remind();
	        			r.id = id;
	        			r.useMedicineSet = s;
	        			r.type = Remind.TYPE_USE_MEDICINE;
	        			r.startDate = getTriggerMillis(s.getStartRemindTime(), s.getFirveUse());
	        			r.endDate = s.getEndRemindTime();
	        			r.remindTime = s.getFirveUse();
	        			r.interval = interval;  
	        			if(!isRemindFinish(s.getEndRemindTime()))
                              rs.add(r);
	        		} 
	        	}
	        }
	        //时间降序排序
	        Collections.sort(rs, new TimeComparator());
        }
        return rs;
    }

	/**
	 * Returns true only when endDate parses as yyyy-MM-dd and lies before today's midnight; an
	 * empty, unparsable, today or future end date keeps the reminder.
	 */
	private boolean isRemindFinish(String endDate) {
		boolean flag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		if (!Util.UString.isEmptyOrNull(endDate)) {
			
			Calendar now = Calendar.getInstance();
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            
			try {
				Date d = sdf.parse(endDate);
				// Date.after is strict, so an end date of today equals today's midnight and is not
				// finished.
				if(now.getTime().after(d))
					flag = true;
			} catch (ParseException e) { 
				e.printStackTrace();
			}
			
			
			
		}
		return flag;
	}

    /**
     * Each consultation gets its own id. Its first trigger is the visit date moved back by
     * getStartRemindTime days, at getRemindTime's hour and minute in GMT+8; a visit three days
     * ahead with 1 earlier day and 08:30 first fires two days ahead at 08:30.
     */
    private List<Remind> buildConsultationRemind(){
        int oneDay = 1000*60*60*24;
        List<Remind> rs = new ArrayList<Remind>();
        String userId = User.getUid();
        if(userId!=null){
        	  List<ConsultaionSet> css = consuMedicineService.getConsultaionSets(userId);
              for(ConsultaionSet c: css){
              	Remind r = new Remind();
            	   r.id = this.uniqRemindId--;
              	r.type = Remind.TYPE_CONSULATION;
              	r.consultaionSet = c;
              	int ealierDay = c.getStartRemindTime();
                   Calendar cal = Calendar.getInstance();
                  cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                  try {
                     // If the visit date fails to parse, the calendar keeps the current moment and
                     // the day offset counts back from now.
                     cal.setTime(dsdf.parse(c.getVisitDateTime()));
                  } catch (ParseException e1) {
                     e1.printStackTrace();
                  }
                  cal.add(Calendar.DAY_OF_MONTH, -ealierDay);
                  //修改时间
                  try {
                    // If the clock time fails to parse, the hour and minute from the date step are
                    // kept.
                    Date d = sdfh.parse(c.getRemindTime());
                    Calendar tcal = Calendar.getInstance();
                    tcal.setTime(d); 
                    cal.set(Calendar.HOUR_OF_DAY, tcal.get(Calendar.HOUR_OF_DAY));
                    cal.set(Calendar.MINUTE, tcal.get(Calendar.MINUTE)); 
                  } catch (ParseException e) { 
                    e.printStackTrace();
                  }
                  cal.set(Calendar.SECOND, 0);
                  cal.set(Calendar.MILLISECOND, 0);
                  //如果时间过去,给予当前时间转变提醒
                  Calendar now = Calendar.getInstance();
                  // A past trigger moves to the next coming day at the same hour and minute, not to
                  // the next interval step.
                  if(cal.getTimeInMillis()<now.getTimeInMillis()){
                    cal.set(Calendar.YEAR, now.get(Calendar.YEAR));
                    cal.set(Calendar.MONTH, now.get(Calendar.MONTH));
                    cal.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    //过去，则加一天
                    if(cal.getTimeInMillis()<now.getTimeInMillis())
                      cal.add(Calendar.DAY_OF_MONTH, 1);
                  }
                  
                  r.startDate = cal.getTimeInMillis();
              	r.endDate = c.getVisitDateTime();
              	r.remindTime = c.getRemindTime();
              	// The interval is a whole number of days held as a string, so "2" gives
              	// 172,800,000 ms; a non-numeric value throws NumberFormatException.
              	int interval = Integer.parseInt(c.getInterval());
              	r.interval = oneDay*interval;
              	// Finish is judged on the visit date, so the remind is dropped from the day after
              	// the visit.
              	if(!isRemindFinish(c.getVisitDateTime()))
                      rs.add(r);
              	

              }
        }
        return rs; 
    }
    /**
     * 获取某天的某点的毫秒数
     * @param date
     * @param time
     * @return
     */
    private long getTriggerMillis(String date,String time){
         // Combines a yyyy-MM-dd date and an HH:mm time into epoch milliseconds, setting hour and
         // minute in GMT+8 and comparing with now to the minute. With time 08:00 and a past start
         // date, now at 09:15 gives tomorrow 08:00 and now at 07:00 gives today 08:00; a start
         // date still ahead is returned unchanged.
         Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date d = dsdf.parse(date);
            c.setTime(d);
           //修改时间
           Date t = sdfh.parse(time);
           Calendar tcal = Calendar.getInstance();
           tcal.setTime(t); 
           c.set(Calendar.HOUR_OF_DAY, tcal.get(Calendar.HOUR_OF_DAY));
           c.set(Calendar.MINUTE, tcal.get(Calendar.MINUTE)); 
           //如果时间过去,给予当前时间转变提醒
           Calendar now = Calendar.getInstance(); 
           now.set(Calendar.SECOND, 0);
           now.set(Calendar.MILLISECOND, 0);
           if(c.getTimeInMillis()<now.getTimeInMillis()){
             c.set(Calendar.YEAR, now.get(Calendar.YEAR));
             c.set(Calendar.MONTH, now.get(Calendar.MONTH));
             c.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
             c.set(Calendar.SECOND, 0);
             c.set(Calendar.MILLISECOND, 0);
             //过去，则加一天
             if(c.getTimeInMillis()<now.getTimeInMillis())
               c.add(Calendar.DAY_OF_MONTH, 1);
           }
        } catch (ParseException e) { 
            // A parse failure returns the partial result: the current moment if the date failed,
            // or the parsed date with no time applied if only the time failed.
            e.printStackTrace();
        }
        return c.getTimeInMillis();
    }

}
