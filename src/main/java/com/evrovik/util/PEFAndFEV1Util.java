/*
 * Computes predicted peak expiratory flow and FEV1 from age, height and a sex string, and derives
 * whole-year age from a birth date. The formulas switch on age band and sex. The sex must equal
 * one of the two literals compared in the code; any other value, including null, falls through to
 * 0.0.
 */
package com.evrovik.util;

import java.util.Calendar;
import java.util.Date;

/**
 * PEF与FEV1预测值
 * 
 */
public class PEFAndFEV1Util {
    /**
     * 峰值流速
     * 
     * @param age
     * @param height
     * @param sex
     * @return
     */
    public static double getPEF(int age, int height, String sex) {
        if (age > 15) {
            if ("男".equals(sex)) {
                // Above 15, a cubic in age plus a height term: a male of 30 at 170 gives 75.6 +
                // 612 - 369 + 54 + 202.3 = 574.9.
                return 75.6 + 20.4 * age - 0.41 * Math.pow(age, 2.00) + 0.002 * Math.pow(age, 3.00) + 1.19 * height;
            } else if ("女".equals(sex)) {
                return 282.00 + 1.79 * age - 0.046 * Math.pow(age, 2.00) + 0.68 * height;

            }
        } else {
            // At 15 or under, only heights of 81 or more have a formula; shorter heights return
            // 0.0.
            if (age <= 15 && height >= 81) {
                if ("男".equals(sex)) {
                    return 5.29 * height - 427.1;

                } else if ("女".equals(sex)) {
                    return 4.94 * height - 399.8;
                }
            }
        }
        return 0.0;
    }

    /**
     * 第1秒用力呼气容积
     * 
     * @param age
     * @param height
     * @param sex
     * @return
     */
    public static double getFEV1(int age, double height, String sex) {
        if (age < 18) {
            if ("男".equals(sex)) {
                // Under 18 the value depends on height alone: a boy of 150 gives 0.812 × 1.5 ×
                // 2.77 ≈ 3.37.
                return 0.812 * height / 100.00 * 2.77;
            } else if ("女".equals(sex)) {
                return 0.788 * height / 100.00 * 2.73;
            }
        } else if (age >= 18) {
            if ("男".equals(sex)) {
                // From 18 on the value is linear in height and age: a male of 30 at 170 gives
                // 7.6925 - 1.0527 - 2.59946 ≈ 4.04.
                return 0.04525 * height - 0.03509 * age - 2.59946;
            } else if ("女".equals(sex)) {
                return 0.04071 * height - 0.02147 * age - 2.56958;
            }
        }
        return 0.0;
    }

    /**
     * 根据生日获取年龄
     * 
     * @param birthDay
     * @return
     * @throws Exception
     */
    public static int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();

        // A birth date later than now throws IllegalArgumentException.
        if (cal.getTime().before(birthDay)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        // Subtracts a year when this year's birthday is still ahead, meaning an earlier month or
        // the same month with an earlier day. Months are zero-based on both sides, so they compare
        // directly.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }
}
