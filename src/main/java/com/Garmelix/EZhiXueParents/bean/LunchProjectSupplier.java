/*
 * Holds a dish name, its delivery date and the delivering company, all as plain strings.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 供餐商信息
 */
public class LunchProjectSupplier {
    public String food;//餐品名称
    public String supplierDate;//配送日期
    public String supplierCompany;//配送单位

    /**
     * The parameters come in the order food, date, company; the assignments run in a different
     * order, but each value still reaches its matching field.
     */
    public LunchProjectSupplier(String food, String supplierDate, String supplierCompany) {
        this.food = food;
        this.supplierCompany = supplierCompany;
        this.supplierDate = supplierDate;
    }
}
