package com.evrovik.mode;

/**
 * 
 * @类名称：DeviceData
 * @类描述：吸药设备获取的数据，实体类
 *
 */
public class DeviceData {

}
