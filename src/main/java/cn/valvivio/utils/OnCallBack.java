/*
 * Callback that passes a company's name together with its integer id.
 */
package cn.valvivio.utils;

public interface OnCallBack {
    public abstract void passCompany(String companyname, int companyId);
}
