package com.evrovik.activity.fragment;

/**
 * The explanation page of a quiz task ("url" argument).
 */
public class MyTaskTestWebFragment extends WebPageFragment {
}
