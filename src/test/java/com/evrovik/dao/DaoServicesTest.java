/*
 * Exercises each DAO service that DBHelper hands out. Rows are stored with insertOrReplace, the
 * session cache is emptied by restart, and the reads are then checked for order, paging, per-user
 * filtering, replacement on a duplicate id, and attachment of comments, praises and doctors to
 * their parent rows. Small static builders set only the fields the queries use, and ids pulls out
 * one field so that a whole result list is compared at once. Most tests insert children before
 * parents, then restart, read pages, delete, and read again to check that nothing is left.
 */
package com.evrovik.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrovik.EvroVikApplication;
import com.evrovik.JobTest;
import com.evrovik.dao.service.AcuteMedicineService;
import com.evrovik.dao.service.CircleAskAnswerService;
import com.evrovik.dao.service.CircleFoundService;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.ControlMedicineService;
import com.evrovik.dao.service.DAOService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.DoctorService;
import com.evrovik.dao.service.MainArticleService;
import com.evrovik.dao.service.MyAskService;
import com.evrovik.dao.service.MyCollectService;
import com.evrovik.dao.service.MyMessageService;
import com.evrovik.dao.service.MyPublishedService;
import com.evrovik.dao.service.SportMeasureService;
import com.evrovik.weather.City;
import com.evrovik.weather.WeatherService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * Each DAO service's store-and-read as the requests and screens use it, through the app's database.
 * restart() empties the session's cache, so what follows is read back from the tables (the offline
 * paths read the cache after a cold start).
 */
public class DaoServicesTest extends JobTest {

	/**
	 * Services come from the DBHelper singleton by class. The medicine tests rely on this to show
	 * that the control and acute services do not share rows.
	 */
	static <T extends DAOService> T dao(Class<T> c) {
		return DBHelper.getInstance().getDAOService(c);
	}

	static void restart() {
		EvroVikApplication.getDaoSession().clear();
	}

	/**
	 * Maps each element through f in list order. Comparing the result with List.of checks order as
	 * well, while wrapping it in a HashSet checks only membership.
	 */
	static <T> List<Object> ids(List<T> l, Function<? super T, Object> f) {
		List<Object> r = new ArrayList<>();
		for (T t : l)
			r.add(f.apply(t));
		return r;
	}

	/**
	 * Shared by both comment kinds. toUsername is "to" plus the id, for example to102, so a test
	 * can check that a plain field survives the round trip.
	 */
	static <C extends CircleComment> C comment(C c, long id, long post, String time) {
		c.setId(id);
		c.setPublishId(post);
		c.setDateTime(time);
		c.setToUsername("to" + id);
		return c;
	}

	static <P extends CirclePraise> P praise(P p, long id, long post) {
		p.setId(id);
		p.setPublishId(post);
		// The day digit is id mod 10, so 201 gives 2016-01-01 and 203 gives 2016-01-03.
		p.setDateTime("2016-01-0" + id % 10);
		return p;
	}

	/**
	 * setAskAswerIdForDoctory links the doctor row to the id of its question.
	 */
	static <D extends MyAnswerDoctory> D doctor(D d, long id, long question, String time) {
		d.setId(id);
		d.setAskAswerIdForDoctory(question);
		d.setDateTime(time);
		return d;
	}

	@Test
	public void mainArticles() {
		MainArticleService s = dao(MainArticleService.class);
		s.insertOrReplace(List.of(new MainArticle(1, "a1", "2016-01-03", null, null, null, 0),
				new MainArticle(2, "a2", "2016-01-01", null, null, null, 0), new MainArticle(3, "a3", "2016-01-02", null, null, null, 0)));
		// Re-inserting id 1 replaces the row instead of adding one, so the title and read amount
		// change while the count stays at 3.
		s.insertOrReplace(List.of(new MainArticle(1, "a1 again", "2016-01-03", null, null, null, 7)));
		restart();
		// getArticles takes an offset and a count and orders newest first by date. That gives 1
		// (01-03), then 3 (01-02), and on the next page 2 (01-01).
		assertEquals(List.of(1L, 3L), ids(s.getArticles(0, 2), MainArticle::getInformationid));
		assertEquals(List.of(2L), ids(s.getArticles(2, 2), MainArticle::getInformationid));
		MainArticle a = s.getArticles(0, 1).get(0);
		assertEquals("a1 again", a.getInformationTitle());
		assertEquals(7, a.getReadAmount());
		s.deleteAll();
		assertTrue(s.getArticles(0, 10).isEmpty());
	}

	static MyMessage msg(long id, String user, String time) {
		MyMessage m = new MyMessage();
		m.setId(id);
		m.setUserId(user);
		m.setCreateTime(time);
		// Only the message with id 9 is flagged new, and the page check reads that flag back.
		m.setNew(id == 9);
		return m;
	}

	@Test
	public void myMessages() {
		MyMessageService s = dao(MyMessageService.class);
		s.insertOrReplace(List.of(msg(5, "u1", "2016-01-01 08:00"), msg(9, "u1", "2016-01-03 08:00"),
				msg(7, "u1", "2016-01-02 08:00"), msg(8, "u2", "2016-01-04 08:00")));
		// The duplicate id 9 replaces its row, so u1 still has exactly 5, 7 and 9.
		s.insertOrReplace(List.of(msg(9, "u1", "2016-01-03 08:00")));
		restart();
		List<MyMessage> page = s.getMyMessages("u1", 0, 2);
		// u1's messages come newest first: 9 (01-03), then 7 (01-02), with 5 on the next page.
		// u2's message 8 is newer but is filtered out.
		assertEquals(List.of(9L, 7L), ids(page, MyMessage::getId));
		assertTrue(page.get(0).isNew());
		assertFalse(page.get(1).isNew());
		assertEquals(List.of(5L), ids(s.getMyMessages("u1", 2, 2), MyMessage::getId));
		// getMaxMessage returns the newest of the user's messages, and null once the user has
		// none.
		assertEquals(9L, s.getMaxMessage("u1").getId());
		// deleteAll with a user id removes only that user's rows; u2's message 8 stays.
		s.deleteAll("u1");
		assertTrue(s.getMyMessages("u1", 0, 10).isEmpty());
		assertNull(s.getMaxMessage("u1"));
		assertEquals(List.of(8L), ids(s.getMyMessages("u2", 0, 10), MyMessage::getId));
	}

	static MyCollect collect(long id, String user) {
		MyCollect c = new MyCollect();
		c.setCmsid(id);
		c.setUserId(user);
		c.setTitle("t" + id);
		return c;
	}

	@Test
	public void myCollects() {
		MyCollectService s = dao(MyCollectService.class);
		s.insertOrReplace(List.of(collect(11, "u1"), collect(12, "u1"), collect(13, "u1"), collect(14, "u2")));
		s.insertOrReplace(List.of(collect(12, "u1")));
		restart();
		// Order within a page is not asserted, so the two pages are merged into a set. Together
		// they must cover the three u1 items despite the second insert of 12.
		Set<Object> pages = new HashSet<>(ids(s.getMyCollects("u1", 0, 2), MyCollect::getTitle));
		pages.addAll(ids(s.getMyCollects("u1", 2, 2), MyCollect::getTitle));
		assertEquals(Set.of("t11", "t12", "t13"), pages);
		// deleteCollect takes the cmsid and leaves the user's other collects.
		s.deleteCollect(12);
		assertEquals(Set.of(11L, 13L), new HashSet<>(ids(s.getMyCollects("u1", 0, 10), MyCollect::getCmsid)));
		// deleteAll without an argument clears every user's collects, including u2's.
		s.deleteAll();
		assertTrue(s.getMyCollects("u2", 0, 10).isEmpty());
	}

	static MyPublished post(long id, String time) {
		MyPublished p = new MyPublished();
		p.setId(id);
		p.setDateTime(time);
		return p;
	}

	@Test
	public void myPublished() {
		MyPublishedService s = dao(MyPublishedService.class);
		// Children are inserted before their posts. Comments 101 and 102 and praise 201 belong to
		// post 1, the others to post 2, and post 3 has none.
		s.insertOrReplaceComment(List.of(comment(new MyPublishedComment(), 101, 1, "2016-01-02"),
				comment(new MyPublishedComment(), 102, 1, "2016-01-01"), comment(new MyPublishedComment(), 103, 2, "2016-01-06")));
		s.insertOrReplacepraise(List.of(praise(new MyPublishedPraise(), 201, 1), praise(new MyPublishedPraise(), 202, 2)));
		s.insertOrReplace(List.of(post(1, "2016-01-01"), post(2, "2016-01-05"), post(3, "2016-01-03")));
		restart();
		// Posts come newest first: 2 (01-05), then 3 (01-03), with 1 alone on the second page.
		assertEquals(List.of(2L, 3L), ids(s.getCircleFounds(0, 2), MyPublished::getId));
		MyPublished first = s.getCircleFounds(2, 2).get(0);
		// Post 1's comments are read back from the tables oldest first: 102 (01-01) before 101
		// (01-02).
		assertEquals(List.of(102L, 101L), ids(first.getMyPublishedCommentList(), CircleComment::getId));
		assertEquals("to102", first.getMyPublishedCommentList().get(0).getToUsername());
		assertEquals(List.of(201L), ids(first.getMyPublishedPraiseList(), CirclePraise::getId));
		s.deleteCommentAll();
		s.deletePraiseAll();
		s.deleteAll();
		assertTrue(s.getCircleFounds(0, 10).isEmpty());
		// The three deletes together must also empty the child tables, which are counted through
		// the session's DAOs.
		assertEquals(0, s.getDaoSession().getMyPublishedCommentDao().count() + s.getDaoSession().getMyPublishedPraiseDao().count());
	}

	static CircleFound found(long id, String time) {
		CircleFound f = new CircleFound();
		f.setId(id);
		f.setDateTime(time);
		return f;
	}

	@Test
	public void circleFounds() {
		CircleFoundService s = dao(CircleFoundService.class);
		s.insertOrReplaceComment(List.of(comment(new CircleComment(), 101, 1, "2016-01-02"),
				comment(new CircleComment(), 102, 1, "2016-01-01"), comment(new CircleComment(), 103, 2, "2016-01-06")));
		// Post 1 gets two praises, which must come back as 201 then 203. That order fits both
		// their ids and their dates.
		s.insertOrReplacepraise(List.of(praise(new CirclePraise(), 201, 1), praise(new CirclePraise(), 202, 2), praise(new CirclePraise(), 203, 1)));
		s.insertOrReplace(List.of(found(1, "2016-01-01"), found(2, "2016-01-05"), found(3, "2016-01-03")));
		restart();
		assertEquals(List.of(2L, 3L), ids(s.getCircleFounds(0, 2), CircleFound::getId));
		CircleFound first = s.getCircleFounds(2, 2).get(0);
		assertEquals(List.of(102L, 101L), ids(first.getCircleCommentList(), CircleComment::getId));
		assertEquals(List.of(201L, 203L), ids(first.getCirclePraiseList(), CirclePraise::getId));
		s.deleteCommentAll();
		s.deletePraiseAll();
		s.deleteAll();
		assertTrue(s.getCircleFounds(0, 10).isEmpty());
		assertEquals(0, s.getDaoSession().getCircleCommentDao().count() + s.getDaoSession().getCirclePraiseDao().count());
	}

	static MyAskAnswer myAsk(long id, String time) {
		MyAskAnswer a = new MyAskAnswer();
		a.setId(id);
		a.setDateTime(time);
		return a;
	}

	@Test
	public void myAsks() {
		MyAskService s = dao(MyAskService.class);
		// Doctors 31 and 32 belong to question 1 and doctor 33 to question 2. Question 1 is the
		// oldest, so it alone fills the second page.
		s.insertOrReplaceAnswerDoctory(List.of(doctor(new MyAnswerDoctory(), 31, 1, "2016-01-02"),
				doctor(new MyAnswerDoctory(), 32, 1, "2016-01-01"), doctor(new MyAnswerDoctory(), 33, 2, "2016-01-01")));
		s.insertOrReplace(List.of(myAsk(1, "2016-01-01"), myAsk(2, "2016-01-03"), myAsk(3, "2016-01-02")));
		restart();
		assertEquals(List.of(2L, 3L), ids(s.getAskAnswers(0, 2), MyAskAnswer::getId));
		MyAskAnswer first = s.getAskAnswers(2, 2).get(0);
		assertEquals(1L, first.getId());
		// Question 1's doctors come oldest first: 32 (01-01) before 31 (01-02).
		assertEquals(List.of(32L, 31L), ids(first.getMyAnswerDoctoryList(), MyAnswerDoctory::getId));
		// Deletes the questions, the doctor links and the replies; the question list and the
		// doctor table must both end up empty.
		s.deleteAll();
		s.deleteAllAnswerDoctory();
		s.deleteAllAskReply();
		assertTrue(s.getAskAnswers(0, 10).isEmpty());
		assertEquals(0, EvroVikApplication.getDaoSession().getMyAnswerDoctoryDao().count());
	}

	static AskAnswer ask(long id, String time) {
		AskAnswer a = new AskAnswer();
		a.setId(id);
		a.setDateTime(time);
		return a;
	}

	@Test
	public void circleAskAnswers() {
		CircleAskAnswerService s = dao(CircleAskAnswerService.class);
		AnswerDoctory d = doctor(new AnswerDoctory(), 31, 1, "2016-01-02");
		// Only doctor 31 gets a position. It reads back at index 1 because the older doctor 32
		// comes first.
		d.setPosition("主任医师");
		s.insertOrReplaceAnswerDoctory(List.of(d, doctor(new AnswerDoctory(), 32, 1, "2016-01-01"), doctor(new AnswerDoctory(), 33, 2, "2016-01-01")));
		s.insertOrReplace(List.of(ask(1, "2016-01-01"), ask(2, "2016-01-03"), ask(3, "2016-01-02")));
		restart();
		assertEquals(List.of(2L, 3L), ids(s.getAskAnswers(0, 2), AskAnswer::getId));
		List<AnswerDoctory> doctors = s.getAskAnswers(2, 2).get(0).getAnswerDoctoryList();
		assertEquals(List.of(32L, 31L), ids(doctors, AnswerDoctory::getId));
		assertEquals("主任医师", doctors.get(1).getPosition());
		s.deleteAll();
		s.deleteAllAnswerDoctory();
		s.deleteAllAskReply();
		assertTrue(s.getAskAnswers(0, 10).isEmpty());
		assertEquals(0, EvroVikApplication.getDaoSession().getAnswerDoctoryDao().count());
	}

	static Doctor doctor(long id, String title, String name) {
		Doctor d = new Doctor();
		d.setId(id);
		d.setTitle(title);
		d.setUsername(name);
		return d;
	}

	@Test
	public void doctors() {
		DoctorService s = dao(DoctorService.class);
		s.insertOrReplace(List.of(doctor(1, "主任医师", "Li"), doctor(2, "主治医师", "Wang"), doctor(3, "主任医师", "Zhao")));
		// Replacing id 3 renames the doctor instead of adding a fourth row.
		s.insertOrReplace(List.of(doctor(3, "主任医师", "Zhao Jun")));
		restart();
		assertEquals(Set.of("Li", "Zhao Jun"), new HashSet<>(ids(s.getDoctors("主任医师"), Doctor::getUsername)));
		assertEquals(List.of(2L), ids(s.getDoctors("主治医师"), Doctor::getId));
		// The filter matches the whole title, so a shorter string that both titles end with finds
		// nothing.
		assertTrue(s.getDoctors("医师").isEmpty());
	}

	@Test
	public void weather() {
		WeatherService s = dao(WeatherService.class);
		// With a null first argument the city is found by the second name alone, and its weatherId
		// is returned.
		assertEquals("101010100", s.getCityBy(null, "北京").weatherId);
		// With a pair that does not match, a City still comes back, but its weatherId is null.
		assertNull(s.getCityBy("杭州", "北京").weatherId);
		List<String> hot = new ArrayList<>();
		// The four names come back in an order set by the service, not in the order of the array
		// passed in.
		for (City c : s.queryCitys(new String[] { "上海", "杭州", "北京", "广州" }))
			hot.add(c.city);
		assertEquals(List.of("北京", "广州", "杭州", "上海"), hot);
	}

	static UseMedicineState dose(UseMedicineSet set, String day, String time) {
		UseMedicineState u = new UseMedicineState();
		u.setUseMedicineSetId(set.getId());
		u.setCurrentDate(day);
		u.setUsetime(time);
		u.setState(0);
		return u;
	}

	@Test
	public void consuMedicines() {
		ConsuMedicineService s = dao(ConsuMedicineService.class);
		// The sets are built with a null id, and the tests read the id from the same objects after
		// the insert. So each object must be inserted before getId is used.
		UseMedicineSet a = new UseMedicineSet(null, "A", "2016-03-01", "2016-03-10", 2, "08:00", "20:00", null, null, null, "u1");
		UseMedicineSet b = new UseMedicineSet(null, "B", "2016-03-11", "2016-03-20", 1, "09:00", null, null, null, null, "u1");
		ConsultaionSet visit = new ConsultaionSet(null, "2016-03-15", 1, "1", "09:30", "u1");
		s.insertOrReplace(a);
		s.insertOrReplace(b);
		// C belongs to u2 and must not show among u1's sets.
		s.insertOrReplace(new UseMedicineSet(null, "C", "2016-03-05", "2016-03-06", 1, "09:00", null, null, null, null, "u2"));
		s.insertOrReplace(visit);
		assertEquals(Set.of("A", "B"), new HashSet<>(ids(s.getUseMedicineSets("u1"), UseMedicineSet::getMedicineName)));
		assertEquals(List.of(visit.getId()), ids(s.getConsultaionSets("u1"), ConsultaionSet::getId));
		assertTrue(s.getConsultaionSets("u2").isEmpty());
		// Each dose state is tied to a set by id and to a day. Three fall on 03-02 across both
		// sets, and one falls on 03-03.
		s.insertOrReplace(dose(a, "2016-03-02", "08:00"));
		s.insertOrReplace(dose(a, "2016-03-02", "20:00"));
		s.insertOrReplace(dose(a, "2016-03-03", "08:00"));
		s.insertOrReplace(dose(b, "2016-03-02", "09:00"));
		// getUseMedicineStates takes only the date, so the doses of both sets on that day come
		// back.
		List<UseMedicineState> day = s.getUseMedicineStates("2016-03-02");
		assertEquals(Set.of("08:00", "20:00", "09:00"), new HashSet<>(ids(day, UseMedicineState::getUsetime)));
		UseMedicineState taken = day.get(0);
		taken.setState(1);
		// Only the changed row is updated. After restart, every other state on that day must still
		// read 0.
		s.updateUseState(taken);
		restart();
		for (UseMedicineState u : s.getUseMedicineStates("2016-03-02"))
			assertEquals(u.getId().equals(taken.getId()) ? 1 : 0, (int) u.getState());
		assertEquals("A", s.getUseMedicineSet(a.getId()).getMedicineName());
		// After deletion by id, getUseMedicineSet returns null and the user's visits are gone.
		s.deleteUseMedicineSet(a.getId());
		s.deleteConsultaionSet(visit.getId());
		assertNull(s.getUseMedicineSet(a.getId()));
		assertTrue(s.getConsultaionSets("u1").isEmpty());
	}

	static SportMeasure steps(String time, int n) {
		// Splits a "yyyy-MM-dd HH:mm:ss" string into date, time and hour. For example, "2016-03-01
		// 18:00:00" gives 2016-03-01, 18:00:00 and 18. The float field is n / 1500.
		return new SportMeasure(null, time, time.substring(0, 10), time.substring(11), Integer.parseInt(time.substring(11, 13)), n, n / 1500f, null);
	}

	@Test
	public void sportMeasures() {
		SportMeasureService s = dao(SportMeasureService.class);
		for (String t : new String[] { "2016-02-29 22:00:00", "2016-03-01 18:00:00", "2016-03-01 09:00:00", "2016-03-02 07:00:00", "2016-03-03 08:00:00" })
			s.inertOrReplace(steps(t, 100));
		restart();
		// For 03-01 the range holds 09:00 and 18:00 of that day plus 07:00 of the next, as the min
		// and max checks confirm, so a day's range runs past midnight.
		assertEquals(3, s.getSportMeasures("2016-03-01").size());
		assertEquals(3, s.getSportMeasures("2016-02-29").size());
		assertEquals("2016-03-02 07:00:00", s.getMaxTime("2016-03-01").getDatetime());
		assertEquals("2016-03-01 09:00:00", s.getMinTime("2016-03-01").getDatetime());
		assertEquals(Integer.valueOf(100), s.getMinTime("2016-03-01").getSteps());
		// With no samples in range, getMaxTime returns null.
		assertNull(s.getMaxTime("2016-04-01"));
		s.deleteAll();
		assertTrue(s.getSportMeasures("2016-03-01").isEmpty());
	}

	static List<Medicine> medicines(String prefix, int n) {
		List<Medicine> l = new ArrayList<>();
		// Ids run from 1 to n with names prefix plus i, so inserting the same id again overwrites
		// that row.
		for (long i = 1; i <= n; i++)
			l.add(new Medicine(i, prefix + i, "c" + i));
		return l;
	}

	@Test
	public void controlMedicines() {
		ControlMedicineService s = dao(ControlMedicineService.class);
		s.insertOrReplace(medicines("old", 3));
		// The "old" rows are deleted first, so afterwards ids 1 to 12 hold only the new set.
		s.deleteAll();
		s.insertOrReplace(medicines("C", 12));
		// Replacing id 3 keeps 12 rows. The page of ten must include the new name, but where it
		// falls is not asserted.
		s.insertOrReplace(List.of(new Medicine(3L, "C3 new", "c3")));
		restart();
		List<Medicine> page = s.getMedicine(0, 10);
		assertEquals(10, page.size());
		assertTrue(ids(page, Medicine::getMedicinename).contains("C3 new"));
		// The acute service must not see rows stored through the control service.
		assertTrue(dao(AcuteMedicineService.class).getMedicine(0, 10).isEmpty());
	}

	@Test
	public void acuteMedicines() {
		AcuteMedicineService s = dao(AcuteMedicineService.class);
		s.insertOrReplace(medicines("old", 3));
		s.deleteAll();
		s.insertOrReplace(medicines("A", 12));
		restart();
		// Acute medicines page by descending id, so 12, 11 and 10 come first, and a page of ten
		// caps at ten of the twelve.
		assertEquals(List.of(12L, 11L, 10L), ids(s.getMedicine(0, 3), Medicine::getId));
		assertEquals("A12", s.getMedicine(0, 10).get(0).getMedicinename());
		assertEquals(10, s.getMedicine(0, 10).size());
		assertTrue(dao(ControlMedicineService.class).getMedicine(0, 10).isEmpty());
	}
}
