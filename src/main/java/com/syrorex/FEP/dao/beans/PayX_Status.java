/*
 * Carries one status record as a mutable bean whose getters and setters pass values straight
 * through, with no checks or conversions.
 */
package com.syrorex.FEP.dao.beans;

public class PayX_Status {

    private String vabid;
    private String stan;
    private String bankstatus;
    private String bankresult;
    /**
     * An int that reads 0 when never set, so a missing amount and a zero amount look alike.
     */
    private int fcaamount;
    private String recdate;
    /**
     * Unlike recdate, which is a String, this is a java.sql.Date; the setter keeps the caller's
     * own object, so later changes to that mutable Date show through this bean.
     */
    private java.sql.Date insdatetime;
    private String status;

	public String getVabid() {
		return vabid;
	}
	public void setVabid(String vabid) {
		this.vabid = vabid;
	}

	public String getStan() {
		return stan;
	}
	public void setStan(String stan) {
		this.stan = stan;
	}

	public String getBankstatus() {
		return bankstatus;
	}
	public void setBankstatus(String bankstatus) {
		this.bankstatus = bankstatus;
	}

	public String getBankresult() {
		return bankresult;
	}
	public void setBankresult(String bankresult) {
		this.bankresult = bankresult;
	}

	public int getFcaamount() {
		return fcaamount;
	}
	public void setFcaamount(int fcaamount) {
		this.fcaamount = fcaamount;
	}

	public String getRecdate() {
		return recdate;
	}
	public void setRecdate(String recdate) {
		this.recdate = recdate;
	}
	
    public java.sql.Date getInsdatetime() {
        return insdatetime;
    }

    public void setInsdatetime(java.sql.Date insdatetime) {
        this.insdatetime = insdatetime;
    }

    public String getStatus() { 
    	return status;
    }
    public void setStatus(String status) {
    	this.status = status;
    }
}
