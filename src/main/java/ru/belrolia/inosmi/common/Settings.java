/*
 * Holds the shared DataSetting for the Russian language option.
 */
package ru.belrolia.inosmi.common;

import ru.belrolia.framework.data.DataSetting;

public class Settings 
{
	static public DataSetting LANG030_RU = new DataSetting("ru", "Russian", "ru");
}
