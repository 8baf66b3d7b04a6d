package com.syrorex.FEP.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * The program's settings, read once from AppEnv.properties on the class path.
 */
public class AppEnv
{

    private static Category LOG = Logger.getLogger(AppEnv.class);

    private static final String FILE_NAME = "AppEnv.properties";

    private static Properties props = new Properties();

    static
    {
        InputStream in = AppEnv.class.getClassLoader().getResourceAsStream(FILE_NAME);
        try
        {
            if (in == null)
                LOG.error(FILE_NAME + " Not Found !!");
            else
            {
                props.load(in);
                in.close();
            }
        }
        catch (IOException ioe)
        {
            LOG.error("IOException : " + ioe.toString());
        }
    }

    /**
     * @return the setting's value, or null when the key is not set
     */
    public static String getString(String key)
    {
        return props.getProperty(key);
    }

}
