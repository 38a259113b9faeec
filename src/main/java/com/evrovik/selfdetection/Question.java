/*
 * Serializable questionnaire question holding its number, text, tip, answers and a qType taken
 * from the Q_TYPE constants. ReadQuestion creates these and fills them in.
 */
package com.evrovik.selfdetection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Question implements Serializable{
    public static final int Q_TYPE_ACT = 1;//ACT成人、
    public static final int Q_TYPE_CHILD_ACT = 2;//ACT儿童
    public static final int Q_TYPE_CHILD_PARENT_ACT = 3;//ACT家长填表
    public static final int Q_TYPE_CAT = 4;//CAT
    public static final int Q_TYPE_MMRC = 5;//MMRC

    public int no;
    public String content;
    public String tip;
    /**
     * Starts empty and is filled in file order, so an answer's position in the list matches its no
     * minus one.
     */
    public List<Answer> answers = new ArrayList<Answer>();
    public int qType;
}
