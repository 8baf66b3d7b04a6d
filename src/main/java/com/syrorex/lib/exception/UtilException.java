package com.syrorex.lib.exception;

/**
 * Sub class of BaseException, used  by xxxUtil
 *
 */
public class UtilException extends BaseException
{

    /**
     * Keep this value fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -5134980471159367464L;

    public UtilException(String eMessage)
    {
        super(eMessage);
    }

    /**
     * Passes e to BaseException rather than only its message.
     */
    public UtilException(Exception e)
    {
        super(e);
    }

}
