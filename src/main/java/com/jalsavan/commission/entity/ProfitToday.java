/*
 * Groups today's earnings of six business lines into one object beside a separate double total,
 * which is stored as given and never derived from the parts, so a caller that changes a part must
 * also set the total if the two are to agree.
 */
package com.jalsavan.commission.entity;

/**
 * Description : 今日收益
 **/
public class ProfitToday {
    //代理商
    private TerminalProfitToday agent;
    //po贷
    private LoanProfitToday loan;
    //商城
    private MallProfitToday shop;
    //非接
    private NocardProfitToday noncard;

    /**
     * Typed FposProfitToday while named spos, the same pairing used in ProfitAll.
     */
    private FposProfitToday spos;
    //江苏码未税结算
    private ScodeProfitToday scode;

    public TerminalProfitToday getAgent() {
        return agent;
    }

    public void setAgent(TerminalProfitToday agent) {
        this.agent = agent;
    }

    public LoanProfitToday getLoan() {
        return loan;
    }

    public void setLoan(LoanProfitToday loan) {
        this.loan = loan;
    }

    public MallProfitToday getShop() {
        return shop;
    }

    public void setShop(MallProfitToday shop) {
        this.shop = shop;
    }

    /**
     * The total field is declared further down, below these accessors; its position changes
     * nothing.
     */
    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * Primitive, so an unset total reads 0.0 and looks like zero earnings rather than a missing
     * value.
     */
    private double total;

    public NocardProfitToday getNoncard() {
        return noncard;
    }

    public void setNoncard(NocardProfitToday noncard) {
        this.noncard = noncard;
    }

    public FposProfitToday getSpos() {
        return spos;
    }

    public void setSpos(FposProfitToday spos) {
        this.spos = spos;
    }

    public ScodeProfitToday getScode() {
        return scode;
    }

    public void setScode(ScodeProfitToday scode) {
        this.scode = scode;
    }
}
