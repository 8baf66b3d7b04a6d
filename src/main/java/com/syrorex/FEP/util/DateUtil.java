package com.syrorex.FEP.util;

import com.syrorex.lib.exception.UtilException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * DateUtil
 */
public class DateUtil
{

    private static Category LOG = Logger.getLogger(DateUtil.class);

    /**
     * @param type     "DT": date and time
     * @param calendar "AD": Gregorian year
     * @return the current time as yyyyMMddHHmmss
     * @throws UtilException for any other type or calendar
     */
    public static String getCurrentTime(String type, String calendar) throws UtilException
    {
        if (!"DT".equals(type) || !"AD".equals(calendar))
        {
            LOG.error("Unsupported time format: " + type + "," + calendar);
            throw new UtilException("Unsupported time format: " + type + "," + calendar);
        }
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * @return the current time to the millisecond, yyyyMMddHHmmssSSS
     */
    public static String getNowYYYYMMDDHHMMSSSSS()
    {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }

}
