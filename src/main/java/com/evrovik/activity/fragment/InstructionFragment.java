package com.evrovik.activity.fragment;

/**
 * 设备使用说明: the monitor's instruction page ("url" argument, the device's htmlurl).
 */
public class InstructionFragment extends WebPageFragment {
}
