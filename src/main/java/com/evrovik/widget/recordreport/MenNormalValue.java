/*
 * Computes a male reference value: adult formula above age 15, height-only formula from 5 to 15,
 * and 0.0 under 5.
 */
package com.evrovik.widget.recordreport;

/**
 * 计算男性的标准值
 * 
 */
public class MenNormalValue implements IReportNormalValue {

	@Override
	public double caculate(int age, int height) {
		double result = 0.0D;

		if (age >= 5) {
			// 成人标准
			if (age > 15) {
				result = 75.6 + 20.4 * age - 0.41 * age * 2.0 + 0.002
						* age * 3.0 + 1.19 * height;
			}
			// 幼儿标准
			else if (age <= 15) {
				result = 5.29 * height - 427.1;
			}
		}
		return result;
	}

}
