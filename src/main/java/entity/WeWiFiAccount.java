/*
 * Holds the parsed bound-account list reply: a code and, for each binding, the account and a
 * binding id. Both are kept as strings, as the sample reply shows.
 */
package entity;

import java.util.List;

/**
 * 绑定账号列表（binding_bindingList 的返回值）
 */
public class WeWiFiAccount {

    /**
     * code : 1
     * bindingInfo : [{"account":"13800000000","bindingid":"1"}]
     */
    private int code;
    private List<BindingInfoBean> bindingInfo;

    public int getCode() {
        return code;
    }

    public List<BindingInfoBean> getBindingInfo() {
        return bindingInfo;
    }

    public static class BindingInfoBean {
        /**
         * account : 绑定的账号
         * bindingid : 绑定id
         */
        private String account;
        private String bindingid;

        public String getAccount() {
            return account;
        }

        public String getBindingid() {
            return bindingid;
        }
    }
}
