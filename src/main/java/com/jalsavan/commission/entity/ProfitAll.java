/*
 * Groups the cumulative earnings of six business lines into one object, each held in its own typed
 * summary; nothing here adds them up, so any grand total must come from the caller, and every part
 * stays null until its setter is called.
 */
package com.jalsavan.commission.entity;

/**
 * Description : 累计收益
 **/
public class ProfitAll {
    //代理商
    private TerminalProfitAll agent;
    //po贷
    private LoanProfitAll loan;
    //商城
    private MallProfitAll shop;
    //非接
    private NocardProfitAll noncard;

    /**
     * Typed FposProfitAll although the field and its accessors are named spos.
     */
    private FposProfitAll spos;

    /**
     * The ScodeProfitAll summary carries its own total, but this class keeps no total across the
     * six parts.
     */
    private ScodeProfitAll scode;

    public TerminalProfitAll getAgent() {
        return agent;
    }

    public void setAgent(TerminalProfitAll agent) {
        this.agent = agent;
    }

    public LoanProfitAll getLoan() {
        return loan;
    }

    public void setLoan(LoanProfitAll loan) {
        this.loan = loan;
    }

    public MallProfitAll getShop() {
        return shop;
    }

    public void setShop(MallProfitAll shop) {
        this.shop = shop;
    }

    public NocardProfitAll getNoncard() {
        return noncard;
    }

    public void setNoncard(NocardProfitAll noncard) {
        this.noncard = noncard;
    }

    public FposProfitAll getSpos() {
        return spos;
    }

    public void setSpos(FposProfitAll spos) {
        this.spos = spos;
    }

    public ScodeProfitAll getScode() {
        return scode;
    }

    public void setScode(ScodeProfitAll scode) {
        this.scode = scode;
    }
}
