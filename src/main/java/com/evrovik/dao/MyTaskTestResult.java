/*
 * Pairs a selected answer with the right answer as two public Strings, both null until assigned.
 */
package com.evrovik.dao;

public class MyTaskTestResult {
    public String selectanswer;
    public String rightanswer;

    public MyTaskTestResult() {
    }
}
