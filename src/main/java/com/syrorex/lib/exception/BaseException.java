package com.syrorex.lib.exception;

/**
 * Checked superclass of the project's exceptions, such as UtilException.
 */
public class BaseException extends Exception
{

    private static final long serialVersionUID = 1L;

    public BaseException(String eMessage)
    {
        super(eMessage);
    }

    /**
     * Keeps e as the cause.
     */
    public BaseException(Exception e)
    {
        super(e);
    }

}
