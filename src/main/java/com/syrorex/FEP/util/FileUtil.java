/*
 * Writes message text to files under a configured folder and reads files back as one joined
 * string. The folder, a base path and an on/off switch are read from AppEnv once, when the class
 * loads. The three saveMsg2File4 helpers only choose the extension (xml, txt or edi) and pass the
 * rest to saveMsg2File. That method creates any missing parent folders through createDirectory
 * before writing.
 */
package com.syrorex.FEP.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * FileUtil
 */
public class FileUtil
{

    /**
     * Log4j Category
     */

    private static Category LOG = Logger.getLogger(FileUtil.class);
    private static String MSG_FILE_PATH = AppEnv.getString("MSG_FILE_PATH");
    private static String MSG_BASE_PATH = AppEnv.getString("MSG_BASE_PATH");
    /**
     * Boolean.parseBoolean yields true only for the text true in any letter case; a missing or
     * different value turns saving off.
     */
    private static boolean saveMsg2FileFlag = Boolean.parseBoolean(AppEnv.getString("SAVE_MSG_TO_FILE"));

    public static String getMSG_BASE_PATH()
    {
        return MSG_BASE_PATH;
    }

    /**
    * @param fileName
    * @param msg
    */
    public static void saveMsg2File4FEP(String fileName, String msg)
    {
        saveMsg2File( fileName,  msg,  "xml");
    }
    /**
    * @param fileName
    * @param msg
    */
    public static void saveMsg2File4T24(String fileName, String msg)
    {
        saveMsg2File( fileName,  msg,  "txt");
    }

    /**
    * @param fileName
    * @param msg
    */
    public static void saveMsg2File4EDI(String fileName, String msg)
    {
        saveMsg2File( fileName,  msg,  "edi");
    }

    /**
    * @param fileName
    * @param msg
    */
    public static void saveMsg2File(String fileName, String msg,String fileType)
    {
        if (saveMsg2FileFlag)
        {
            try
            {
                // The file goes inside MSG_FILE_PATH, named fileName plus a dot plus fileType, so
                // saveMsg2File4FEP("A1", msg) writes A1.xml there.
                File file = new File(MSG_FILE_PATH + "/", fileName + "."+fileType);
                //建立子目錄
                createDirectory(file);

                // FileWriter replaces any existing file of the same name and uses the platform
                // default character set; try-with-resources closes the writer even when write
                // fails.
                try (BufferedWriter fout = new BufferedWriter(new FileWriter(file)))
                {
                    fout.write(msg);
                }
            }
            catch (IOException ioe) 
            {
                // Failures are logged, not thrown, so callers get no sign that the file was not
                // written.
                LOG.error("IOException : " + ioe.toString());
            }
            catch (Exception e) 
            {
                LOG.error("Exception : " + e.toString());
            }
        }
    }

	public static void createDirectory(File fileIn){
		//取得檔案的上層目錄
		 File fp = fileIn.getParentFile();
        //如目錄確定不存在，則建立新目錄
		if (!fp.exists())
		{
			fp.mkdirs(); 
		}
	}


    /**
    * read file
    *
    * @param fileName
    * @return String   all lines connected together
    */
    public static String readFile(String fileName)
    {
        String ret = "";
        try (BufferedReader fin = new BufferedReader(new FileReader(fileName)))
        {
            while (fin.ready())
            {
                // Each line is trimmed and appended with no separator, so the lines "  <a>" and "b
                // " give "<a>b".
                ret = ret + fin.readLine().trim();
            }
        }
        catch (FileNotFoundException fnoe)
        {
            LOG.error(fileName + " Not Found !!");
        }
        catch (IOException ioe)
        {
            LOG.error("IOException : " + ioe.toString());
        }

        // A missing file or a read error still returns whatever text was gathered, which for a
        // missing file is empty, so an empty file and a missing one look the same to callers.
        return ret;
    }

 
}
