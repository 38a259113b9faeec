package com.evrovik.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CopdHealthLogModel extends BaseModel {

	public List<HealthLog> list = new ArrayList<HealthLog>();

	/**
	 * All lists and nested objects start empty rather than null, so callers can read them without
	 * null checks unless they are replaced.
	 */
	public static class HealthLog {
		public String time; // 上次就诊时间
		public List<AttackrecordEntity> attackrecord = new ArrayList<AttackrecordEntity>(); // 当天血症状记录
		public String symptom; // 症状
		/**
		 * The int fields read 0 when no value was set, which cannot be told apart from a real 0.
		 */
		public int heartrate; // 心率
		public List<String> medicine = new ArrayList<String>(); // 服药记录
		public String mood; // 心情
		public int bloodoxygen; // 血氧
		public String inhospital; // 是否住院
		public Asthmatest asthmatest = new Asthmatest(); // 测试结果
		public Exercise exercise = new Exercise(); // 量化运动
		public Treatment treatment = new Treatment(); // 医生疗法
		public String oxygencure; // 是否氧气疗法
		/**
		 * Kept as text; borgtestresultdes lists the scale from 0 to 10.
		 */
		public String borgtestresult; // 0完全不费力 - 1极度费力
		public String borgtestresultdes; // 0，完全不费力 - 1，几乎不费力 - 2，相当轻松 -
											// 3，有点费力 - 4，稍稍费力 - 5，既费力 - 6，比较费力 -
											// 7，很费力 - 8，非常非常费力 - 9，极度费力 - 10，最费力

		public static class AttackrecordEntity implements Serializable {

			public String createtime; // 就诊时间
			public String attacktime; // 发作时间
			public String inducementname; // 发作诱因
			public String medicinetimes; // 缓解治疗时间
			public String state; // 症状严重程度
			public int usemedicine;
			/**
			 * Starts empty; each entry names a medicine and its press count.
			 */
			public List<Sublist> sublist = new ArrayList<Sublist>(); // 使用的药品详情
			public String usercode; // 同步用

			public static class Sublist implements Serializable {
				public String medicinecode; // 药品号码
				public String medicinename; // 药品名称
				public int pressnum; // 次数
			}
		}

		public static class Exercise implements Serializable {
			public int exercisemount; // 活动数量
			public int exerciseaim; // 活动目标
		}

		public static class Asthmatest implements Serializable {
			public double FEV1;
			public double FVC;
		}

		public static class Treatment implements Serializable {
			public String doctor; // 医生
			public String medicalrecord; // 病历号
			public String inducedcause; // 诱发疗法
			public String checkresult; // 呼吸疗法
			public String diagnosis; // 就诊诊断
			public String doctororder; // 医生医嘱
			/**
			 * Separate from the Asthmatest FEV1 and FVC values; nothing here keeps the two in
			 * step.
			 */
			public double fev1;
			public double fvc;
			public String hospital; // 就诊医院
			public String firstattackdate; // 初次发病时间
			public String treatmentdate; // 门诊就诊时间
		}
	}
}
