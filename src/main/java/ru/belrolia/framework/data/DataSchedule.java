/*
 * Nested XMLExtension-annotated holders for a schedule: a date holds a title and a list of stages,
 * and each stage holds a title, a description and a list of events, each with a time and a title.
 */
package ru.belrolia.framework.data;

import java.util.ArrayList;

import ru.ixviria.main.XMLExtension;

public class DataSchedule {
	public static class DataEvent {
		@XMLExtension.Data
		public String time;
		@XMLExtension.Data
		public String title;
	}

	public static class DataStage {
		@XMLExtension.Data
		public String title;
		@XMLExtension.Data
		public String description;
		@XMLExtension.DataList
		public ArrayList<DataSchedule.DataEvent> events;
	}

	public static class DataDate {
		@XMLExtension.Data
		public String title;
		
		
		@XMLExtension.DataList
		public ArrayList<DataSchedule.DataStage> stages;
	}
	

}
