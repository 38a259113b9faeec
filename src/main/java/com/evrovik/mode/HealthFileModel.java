/*
 * Mirrors a nested health-file response in which data holds a list of entries. Each entry has a
 * time, a symptom, morning and night PEF readings, FEV1 and FVC test values, one treatment record,
 * a list of attack records and a list of medicine strings. Each attack record in turn lists the
 * medicines used, with a code, a name and a press count. Every nested object and list is created
 * in its field initializer, so these start non-null, although all String fields start null.
 */
package com.evrovik.mode;

import java.util.ArrayList;
import java.util.List;

public class HealthFileModel extends BaseModel{
	public DataEntity data = new DataEntity();
	/** The category ("type") that the request asked for. */
	public int type;
	
	/**
	 * The classes are static nested classes, so entries can be built without an enclosing
	 * HealthFileModel instance.
	 */
	public static class DataEntity{
		public List<ListEntity> list = new ArrayList<HealthFileModel.DataEntity.ListEntity>();
		
		public static class ListEntity{
			public String time;
			public String symptom;
			public PEFEntity PEF = new PEFEntity();
			public AsthmatestEntity asthmatest = new AsthmatestEntity();
			public TreatmentEntity treatment = new TreatmentEntity();
			public List<AttackrecordEntity> attackrecord = new ArrayList<HealthFileModel.DataEntity.ListEntity.AttackrecordEntity>();
			public List<String> medicine = new ArrayList<String>();
			
			public static class PEFEntity{
				public int morning;
				public int night;
			}
			
			public static class AsthmatestEntity{
				public double FEV1;
				public double FVC;
			}
			
			public static class TreatmentEntity{
				public String medicalrecord;
				public String treatmentdate;
				public String hospital;
				public String doctor;
				public String diagnosis;
				public String checkresult;
				public double fev1;
				public double fvc;
				public String doctororder;
				public String inducedcause;
				public String firstattackdate;
			}
			
			public static class AttackrecordEntity{
				public String attacktime;
				public int usemedicine;
				public String usercode;
				public String createtime;
				public String state;
				public String inducementname;
				public List<Sublist> sublist = new ArrayList<HealthFileModel.DataEntity.ListEntity.AttackrecordEntity.Sublist>();
				
				public static class Sublist{
					public String medicinecode;
					public String medicinename;
					public int pressnum;
				}
			}
		}
	}
}
