package com.evrovik.activity.fragment;

/**
 * 购买检测仪: the shop page of the monitor ("url" argument, the device's tobuyurl).
 */
public class BuyEquipmentFragment extends WebPageFragment {
}
