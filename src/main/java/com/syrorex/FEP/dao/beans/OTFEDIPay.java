/*
 * Holds one payment record as a plain mutable bean with nineteen String fields and two int fields.
 * Each field has a matching getter and setter that store or return the value unchanged. Nothing
 * here validates, converts or links fields, so any format rule for ids, accounts or dates is up to
 * the code that fills and reads the bean.
 */
package com.syrorex.FEP.dao.beans;

public class OTFEDIPay {


	private String ediidpay;
	private String seqno;
	/**
	 * The date and time fields busdatedt, paydate, recdatedt, rejdatedt and updatedt are kept as
	 * String, so their layout is whatever the caller supplies, and null is accepted.
	 */
	private String busdatedt;
	private String paydate;
	/**
	 * The fields ending in pay and their counterparts ending in rcv form two parallel sets of
	 * customer id, company name, bank id and account; the setters do not check that both sets are
	 * filled.
	 */
	private String customidpay;
	private String compnamepay;
	private String bankidpay;
	private String accountpay;
	private String compnamercv;
	private String customidrcv;
	private String bankidrcv;
	private String accountrcv;
	/**
	 * As an int, an unset payment reads as 0 and cannot be told apart from a real zero, and values
	 * above 2,147,483,647 cannot be held.
	 */
	private int payment;
	private String handling;
	private String edidata;
	/**
	 * Follows the same int rules as payment: it reads 0 when never set.
	 */
	private int fcaamount;
	/**
	 * bankstatus and bankresult are plain strings; this class enforces no allowed set of values
	 * for them.
	 */
	private String bankstatus;
	private String bankresult;
	private String recdatedt;
	private String rejdatedt;
	private String updatedt;


	public String getEdiidpay() {
		return ediidpay;
	}
	public void setEdiidpay(String ediidpay) {
		this.ediidpay = ediidpay;
	}
	public String getSeqno() {
		return seqno;
	}
	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}
	public String getBusdatedt() {
		return busdatedt;
	}
	public void setBusdatedt(String busdatedt) {
		this.busdatedt = busdatedt;
	}
	public String getPaydate() {
		return paydate;
	}
	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}
	public String getCustomidpay() {
		return customidpay;
	}
	public void setCustomidpay(String customidpay) {
		this.customidpay = customidpay;
	}
	public String getCompnamepay() {
		return compnamepay;
	}
	public void setCompnamepay(String compnamepay) {
		this.compnamepay = compnamepay;
	}
	public String getBankidpay() {
		return bankidpay;
	}
	public void setBankidpay(String bankidpay) {
		this.bankidpay = bankidpay;
	}
	public String getAccountpay() {
		return accountpay;
	}
	public void setAccountpay(String accountpay) {
		this.accountpay = accountpay;
	}
	public String getCompnamercv() {
		return compnamercv;
	}
	public void setCompnamercv(String compnamercv) {
		this.compnamercv = compnamercv;
	}
	public String getCustomidrcv() {
		return customidrcv;
	}
	public void setCustomidrcv(String customidrcv) {
		this.customidrcv = customidrcv;
	}
	public String getBankidrcv() {
		return bankidrcv;
	}
	public void setBankidrcv(String bankidrcv) {
		this.bankidrcv = bankidrcv;
	}
	public String getAccountrcv() {
		return accountrcv;
	}
	public void setAccountrcv(String accountrcv) {
		this.accountrcv = accountrcv;
	}
	public int getPayment() {
		return payment;
	}
	public void setPayment(int payment) {
		this.payment = payment;
	}
	public String getHandling() {
		return handling;
	}
	public void setHandling(String handling) {
		this.handling = handling;
	}
	public String getEdidata() {
		return edidata;
	}
	public void setEdidata(String edidata) {
		this.edidata = edidata;
	}
	public int getFcaamount() {
		return fcaamount;
	}
	public void setFcaamount(int fcaamount) {
		this.fcaamount = fcaamount;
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
	public String getRecdatedt() {
		return recdatedt;
	}
	public void setRecdatedt(String recdatedt) {
		this.recdatedt = recdatedt;
	}
	public String getRejdatedt() {
		return rejdatedt;
	}
	public void setRejdatedt(String rejdatedt) {
		this.rejdatedt = rejdatedt;
	}
	public String getUpdatedt() {
		return updatedt;
	}
	public void setUpdatedt(String updatedt) {
		this.updatedt = updatedt;
	}


}
