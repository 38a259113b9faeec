/*
 * Computes a female reference value: adult formula above age 15, height-only formula from 5 to 15,
 * and 0.0 under 5.
 */
package com.evrovik.widget.recordreport;

/**
 * 计算女性的标准值
 * 
 */
public class WomenNormalValue implements IReportNormalValue {

	@Override
	public double caculate(int age, int height) {
		double result = 0.0D;
		if (age >= 5) {
			// 成人标准
			if(age>15){
				result =  282 +  1.79*age - 0.046 * age * 2.0 + 0.68 * height; 
			}
			// 幼儿标准
			else if(age<=15){
				result =  4.94 * height - 399.8;
			}
		}
		return result;
	}

}
