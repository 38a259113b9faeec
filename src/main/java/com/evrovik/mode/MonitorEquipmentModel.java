/*
 * Holds a list of MonitorEquipmentData entries, which starts empty.
 */
package com.evrovik.mode;

import java.util.ArrayList;
import java.util.List;

public class MonitorEquipmentModel extends BaseModel {
	public List<MonitorEquipmentData> list = new ArrayList<MonitorEquipmentData>();
}
