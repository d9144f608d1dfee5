/*
 * A static initializer fills every field by reflection. It drops the first character of the field
 * name, parses the rest as an int, passes it to Q.getRealSize, and truncates the result to int.
 * For example, d48 becomes Q.getRealSize(48). A field whose name does not parse is logged and
 * stays null.
 */
package ru.ixviria.main;

import java.lang.reflect.Field;

/**
 * Набор метрик, значение каждой вычисляется по числу в имени поля
 */
public class VovaMetrics {

    /**
     * Only these sizes exist; a new field must be named as a letter followed by the integer input,
     * or it stays null.
     */
    public static Integer
            d1,
            d2,
            d3,
            d4,
            d5,
            d6,
            d7,
            d8,
            d9,
            d10,
            d11,
            d12,
            d13,
            d14,
            d15,
            d16,
            d17,
            d18,
            d19,
            d20,
            d21,
            d22,
            d23,
            d24,
            d25,
            d26,
            d27,
            d28,
            d29,
            d30,
            d31,
            d32,
            d33,
            d34,
            d35,
            d36,
            d37,
            d38,
            d39,
            d40,
            d41,
            d42,
            d43,
            d44,
            d45,
            d46,
            d47,
            d48,
            d49,
            d50,
            d55,
            d60,
            d65,
            d70,
            d72,
            d75,
            d80,
            d85,
            d90,
            d95,
            d100,
            d105,
            d110,
            d115,
            d120,
            d125,
            d130,
            d135,
            d140,
            d145,
            d150,
            d170,
            d180,
            d200,
            d250,
            d310,
            d400;


    static{

        // getDeclaredFields returns every field of this class, so any field that does not follow
        // the naming rule reaches the catch.
        for(Field field : VovaMetrics.class.getDeclaredFields()) {
            try {
                // The (int) cast drops any fractional part of the converted size.
                field.set(null, (int)Q.getRealSize(Integer.parseInt(field.getName().substring(1))));
            }catch (Exception e){e.printStackTrace();}
        }

    }

}
