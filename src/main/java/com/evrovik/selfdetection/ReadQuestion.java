/*
 * Parses a UTF-8 raw resource into a list of questions. A line containing "####" starts a new
 * question. The following non-blank lines are handled by their position in the block: the second
 * line is the question text, the third holds answers separated by '#', and the fourth to sixth
 * hold comma-separated score, select and right values for each answer in order.
 */
package com.evrovik.selfdetection;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ReadQuestion {
	private Context mContext;
	public ReadQuestion(Context context) {
		mContext = context;
	}

	/**
	 * 读取问卷
	 */
	public List<Question> read(int resId) {
		List<Question> list = new ArrayList<Question>();
		InputStream iis = mContext.getResources().openRawResource(resId);
		InputStreamReader is = null;
		BufferedReader reader = null;
		try {
			is = new InputStreamReader(iis, "utf-8");
			reader = new BufferedReader(is);
			String str;
			// questionType carries over from one header to the next, so a header with no
			// recognised tag keeps the previous block's type.
			int qCount = 1, row = 1, questionType = Question.Q_TYPE_ACT;
			while ((str = reader.readLine()) != null) {
				// Blank lines are skipped before row is incremented, so they do not shift row
				// positions.
				if (str == null || "".equals(str)) {
					continue;
				}
				if (str.indexOf("####") != -1) {
					row = 1;
					Question question = new Question();
					question.no = qCount++;

					// "child-parent" is tested first because it also contains both "parent" and
					// "child". If no tag matches, tip stays null.
					if (str.indexOf("child-parent") != -1) {// 家长填表
						questionType = Question.Q_TYPE_CHILD_PARENT_ACT;
						question.tip = str.replace("####-child-parent", "");
					} else if (str.indexOf("parent") != -1) {
						questionType = Question.Q_TYPE_ACT;// ACT成人
						question.tip = str.replace("####-parent", "");

					} else if (str.indexOf("child") != -1) {
						questionType = Question.Q_TYPE_CHILD_ACT;
						question.tip = str.replace("####-child", "");

					}
					question.qType = questionType;
					list.add(question);

				} else {
					// qCount is already one past the newest question's number, so qCount - 2 is
					// that question's index. A data line before any header gives index -1 and
					// throws.
					Question q = list.get(qCount - 2);
					if (row == 2) {
						q.content = str.replaceAll("question:", "");
					} else if (row == 3) {
						str = str.replaceAll("answer:", "");
						String[] ss = str.split("#");
						for (int j = 0; j < ss.length; j++) {
							String aa = ss[j];
							Answer a = new Answer();
							a.no = j + 1;
							a.content = aa;
							q.answers.add(a);
						}
					} else if (row == 4) {
						List<Answer> s = q.answers;
						str = str.replaceAll("score:", "");
						String[] ss = str.split(",");
						// Values are matched to answers by position. More values than answers
						// throws IndexOutOfBoundsException, and fewer values leave the later
						// answers' fields null.
						for (int j = 0; j < ss.length; j++) {
							s.get(j).score = ss[j];
						}
					} else if (row == 5) {
						List<Answer> s = q.answers;
						str = str.replaceAll("select:", "");
						String[] ss = str.split(",");
						for (int j = 0; j < ss.length; j++) {
							s.get(j).select = ss[j];
						}
					} else if (row == 6) {
						List<Answer> s = q.answers;
						str = str.replaceAll("right:", "");
						String[] ss = str.split(",");
						for (int j = 0; j < ss.length; j++) {
							s.get(j).right = ss[j];
						}
					}
				}
				// Rows after the sixth in a block are counted but ignored.
				row++;
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("IOException occurred. ", e);
		} finally {

			// Closing the BufferedReader also closes the InputStreamReader and resource stream it
			// wraps.
			if (reader !=null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}
		return list;
	}

	public Question getNextQuestion(List<Question> list, int no) {
		// For no above 1, list.get(no) returns the question numbered no + 1, since numbers start
		// at 1; for example, no 3 returns question 4. A no of 1 or 0 returns the first question.
		if (no == 1) {
			no = 0;
		}
		return list.get(no);
	}
}
