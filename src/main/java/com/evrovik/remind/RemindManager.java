/*
 * Schedules two kinds of reminder broadcasts with AlarmManager: repeating consultation reminders,
 * and one-shot medicine reminders taken one at a time from a stack. start() first cancels every
 * alarm recorded in the persistent cache, then schedules the consultation reminders, refills the
 * medicine stack and schedules its top entry. Each scheduled reminder is wrapped with its id in a
 * RemindIntentWraper. The wrapper list is saved through CachePendingIntentWraper so that clear()
 * and cancel() can rebuild the same PendingIntents and cancel them. Both kinds are gated by
 * switches read from MainMePreference.
 */
package com.evrovik.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evrovik.cache.BaseCache;
import com.evrovik.dao.UseMedicineState;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.receiver.RemindReceiver;
import com.evrovik.util.MainMePreference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class RemindManager
{
	private List<Remind> useMedicineReminds;
	private ArrayList<RemindIntentWraper> remindIntents = new ArrayList<RemindManager.RemindIntentWraper>();
	/**
	 * Filled from the factory list by push, so pop hands out reminders in reverse list order: for
	 * a list A, B, C the first call schedules C.
	 */
	private Stack<Remind> queueReminds = new Stack<Remind>();
	private Context mContext;
	private AlarmManager alarmManager;
	private RemindFactory remindFactory;
	/**
	 * Process-wide singleton; the Context passed on the first getInstance call is kept for its
	 * whole life.
	 */
	private static RemindManager remindManager;
	private CachePendingIntentWraper cachePi;
	private MainMePreference mePreference;

	private RemindManager(Context mContext)
	{
		this.mContext = mContext;
		alarmManager = (AlarmManager) this.mContext
				.getSystemService(Context.ALARM_SERVICE);
		
		remindFactory = RemindFactory.getInstance();
		mePreference = new MainMePreference(mContext);
		cachePi = new CachePendingIntentWraper(mContext);
	}

	public static synchronized RemindManager getInstance(Context mContext)
	{
		if (remindManager == null)
		{
			remindManager = new RemindManager(mContext);
		}
		return remindManager;
	}

	/**
	 * 初始化问诊提醒和用药提醒
	 */
	public void start()
	{
		// Cancels the alarms recorded by the previous run before rescheduling, so a restart does
		// not leave earlier alarms firing alongside the new ones.
		clear();
		startConsultaionReminds();
		// 用药提醒队列
		setQueueReminds();
		if (!queueReminds.isEmpty())
		{
			nextUseMedicineRemind();
		}
	}

	private void setQueueReminds()
	{
		useMedicineReminds = remindFactory.getUseMedicineReminds();
		queueReminds.clear();
		for (Remind r : useMedicineReminds)
		{
			queueReminds.push(r);
		}
	}

	/**
	 * Schedules only the reminder on top of the stack, so each call advances the medicine queue by
	 * one entry; nothing happens while the medicine switch is off.
	 */
	public void nextUseMedicineRemind()
	{
		boolean isUseMedicineOpen = isUseMedicineOpen();
		
		if (isUseMedicineOpen)
		{
			if (!queueReminds.isEmpty())
			{
				Remind r = queueReminds.pop();
				
				if (r != null &&isUseMedicineOpen)
				{
					// Reuses a wrapper from the persisted list when one has this id; otherwise a
					// new one is appended to the in-memory list.
					RemindIntentWraper rw = getRemindIntentWraper(r.id);
					if(rw == null)
					{
						rw = new RemindIntentWraper();
						remindIntents.add(rw);						
					}
					rw.id = r.id;
					rw.remind = r;
					// The dose rows for this reminder are written before its alarm is set.
					saveUseMedicineRecord(r);
					
					PendingIntent sender = getRemindSender(rw);
					
					// One-shot wall-clock alarm that wakes the device at startDate, in
					// milliseconds since the epoch.
					alarmManager.set(AlarmManager.RTC_WAKEUP, r.startDate,
							sender);
				}
			}
			else
			{
				try
				{
					// When the stack is empty, waits half a second, reloads the reminders from the
					// factory and, if any came back, schedules the top one through a recursive
					// call.
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}finally{
					setQueueReminds();
					if (!queueReminds.isEmpty())
					{
						nextUseMedicineRemind();
					}
				}
			}

			if (remindIntents.size() > 0)
			{
				// Persists the wrapper list so clear() and cancel() can find these alarms later.
				cachePi.save(remindIntents);
			}
		}
	}
	
	public void saveUseMedicineRecord(Remind r)
	{
		DBHelper dbHelper = DBHelper.getInstance();
		// Writes one UseMedicineState row per daily use time, for at most five times. With
		// frequency 3, the first, second and third use times are stored; indexes past 4 leave
		// useTime null and are skipped.
		int count = r.useMedicineSet.getFrequency();
		for (int i = 0; i < count; i++)
		{
			String useTime = null;
			switch (i)
			{
				case 0:
					useTime = r.useMedicineSet.getFirstUse();
					break;
				case 1:
					useTime = r.useMedicineSet.getTwoUse();
					break;
				case 2:
					useTime = r.useMedicineSet.getThirdUse();
					break;
				case 3:
					useTime = r.useMedicineSet.getFourUse();
					break;
				case 4:
					useTime = r.useMedicineSet.getFirveUse();
					break;
			}
			if (useTime != null)
			{
				ConsuMedicineService daoService = dbHelper
						.getDAOService(ConsuMedicineService.class);
				UseMedicineState useState = new UseMedicineState();
				useState.setCurrentDate(r.useMedicineSet.getStartRemindTime());
				// Every row starts in state 0 and is dated by the set's start remind time.
				useState.setState(0);
				useState.setUseMedicineSetId(r.useMedicineSet.getId());
				useState.setUsetime(useTime);
				daoService.insertOrReplace(useState);
			}
		}
	}
	
	private RemindIntentWraper getRemindIntentWraper(int id)
	{
		// Searches the persisted list, not the in-memory one, and returns null when no wrapper
		// carries this id.
		List<RemindIntentWraper> lists= getCachedRemindSenders(mContext);
		for(RemindIntentWraper wraper:lists)
		{
			if(wraper.id == id)
			{
				return wraper;
			}
		}
		
		return null;
	}

	/**
	 * 初始化问诊提醒
	 */
	public void startConsultaionReminds()
	{
		boolean isConsulationOpen = isConsulationOpen();
		
		if (isConsulationOpen)
		{
			List<Remind> reminds = remindFactory.getConsultaionReminds();
			for (Remind r : reminds)
			{
				if(isConsulationOpen)
				{
					RemindIntentWraper rw = new RemindIntentWraper();
					rw.id = r.id;
					rw.remind = r;
					remindIntents.add(rw);
					
					PendingIntent sender = getRemindSender(rw);
					// Repeating alarm that starts at startDate and fires every interval
					// milliseconds until it is cancelled.
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, r.startDate,
							r.interval, sender);
				}
			}
			if (remindIntents.size() > 0)
			{
				cachePi.save(remindIntents);
			}
		}
	}

	public void clear()
	{
		// Cancels using the wrappers from the last save; the cache itself is left as is and is
		// overwritten on the next save.
		ArrayList<RemindIntentWraper> riws = getCachedRemindSenders(mContext);
		if (riws != null)
		{
			for (RemindIntentWraper rw : riws)
			{
				PendingIntent sender = getRemindSender(rw);
				alarmManager.cancel(sender);
			}
		}
		remindIntents.clear();
	}
	
	public void cancel(Remind remind)
	{
		List<RemindIntentWraper> lists = getCachedRemindSenders(mContext);
		if (lists != null)
		{
			for (RemindIntentWraper rw : lists)
			{
				// Every cached wrapper with a matching id is cancelled, not just the first one.
				if(rw.id == remind.id)
				{
					PendingIntent sender = getRemindSender(rw);
					alarmManager.cancel(sender);					
				}
			}
		}
	}

	public PendingIntent getRemindSender(RemindIntentWraper rw)
	{
		Intent intent = new Intent("com.evrovik.remind.ACTION_REMIND");
		intent.putExtra("remind", rw.remind);
		intent.setClass(mContext, RemindReceiver.class);
		// The remind id is the request code, so the same id always maps to the same PendingIntent.
		// FLAG_UPDATE_CURRENT replaces its extras with the new Remind. Cancelling works because
		// the rebuilt intent has the same action and target class.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, rw.id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return sender;
	}

	public ArrayList<RemindIntentWraper> getCachedRemindSenders(Context mContext)
	{
		return cachePi.get();
	}

	public static class RemindIntentWraper implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public int id;
		public Remind remind;
	}

	public static class CachePendingIntentWraper extends
			BaseCache<ArrayList<RemindIntentWraper>>
	{
		private String key = "remindIntents";

		public CachePendingIntentWraper(Context mContext)
		{
			super(mContext, "RemindIntentWraper");
		}

		@Override
		public void save(ArrayList<RemindIntentWraper> t)
		{
			aCache.put(key, t);
		}

		@Override
		public ArrayList<RemindIntentWraper> get()
		{
			// Returns an empty list instead of null when nothing was stored, so callers can
			// iterate without a check.
			ArrayList<RemindIntentWraper> intents = (ArrayList<RemindIntentWraper>) aCache
					.getAsObject(key);
			if (intents == null)
			{
				intents = new ArrayList<RemindIntentWraper>();
			}
			return intents;
		}
	}
	
	private boolean isUseMedicineOpen()
	{
		return mePreference.getUsedMedicine();
	}
	
	private boolean isConsulationOpen()
	{
		return mePreference.getConsultation();
	}
}
