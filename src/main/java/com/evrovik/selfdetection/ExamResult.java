/*
 * Maps a questionnaire's total score to a result band, with a label, title, advice text, hex color
 * and colorType. There are separate bands for the adult ACT, the child ACT, CAT and MMRC. Every
 * method builds a new Result and always takes exactly one branch, so no score is left without a
 * band. MMRC reads its advice text from a string-array resource, so it needs a Context.
 */
package com.evrovik.selfdetection;

import android.content.Context;

import com.evrovik.R;

/**
 * 测试结果
 *
 */
public class ExamResult {

	/**
	 * Plain result holder. colorType numbers the bands in the order the methods test them,
	 * starting at 1.
	 */
	public static class Result {
		public String score;
		public String title;
		public String content;
		public String color;
		public int colorType;
	}

	/**
	 * The bands are below 20, 20 to 24, and everything else. A total above 25 therefore also lands
	 * in the 25 band. For example, 24 gives colorType 2 and 30 gives colorType 3.
	 */
	public static Result getACTResult(int totalScore) {
		Result r = new Result();
		if (totalScore < 20) {
			r.score = "低于20分";
			r.title = "未得到控制";
			r.content = "在过去4周内，您的哮喘可能没有得到控制。您的医生可以帮您制定一个哮喘管理计划帮助您改善哮喘控制。";
			r.color = "#e50000";
			r.colorType = 1;
		} else if (totalScore >= 20 && totalScore <= 24) {
			r.score = "20-24分";
			r.title = "基本控制";
			r.content = "在过去4周内，您的哮喘已得到良好控制，但还没有完全控制。您的医生也许可以帮助您得到完全控制。";
			r.color = "#ffcc00";
			r.colorType = 2;
		} else {
			r.score = "25分";
			r.title = "控制良好";
			r.content = "在过去4周内，您的哮喘已得到完全控制。您没有哮喘症状，您的生活也不受哮喘所限制。";
			r.color = "#81b52c";
			r.colorType = 3;
		}
		return r;
	}

	/**
	 * The bands are 19 or less, 20 to 22, and 23 or more. For example, 22 gives colorType 2 and 23
	 * gives colorType 3.
	 */
	public static Result getACTChildResult(int totalScore) {
		Result r = new Result();
		if (totalScore <= 19) {
			r.score = "总分≤19分";
			r.title = "未控制";
			r.content = "表明哮喘或许并没有得到最妥善的控制";
			r.color = "#e50000";
			r.colorType = 1;
		} else if (totalScore >= 20 && totalScore <= 22) {
			r.score = "20～22分";
			r.title = "部分控制";
			r.content = "哮喘或许在控制之中。";
			r.color = "#ffcc00";
			r.colorType = 2;
		} else {
			r.score = "≥23分";
			r.title = "完全控制";
			r.content = "哮喘在控制之中。";
			r.color = "#81b52c";
			r.colorType = 3;
		}
		return r;
	}

	/**
	 * The bands are 10 or less, 11 to 20, 21 to 30, and above 30. For example, 10 gives colorType
	 * 1 and 21 gives colorType 3.
	 */
	public static Result getCATResult(int totalScore) {
		Result r = new Result();
		if (totalScore <= 10) {
			r.score = "<10分";
			r.title = "病情轻微";
			r.content = "患者大部分时间很正常，但COPD已导致患者发生一些问题，无法胜任1~2件喜欢的劳动，通常每周有几天咳嗽，并在运动或进行重体力劳动时出现气促，爬山或在平地快速行走时，不得不减慢速速或停下来，且经常容易精疲力尽。";
			r.color = "#e50000";
			r.colorType = 1;
		} else if (totalScore > 10 && totalScore <= 20) {
			r.score = "10～20分";
			r.title = "中等";
			r.content = "COPD成为患者最严重的健康问题之一，每周有数天比较正常，但大多数时间都会咳嗽、咳痰，每年有1~2次急性加重，经常出现气促，夜间有憋醒。弯腰时会气喘，仅能缓慢地走上数级楼梯，只能慢慢地做轻家务劳动或者只能静养休息。";
			r.color = "#ffcc00";
			r.colorType = 2;
		} else if (totalScore > 20 && totalScore <= 30) {
			r.score = "21～30分";
			r.title = "严重";
			r.content = "患者不能从事大部分活动，包括在住宅附近散步、洗澡或穿衣时，均会感到呼吸急促，说话也可能气喘吁吁，咳嗽使患者非常疲劳，绝大多数夜晚肺部症状会干扰睡眠。患者感觉锻炼身体已不再安全。做每件事情都很费力，自觉无法控制肺部问题，并感到害怕和惊恐。";
			r.color = "#ffcc00";
			r.colorType = 3;
		} else {
			r.score = ">30分";
			r.title = "非常严重";
			r.content = "患者不能从事任何活动，生活困难，如果需盆浴或淋浴，将花费很差时间，不能出门进行购物、娱乐或家务劳动，通常不能远离自己的床或椅子，感觉自己就好像变成了残废人。";
			r.color = "#81b52c";
			r.colorType = 4;
		}
		return r;
	}

	public static Result getMMRCResult(int totalScore, Context mContext) {
		Result r = new Result();
		// Indexes 0 to 4 are read, so the array resource must hold at least five items.
		String[] contents = mContext.getResources().getStringArray(R.array.mmrc_test_tipItems);
		// Negative totals fall into the 0 band, and any total above 3 falls into the last band.
		// For example, 7 reads contents[4] and shows "4分".
		if (totalScore <= 0) {
			r.score = "0分";
			r.title = "";
			r.content = contents[0];
			r.color = "#e50000";
			r.colorType = 1;
		} else if (totalScore == 1) {
			r.score = "1分";
			r.title = "";
			r.content = contents[1];
			r.color = "#ffcc00";
			r.colorType = 2;
		} else if (totalScore == 2) {
			r.score = "2分";
			r.title = "";
			r.content = contents[2];
			r.color = "#ffcc00";
			r.colorType = 3;
		} else if (totalScore == 3) {
			r.score = "3分";
			r.title = "";
			r.content = contents[3];
			r.color = "#ffcc00";
			r.colorType = 3;
		} else {
			r.score = "4分";
			r.title = "";
			r.content = contents[4];
			r.color = "#81b52c";
			r.colorType = 4;
		}
		return r;
	}
}
